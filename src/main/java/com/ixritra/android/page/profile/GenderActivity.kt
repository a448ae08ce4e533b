/*
 * Shows a two-row gender picker and a save button, both driven by ProfileViewModel's gender state.
 * GenderActivity observes genderStateLiveData and passes the current GenderState to GenderOptions
 * and SaveGenderButton, which turn row taps and the save click into GenderAction calls on the view
 * model. Each row reads its selection from the state: GenderPending or a finalized "male" marks
 * the male row, and GenderUnspecified or a finalized "female" marks the female row. Once the state
 * is GenderFinalized, both rows and the button are disabled, so the screen becomes read-only.
 */
package com.ixritra.android.page.profile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.widgets.compose.CenterTopAppBar
import app.cart.events.GenderAction
import app.cart.events.GenderState
import theme.NoteTextColor
import theme.TopBarColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.ixritra.android.page.profile.ui.bottomCornerShape
import com.ixritra.android.page.profile.ui.topCornerShape
import app.cart.events.GenderState.GenderFinalized
import app.cart.events.GenderState.GenderPending
import app.cart.events.GenderState.GenderUnspecified
import theme.ButtonColor
import theme.Gray
import theme.TextColor

class GenderActivity : ComponentActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val profileViewModel by lazy {
                ViewModelProvider(this).get(ProfileViewModel::class.java)
            }
            // observeAsState yields null until the LiveData holds a value, so every composable
            // below must accept a null GenderState. With null, neither row is selected.
            val value = profileViewModel.genderStateLiveData.observeAsState().value
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CenterTopAppBar(
                    title = {
                        Text(text = stringResource(id = R.string.profile_gender))
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                onBackPressed()
                            },
                            content = {
                                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                            }
                        )
                    },
                    backgroundColor = TopBarColor
                )
                Spacer(modifier = Modifier.padding(vertical = 10.dp))
                // The male row dispatches GenderAction.ClearGender and the female row dispatches
                // GenderAction.ResetGender. The row that shows as selected depends entirely on the
                // state the view model then emits through genderStateLiveData.
                GenderOptions(
                    value,
                    chooseMale = {
                        profileViewModel.onGenderAction(GenderAction.ClearGender)
                    },
                    chooseFemale = {
                        profileViewModel.onGenderAction(GenderAction.ResetGender)
                    }
                )
                Spacer(modifier = Modifier.padding(vertical = 10.dp))
                // The button is also enabled for a null state, so this guard is what stops a save
                // when nothing is pending. Only GenderPending and GenderUnspecified are forwarded,
                // and the state itself becomes the SaveGender payload.
                SaveGenderButton(value) {
                    if (value is GenderState.GenderPending || value is GenderState.GenderUnspecified) {
                        profileViewModel.onGenderAction(GenderAction.SaveGender(value))
                    }
                }
                Spacer(modifier = Modifier.padding(vertical = 10.dp))
                Text(text = stringResource(id = R.string.profile_gender_cannot_change), color = NoteTextColor)
            }
        }
    }
}

/**
 * Draws one elevated option row. selected is nullable and only true counts, so both null and false
 * show the empty 20dp gray circle instead of the check image.
 */
@Composable
fun GenderOptionBox(
  genderTitle: String, shape: Shape, modifier: Modifier, selected: Boolean?) {
  Surface(modifier = modifier, shape = shape, color = MaterialTheme.colors.background, elevation = 3.dp) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
      // A check mark when selected, otherwise an empty circle
      if (selected == true) {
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
  // Both rows share one enabled flag, so taps stay live for null, pending and unspecified states
  // and stop only after GenderFinalized.
  val isFinalized = state is GenderFinalized
  val enabled = !isFinalized
  // The male row uses topCornerShape and the female row uses bottomCornerShape. Neither row has
  // vertical padding, so the two sit directly against each other.
  GenderOptionBox(genderTitle = stringResource(R.string.profile_gender_male),
      shape = topCornerShape,
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp).clickable(enabled = enabled,
      onClick = chooseMale), selected = state is GenderPending || (state is GenderFinalized && state.gender == "male"))

  // A finalized state whose gender is neither "male" nor "female" selects neither row, because the
  // comparison is exact and case-sensitive.
  GenderOptionBox(genderTitle = stringResource(R.string.profile_gender_female),
      shape = bottomCornerShape,
      modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp).clickable(enabled = enabled,
      onClick = chooseFemale),
      selected = state is GenderUnspecified || (state is GenderFinalized && state.gender == "female"))
}

@Composable
fun SaveGenderButton(
  state: GenderState?, onButtonClicked: () -> Unit) {
  // Unlike the option rows, this button leaves the decision on whether a click saves anything to
  // onButtonClicked. It greys out only for GenderFinalized.
  val enabled = state !is GenderFinalized
  Button(onClick = onButtonClicked, modifier = Modifier.fillMaxWidth().padding(
      horizontal = 16.dp, vertical = 24.dp).semantics(mergeDescendants = false) {
    // This tag is the same as the one on the date-of-birth save button, so UI tests find either
    // screen's save button under one tag.
    testTag = "gender_save_button_clicked"
  }, enabled = enabled,
      elevation = ButtonDefaults.elevation(defaultElevation = 6.dp, pressedElevation = 8.dp, disabledElevation = 0.dp),
      shape = RoundedCornerShape(8.dp),
      colors = ButtonDefaults.buttonColors(backgroundColor = ButtonColor),
      content = {
        Text(text = stringResource(R.string.profile_gender_save))
      })
}
