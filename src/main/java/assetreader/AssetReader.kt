package assetreader

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** Parses the JSON file [fileName] bundled in the app's assets. */
fun readAssetJson(context: Context, fileName: String): JsonElement =
    context.assets.open(fileName).bufferedReader().use { JsonParser.parseReader(it) }
