/*
 * Reads up to three theme URLs from a project JSON object and fetches them concurrently in the
 * caller's coroutine scope. It parses the results into LayoutAsset values on the shared bundle,
 * then reports to the outer callback. Each URL found is stored on the bundle before any fetch
 * starts. An exception while fetching or parsing reports the held response's HTTP status code
 * instead of the bundle.
 */
package com.ixritra.android.data.api

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.assignNewIds
import com.ixritra.android.data.model.createCustomGsonParserForSlideComponentTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import okhttp3.Response

// loads the theme, block theme and cover theme JSON of a printbox project and parses them
internal class ThemeAssetsLoader(
    private val projectJson: JsonElement,
    private val bundle: ProjectApi.ThemeChangeCallbackData,
    private val outer: ThemePrintboxProjectCallback,
    private val response: Response) {

    suspend fun CoroutineScope.load() {
        val themeJsonUrl = jsonUrlOf("theme")?.also{bundle.themeJsonUrl = it}
        val blockThemeJsonUrl = jsonUrlOf("blockTheme")?.also{bundle.blockThemeJsonUrl = it}
        val coverThemeJsonUrl = jsonUrlOf("coverTheme")?.also{bundle.coverThemeJsonUrl = it}

        try {
            // A missing or JSON-null key leaves its Deferred null, so that asset is never fetched
            // and its bundle field keeps its previous value.
            var (themeJsonDeferred, blockThemeJsonDeferred, coverThemeJsonDeferred) =
                Triple(
                    themeJsonUrl?.let { async { outer.api.restApi.getProjectById(it) } },
                    blockThemeJsonUrl?.let { async { outer.api.restApi.getProjectById(it) } },
                    coverThemeJsonUrl?.let { async { outer.api.restApi.getProjectById(it) } })

            themeJsonDeferred?.await()?.let {
                bundle.themeJson = parseAsset(it, 0) }

            blockThemeJsonDeferred?.await()?.let {
                bundle.blockThemeJson = parseAsset(it, 0) }

            coverThemeJsonDeferred?.await()?.let {
                // The cover theme is tagged with type 1, and the theme and block theme are tagged
                // with 0.
                bundle.coverThemeJson = parseAsset(it, 1) }
        }
        catch (e: Exception) {
            e.printStackTrace()
            outer.callback(null, response.code.toString())
            return
        }

        outer.callback(bundle, null)
    }

    // got url from JsonElement
    private fun jsonUrlOf(key: String) =
        projectJson.asJsonObject.let { theme ->
            if (theme.has(key)) {
                val jo = theme[key]
                if (jo is JsonNull) {
                    null
                } else {
                    // A present, non-null entry must be an object with a string jsonUrl. Otherwise
                    // this throws, and because it runs before the try block in load, the error
                    // escapes load instead of reaching the callback.
                    jo.asJsonObject["jsonUrl"].asString
                }
            } else null
        }

    private fun parseAsset(json: JsonElement, type: Int) =
        json.createCustomGsonParserForSlideComponentTypes().fromJson(json, LayoutAsset::class.java)
            .apply{ this.type = type; assignNewIds() }

}
