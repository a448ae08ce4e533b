/*
 * Builds a home-page section header row with a one-line title, an optional countdown to a deadline
 * and an optional "view more" link. SectionHeader lays out the row and passes the deadline string
 * to CountDownTimer. CountDownTimer parses that string once and keeps the seconds left in Compose
 * state, which a polling coroutine refreshes. It shows either a days label or a flip clock of
 * seconds, and EndInText supplies the label in both cases.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import com.ixritra.android.R
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import theme.AppColors
import theme.AppTypography
import unnamed.FlipClock
import util.timeUntil
import util.toDate

@Composable
fun CountDownTimer(
    dateInString: String,
    onTimerEnd: (() -> Unit)
) {
    // Parsed only once, because remember has no key: if a later composition passes a different
    // dateInString, the first date is still used.
    val date: Date = remember { dateInString.toDate("yyyy-MM-dd HH:mm:ss") }
    // whole days left, in units of one day
    val diffOfDates = remember { timeUntil(86_400_000L, date) }
    // seconds left, in units of one second
    val diffOfSeconds = remember { mutableStateOf(timeUntil(1000L, date)) }


    // Keyed on Unit, so polling starts once each time this enters composition. Re-reading every
    // 500 ms keeps the shown second at most about half a second behind the clock. The loop stops
    // when seconds reach zero or two or more days remain, since then only the static days label is
    // shown.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) {
            while (true) {
                if (diffOfSeconds.value <= 0 || diffOfDates >= 2) break
                diffOfSeconds.value = timeUntil(1000L, date)
                delay(500)
            }
        }
    }
    // diffOfDates is fixed at first composition. For example, 3 days left shows only the label,
    // while 1 day or less shows the ticking seconds.
    if (diffOfDates > 1) {
        EndInText(diffOfDates)
    } else {
        when (diffOfSeconds.value) {
            // When the polled seconds are exactly zero, the caller's callback runs and nothing is
            // drawn.
            0 -> onTimerEnd()

            else ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // On this path diffOfDates is at most 1, so the label is always the plain one
                    // with no count.
                    EndInText(diffOfDates)
                    Spacer(Modifier.width(10.dp))
                    FlipClock(
                        cardWidth = 23f,
                        cardHeight = 22f,
                        value = diffOfSeconds.value,
                        cardPadding = 8f,
                        flapSpacing = 0f,
                        flapCornerRadius = 0f,
                        offset = 0f
                    )
                }
        }
    }
}

@Composable
fun EndInText(diffOfDates: Int) {
    // Above one day the count is formatted into the text, for example 3 gives the days resource
    // filled with 3.
    Text(
        text =
        if (diffOfDates > 1)
            stringResource(id = R.string.home_end_in_days, diffOfDates)
        else stringResource(id = R.string.home_end_in),
        style = MaterialTheme.typography.body1.copy(
            color = AppColors.timerLabel
        ), textAlign = TextAlign.Start,
        maxLines = 1
    )
}

@Composable
internal fun SectionHeader(
    title: String,
    showCountdown: Boolean = false,
    timeToEnd: String? = null,
    onViewMoreClick: (() -> Unit)? = null,
    onTimerEnd: (() -> Unit) = {},
) {
    // With a view-more action the whole row is tappable with no ripple, and the end padding grows
    // from 8 to 12 dp.
    Row(
        Modifier
            .then(
                if (onViewMoreClick != null)
                    Modifier
                        .padding(bottom = 8.dp, start = 8.dp, end = 12.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onViewMoreClick() }
                else
                    Modifier.padding(
                        bottom = 8.dp,
                        start = 8.dp,
                        end = 8.dp
                    )
            ), verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the title only the space left after the countdown and link, so a long
        // title is cut with an ellipsis instead of pushing them off.
        Box(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = title,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.sectionTitle
            )
        }

        // A countdown flag with no deadline string draws no timer.
        if (showCountdown && timeToEnd != null) {
            CountDownTimer(timeToEnd, onTimerEnd)
        }

        // Depends on the flag, not on timeToEnd, so this gap appears even when no timer is drawn.
        if (showCountdown && onViewMoreClick != null) Spacer(Modifier.width(8.dp))

        onViewMoreClick?.let {
            // The link calls the same callback as a tap on the row.
            ClickableText(
                text = buildAnnotatedString {
                    append(text = stringResource(id = R.string.home_discover_view_more))
                }, onClick = {
                    onViewMoreClick()
                }, style = MaterialTheme.typography.body2.copy(
                    color = AppColors.white76
                ), modifier = Modifier.padding(end = 5.dp)
            )
        }
    }
}
