/*
 * Binds one row of the country phone code list: a LinearLayout with a flag image, the country name
 * and its telephone code. The companion inflate inflates detached, attaches only when asked and a
 * parent exists, and passes the three children found by id straight to the private constructor.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixritra.android.R

/** View binding of cell_country_code: one country of the phone code list, with its flag and code. */
class CellCountryCodeBinding private constructor(
    private val rootView: LinearLayout,
    val flagImageView: ImageView,
    val countryNameTextView: TextView,
    val telephoneCodeTextView: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CellCountryCodeBinding {
            // The as-cast requires the layout root to be a LinearLayout, otherwise it throws
            // ClassCastException.
            val root = inflater.inflate(R.layout.cell_country_code, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return CellCountryCodeBinding(
                root,
                root.findViewById(R.id.flagImageView),
                root.findViewById(R.id.countryNameTextView),
                root.findViewById(R.id.telephoneCodeTextView)
            )
        }
    }
}
