package com.ixritra.android.util

import android.content.Context

/** Decides which failed calls go to the crash reports: none made while the phone is offline. */
object ErrorFilter {
    fun shouldReport(context: Context): Boolean = DeviceUtil.isNetworkConnected(context)
}
