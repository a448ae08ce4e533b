package app.kit.ext.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The string of this id from the view model's application. */
fun AndroidViewModel.getStringResource(id: Int): String = getApplication<Application>().getString(id)
