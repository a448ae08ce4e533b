/*
 * Parses stored strings into a BigDecimal or into single Gson-decoded objects. Null input gives
 * zero for the amount and null for the objects.
 */
package app.json

import ci.ProductSizeEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixritra.android.data.model.ProductSizeAdditionalFields
import java.math.BigDecimal

object JsonValueConverter {

  @JvmStatic
  fun parseBigDecimal(value: String?): BigDecimal {
    // Null, blank or unparsable text all yield BigDecimal.valueOf(0.00), which is 0.0 with scale
    // 1, while "12.50" parses to 12.50 with scale 2.
    if (value.isNullOrBlank()) {
      return java.math.BigDecimal.valueOf(0.00)
    }
    return value.toBigDecimalOrNull() ?: java.math.BigDecimal.valueOf(0.00)
  }

  @JvmStatic
  fun parseCustomEntity(value: String?): ProductSizeEntity.ProductSizeConfig? {
    if (value == null) {
      return null
    }
    val listType = object : TypeToken<ProductSizeEntity.ProductSizeConfig>() {
    }.type
    return Gson().fromJson(value, listType)
  }

  @JvmStatic
  fun parseProductSizeAdditionalFields(value: String?): ProductSizeAdditionalFields? {
    if (value == null) {
      return null
    }

    val listType = object : TypeToken<ProductSizeAdditionalFields>() {
    }.type
    return Gson().fromJson(value, listType)
  }
}
