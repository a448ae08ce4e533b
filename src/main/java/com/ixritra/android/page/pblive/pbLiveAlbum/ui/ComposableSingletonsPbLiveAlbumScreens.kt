/*
 * Holds prebuilt composable lambdas for the live album screens as fields of one object, so each
 * lambda is created once. The same instance is then handed to every slot that takes it.
 * newPhotosDetectedBanner and newPhotosDetectedBannerSecondary draw the same icon and text, but
 * they are separate lambdas. pbNameText shows one string. addPhotosButtonContent is a fixed-height
 * row, and doneButtonContent is a RowScope extension so it fits a button's content slot.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import theme.ActionTextStyle
import theme.AppFontFamily
import theme.AppTypography
import theme.Grey40C

object ComposableSingletonsPbLiveAlbumScreens {
  val newPhotosDetectedBanner: @Composable () -> Unit = {
    Row(
      modifier = Modifier.wrapContentHeight(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // A null description marks the icon as decorative, so accessibility services read only the
      // text beside it. The icon's 5dp end padding is the only gap before the text, because the
      // text has no start padding.
      Icon(
        painter = painterResource(id = R.drawable.ic_icon_information),
        contentDescription = null,
        modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 5.dp, bottom = 10.dp),
        tint = Grey40C
      )
      // Top and bottom padding of 10dp match the icon's padding. Centered vertically in the row,
      // icon and text share one centre line.
      Text(
        text = stringResource(id = R.string.pblive_album_new_photos_detected),
        modifier = Modifier.padding(top = 10.dp, end = 10.dp, bottom = 10.dp),
        style = AppTypography.body1
      )
    }
  }

  val pbNameText: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.pblive_pb_name))
  }

  /**
   * Same content as newPhotosDetectedBanner. A change to one banner must be repeated in the other
   * to keep them alike.
   */
  val newPhotosDetectedBannerSecondary: @Composable () -> Unit = {
    Row(
      modifier = Modifier.wrapContentHeight(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Icon(
        painter = painterResource(id = R.drawable.ic_icon_information),
        contentDescription = null,
        modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 5.dp, bottom = 10.dp),
        tint = Grey40C
      )
      Text(
        text = stringResource(id = R.string.pblive_album_new_photos_detected),
        modifier = Modifier.padding(top = 10.dp, end = 10.dp, bottom = 10.dp),
        style = AppTypography.body1
      )
    }
  }

  val addPhotosButtonContent: @Composable () -> Unit = {
    Row(
      modifier = Modifier.wrapContentWidth().height(50.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Image(
        painter = painterResource(id = R.drawable.ic_pblive_add_image),
        contentDescription = "",
        modifier = Modifier.size(35.dp).padding(start = 15.dp),
        contentScale = ContentScale.Fit
      )
      // Padding of 3dp on every side gives the empty Spacer 6dp of width, which is the gap between
      // image and text.
      Spacer(modifier = Modifier.padding(3.dp))
      Text(
        text = stringResource(id = R.string.editor_add_photos),
        modifier = Modifier.padding(end = 15.dp),
        fontWeight = FontWeight.Bold,
        style = ActionTextStyle.copy(fontFamily = AppFontFamily)
      )
    }
  }

  /**
   * The RowScope receiver matches the content parameter of Material buttons. This lets the lambda
   * be passed there directly, with the label centred in bold.
   */
  val doneButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.general_done),
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.body1
    )
  }
}
