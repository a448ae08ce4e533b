package app.product.config

import rf.c_2

/**
 * Holds the value keyed "product_config"; productConfig may be null.
 */
data class Attributes(
    @c_2("product_config") val productConfig: String?
)
