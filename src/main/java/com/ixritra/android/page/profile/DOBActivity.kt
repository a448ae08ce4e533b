/*
 * Shows a full-screen date-of-birth page in Compose, with a top bar and back button, a date-picker
 * section, a save button and a closing note. A native DatePickerDialog is built once in onCreate,
 * set to today's date, and opened from the picker section. The date the user picks goes to
 * DobDateSetListener, which gets the shared calendar and this activity. The UI recomposes from the
 * view model's dobStateLiveData, and the save button passes its actions to onDobAction.
 */
package com.ixritra.android.page.profile

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.widgets.compose.CenterTopAppBar
import dob.DobDateSetListener
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import theme.AppColors
import java.util.Calendar

class DOBActivity : ComponentActivity() {

    /**
     * The provider is scoped to this activity, so the same ProfileViewModel survives configuration
     * changes; lazy defers creation until first use inside setContent.
     */
    internal val viewModel: ProfileViewModel by lazy {
        ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // One Calendar instance seeds the dialog's initial date and is handed to the listener, so
        // both work on the same object.
        val current = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which DatePickerDialog also expects; a date in March
        // passes 2.
        val dpd = DatePickerDialog(this, DobDateSetListener(current, this), current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH))
        // Dismissing on ON_DESTROY stops a dialog that is still showing from outliving the
        // activity window.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dpd.dismiss()
        })

        super.onCreate(savedInstanceState)
        setContent {
            // observeAsState yields null until the LiveData first emits, so the picker section and
            // save button must handle a null state.
            val state by viewModel.dobStateLiveData.observeAsState()
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CenterTopAppBar(title = {
                    Text(
                        text = stringResource(id = R.string.profile_dob),
                        modifier = Modifier.fillMaxSize().wrapContentWidth(Alignment.CenterHorizontally),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h6.copy(color = AppColors.textPrimary)
                    )
                }, navigationIcon = {
                    IconButton(onClick = { onBackPressed() }) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = null,
                            tint = AppColors.textPrimary,
                        )
                    }
                }, backgroundColor = AppColors.topBarBackground)

                Spacer(modifier = Modifier.padding(vertical = 10.dp))
                // Every tap shows the same dialog instance built above rather than creating a new
                // one.
                DatePickerSection(mDatePickerDialogClick = { dpd.show() }, dob = state)
                // Whatever value SaveDOBButton emits is forwarded unchanged to the view model.
                SaveDOBButton(state) { viewModel.onDobAction(it) }
                Spacer(modifier = Modifier.padding(vertical = 5.dp))
                Text(
                    text = stringResource(id = R.string.dob_dob_cannot_change),
                    color = AppColors.textSecondary,
                )
            }
        }
    }
}
