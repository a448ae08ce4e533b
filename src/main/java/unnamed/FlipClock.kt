/*
 * Renders a countdown-style clock that splits an animated total of seconds into hours, minutes and
 * seconds, each shown as its own flap section. FlipClock animates toward the given value, treats
 * the ceiling of the animated number as the value being shown and one less as the value being
 * flipped to, and uses the fractional remainder as flip progress. Each unit gets a FlapSection,
 * which trims both values to their last two characters and passes them to Flaps.
 */
package unnamed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import kotlin.math.ceil

import theme.AppColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight

/**
 * Draw flap section
 */
@Composable
fun FlapSection(
    flapWidth: Float,
    flapHeight: Float,
    currentValue: Int,
    nextValue: Int,
    animationProgress: Float,
    flapSpacing: Float,
    flapCornerRadius: Float,
    textStyle: TextStyle,
    color: Long,
    offset: Float
) {

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // takeLast(2) keeps only the last two characters, so 125 hours shows as "25", and a single
        // digit such as 7 stays "7" with no zero padding.
        Flaps(
            itemHeight = flapHeight,
            itemWidth = flapWidth,
            valueCurrent = currentValue.toString().takeLast(2),
            valueNext = nextValue.toString().takeLast(2),
            animationProgress = animationProgress,
            flapSpacing = flapSpacing,
            flapCornerRadius = flapCornerRadius,
            textStyle = textStyle,
            color = color,
            offsetHeight = offset
        )
    }
}

/**
 * Draw flip clock
 */
@Composable
fun FlipClock(
    cardWidth: Float,
    cardHeight: Float,
    value: Int,
    cardPadding: Float,
    flapSpacing: Float = 0f,
    flapCornerRadius: Float = 2f,
    textStyle: TextStyle = MaterialTheme.typography.caption.copy(
        color = Color.White,
        fontWeight = FontWeight.Bold
    ),
    color: Long = AppColors.flipClock.toArgb().toLong(),
    offset: Float = 0f
) {
    // Calculate animation and values
    val animationCurrent = animateFloatAsState(targetValue = value.toFloat())
    // Ceiling gives the whole number the animation is still leaving; once the animation settles on
    // an integer value, this equals value itself.
    val animationPrevious = ceil(animationCurrent.value).toInt()
    // The flip target is always one below the shown number, so the flaps step downward.
    val animationNext = animationPrevious - 1
    // Fraction of the step already completed: for an animated 3661.25, previous is 3662, next is
    // 3661 and the offset is 0.75.
    val animationOffset = animationPrevious - animationCurrent.value


    // Integer division splits the total into hours, then leftover minutes and seconds: 3662 gives
    // 1 h, 1 min, 2 s.
    val animationCurrentHours = animationPrevious / 60 / 60
    val animationCurrentMinutes = (animationPrevious - animationCurrentHours * 60 * 60) / 60
    val animationCurrentSeconds =
        (animationPrevious - animationCurrentHours * 60 * 60) - animationCurrentMinutes * 60

    // Same split for the target number: 3661 gives 1 h, 1 min, 1 s, so in this example only the
    // seconds differ.
    val animationNextHours = animationNext / 60 / 60
    val animationNextMinutes = (animationNext - animationNextHours * 60 * 60) / 60
    val animationNextSeconds =
        (animationNext - animationNextHours * 60 * 60) - animationNextMinutes * 60

    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Progress is forced to 0 when a unit's value does not change, so in the example the hour
        // and minute flaps stay still while the seconds flap gets 0.75.
        FlapSection(
            flapWidth = cardWidth,
            flapHeight = cardHeight,
            animationProgress = if (animationCurrentHours == animationNextHours) 0f else animationOffset,
            flapSpacing = flapSpacing,
            flapCornerRadius = flapCornerRadius,
            offset = offset,
            currentValue = animationCurrentHours,
            nextValue = animationNextHours,
            color = color,
            textStyle = textStyle
        )

        // cardPadding is read as dp for the gap between units.
        Spacer(modifier = Modifier.width(cardPadding.dp))

        FlapSection(
            flapWidth = cardWidth,
            flapHeight = cardHeight,
            animationProgress = if (animationCurrentMinutes == animationNextMinutes) 0f else animationOffset,
            flapSpacing = flapSpacing,
            flapCornerRadius = flapCornerRadius,
            offset = offset,
            currentValue = animationCurrentMinutes,
            nextValue = animationNextMinutes,
            color = color,
            textStyle = textStyle
        )

        Spacer(modifier = Modifier.width(cardPadding.dp))

        FlapSection(
            flapWidth = cardWidth,
            flapHeight = cardHeight,
            animationProgress = if (animationCurrentSeconds == animationNextSeconds) 0f else animationOffset,
            flapSpacing = flapSpacing,
            flapCornerRadius = flapCornerRadius,
            offset = offset,
            currentValue = animationCurrentSeconds,
            nextValue = animationNextSeconds,
            color = color,
            textStyle = textStyle
        )

    }
}
