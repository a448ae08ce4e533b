package com.ixritra.android.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sets the key to the value's text; a null value leaves the key as it was. */
fun FirebaseCrashlytics.setCustomKeySafely(key: String, value: Any?) {
    if (value != null) setCustomKey(key, value.toString())
}
