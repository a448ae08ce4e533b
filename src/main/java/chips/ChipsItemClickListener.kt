package chips

import android.view.View
import android.widget.AdapterView
import com.ixritra.android.widgets.chipsinput.ChipsInputLayout

/** A suggestion picked from the list becomes a chip, and the typed text is cleared. */
class ChipsItemClickListener(private val layout: ChipsInputLayout) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val chip = parent.getItemAtPosition(position) as ChipsInputLayout.ChipContent
        layout.addChip(chip)
        layout.mAutoCompleteTextView.setText("")
        layout.updateHint()
    }
}
