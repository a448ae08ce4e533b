// Part of the stand-in of the shop's servers (see ShopServer): what they hold, in memory. Users,
// carts, projects, orders, vouchers, addresses and albums start empty; the catalogue, the
// countries with their stores and the promotions are a small seed such as a shop would have.
package com.ixritra.android.stubs

import java.util.UUID

typealias Json = MutableMap<String, Any?>

fun json(vararg pairs: Pair<String, Any?>): Json = linkedMapOf(*pairs)

class ShopState {
    val stores: Map<String, Json> = listOf(
        store("PBMY", "Malaysia", 1, "MYR", "Malaysian Ringgit", "RM"),
        store("PBSG", "Singapore", 2, "SGD", "Singapore Dollar", "S$"),
        store("PBAU", "Australia", 3, "AUD", "Australian Dollar", "A$"),
        store("PBVN", "Vietnam", 4, "VND", "Vietnamese Dong", "₫"),
    ).associateBy { it["code"] as String }
    val storeLanguages: Map<String, List<String>> = mapOf("PBMY" to listOf("en", "ms", "zh"), "PBSG" to listOf("en", "zh"), "PBAU" to listOf("en"), "PBVN" to listOf("en"))
    val countries: List<Json> = listOf(
        json("name" to "Malaysia", "cca2" to "MY", "store" to stores["PBMY"]),
        json("name" to "Singapore", "cca2" to "SG", "store" to stores["PBSG"]),
        json("name" to "Australia", "cca2" to "AU", "store" to stores["PBAU"]),
        json("name" to "Vietnam", "cca2" to "VN", "store" to stores["PBVN"]),
    )

    /** Product families by id: name, price of one item (its first size's), and one attribute with its sizes, each with its price. */
    val families: Map<Int, Json> = listOf(
        family(1, "Photo Prints", "prints", "4R" to 0.5, "5R" to 0.8, "8R" to 2.0).withRatios("3:2"),
        family(2, "Photo Book", "photobook", "8x8" to 45.0, "11x8.5" to 55.0).apply { // the templates (themes) of its books, each with its extra price
            // and its layouts: the cover's photo slots (its front is the right half) and its spreads of two pages, the first opening on the inside front cover and the last closing on the inside back one (Classic's are end paper); a slot is x, y, width, height
            this["pagePerSlide"] = 2
            val (left, right, across) = listOf(listOf(0.05, 0.1, 0.4, 0.8), listOf(0.55, 0.1, 0.4, 0.8), listOf(0.05, 0.1, 0.9, 0.8))
            this["attributes"] = this["attributes"] as List<*> + json("id" to "theme", "displayName" to "Theme", "additionalFields" to emptyList<Json>(),
                "values" to listOf(Triple("Classic", 0.0, listOf(across)), Triple("Travel", 5.0, listOf(left, right))).map { (name, price, spread) -> json("id" to name.lowercase(),
                    "displayName" to name, "price" to price, "additionalFields" to emptyList<Json>(), "cover" to listOf(listOf(right)), "block" to listOf(listOf(right), spread, listOf(left)),
                    "endPaper" to (name == "Classic")) })
        },
        family(3, "Canvas", "canvas", "12x12" to 60.0, "16x20" to 85.0).withRatios("1:1").apply { // its 12x12's layouts (the slide editor's presets):
            // its photo with a caption on it, or two photos side by side; a slot is x, y, width, height, and a caption's text and colour
            this["layouts"] = mapOf("12x12" to listOf(listOf(listOf(0, 0, 1, 1), listOf(0.1, 0.85, 0.8, 0.1, "Your caption", "#FFFFFF")), listOf(listOf(0, 0, 0.5, 1), listOf(0.5, 0, 0.5, 1))))
        },
        family(4, "Wall Calendar", "calendar", "12x12" to 40.0).withRatios("1:1").apply { // made in the calendar editor, from the month it starts in (its sizes' first)
            this["attributes"] = this["attributes"] as List<*> + json("id" to "starting_month", "displayName" to "Starting month", "additionalFields" to emptyList<Json>(),
                "values" to listOf("2027-01" to "January 2027", "2027-02" to "February 2027", "2027-03" to "March 2027").map { (id, name) -> json("id" to id, "displayName" to name, "additionalFields" to emptyList<Json>()) })
        },
        family(5, "Designed Photo Book", "designservice", "12x12" to 90.0).withRatios("1:1"), // photos the shop lays out for the user
    ).associateBy { it["id"] as Int }
    val menus: List<Json> = listOf(
        json("menu_id" to "1", "code" to "prints", "display_name" to "Prints", "product_families" to listOf("1"), "is_new" to 0),
        json("menu_id" to "2", "code" to "books", "display_name" to "Photo Books", "product_families" to listOf("2"), "is_new" to 0),
        json("menu_id" to "3", "code" to "decor", "display_name" to "Wall Decor", "product_families" to listOf("3"), "is_new" to 1),
        json("menu_id" to "4", "code" to "calendars", "display_name" to "Calendars", "product_families" to listOf("4"), "is_new" to 0),
        json("menu_id" to "5", "code" to "designed", "display_name" to "Designed For You", "product_families" to listOf("5"), "is_new" to 0),
    )
    /** Promotions that a user may collect or claim by code; percent off the items they apply to. */
    val promotions: List<Json> = listOf(
        json("id" to 1, "code" to "WELCOME10", "name" to "Welcome 10% off", "percent" to 10, "description" to "10% off any product"),
        json("id" to 2, "code" to "PRINTS20", "name" to "20% off prints", "percent" to 20, "description" to "20% off photo prints", "family" to 1),
        json("id" to 3, "code" to "MEMBER15", "name" to "Members 15% off", "percent" to 15, "description" to "15% off for verified members", "verified_phone" to true),
    )

    /** The states (provinces) of the shop's countries, by country code. */
    val states: Map<String, List<String>> = mapOf(
        "MY" to listOf("Kuala Lumpur", "Penang", "Selangor"), "AU" to listOf("New South Wales", "Victoria"), "VN" to listOf("Ha Noi", "Ho Chi Minh"),
    )
    /** The cities (districts in Vietnam) of each state, by the state's name. */
    val cities: Map<String, List<String>> = mapOf("Kuala Lumpur" to listOf("Bukit Bintang", "Cheras"), "Penang" to listOf("George Town", "Butterworth"),
        "Selangor" to listOf("Shah Alam", "Petaling Jaya"), "New South Wales" to listOf("Sydney", "Newcastle"), "Victoria" to listOf("Melbourne", "Geelong"),
        "Ha Noi" to listOf("Ba Dinh", "Hoan Kiem"), "Ho Chi Minh" to listOf("District 1", "Thu Duc"))

    val users = LinkedHashMap<String, Json>()          // by email
    val tokens = HashMap<String, String>()              // token or identity token -> email
    val carts = HashMap<String, MutableList<Json>>()    // by token of the user (or guest token)
    val projects = LinkedHashMap<String, Json>()        // by uuid
    val orders = ArrayList<Json>()
    val paidOrders = HashSet<String>()
    val vouchers = HashMap<String, MutableList<Json>>() // by email
    val addresses = HashMap<String, MutableList<Json>>() // by email
    val albums = LinkedHashMap<String, Json>()          // by id
    val affiliates = LinkedHashMap<String, Json>()      // by code: affiliate_name, affiliate_address, promotions (ids)
    val devices = HashMap<String, Json>()               // registered push devices by device id
    val files = HashMap<String, ByteArray>()            // uploads to presigned URLs, by key
    private var nextId = 100

    fun id() = nextId++

    fun newToken(email: String): String = UUID.randomUUID().toString().also { tokens[it] = email }

    /** The user a token (bare or "Bearer x") stands for, if any. */
    fun user(token: String?): Json? = token?.removePrefix("Bearer ")?.trim()?.let { tokens[it] }?.let { users[it] }

    fun cartKey(token: String?): String = token?.removePrefix("Bearer ")?.trim()?.let { tokens[it] ?: it } ?: ""

    fun storeOf(code: String?): Json = stores[code] ?: stores.getValue("PBMY")

    fun userView(u: Json): Json = LinkedHashMap(u).also {
        it.remove("password")
        val store = storeOf(u["store"] as String?)
        it["store_display_name"] = store["name"]
        it["store_currency"] = store["currency"]
        it["country_display_name"] = countries.firstOrNull { c -> c["cca2"] == u["country_code"] }?.get("name")
        it["has_password"] = u["password"] != null
        it["social_accounts"] = (u["social"] as Map<*, *>?)?.keys?.map { p ->
            json("provider" to p, "is_linked" to true, "is_token_expired" to false)
        } ?: emptyList<Json>()
        it.remove("social")
    }

    fun session(): Json = json("session_id" to UUID.randomUUID().toString(), "expiry_time" to "2099-01-01 00:00:00")

    /** A cart with its totals worked out from its items and the discounts on them. */
    fun cartView(key: String, store: String?): Json {
        val items = carts.getOrPut(key) { ArrayList() }
        var total = 0.0
        var discount = 0.0
        val tier = freeShippingTiers[store ?: users[key]?.get("store")]
        for (item in items) {
            (item["cart_itemable"] as Json)["parameters"] = listOf(json("attributes" to attributesOf(projects[item["project_uuid"]])))
            item["free_shipping_tier_enabled"] = (item["cart_itemable"] as Map<*, *>)["product_family_id"] in (tier?.get("families") as List<*>? ?: emptyList<Any>())
            val sub = (item["unit_price"] as Double) * (item["quantity"] as Int)
            val off = (item["discounts"] as List<*>).sumOf { ((it as Map<*, *>)["percent"] as Int) * sub / 100 }
            (item["discounts"] as List<*>).forEach { (it as Json)["discount_amount"] = (it["percent"] as Int) * sub / 100 }
            item["subtotal"] = sub; item["subtotal_without_upgrade"] = sub; item["subtotal_with_discount"] = sub - off
            total += sub; discount += off
        }
        val currency = storeOf(store ?: users[key]?.get("store") as String?)["currency"] as Map<*, *>
        return json(
            "id" to key.hashCode(), "user_id" to (users[key]?.get("id") as String?)?.toInt(), "email" to users[key]?.get("email"),
            "first_name" to users[key]?.get("first_name"), "last_name" to users[key]?.get("last_name"),
            "store_id" to currency["id"], "currency_code" to currency["code"], "is_guest" to (users[key] == null),
            "total_quantity" to items.sumOf { it["quantity"] as Int }, "total_tax" to 0.0, "total_discount" to discount,
            "subtotal" to total, "subtotal_with_discount" to total - discount, "subtotal_with_tax" to total - discount,
            "free_shipping_tier_threshold" to tier?.get("threshold"), "free_shipping_tier_info_url" to tier?.get("info_url"),
            "free_prints" to null, "cart_items" to items,
        )
    }

    /** The family and size that a product id of the menus ("${'$'}{family}0${'$'}index") stands for. */
    fun productSize(productId: Any?): Pair<Json, Map<*, *>>? {
        val id = productId?.toString()?.toIntOrNull() ?: return null
        val family = families[id / 100] ?: return null
        return ((((family["attributes"] as List<*>)[0] as Map<*, *>)["values"] as List<*>).getOrNull(id % 100) as Map<*, *>?)?.let { family to it }
    }

    /** The value of each attribute of a project's family that the project holds: the one chosen, else its size's, else the first. */
    fun chosenValues(project: Json?): Map<Map<*, *>, Map<*, *>> {
        val family = families[(project?.get("product_family_id") as Number?)?.toInt()] ?: return emptyMap()
        val chosen = project!!["attribute_values"] as Map<*, *>?
        return (family["attributes"] as List<*>).map { it as Map<*, *> }.associateWith { a -> (a["values"] as List<*>).map { it as Map<*, *> }.let { values ->
            values.firstOrNull { it["id"] == chosen?.get(a["id"]) } ?: productSize(project["product_id"])?.second?.takeIf { a["id"] == "product_config" } ?: values[0] } }
    }

    /** A project's price: its configured variant's, else the sum of its chosen values' prices (its size's and any extras). */
    fun priceOf(project: Json?): Double = project?.get("unit_price") as Double? ?: chosenValues(project).values.sumOf { it["price"] as Double? ?: 0.0 }

    /** A cart item's attributes as the cart shows them: the value held of each, editable where the family offers another. */
    private fun attributesOf(project: Json?): Json = chosenValues(project).entries.associateTo(LinkedHashMap()) { (a, v) -> a["id"] as String to json(
        "name" to v["id"], "display_name" to v["displayName"], "attribute_display_name" to a["displayName"],
        "upgrade" to json("subtotal" to (v["price"] ?: 0.0)), "editable" to ((a["values"] as List<*>).size > 1)) }

    /** The layouts of a book template ([part] "cover" or "block" of the family's theme [theme]) as the editors read them, at their address; the cover's page is marked as the cover; endPaper: the insides of its covers are end paper. */
    fun bookLayouts(theme: String?, part: String): Json? = (((families[2]!!["attributes"] as List<*>).last() as Map<*, *>)["values"] as List<*>)
        .map { it as Map<*, *> }.firstOrNull { it["id"] == theme }?.let { t -> json("id" to "$theme-$part", "url" to "${ShopServer.start()}/themes/$theme/$part.json", "endPaper" to t["endPaper"],
            "slides" to (t[part] as List<*>).map { slots -> json("id" to "", "designServicePageAttribute" to "COVER".takeIf { part == "cover" }, "components" to (slots as List<*>).map { (it as List<*>).let { (x, y, w, h) ->
                json("id" to "", "type" to "contentImage", "x" to x, "y" to y, "width" to w, "height" to h) } }) }) }

    /** Puts a project in the cart of [key], priced by what it is made of (priceOf). */
    fun addToCart(key: String, projectUuid: String, upsellId: Int?): Json {
        val project = projects[projectUuid]
        val family = families[(project?.get("product_family_id") as Number?)?.toInt()]
        if (upsellId != null) throw ShopError("Upsell not found.") // an upsell taken is its own project (the editors make it again)
        val items = carts.getOrPut(key) { ArrayList() }
        val item = items.firstOrNull { it["project_uuid"] == projectUuid } ?: json(
            "id" to id(), "hash_key" to UUID.randomUUID().toString().replace("-", ""), "project_uuid" to projectUuid,
            "quantity" to 0, "unit_price" to priceOf(project), "discounts" to ArrayList<Json>(),
            "free_prints" to null, "cart_item_upsell" to null,
            "display_options" to json("adjust_qty" to true), "free_shipping_tier_enabled" to false,
            "cart_itemable" to json("uuid" to projectUuid, "name" to project?.get("name"), "product_family_id" to family?.get("id"), "product_name" to family?.get("name"),
                "product_id" to project?.get("product_id")?.toString()),
        ).also { items += it }
        item["quantity"] = (item["quantity"] as Int) + (project?.get("quantity") as Int? ?: 1)
        project?.set("order_status", "in_cart")
        return item
    }

    fun newProject(user: Json?, store: String?, name: String, familyId: Int?, productId: Int?, json: Any?): Json {
        val now = java.time.LocalDateTime.now().toString()
        val family = families[familyId]
        return json(
            "id" to UUID.randomUUID().toString(), "name" to name, "platform" to "MOBILE", "json" to json,
            "mobile_project_status" to "CREATED", "product_family_id" to familyId, "product_id" to productId,
            "product_name" to family?.get("name"), "store" to store, "order_status" to null, "is_orderable" to true,
            "is_editable" to true, "create_time" to now, "update_time" to now, "quantity" to 1, "page_count" to 0,
            "thumbnail_url" to "", "photo_count" to 0, "action_url" to null, "owner" to user?.get("email"),
            "theme_json_url" to null, "theme_json" to null, "cover_theme_json_url" to null, "cover_theme_json" to null,
            "block_theme_json_url" to null, "block_theme_json" to null,
        ).also { projects[it["id"] as String] = it }
    }

    /**
     * The menus as the app reads them: each family a JSON text with its sizes and its web page (Discover opens it). Books
     * open the template list, a canvas's first size is made from a photo in the single-slide editor and its larger ones are
     * configured, the rest go to the photo picker.
     */
    fun menuView(store: String?): List<Json> = (menus + bookOptions).map { m ->
        LinkedHashMap(m).apply {
            this["product_families"] = (m["product_families"] as List<*>).map { id -> (families + (88 to hardcoverBooks)).getValue(id.toString().toInt()) }.map { f ->
                val type = f["productType"]
                val sizes = ((f["attributes"] as List<*>)[0] as Map<*, *>)["values"] as List<*>
                com.google.gson.Gson().toJson(json("productFamilyId" to f["id"].toString(), "displayName" to f["name"],
                    "description" to f["name"], "pagePerSlide" to f["pagePerSlide"], "platformType" to "native", "code" to type, "actionUrl" to "${ShopServer.start()}/webshop/$type",
                    "productFamilyAttributes" to listOf(json("id" to f["id"].toString(),
                        "productType" to type, "attributes" to (f["attributes"] as List<*>).associateBy { (it as Map<*, *>)["id"] })),
                    "productSizes" to sizes.mapIndexed { i, v -> json("productId" to "${f["id"]}0$i",
                        "attributeValueId" to (v as Map<*, *>)["id"], "attributeId" to "product_config", "displayName" to v["displayName"],
                        "groupName" to f["name"], "unitPrice" to (v["price"] ?: f["price"]), "currency" to (storeOf(store)["currency"] as Map<*, *>)["code"],
                        "showTemplate" to (type == "photobook"), "isConfigurableProduct" to (type == "canvas" && i > 0),
                        "upgradableComponents" to (f["attributes"] as List<*>).drop(1).map { (it as Map<*, *>)["id"] } - setOf("aspect_ratio", "starting_month"), // its other attributes
                        "attributeValues" to (f["attributes"] as List<*>).map { it as Map<*, *> }.firstOrNull { it["id"] == "starting_month" }
                            ?.let { json("starting_month" to ((it["values"] as List<*>)[0] as Map<*, *>)["id"]) },
                        "photosSettings" to json("minPhotos" to 1, "maxPhotos" to 100),
                        "additionalFields" to json("appEditorConfig" to json("android" to json("version" to "2.0.0",
                            "editorType" to when (type) { "photobook" -> "advanced_book"; "calendar" -> "advanced_calendar"
                                "designservice" -> "advanced_designservice"; "canvas" -> "advanced_singleslide"; else -> "advanced_multislides" },
                            "title" to json("overview" to if (type == "prints") "editor_edit_prints" else "", "detail" to ""),
                            "feature" to if (type == "prints") json("componentTapMode" to "none") // a print's photo opens its menu
                                else if (type == "calendar") json("componentTapMode" to "calendar") // a month's page, tapped, opens in the slide editor
                                else (f["layouts"] as Map<*, *>?)?.get(v["id"])?.let { json("changePreset" to true, "changeTemplate" to false) })))) })) // a size of many layouts: the editor offers them
            }
        }
    }

    /** Gives [email] a voucher of [promotion]; the same promotion is held once. */
    fun collect(email: String, promotion: Json): Json {
        val held = vouchers.getOrPut(email) { ArrayList() }
        return held.firstOrNull { it["promotion_id"] == promotion["id"] } ?: json(
            "promotion_id" to promotion["id"], "voucher_code" to promotion["code"], "status" to "ACTIVE",
            "name" to promotion["name"], "expiry_date" to "2099-12-31", "description" to promotion["description"],
            "affiliate_group_logo_url" to null, "promotion_tnc" to null, "voucher_used_date" to null,
            "promotion_banner_urls" to emptyList<String>(),
        ).also { held += it }
    }

    /** The partners whose products the shop sells (the home page's new arrivals), each category with its families. */
    val partners: List<Json> = listOf(
        partner(1, "paperlane", "Paper Lane", json("id" to 11, "code" to "cards", "displayName" to "Cards", "families" to listOf(1))),
        partner(2, "littleartists", "Little Artists", json("id" to 21, "code" to "walls", "displayName" to "Wall Art", "families" to listOf(3)),
            json("id" to 22, "code" to "books", "displayName" to "Books", "families" to listOf(2))),
    )

    /** The app config's upgrades: a theme changed in the editor's upgrades is written into the project. */
    val upgradeableComponentsMapping = listOf(json("attribute_name" to "theme", "attribute_children_names" to emptyList<String>(),
        "attribute_value_ids_without_children" to emptyList<String>(), "update_project" to true))

    /** The newest app version the shop has released (none: the caller's is the newest) and whether updating is required. */
    var latestAppVersion: String? = null
    var forceUpdate = false

    private fun partner(id: Int, code: String, name: String, vararg categories: Json) = json("id" to id, "code" to code,
        "displayName" to name, "image" to null, "isActive" to true, "categories" to categories.map { it.apply { this["isActive"] = true } })

    private fun store(code: String, name: String, currencyId: Int, currency: String, currencyName: String, symbol: String) = json(
        "name" to name, "code" to code, "url" to "/$code", "currency" to json(
            "id" to currencyId, "code" to currency, "name" to currencyName, "symbol" to symbol, "decimal_places" to 2),
    )

    private fun family(id: Int, name: String, type: String, vararg sizes: Pair<String, Double>) = json(
        "id" to id, "name" to name, "price" to sizes[0].second, "productType" to type, "attributes" to listOf(json(
            "id" to "product_config", "displayName" to "Size", "additionalFields" to emptyList<Json>(),
            "values" to sizes.map { (size, price) -> json("id" to size, "displayName" to size, "price" to price, "additionalFields" to emptyList<Json>()) },
        )),
    )

    /** The family with the shapes its photos are printed in (its aspect_ratio attribute, "width:height"), after its sizes. */
    private fun Json.withRatios(vararg ratios: String) = apply {
        this["attributes"] = this["attributes"] as List<*> + json("id" to "aspect_ratio", "displayName" to "Aspect ratio", "additionalFields" to emptyList<Json>(),
            "values" to ratios.map { json("id" to it, "displayName" to it, "additionalFields" to emptyList<Json>()) })
    }

    val photos = LinkedHashMap<String, Json>()          // editor photos by id: session, meta, uploaded (ShopUploadRoutes)
    /** The e-photobooks (ShopOrdersRoutes): file, title, owner (e-mail), access, share (e-mails). */
    val ephotobooks = ArrayList<Json>()
    /** Each Google account's photo library (ShopPhotosRoutes), by e-mail: id, baseUrl, filename, mimeType. */
    val googlePhotos = HashMap<String, List<Json>>()
    /** Free shipping from a spend, by store (ShopCartRoutes): threshold, info_url and the families whose items count towards it. */
    val freeShippingTiers = HashMap<String, Json>()
    /** Promotions earned by buying (ShopCartRoutes): an item of family "qualifier" earns "rate" percent off one item of family "reward" under "code". */
    val qualifierPromotions = ArrayList<Json>()
    /** Orders whose payment the provider is still confirming (its page ends on "verify"); only a test's own call adds one. */
    val verifyingPayments = HashSet<String>()
    /** The device's Facebook account's photos (ShopPhotosRoutes): id, link, images (source, width, height). */
    val facebookPhotos = ArrayList<Json>()
    /** The affiliates' QR codes scanned (ShopCatwebRoutes): code, user_id, partner_id. */
    val affiliateScans = ArrayList<Json>()
    /** commerce: each store's delivery rates at checkout (id, name, total, delivery_estimate, description); the shop's one free standard rate without. */
    val shippingRates = HashMap<String, List<Json>>()
    val standardRates = listOf(json("id" to "standard", "name" to "Standard", "total" to 0.0, "delivery_estimate" to "5 to 7 days", "description" to "Tracked"))
    /** commerce: the carbon-neutral delivery option, by store code ("PBMY"): its fee (amount) and the rates it covers (shipping_methods). */
    val carbonFreeStores = HashMap<String, Json>()
    /** commerce: the feature flags of the app config, by flag name (e.g. "global_shipping_credits": the stores that give shipping credits). */
    val featureFlags = HashMap<String, Any?>()
    /** account: each store's referral programme texts (show_page), by store code: main_description, how_does_it_work,
     *  terms_and_conditions, referral_program_description, invitational_message_to_future_joiner; empty when not set. */
    val referralPrograms = HashMap<String, Json>()
    /** The device's Instagram account's media (ShopPhotosRoutes): id, media_type, media_url, thumbnail_url, children (data). */
    val instagramMedia = ArrayList<Json>()
    /** The book options tab's menu (MainActivity's page 2 reads menu 24): hardcover books (family 88) in sizes that the user
     *  makes (MOB_) or that the shop designs for them (DESIGN-); only the product menus list it. */
    val bookOptions = json("menu_id" to "24", "code" to "hardcover", "display_name" to "Hardcover Books", "product_families" to listOf("88"), "is_new" to 0)
    val hardcoverBooks = json("id" to 88, "name" to "Hardcover Book", "price" to 80.0, "productType" to "hardcover", "attributes" to listOf(json(
        "id" to "product_config", "values" to listOf("MOB_A4" to "A4, made by you", "DESIGN-A4" to "A4, designed for you").map { (id, name) -> json("id" to id, "displayName" to name) })))
    /** simplebook: the upsells the shop offers for a product family, by family id: id, frequency (0..100, the percent of
     *  offers that show it), content (name, title, description, cta, image_url), price (current, original), actions
     *  (attribute_values: product_config the book becomes, base_product_config the book is made in; family). Only a test adds one. */
    val upsells = HashMap<Int, MutableList<Json>>()
    /** simplebook: the layouts a new book of a family is made in (its "cover_theme_json" and "block_theme_json"), by family id. */
    val bookThemes = HashMap<Int, Json>()
}
