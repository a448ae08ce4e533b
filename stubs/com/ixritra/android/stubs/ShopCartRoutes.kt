// Part of the stand-in of the shop's servers (see ShopServer): the cart's promotion qualifiers. A
// promotion of ShopState.qualifierPromotions is offered once the cart holds an item of its qualifier
// family and one of its reward family; applying it puts its discount on the one reward item chosen.
// Also the payment provider's page for a payment it is still confirming.
package com.ixritra.android.stubs

object ShopCartRoutes {
    private fun ShopState.me(c: ShopCall): Json = user(c.token) ?: throw ShopError("Unauthenticated.")
    private fun familyOf(item: Map<*, *>): Any? = (item["cart_itemable"] as Map<*, *>)["product_family_id"]
    private fun nameOf(item: Map<*, *>): Any? = (item["cart_itemable"] as Map<*, *>)["name"]
    private fun hasCode(item: Map<*, *>, code: Any?) = (item["discounts"] as List<*>).any { (it as Map<*, *>)["voucher_code"] == code }

    /** The offer of [p] on these cart items, none unless they hold both a qualifier and a reward item. */
    private fun ShopState.offer(p: Json, items: List<Json>): Json? {
        val qualifiers = items.filter { familyOf(it) == p["qualifier"] }
        val rewards = items.filter { familyOf(it) == p["reward"] }
        if (qualifiers.isEmpty() || rewards.isEmpty()) return null
        return json("icon" to "", "voucher_code" to p["code"], "discount_rate" to (p["rate"] as Int).toDouble(),
            "show_banner" to rewards.none { hasCode(it, p["code"]) },
            "qualifier_items" to qualifiers.map { json("hash_key" to it["hash_key"], "project_title" to nameOf(it)) },
            "qualified_items" to rewards.map { json("hash_key" to it["hash_key"], "is_applied" to hasCode(it, p["code"]),
                "product_name" to families[familyOf(it)]?.get("name"), "project_title" to nameOf(it), "project_thumbnail" to null) })
    }

    val table: List<ShopRoute> = listOf(
        ShopRoute("GET", "/cart/checkout/verify") { ShopReply(200, "<html><body>Verifying your payment</body></html>", mapOf("Content-Type" to "text/html")) },
        ShopRoute("GET", "/api/v1/{store}/{lang}/promotion_qualifiers") { c ->
            me(c); val items = carts[cartKey(c.token)].orEmpty()
            qualifierPromotions.firstNotNullOfOrNull { offer(it, items) }
        },
        // The chosen reward item (one) gets the promotion's discount, which leaves any other reward item.
        ShopRoute("POST", "/api/v1/{store}/{lang}/promotion_qualifiers") { c ->
            me(c); val items = carts[cartKey(c.token)].orEmpty()
            val p = qualifierPromotions.firstOrNull { it["code"] == c.body["voucher_code"] } ?: throw ShopError("Invalid voucher code.")
            val offer = offer(p, items) ?: throw ShopError("Your cart does not qualify for this promotion.")
            val chosen = (c.body["qualified_item_hash_keys"] as List<*>?).orEmpty().filterNotNull()
            val reward = items.singleOrNull { it["hash_key"] in chosen && familyOf(it) == p["reward"] }
            if (chosen.size != 1 || reward == null) throw ShopError("Choose one qualified item.")
            if ((c.body["qualifier_item_hash_keys"] as List<*>?).orEmpty().toSet() != (offer["qualifier_items"] as List<*>).map { (it as Map<*, *>)["hash_key"] }.toSet())
                throw ShopError("The qualifying items have changed.")
            @Suppress("UNCHECKED_CAST")
            for (item in items) (item["discounts"] as MutableList<Json>).removeAll { it["voucher_code"] == p["code"] }
            @Suppress("UNCHECKED_CAST")
            (reward["discounts"] as MutableList<Json>) += json("id" to id(), "voucher_code" to p["code"], "percent" to p["rate"], "discount_amount" to 0.0)
            null
        },
    )
}
