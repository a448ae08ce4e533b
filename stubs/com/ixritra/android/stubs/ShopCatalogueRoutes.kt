// Part of the stand-in of the shop's servers (see ShopServer): the catalogue's partner routes,
// answered from ShopState.partners (a partner's categories each hold their products).
package com.ixritra.android.stubs

object ShopCatalogueRoutes {
    val table: List<ShopRoute> = listOf(
        // The partners with their categories, without the categories' products.
        ShopRoute("GET", "/api/v1/{store}/{lang}/partners") {
            json("partners" to partners.map { p -> LinkedHashMap(p).apply {
                this["categories"] = (p["categories"] as List<*>).map { LinkedHashMap(it as Json).apply { remove("products") } }
            } })
        },
        // One page of a category's products.
        ShopRoute("GET", "/api/v1/{store}/{lang}/partners/{partnerId}/categories/{categoryId}") { c ->
            val partner = partners.firstOrNull { it["id"].toString() == c["partnerId"] } ?: throw ShopError("Partner not found.")
            val category = (partner["categories"] as List<*>).map { it as Json }.firstOrNull { it["id"].toString() == c["categoryId"] }
                ?: throw ShopError("Category not found.")
            val products = category["products"] as List<*>
            val limit = c.query("limit")?.toIntOrNull() ?: 15
            val page = c.query("page")?.toIntOrNull() ?: 1
            json("currentPage" to page, "lastPage" to maxOf(1, (products.size + limit - 1) / limit), "perPage" to limit,
                "products" to products.drop((page - 1) * limit).take(limit))
        },
    )
}
