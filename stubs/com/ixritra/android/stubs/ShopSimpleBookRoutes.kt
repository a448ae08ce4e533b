// Part of the stand-in of the shop's servers (see ShopServer): the upsells the editors offer before
// the cart, answered from the upsells the shop holds for the product family (ShopState.upsells).
package com.ixritra.android.stubs

object ShopSimpleBookRoutes {
    val table = listOf(
        // The upsells of the family asked for, offered to a book made in the configuration asked for: those that name
        // no base configuration, or the one the book is made in.
        ShopRoute("GET", "/api/v1/{store}/{lang}/upsell") { c ->
            if (c["store"] !in stores) throw ShopError("Store not found.")
            upsells[c.query("product_family_id")?.toIntOrNull()].orEmpty().filter {
                val base = ((it["actions"] as Map<*, *>?)?.get("attribute_values") as Map<*, *>?)?.get("base_product_config")
                base == null || base == c.query("attributes[product_config]")
            }
        },
    )
}
