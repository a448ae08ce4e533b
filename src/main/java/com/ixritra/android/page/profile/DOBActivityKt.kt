/*
 * Draws the date-of-birth field and its save button from a DobState, and locks both once the state
 * is DOBFinalized. DatePickerSection shows the chosen date as text and passes taps to a dialog
 * opener that the caller supplies. SaveDOBButton packs the day, month and year strings into a
 * DateOfBirthAction.SaveDOB and hands it to the caller.
 */
@file:JvmName("DOBActivityKt")

package com.ixritra.android.page.profile

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
import app.cart.events.DateOfBirthAction
import app.cart.events.DobState
import theme.DateFieldColor
import theme.SaveButtonColor
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun DatePickerSection(
    mDatePickerDialogClick: () -> Unit,
    dob: DobState?
) {
    val borderColor = DateFieldColor
    // A DOBFinalized state gets the plain Modifier, so the field stops reacting to taps. Because
    // clickable comes before padding in the chain, the touch area also covers the 16dp side
    // margins.
    val modifier = when {
        dob is DobState.DOBFinalized -> Modifier
        else -> Modifier.clickable {
            mDatePickerDialogClick()
        }
    }
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .height(50.dp)
        .border(width = 1.dp, color = borderColor, shape = RoundedCornerShape(10.dp))
    Box(modifier, contentAlignment = Alignment.CenterStart) {
        // The text is built only when day is non-empty. Month must then be a numeric string from 1
        // to 12, because toInt and Month.of throw otherwise. For example, day "5", month "3" and
        // year "1990" give "5 March 1990", with English month names fixed by Locale.US.
        val fullDate = if (!dob?.day.isNullOrEmpty()) "${dob?.day} ${
            dob?.month?.let {
                Month.of(it.toInt()).getDisplayName(
                    TextStyle.FULL,
                    Locale.US
                )
            }
        } ${dob?.year}"
        else ""
        Text(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxSize(),
            text = fullDate,
            color = borderColor,
            style = MaterialTheme.typography.body1
        )
    }
}

@Composable
fun SaveDOBButton(
    dob: DobState?,
    onSaveClick: (DateOfBirthAction.SaveDOB) -> Unit
) {

    // A null state or null field becomes an empty string, so the action always carries three
    // non-null values. The button is enabled for every state except DOBFinalized, including null.
    Button(
        onClick = {
            onSaveClick(
                DateOfBirthAction.SaveDOB(
                    dob?.day ?: "",
                    dob?.month ?: "",
                    dob?.year ?: ""
                )
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp)
            .semantics {
                testTag = "gender_save_button_clicked"
            },
        enabled = dob !is DobState.DOBFinalized,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 6.dp,
            pressedElevation = 8.dp,
            disabledElevation = 0.dp
        ),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = SaveButtonColor),
        content = {
            Text(text = stringResource(id = R.string.save))
        }
    )
}
