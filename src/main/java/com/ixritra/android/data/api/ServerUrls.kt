package com.ixritra.android.data.api

/**
 * The one setting for the servers' base URLs: the Java system property `shop.baseUrl`
 * (for example `http://127.0.0.1:8080`), read once. When it is set, every server URL that the app
 * builds keeps its path but takes the scheme, host and port of that value; unset, the code's own
 * URLs stand.
 */
object ServerUrls {
    private val override: String? = System.getProperty("shop.baseUrl")?.trimEnd('/')?.ifEmpty { null }
    private val origin = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*")

    @JvmStatic
    fun of(url: String): String = override?.let { origin.replaceFirst(url, Regex.escapeReplacement(it)) } ?: url
}
