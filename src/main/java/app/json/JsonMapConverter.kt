/*
 * Parses JSON objects into string-keyed maps with Gson, returning a new empty HashMap for null
 * input so callers can still add entries.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonMapConverter {

  @JvmStatic
  fun parseIntegerMap(value: String?): MutableMap<String, Int> {
    if (value == null) {
      return HashMap()
    }
    val mapType = object : TypeToken<Map<String, Int>>() {
    }.type
    return Gson().fromJson(value, mapType)
  }

  @JvmStatic
  fun parseStringMap(value: String?): HashMap<String, String> {
    if (value == null) {
      return HashMap()
    }
    // The HashMap type token makes Gson build a HashMap, matching the declared return type.
    val mapType = object : TypeToken<HashMap<String, String>>() {
    }.type
    return Gson().fromJson(value, mapType)
  }

}
