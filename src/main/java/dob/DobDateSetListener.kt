package dob

import android.app.DatePickerDialog
import android.widget.DatePicker
import app.cart.events.DateOfBirthAction
import com.ixritra.android.page.profile.DOBActivity
import java.util.Calendar

/**
 * The date picked in the dialog becomes the date being chosen on the screen (month 1 to 12), and
 * the dialog's calendar keeps it for the next opening.
 */
class DobDateSetListener(private val calendar: Calendar, private val activity: DOBActivity) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(year, month, dayOfMonth)
        activity.viewModel.onDobAction(
            DateOfBirthAction.ChooseDOB(dayOfMonth.toString(), (month + 1).toString(), year.toString())
        )
    }
}
