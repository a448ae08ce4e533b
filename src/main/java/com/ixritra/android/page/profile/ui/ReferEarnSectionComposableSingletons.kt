/*
 * Defines the composable content for the profile page's refer-and-earn entry. It is a row with a
 * leading image, a title and description stacked in a weighted column, and a trailing arrow icon.
 * A second lambda calls ReferEarnSection with an empty lambda, and a private lambda wraps that
 * call in a Surface.
 */
package com.ixritra.android.page.profile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import theme.AppColors
import androidx.compose.ui.text.font.FontWeight

object ReferEarnSectionComposableSingletons {
    /**
     * The row has 12dp padding at the start and 16dp on the other sides, and it centres the image,
     * the texts and the arrow vertically.
     */
    @JvmField
    val referEarnContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No size modifier is given, so the image takes the drawable's intrinsic size.
            Image(painter = painterResource(R.drawable.ic_mgm_laugh), contentDescription = "")
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives the column all the width left after the image, the icon and both
            // 8dp spacers. This keeps the arrow at the end edge, and longer text wraps instead of
            // pushing it off.
            Column(modifier = Modifier.weight(1f)) {
                // The title is bold body1, and the description below it uses body2 in the
                // secondary colour.
                Text(
                    text = stringResource(R.string.profile_refer_earn_title),
                    style = MaterialTheme.typography.body1.copy(color = AppColors.PrimaryText, fontWeight = FontWeight.Bold)
                )
                Text(
                    text = stringResource(R.string.profile_refer_earn_description),
                    style = MaterialTheme.typography.body2.copy(color = AppColors.SecondaryText)
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The tint recolours the arrow drawable with AppColors.ArrowTint.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right_no_tail),
                contentDescription = "",
                tint = AppColors.ArrowTint
            )
        }
    }

    /**
     * ReferEarnSection receives an empty trailing lambda, so this content supplies no behaviour
     * through that parameter.
     */
    @JvmField
    val referEarnSectionContent: @Composable () -> Unit = {
        ReferEarnSection { }
    }

    // Section wrapped in a default Surface; built at class load but not read anywhere.
    private val referEarnSurfaceContent: @Composable () -> Unit = {
        Surface(content = referEarnSectionContent)
    }
}
