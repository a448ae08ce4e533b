/*
 * Lets any coroutine set a LiveData value by switching to the main dispatcher first.
 */
package com.ixritra.android.util

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> MutableLiveData<T>.setValueOnMainContext(value: T) {
    withContext(Dispatchers.Main) {
        this@setValueOnMainContext.value = value
    }
}
