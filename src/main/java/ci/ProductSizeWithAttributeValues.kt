/*
 * Wraps an optional attribute value map, which defaults to null when omitted.
 */
package ci

import java.util.HashMap

data class ProductSizeWithAttributeValues(
    val attributeValues: HashMap<String, String>? = null
)
