package photopicker

import android.widget.CompoundButton

/** A date cell's checkbox: checking selects every photo of that date, unchecking deselects them. */
class DateCheckListener(
    private val adapter: PhotoPickerAdapter,
    private val date: String
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) adapter.selectAllListener.onDateSelected(date)
        else adapter.selectAllListener.onDateDeselected(date)
    }
}
