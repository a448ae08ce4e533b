package products.detail

import android.content.Context
import androidx.recyclerview.widget.z_2

/**
 * Behaves as z_2 except that k() always returns -1.
 */
class FixedLayoutManager(context: Context) : z_2(context) {

    override fun k(): Int = -1
}
