/*
 * Adds headers to every OkHttp request whose host ends with albumprint.example and passes all
 * other requests on unchanged. On that host, a request whose path contains /graphql and that has a
 * query string gets only the agent, language, app-agent and phone-id headers. Every other request
 * there also gets device type, platform, app version, no-cache and JSON content type. header()
 * replaces any value of the same name.
 */
package app.di2

import com.ixritra.android.util.LocaleManager
import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInterceptor(private val userAgent: String, private val phoneId: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val httpUrl = chain.request().url
        val newBuilder = chain.request().newBuilder()

        if (httpUrl.host.endsWith("albumprint.example")) {
            // GraphQL requests carrying a query only get the basic headers
            if (httpUrl.encodedPath.contains("/graphql") && httpUrl.query != null) {
                newBuilder.header("User-Agent", userAgent)
                // The language code is read on each request, so a locale change applies to the
                // next call.
                newBuilder.header("X-AP-LangCode", LocaleManager.currentLanguage.languageCode)
                newBuilder.header("X-App-Agent", "PBA")
                newBuilder.header("x-phone-id", phoneId.uppercase())
            } else {
                newBuilder.header("User-Agent", userAgent)
                newBuilder.header("x-phone-id", phoneId.uppercase())
                newBuilder.header("X-AP-DeviceType", "android")
                newBuilder.header("Platform", "mobile")
                newBuilder.header("X-AP-LangCode", LocaleManager.currentLanguage.languageCode)
                newBuilder.header("X-AP-Version", "2.116.1")
                newBuilder.header("Cache-Control", "no-cache")
                newBuilder.header("Content-Type", "application/json")
                newBuilder.header("X-App-Agent", "PBA")
            }
        }
        return chain.proceed(newBuilder.build())
    }
}
