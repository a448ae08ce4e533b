package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

/** The owner's view model of the given class (see [MiscUtils.getViewModel]). */
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(modelClass: Class<T>): T =
    MiscUtils.getViewModel(this, modelClass)

inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(): T = getViewModel(T::class.java)
