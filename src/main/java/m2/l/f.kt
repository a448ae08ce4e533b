package m2.l

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** The data binding helper under its hidden name: d is DataBindingUtil.getBinding. */
object f {
    @JvmStatic
    fun <T : ViewDataBinding> d(view: View): T? = DataBindingUtil.getBinding(view)
}
