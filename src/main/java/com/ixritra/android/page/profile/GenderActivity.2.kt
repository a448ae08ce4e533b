package com.ixritra.android.page.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import com.ixritra.android.page.profile.ui.bottomCornerShape
import com.ixritra.android.page.profile.ui.topCornerShape
import app.cart.events.GenderState
import app.cart.events.GenderState.GenderFinalized
import app.cart.events.GenderState.GenderPending
import app.cart.events.GenderState.GenderUnspecified
import theme.ButtonColor
import theme.Gray
import theme.TextColor

/**
 * A null selected is drawn the same as false, as an empty circle.
 */
@Composable
fun GenderOptionBox(
  genderTitle: String, shape: Shape, modifier: Modifier, selected: Boolean?) {
  Surface(modifier = modifier, shape = shape, color = MaterialTheme.colors.background, elevation = 3.dp) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
      // A check mark when selected, otherwise an empty circle
      if (selected == true) {
        // The empty description leaves the mark without its own spoken label, and the title text
        // beside it names the option.
        Image(painterResource(R.drawable.ic_selected), contentDescription = "")
      } else {
        Box(Modifier.border(1.dp, Gray, CircleShape).width(20.dp).height(20.dp)) {}
      }
      Text(text = genderTitle, modifier = Modifier.padding(horizontal = 16.dp),
          style = MaterialTheme.typography.subtitle1.copy(color = TextColor))
    }
  }
}

@Composable
fun GenderOptions(
  state: GenderState?, chooseMale: () -> Unit, chooseFemale: () -> Unit) {
  // Once the state is GenderFinalized, neither option takes clicks. Any other state, null
  // included, keeps both clickable.
  val isFinalized = state is GenderFinalized
  val enabled = !isFinalized
  // A finalized value must equal "male" exactly, case included, for this option to show as
  // selected.
  GenderOptionBox(genderTitle = stringResource(R.string.profile_gender_male),
      shape = topCornerShape,
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp).clickable(enabled = enabled,
      onClick = chooseMale), selected = state is GenderPending || (state is GenderFinalized && state.value == "male"))

  // A finalized value must equal "female" exactly, or this option stays unselected.
  GenderOptionBox(genderTitle = stringResource(R.string.profile_gender_female),
      shape = bottomCornerShape,
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp).clickable(enabled = enabled,
      onClick = chooseFemale),
      selected = state is GenderUnspecified || (state is GenderFinalized && state.value == "female"))
}

@Composable
fun SaveGenderButton(
  state: GenderState?, onButtonClicked: () -> Unit) {
  // This follows the same rule as the options: the button is disabled only for GenderFinalized,
  // and a null state leaves it enabled.
  val enabled = state !is GenderFinalized
  Button(onClick = onButtonClicked, modifier = Modifier.fillMaxWidth().padding(
      horizontal = 16.dp, vertical = 24.dp).semantics(mergeDescendants = false) {
    // UI tests find the save button by this tag.
    testTag = "gender_save_button_clicked"
  }, enabled = enabled,
      elevation = ButtonDefaults.elevation(defaultElevation = 6.dp, pressedElevation = 8.dp, disabledElevation = 0.dp),
      shape = RoundedCornerShape(8.dp),
      colors = ButtonDefaults.buttonColors(backgroundColor = ButtonColor),
      content = {
        Text(text = stringResource(R.string.profile_gender_save))
      })
}
