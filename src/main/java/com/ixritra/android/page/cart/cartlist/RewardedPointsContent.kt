/*
 * Shows a row with the active free prints icon and a highlighted line that reports how many free
 * print points were rewarded.
 */
package com.ixritra.android.page.cart.cartlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixritra.android.R
import theme.appFontFamily
import theme.highlightTextColor

@Composable
fun RewardedPointsContent(rewardedPoints: Int) {
    Row(modifier = Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.ic_free_prints_active),
            contentDescription = "",
            modifier = Modifier.size(28.dp)
        )
        // rewardedPoints is the format argument of the string resource, so a value of 3 fills the
        // resource's placeholder with 3.
        Text(
            text = stringResource(R.string.vouchers_free_prints_rewarded, rewardedPoints),
            modifier = Modifier.padding(10.dp),
            color = highlightTextColor,
            fontSize = 16.sp,
            fontFamily = appFontFamily
        )
    }
}
