/*
 * Shows a home-page announcement banner driven by a HomeComponentState: a shimmer placeholder
 * while loading, a clickable two-line colored banner once loaded, and nothing on error.
 * AnnouncementSection picks the branch and unpacks AnnouncementComponentData.
 * AnnouncementComponent draws the banner from color strings. AnnouncementShimmer draws a
 * placeholder of the same 48dp height.
 */
package com.ixritra.android.page.home.ui

import android.graphics.Color.parseColor
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixritra.android.data.model.AnnouncementComponentData
import com.ixritra.android.widgets.compose.ShimmerLayout
import app.main.observers.HomeComponentState

@Composable
fun AnnouncementComponent(
    title: String,
    description: String,
    backgroundColor: String,
    textColor: String,
    actionUrl: String,
    onSectionClick: (String, String) -> Unit
) {
    // Both color strings go through android.graphics.Color.parseColor, which throws
    // IllegalArgumentException for a string it cannot parse. A click passes actionUrl first and
    // title second to onSectionClick.
    Surface(
        modifier = Modifier
            .clickable { onSectionClick(actionUrl, title) }
            .semantics(mergeDescendants = false) {
                // Tag lets UI tests find the banner; descendants are not merged into one semantics
                // node.
                testTag = "announcement_section"
            },
        color = Color(parseColor(backgroundColor))
    ) {
        // The height is fixed at 48dp and each Text is limited to one unwrapped line, so a long
        // title or description is cut with an ellipsis instead of growing the banner.
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = title,
                color = Color(parseColor(textColor)),
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
                overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
            Text(
                text = description,
                color = Color(parseColor(textColor)),
                style = MaterialTheme.typography.body1, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1
            )
        }
    }
}

@Composable
fun AnnouncementSection(
    state: HomeComponentState,
    onSectionClick: (String, String) -> Unit
) {
    when (state) {
        is HomeComponentState.HomeComponentLoading -> {
            // The lambda's argument is applied as the placeholder box's background.
            ShimmerLayout(100, content = {
                AnnouncementShimmer(Modifier.background(it))
            })
        }
        is HomeComponentState.HomeComponentLoaded<*> -> {
            // Null data, or data of another type, falls through and renders nothing.
            state.data?.run {
                (this as? AnnouncementComponentData)?.run {
                    val backgroundColorValue = this.content?.backgroundColour
                    val textColorValue = this.content?.textColour
                    // If either color is missing, no banner is shown. Once both are present,
                    // title, description and actionUrl must be non-null, because !! throws
                    // NullPointerException otherwise.
                    if (backgroundColorValue != null && textColorValue != null) {
                        AnnouncementComponent(
                            title = this.title!!,
                            description = this.description!!,
                            backgroundColor = backgroundColorValue,
                            textColor = textColorValue,
                            actionUrl = this.content?.actionUrl!!,
                            onSectionClick
                        )
                    }
                }
            }
        }
        is HomeComponentState.HomeComponentError -> {
            // nothing to do
        }
    }
}

@Composable
fun AnnouncementShimmer(modifier: Modifier) {
    Column(
        modifier = Modifier.padding(bottom = 4.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Only the Box takes the caller's modifier, so the shimmer background fills the 48dp box
        // and not the 4dp bottom padding.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(48.dp))
    }
}
