package com.ixritra.android.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixritra.android.util.setValueOnMainThread

/* The page repositories' calls of their live data, under the names they use. */

/** Hands [value] to the observers, at once on the main thread, else through the main looper. */
internal fun <T> MutableLiveData<T>.k(value: T) = setValueOnMainThread(value)

/** The value held now. */
internal fun <T> MutableLiveData<T>.d(): T? = value
