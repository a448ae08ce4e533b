package com.ixritra.android.util

import android.net.Uri

/** Whether [url] is on the host of [pageUrl], the address a web screen loads itself; false when either has none. */
fun isSameHost(url: String?, pageUrl: String?): Boolean {
    val host = url?.let { Uri.parse(it).host } ?: return false
    return host.equals(pageUrl?.let { Uri.parse(it).host }, ignoreCase = true)
}
