/*
 * Stores a WebView callback's value as HTML under the entry's cache key.
 */
package app.resources

import android.webkit.ValueCallback

class HtmlValueCallback<T>(
    val host: HtmlCache,
    val entry: HtmlCache.Entry) : ValueCallback<T> {
    override fun onReceiveValue(html: T) {
        host.htmlByKey[entry.key] = html as String
    }
}
