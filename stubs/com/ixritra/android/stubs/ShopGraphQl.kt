// Part of the stand-in of the shop's servers (see ShopServer): the GraphQL root fields that the
// app's operations ask for, each worked out from the arguments and ShopState.
package com.ixritra.android.stubs

import java.util.UUID

internal fun num(value: Any?): Int? = (value as? Number)?.toInt() ?: (value as? String)?.toIntOrNull()

object ShopGraphQl {
    private fun ShopState.me(args: Map<String, Any?>): Json =
        user(args["token"] as String?) ?: throw ShopError("Unauthenticated.")

    private fun ShopState.cart(args: Map<String, Any?>): MutableList<Json> = carts.getOrPut(cartKey(args["token"] as String?)) { ArrayList() }

    private fun ShopState.cartOf(args: Map<String, Any?>) =
        cartView(cartKey(args["token"] as String?), (args["store_code"] ?: args["store"]) as String?)

    private fun ShopState.project(uuid: Any?): Json = projects[uuid as String?] ?: throw ShopError("Project not found.")

    private fun ShopState.applyVoucher(key: String, code: String?, hashKeys: List<*>?) {
        val promotion = promotions.firstOrNull { it["code"] == code } ?: throw ShopError("Invalid voucher code.")
        // commerce: a members' promotion needs the user's mobile number verified first
        if (promotion["verified_phone"] == true && users[key]?.get("phone_number") == null) throw ShopError("Need to validate your mobile number to use this voucher.")
        users[key]?.let { u -> vouchers[u["email"]]?.firstOrNull { it["voucher_code"] == code } }?.let {
            it["status"] = "INACTIVE"; it["voucher_used_date"] = java.time.LocalDate.now().toString()
        }
        for (item in carts[key].orEmpty()) {
            if (hashKeys != null && item["hash_key"] !in hashKeys) continue
            val family = (item["cart_itemable"] as Map<*, *>)["product_family_id"]
            if (promotion["family"] != null && promotion["family"] != family) continue
            @Suppress("UNCHECKED_CAST") val discounts = item["discounts"] as MutableList<Json>
            if (discounts.none { it["voucher_code"] == code }) {
                discounts += json("id" to id(), "voucher_code" to code, "percent" to promotion["percent"], "discount_amount" to 0.0)
            }
        }
    }

    private fun ShopState.signIn(u: Json): Json = json(
        "token" to newToken(u["email"] as String), "identity_token" to newToken(u["email"] as String),
        "printbox_session" to session(), "user" to userView(u),
    )

    val resolvers: Map<String, ShopState.(Map<String, Any?>) -> Any?> = mapOf(
        "getCountries" to { countries },
        "affiliateShow" to { a -> affiliates[a["code"]] ?: throw ShopError("Affiliate ${a["code"]} not found.") },
        "login" to { a ->
            val u = users[(a["email"] as String?)?.lowercase()]
            if (u == null || u["password"] == null || u["password"] != a["password"]) throw ShopError("Invalid email or password.")
            signIn(u)
        },
        "register" to { a ->
            val email = (a["email"] as String?)?.lowercase() ?: throw ShopError("The email field is required.")
            if (email in users) throw ShopError("The email has already been taken.")
            val u = json("id" to id().toString(), "email" to email, "first_name" to a["first_name"], "last_name" to a["last_name"],
                "password" to a["password"], "country_code" to a["country_code"], "store" to a["store"], "gender" to null, "dob" to null)
            users[email] = u
            signIn(u)
        },
        "users" to { a -> listOfNotNull(users[(a["email"] as String?)?.lowercase()]?.let { userView(it) }) },
        "updateUser" to { a ->
            val u = me(a)
            (a["country_code"] as String?)?.let { cc ->
                u["country_code"] = cc
                u["store"] = countries.firstOrNull { it["cca2"] == cc }?.let { (it["store"] as Map<*, *>)["code"] } ?: u["store"]
            }
            userView(u)
        },
        "updatePhoneNumber" to { a ->
            val u = me(a)
            u["pending_phone"] = a["phone_number"]
            u["pending_pin"] = (100000 + Math.floorMod(UUID.randomUUID().hashCode(), 900000)).toString()
            json("precondition" to json("number_of_digit" to 6))
        },
        "verifyPhoneNumber" to { a ->
            val u = me(a)
            val ok = u["pending_pin"] != null && u["pending_pin"] == a["pin_code"] && u["pending_phone"] == a["mobile_number"]
            if (ok) { u["phone_number"] = u.remove("pending_phone"); u.remove("pending_pin") }
            ok
        },
        "refreshPrintboxSession" to { a -> me(a); session() },
        "cartShow" to { a -> cartOf(a) },
        "addToCart" to { a ->
            val key = cartKey(a["token"] as String?)
            project(a["project_uuid"])
            // upgrades: a project already ordered can't go to the cart again from the editors
            if (orders.any { a["project_uuid"] in (it["projectUuidList"] as List<*>? ?: emptyList<Any>()) })
                throw ShopError("This project has already been purchased.", mapOf("failure_type" to "project_is_purchased"))
            val item = addToCart(key, a["project_uuid"] as String, num(a["upsell_id"]))
            (a["voucher_code"] as String?)?.takeIf { it.isNotEmpty() }?.let { applyVoucher(key, it, listOf(item["hash_key"])) }
            cartOf(a)
        },
        "removeCartItem" to { a ->
            val keys = a["cart_item_hash_keys"] as List<*>? ?: emptyList<Any>()
            cart(a).removeAll { it["hash_key"] in keys }
            cartOf(a)
        },
        "updateCartItem" to { a ->
            val item = cart(a).firstOrNull { it["hash_key"] == a["cart_item_hash_key"] } ?: throw ShopError("Cart item not found.")
            val quantity = num(a["quantity"]) ?: 1
            if (quantity < 1) throw ShopError("The quantity must be at least 1.")
            item["quantity"] = quantity
            cartOf(a)
        },
        "applyVoucher" to { a ->
            applyVoucher(cartKey(a["token"] as String?), a["voucher_code"] as String?, a["cart_item_hash_keys"] as List<*>?)
            cartOf(a)
        },
        "removeVoucher" to { a ->
            val item = cart(a).firstOrNull { it["hash_key"] == a["cart_item_hash_key"] } ?: throw ShopError("Cart item not found.")
            (item["discounts"] as MutableList<*>).removeAll { (it as Map<*, *>)["id"] == num(a["cart_item_discount_id"]) }
            cartOf(a)
        },
        "getVouchers" to { a ->
            val status = a["voucher_status"] as String?
            val limit = num(a["page_limit"]) ?: 20
            val page = num(a["page"]) ?: 1
            val held = vouchers[me(a)["email"]].orEmpty().filter { status == null || status == "ALL" || it["status"] == status }
            json("current_page" to page, "vouchers" to held.drop((page - 1) * limit).take(limit))
        },
        "collectVoucher" to { a ->
            val promotion = promotions.firstOrNull { it["id"] == num(a["promotion_id"]) } ?: throw ShopError("Promotion not found.")
            collect(me(a)["email"] as String, promotion)
        },
        "voucherProducts" to { a ->
            val promotion = promotions.firstOrNull { it["code"] == a["voucher_code"] } ?: throw ShopError("Invalid voucher code.")
            families.values.filter { promotion["family"] == null || promotion["family"] == it["id"] }.map { f ->
                json("product" to f["id"].toString(), "mobile_menu_item_code" to menus.firstOrNull {
                    f["id"].toString() in (it["product_families"] as List<*>) }?.get("code"))
            }
        },
        "allProductFamilies" to { a ->
            val ids = (a["ids"] as List<*>?)?.map { num(it) }
            families.values.filter { ids == null || it["id"] in ids }.map { LinkedHashMap(it).apply { this["id"] = it["id"].toString() } }
        },
        "projectUpgradesList" to { a ->
            val family = families[num(a["family_id"])] ?: throw ShopError("Product family not found.")
            val attribute = (family["attributes"] as List<*>).map { it as Map<*, *> }.firstOrNull { it["id"] == a["attribute"] }
                ?: throw ShopError("Attribute not found.")
            val chosen = ((project(a["project_uuid"])["attribute_values"] as Map<*, *>?)?.get(attribute["id"]))
            // an upgrade costs the difference between its value's price and the price of the value held
            val held = chosenValues(project(a["project_uuid"])).entries.firstOrNull { it.key["id"] == attribute["id"] }?.value?.get("price") as Double? ?: 0.0
            json("attribute_name" to attribute["id"], "attribute_display_name" to attribute["displayName"],
                "attributes" to (attribute["values"] as List<*>).mapIndexed { i, v -> (v as Map<*, *>).let {
                    json("upgrade_amount" to (it["price"] as Double? ?: 0.0) - held, "attribute_value" to it["id"], "attribute_display_name" to it["displayName"],
                        "attribute_description" to null, "attribute_thumbnail" to null,
                        "is_selected" to (if (chosen == null) i == 0 else chosen == it["id"]).toString(), "is_recommended" to (i == 0).toString())
                } })
        },
        "createProject" to { a ->
            newProject(me(a), a["store"] as String?, a["name"] as String? ?: "", num(a["product_family_id"]), num(a["product_id"]),
                mapOf("params" to a["params"])).also { laidOut(it, a); bookThemes[num(a["product_family_id"])]?.let(it::putAll) }
        },
        "getProject" to { a -> project(a["project_uuid"]) },
        "projectList" to { a -> val email = me(a)["email"]; projects.values.filter { it["owner"] == email && it["deleted"] != true } },
        "storeProject" to { a -> project(a["project_uuid"]).apply { (a["platform"] as String?)?.let { this["platform"] = it }; user(a["token"] as String?)?.let { this["owner"] = it["email"] } } },
        "updateProject" to { a ->
            project(a["project_uuid"]).apply { (a["mobile_project_status"] as String?)?.let { this["mobile_project_status"] = it } }
        },
        "updateProjectJson" to { a ->
            project(a["project_uuid"]).apply {
                this["page_count"] = num(a["page_count"]); this["attribute_values"] = a["attribute_values"]
                // the saved pages go over the project's json, which keeps its workspaces and themes (params) for the attribute updates
                this["params"] = a["params"]; this["json"] = (a["simplified_json"] as? Map<*, *>)?.let { (this["json"] as? Map<*, *>).orEmpty() + it } ?: a["simplified_json"] ?: this["json"]
                this["update_time"] = java.time.LocalDateTime.now().toString()
                // a prints project's quantity is its prints (the saved page count), in the cart lines that hold it too
                if (families[num(this["product_family_id"])]?.get("productType") == "prints") {
                    this["quantity"] = this["page_count"]
                    carts.values.flatten().filter { it["project_uuid"] == this["id"] }.forEach { it["quantity"] = this["page_count"] }
                }
            }
        },
        "updateProjectName" to { a -> project(a["project_uuid"]).apply { this["name"] = a["project_name"] } },
        "updateProjectAttributes" to { a ->
            project(a["project_uuid"]).apply {
                @Suppress("UNCHECKED_CAST")
                this["attribute_values"] = (this["attribute_values"] as Map<String, Any?>? ?: emptyMap()) +
                    (a["project_attributes"] as Map<String, Any?>? ?: emptyMap())
                this["json"] = (this["json"] as Map<*, *>? ?: emptyMap<String, Any?>()) + mapOf("attributes" to this["attribute_values"])
                // upgrades: the project's params hold its attribute values too, where the app reads them back
                ((this["json"] as Map<*, *>)["params"] as List<*>?)?.firstOrNull()?.let { (it as MutableMap<String, Any?>)["attributeValues"] = this["attribute_values"] }
            }
        },
        "deleteProject" to { a ->
            (a["project_uuids"] as List<*>? ?: emptyList<Any>()).mapNotNull { projects.remove(it)?.let { p -> json("id" to p["id"]) } }
        },
    )

    // pages: a new project is laid out for the size the app chose: its workspace (the page in mm,
    // 3 mm bleed) and a one-page theme of its layouts (one photo slot, else the family's for the size); a size of no known measure has none.
    private val printSizesMm = mapOf("4R" to (102 to 152), "5R" to (127 to 178), "8R" to (203 to 254), "A4" to (210 to 297))

    private fun ShopState.laidOut(project: Json, a: Map<String, Any?>) {
        val familyId = num(a["product_family_id"]) ?: return
        val values = ((families[familyId]?.get("attributes") as List<*>?)?.firstOrNull() as Map<*, *>?)?.get("values") as List<*>?
        val size = values?.getOrNull((num(a["product_id"]) ?: 0) - familyId * 100) as Map<*, *>?
        val name = size?.get("id") as String?
        val mm = name?.let { n -> printSizesMm[n] ?: n.split("x").mapNotNull { it.toDoubleOrNull() }.takeIf { it.size == 2 }
            ?.let { (w, h) -> Math.round(w * 25.4).toInt() to Math.round(h * 25.4).toInt() } }
        val page = mm?.let { (w, h) -> json("width" to w, "height" to h, "spineWidthOffset" to 0, "spineType" to "none", "thickness" to 0,
            "edgeWidthTop" to 3, "edgeWidthBottom" to 3, "edgeWidthLeft" to 3, "edgeWidthRight" to 3, "edgeWidthInner" to 0, "edgeWidthOuter" to 0) }
        val params = ((a["params"] as List<*>?)?.firstOrNull() as Map<*, *>?).orEmpty()
        // a calendar has its pages and no more: its front cover, then a page for each month, its photo above the month's name and its year
        val calendar = families[familyId]?.get("productType") == "calendar"
        project["json"] = json("params" to listOf(LinkedHashMap<Any?, Any?>(params).apply {
            listOf("coverTheme", "blockTheme", "theme", "skin", "blockWorkspace", "coverWorkspace").forEach { this[it] = null }
            this["workspace"] = page?.let { json("photoDpiWarning" to 150, "endPaper" to false, "name" to name, "allowMoreSlidesThanPages" to !calendar,
                "splitType" to "none", "pages" to listOf(it)) }
        }))
        val presets = (families[familyId]?.get("layouts") as Map<*, *>?)?.get(name) as List<*>? ?: listOf(listOf(listOf(0, 0, 1, 1)))
        if (page != null) project["theme_json"] = json("id" to "", "type" to 0, "slides" to if (calendar) List(13) { month -> json("id" to "", "components" to listOfNotNull(
            json("id" to "", "type" to "contentImage", "x" to 0, "y" to 0, "width" to 1, "height" to if (month > 0) 0.8 else 1),
            if (month > 0) json("id" to "", "type" to "calendarMonthLabel", "monthOffset" to month - 1, "x" to 0, "y" to 0.8, "width" to 0.5, "height" to 0.2) else null,
            if (month > 0) json("id" to "", "type" to "calendarYearLabelData", "monthOffset" to month - 1, "x" to 0.5, "y" to 0.8, "width" to 0.5, "height" to 0.2) else null)) }
            else presets.mapIndexed { n, slots -> json("id" to "${n + 1}",
            "components" to (slots as List<*>).mapIndexed { i, slot -> (slot as List<*>).let { s -> json("id" to "${n + 1}.${i + 1}", "type" to if (s.size > 4) "spiritLabel" else "contentImage",
                "x" to s[0], "y" to s[1], "width" to s[2], "height" to s[3], "text" to s.getOrNull(4), "color" to s.getOrNull(5)) } }) })
        // a book is laid out by its template (the theme chosen): its cover (each side a page, a spine that grows with the pages) and its spreads
        val layouts = listOf("cover", "block").mapNotNull { bookLayouts((params["attributeValues"] as Map<*, *>?)?.get("theme") as String?, it) }
        if (page == null || layouts.size < 2) return
        ((project["json"] as Map<*, *>)["params"] as List<*>).filterIsInstance<Json>().single().apply {
            this["workspace"] = null
            for ((part, layout) in listOf("cover", "block").zip(layouts)) {
                this["${part}Theme"] = json("jsonUrl" to layout["url"], "designWorkspace" to json("endPaper" to layout["endPaper"]))
                this["${part}Workspace"] = json("photoDpiWarning" to 150, "endPaper" to layout["endPaper"], "name" to name, "allowMoreSlidesThanPages" to true, "splitType" to "none",
                    "pages" to listOf(if (part == "cover") page + json("spineWidthOffset" to 6, "spineType" to "dynamic", "thickness" to 0.1) else page))
                project["${part}_theme_json"] = layout; project["${part}_theme_json_url"] = layout["url"]
            }
        }
        project["theme_json"] = null
    }
}
