/*
 * On the IO dispatcher, builds a one-entry map holding the store, or the text "null".
 */
package com.ixritra.android.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportPbLiveTabClick(store: String?) {
    withContext(Dispatchers.IO) {
        val jsonObject = mutableMapOf<String, String>().apply { put("store", store ?: "null") }
    }
}
