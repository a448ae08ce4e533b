package com.ixritra.android.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets [value] at once when called on the main thread, else posts the assignment to the main looper. */
fun <T> MutableLiveData<T>.setValueOnMainThread(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        Handler(Looper.getMainLooper()).post { this.value = value }
    }
}
