package extensions

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel

/** The application context of a view model. */
val AndroidViewModel.context: Context
    get() = getApplication<Application>()

/** A string resource, formatted with [formatArgs] when given, read through the view model's application. */
fun AndroidViewModel.getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
    if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)

fun AndroidViewModel.getStringById(@StringRes resId: Int): String = getString(resId)

fun AndroidViewModel.getStringWithArgs(@StringRes resId: Int, vararg formatArgs: Any?): String =
    getString(resId, *formatArgs)

fun AndroidViewModel.getStringFromViewModel(@StringRes resId: Int): String = getString(resId)
