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

class GenderActivity : ComponentActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // ViewModelProvider returns the activity-scoped instance. Re-running this block on
            // recomposition therefore reuses the same view model and its state.
            val profileViewModel by lazy {
                ViewModelProvider(this).get(ProfileViewModel::class.java)
            }
            // This is null until the LiveData first emits. Each later emission recomposes the
            // screen.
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
                // Choosing an option sends ClearGender and choosing unspecified sends ResetGender.
                // The view model turns these into the next GenderState.
                genderOptions(
                    value,
                    onOptionSelected = {
                        profileViewModel.onGenderAction(GenderAction.ClearGender)
                    },
                    onGenderUnspecifiedSelected = {
                        profileViewModel.onGenderAction(GenderAction.ResetGender)
                    }
                )
                Spacer(modifier = Modifier.padding(vertical = 10.dp))
                saveGenderButton(value) {
                    // Only a pending or unspecified choice is saved. A null or any other state
                    // makes the tap a no-op. The check also smart-casts value for SaveGender.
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
