// Stand-in of the shop's configurable products (the catalogue part): a product's configuration, worked out
// from its family (a step of its sizes, a step of frames that depend on the size chosen, a caption, and a
// variant with its sku and price, the size's and the frame's, for each size and frame that go together), and the cart's add of a configured product,
// which takes only a sku that the choices sent make up.
package com.ixritra.android.stubs

object ShopCatalogueRoutes {
    /** The frames of a configurable product, each with its extra price; its first size takes the first two, the larger ones all three. */
    private val frames = listOf("Black" to 0.0, "White" to 0.0, "Oak" to 15.0).mapIndexed { i, (name, price) ->
        json("id" to 101 + i, "code" to name.lowercase(), "displayName" to name, "price" to price) }

    @Suppress("UNCHECKED_CAST")
    fun ShopState.configuration(productId: String?, store: String?): Json {
        // the id of a family (partners hand these out) or of one of its sizes (the menus')
        val family = families[productId?.toIntOrNull()] ?: productSize(productId)?.first ?: throw ShopError("Product not found.")
        val familyId = family["id"]
        val sizes = ((family["attributes"] as List<Map<String, Any?>>).first { it["id"] == "product_config" })["values"] as List<Map<String, Any?>>
        val sizeOptions = sizes.mapIndexed { i, size ->
            val frameIds = frames.take(if (i == 0) 2 else 3).map { it["id"] as Int }
            json("id" to i + 1, "code" to size["id"], "displayName" to size["displayName"],
                "additionalFields" to listOf(json("code" to "frame", "optionIds" to frameIds)))
        }.sortedByDescending { it["code"] == productSize(productId)?.second?.get("id") } // a size's id: that size first
        val variants = sizeOptions.flatMap { size ->
            ((size["additionalFields"] as List<Json>).single()["optionIds"] as List<Int>).map { frameId ->
                json("sku" to "${family["productType"]}-${size["code"]}-${frames.first { it["id"] == frameId }["code"]}",
                    "attributeValues" to listOf(json("code" to "size", "option_id" to size["id"]), json("code" to "frame", "option_id" to frameId)),
                    "unit_price" to (sizes[size["id"] as Int - 1]["price"] as Double) + (frames.first { it["id"] == frameId }["price"] as Double),
                    "free_shipping_tier_enabled" to (family["price"] as Double >= 50.0))
            }
        }
        return json("productId" to "$familyId", "productCode" to family["productType"], "productLabel" to family["name"],
            "currency" to (storeOf(store)["currency"] as Map<*, *>)["code"], "unitPrice" to family["price"], "variants" to variants,
            "steps" to listOf(
                json("code" to "size", "displayName" to "Size", "id" to 1, "isRequired" to true, "type" to "text_select", "options" to sizeOptions),
                json("code" to "frame", "displayName" to "Frame", "id" to 2, "isRequired" to true, "type" to "image_select", "options" to frames),
                json("code" to "caption", "displayName" to "Caption", "id" to 3, "isRequired" to false, "type" to "text", "options" to emptyList<Json>()),
            ))
    }

    @Suppress("UNCHECKED_CAST")
    val table = listOf(
        // A book template's layouts, where the projects laid out in it point to them: the file itself, as the app reads it (no answer envelope).
        ShopRoute("GET", "/themes/{theme}/{part}.json") { c -> ShopServer.json(200, bookLayouts(c["theme"], c["part"]) ?: throw ShopError("Theme not found.")) },
        // A book's template changed in the editor: the project takes the template (its attribute, its params and layouts), and the app
        // is given the addresses of the template's layouts, its block theme's then its cover theme's.
        ShopRoute("GET", "/api/editor/projects/{projectId}/theme-json/") { c ->
            user(c.token) ?: throw ShopError("Unauthenticated.")
            val project = projects[c["projectId"]] ?: throw ShopError("Project not found.")
            val theme = c.query("theme")
            val layouts = listOf("block", "cover").map { bookLayouts(theme, it) ?: throw ShopError("Theme not found.") }
            project["attribute_values"] = (project["attribute_values"] as Map<String, Any?>?).orEmpty() + ("theme" to theme)
            val params = ((project["json"] as Map<*, *>?)?.get("params") as List<*>?)?.firstOrNull() as MutableMap<String, Any?>?
            params?.set("attributeValues", (params["attributeValues"] as Map<String, Any?>?).orEmpty() + ("theme" to theme))
            for ((part, layout) in listOf("block", "cover").zip(layouts)) {
                project["${part}_theme_json"] = layout; project["${part}_theme_json_url"] = layout["url"]
                (params?.get("${part}Theme") as MutableMap<String, Any?>?)?.set("jsonUrl", layout["url"])
            }
            layouts.map { it["url"] }
        },
        ShopRoute("POST", "/api/v1/{store}/{lang}/cart/configurable_project") { c ->
            val user = user(c.token) ?: throw ShopError("Unauthenticated.")
            val familyId = families.values.firstOrNull { it["productType"] == c["product_code"] }?.get("id") as Int?
            val variant = (configuration(familyId?.toString(), c["store"])["variants"] as List<Json>).firstOrNull { it["sku"] == c["sku"] }
                ?: throw ShopError("This product is not available.")
            val chosen = (c.body["steps"] as List<Map<String, Any?>>?).orEmpty().associate { it["code"] to it["value"] }
            if ((variant["attributeValues"] as List<Json>).any { (chosen[it["code"]] as Number?)?.toInt() != it["option_id"] })
                throw ShopError("The options chosen don't make up this product.")
            val project = newProject(user, c["store"], "${families[familyId]!!["name"]} ${variant["sku"]}", familyId, null, chosen)
            project["sku"] = variant["sku"]; project["unit_price"] = variant["unit_price"]
            addToCart(cartKey(c.token), project["id"] as String, null)
            json("redirect_to_cart_url" to "${ShopServer.start()}/cart")
        },
    )
}
