/*
 * Turns nullable JSON strings into typed Kotlin lists with Gson. Each parser maps null to an empty
 * list and otherwise hands the string to a fresh Gson instance with a TypeToken for the element
 * type.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixritra.android.data.model.FrameColor
import com.ixritra.android.data.model.ProductAttribute
import com.ixritra.android.data.model.ProductImage

object JsonListConverter {

  @JvmStatic
  fun parseProductAttributeList(value: String?): List<ProductAttribute> {
    if (value == null) {
      return emptyList()
    }
    // The anonymous TypeToken subclass keeps the generic argument past erasure, so Gson builds
    // ProductAttribute objects instead of generic maps; the other parsers repeat this pattern.
    val listType = object : TypeToken<List<ProductAttribute>>() {
    }.type
    // Malformed JSON makes Gson throw rather than return an empty list.
    return Gson().fromJson(value, listType)

  }

  @JvmStatic
  fun parseProductImageList(value: String?): List<ProductImage> {
    if (value == null) {
      return emptyList()
    }
    val listType = object : TypeToken<List<ProductImage>>() {
    }.type
    return Gson().fromJson(value, listType)

  }

  @JvmStatic
  fun parseFrameColorList(value: String?): List<FrameColor> {
    if (value == null) {
      return emptyList()
    }
    val listType = object : TypeToken<List<FrameColor>>() {
    }.type
    return Gson().fromJson(value, listType)

  }

  @JvmStatic
  fun parseFloatList(value: String?): List<Float> {
    if (value == null) {
      return emptyList()
    }
    val listType = object : TypeToken<List<Float>>() {
    }.type
    return Gson().fromJson(value, listType)

  }

  @JvmStatic
  fun parseStringList(value: String?): List<String> {
    if (value == null) {
      return emptyList()
    }
    val listType = object : TypeToken<List<String>>() {
    }.type
    return Gson().fromJson(value, listType)

  }

}
