// Part of the stand-in of the shop's servers (see ShopServer), commerce: what a user's vouchers can be used on.
package com.ixritra.android.stubs

object ShopCommerceRoutes {
    val table: List<ShopRoute> = listOf(
        // "Use now": the products that the caller's active voucher of the asked code applies to, each with the menu item that sells it.
        ShopRoute("GET", "/api/v1/{store}/{lang}/voucher/products") { c ->
            val email = (user(c.token) ?: throw ShopError("Unauthenticated."))["email"]
            val held = vouchers[email].orEmpty().filter { it["status"] == "ACTIVE" && it["voucher_code"] == c.query("voucher_code") }
                .mapNotNull { v -> promotions.firstOrNull { it["id"] == v["promotion_id"] } }
            families.values.filter { f -> held.any { it["family"] == null || it["family"] == f["id"] } }.map { f ->
                json("product" to f["id"].toString(), "mobile_menu_item_code" to menus.firstOrNull {
                    f["id"].toString() in (it["product_families"] as List<*>) }?.get("code"))
            }
        },
    )
}
