// Part of the stand-in of the shop's servers (see ShopServer): the REST paths that the app's
// Retrofit interfaces call, one line each where it can, answered from ShopState. A handler's value
// becomes {"success":true,"data":value}; a ShopError becomes {"success":false,"errors":message}.
package com.ixritra.android.stubs

class ShopRoute(val method: String, pattern: String, val handler: ShopState.(ShopCall) -> Any?) {
    val names: List<String> = Regex("\\{(\\w+)\\}").findAll(pattern).map { it.groupValues[1] }.toList()
    val regex = Regex(pattern.trimEnd('/').replace(Regex("\\{\\w+\\}"), "([^/]+)"))
}

object ShopRoutes {
    private fun ShopState.me(c: ShopCall): Json = user(c.token) ?: throw ShopError("Unauthenticated.")
    private fun ShopState.addressesOf(c: ShopCall) = addresses.getOrPut(me(c)["email"] as String) { ArrayList() }
    private fun page(list: List<Json>, c: ShopCall): Json {
        val limit = c.query("limit")?.toIntOrNull() ?: 20
        val page = c.query("page")?.toIntOrNull() ?: 1
        return json("current_page" to page, "last_page" to maxOf(1, (list.size + limit - 1) / limit), "total" to list.size,
            "data" to list.drop((page - 1) * limit).take(limit))
    }
    private fun ShopState.order(c: ShopCall): Json = orders.firstOrNull { it["id"] == c["orderId"] } ?: throw ShopError("Order not found.")
    private fun ShopState.saveAddress(c: ShopCall, a: Json): Json {
        if (a["is_default_shipping"] == true) addressesOf(c).filter { it !== a }.forEach { it["is_default_shipping"] = false }
        if (a["is_default_billing"] == true) addressesOf(c).filter { it !== a }.forEach { it["is_default_billing"] = false }
        return a.apply { this["user_id"] = me(c)["id"] }
    }

    private fun redirect(to: String) = ShopReply(302, "", mapOf("Location" to to))
    private fun htmlPage(html: String) = ShopReply(200, html, mapOf("Content-Type" to "text/html"))

    val table: List<ShopRoute> = listOf(
        ShopRoute("GET", "/api/v1/mobile/appconfig/") { c ->
            // The shop's newest app version (the caller's own until it releases one) and whether it must be installed.
            json("force_update" to forceUpdate, "version" to (latestAppVersion ?: c.query("version")), "feature_flags" to featureFlags,
                "pbx_migration" to json(), "carbon_free_stores" to carbonFreeStores, "upgradeable_components_mapping" to upgradeableComponentsMapping)
        },
        // The languages of each store, by store code, answered bare (the app lists those of its own store).
        ShopRoute("GET", "/api/v1/languages") { ShopServer.json(200, storeLanguages.mapValues { (store, codes) ->
            codes.mapIndexed { i, code -> json("storeCode" to store, "id" to "$store-$code", "code" to code, "label" to code, "isDefault" to (i == 0)) } }) },
        ShopRoute("POST", "/api/v1/{store}/{lang}/mobile/device/{deviceId}/register") { c ->
            devices[c["deviceId"]] = json("user_id" to me(c)["id"], "store" to c["store"], "body" to c.body)
            json("success" to true, "push_notification" to c.body["push_notifications"])
        },
        ShopRoute("POST", "/api/v1/{store}/{lang}/mobile/device/{deviceId}/unregister") { c ->
            me(c); devices.remove(c["deviceId"]) ?: throw ShopError("Device not registered.")
            json("success" to true)
        },
        ShopRoute("POST", "/api/v1/request-identity-service-jwt") { c ->
            newToken(me(c)["email"] as String).let { json("token" to it, "identity_token" to it) } // UserRepository reads identity_token
        },
        // Sign-in through a social network. The provider tells whose account the token is. With
        // check_has_unlinked_account 1 the call only asks: is there a shop account of the same e-mail
        // still to be linked, or is the social account linked to one of another e-mail? With 0 it
        // links the social account (to the signed-in user, the linked one, the one of the same
        // e-mail, else a new one) and signs that user in.
        ShopRoute("POST", "/api/v1/{store}/sociallogin/{network}/authenticate") { c ->
            val access = c["access_token"].ifEmpty { throw ShopError("The access token field is required.") }
            val account = ProviderAccounts.of(access)?.takeIf { it.network == c["network"] } ?: throw ShopError("The access token is invalid.")
            val linked = users.values.firstOrNull { (it["social"] as Map<*, *>?)?.get(account.network) == account.id }
            val sameEmail = account.email?.let { users[it.lowercase()] }
            val me = user(c.token)
            if (c.body["check_has_unlinked_account"]?.toString()?.toDoubleOrNull() == 1.0) return@ShopRoute json(
                "has_unlinked_account" to (me == null && linked == null && sameEmail != null),
                "linked_social_account" to linked?.takeIf { account.email != null && it["email"] != account.email }
                    ?.let { json("email" to it["email"], "is_sign_up" to false) },
                "access_token" to access, "token_expires_at" to c.body["token_expires_at"])
            if (me != null && linked != null && linked !== me) throw ShopError("This ${account.network} account is linked to another user.")
            val u = me ?: linked ?: sameEmail ?: json("id" to id().toString(), "email" to (account.email ?: "${account.network}-${account.id}@social.invalid"),
                "first_name" to (account.name ?: account.network), "last_name" to "", "password" to null, "country_code" to c.body["country_code"],
                "store" to (countries.firstOrNull { it["cca2"] == c.body["country_code"] }?.get("store") as Json?)?.get("code")).also { users[it["email"] as String] = it }
            @Suppress("UNCHECKED_CAST")
            u["social"] = ((u["social"] as Map<String, Any?>?) ?: emptyMap()) + (account.network to account.id)
            val token = newToken(u["email"] as String)
            json("token" to token, "access_token" to token, "refresh_token" to newToken(u["email"] as String),
                "token_expires_at" to c.body["token_expires_at"], "has_unlinked_account" to false,
                "user" to userView(u).also { it["store"] = storeOf(u["store"] as String?) })
        },
        ShopRoute("DELETE", "/api/v1/{store}/sociallogin/{network}/revoke") { c ->
            val u = me(c)
            u["social"] = (u["social"] as Map<*, *>?).orEmpty() - c["network"]
            json("success" to true)
        },
        ShopRoute("POST", "/api/v1/{store}/{lang}/forgotpassword") { c ->
            val u = users[c["email"].lowercase()] ?: throw ShopError("We can't find a user with that email address.")
            u["reset_link_sent"] = true
            "We have emailed your password reset link."
        },
        // The profile's names, gender and date of birth, as the user's own request gives them.
        ShopRoute("PUT", "/api/v1/{store}/user/update") { c ->
            val u = me(c); for (k in listOf("first_name", "last_name", "gender", "dob")) c.body[k]?.let { u[k] = it }; null
        },
        ShopRoute("POST", "/api/v1/{store}/{lang}/send_verification_email") { c -> me(c)["verification_sent"] = true; json("sent" to true) },
        // The catalogue and the home page's sections.
        ShopRoute("GET", "/api/v1/{store}/mobile/product_menu") { c -> menuView(c["store"]) },
        ShopRoute("GET", "/api/v1/{store}/{lang}/mobile/group_menu") {
            // One group of every family, then a group of each menu's families (Discover's tabs).
            (listOf(json("code" to "all", "title" to "All products", "product_families" to families.keys.map { "$it" })) + menus).mapIndexed { g, m ->
                json("code" to m["code"], "group_menu_id" to g + 1, "is_active" to true, "position" to g + 1, "title" to (m["title"] ?: m["display_name"]),
                    "group_menu_items" to (m["product_families"] as List<*>).mapIndexed { i, f -> json("pbx_family_id" to f, "position" to "$i", "type" to "product") })
            }
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/configurable_products/{id}") { c ->
            with(ShopCatalogueRoutes) { configuration(c["id"], c["store"]) }
        },
        ShopRoute("GET", "/api/v1/{store}/products-discounts") { c ->
            c.url.queryParameterValues("ids[]").filterNotNull().associateWith { id ->
                promotions.firstOrNull { it["family"]?.toString() == id } ?: promotions.first { it["family"] == null }
            }
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/search") { c ->
            val q = c.query("query_param").orEmpty().lowercase()
            // Families open through their deep link (web pages under the shop's domain otherwise), partners through theirs.
            val found = families.values.filter { (it["name"] as String).lowercase().contains(q) }.map { json("title" to it["name"], "type" to "product",
                "pbx_product_family_id" to it["id"].toString(), "description" to it["name"], "url" to "products/${it["productType"]}",
                "deeplink" to "pbww://productfamily?code=${it["productType"]}") } +
                partners.filter { (it["displayName"] as String).lowercase().contains(q) }.map { json("title" to it["displayName"],
                    "type" to "partner", "description" to it["displayName"], "deeplink" to "pbww://pcp?partner=${it["code"]}") }
            json("count" to found.size, "domain" to ShopServer.start(), "results" to found.drop(c.query("offset")?.toIntOrNull() ?: 0)
                .take(c.query("limit")?.toIntOrNull() ?: 20))
        },
        // A country's states, each with the address of its cities (the state named by its country and place in the list).
        ShopRoute("GET", "/api/v1/country/{cc}/states") { c ->
            states[c["cc"]].orEmpty().mapIndexed { i, it -> json("attributes" to json("name" to it), "relationships" to json("cities" to json("links" to
                json("related" to "${ShopServer.start()}/api/v1/states/${c["cc"]}-$i/cities")))) }
        },
        ShopRoute("GET", "/api/v1/states/{state}/cities") { c ->
            cities[states[c["state"].substringBefore("-")]?.getOrNull(c["state"].substringAfter("-").toInt())].orEmpty().map { json("attributes" to json("name" to it)) }
        },
        // A state that the shop doesn't list for the country is refused, with its states as suggestions (given city and postcode kept).
        ShopRoute("POST", "/api/v1/validate-shipping-address") { c ->
            val known = states[c.body["countryCode"]]
            if (known == null || c.body["state"] in known) ShopServer.json(200, json("success" to true, "errors" to null, "data" to emptyList<Json>()))
            else ShopServer.json(422, json("success" to false, "errors" to json("validation_error" to "state", "state" to "Unknown state."),
                "data" to known.map { json("state_name" to it, "city_name" to c.body["city"], "postal_code" to c.body["postalCode"]) }))
        },
        // Vouchers.
        ShopRoute("POST", "/api/v1/{store}/voucher/claim") { c ->
            // VouchersRepository passes the voucher code where VoucherService names the store code.
            val codes = listOf(c["voucher_code"], c["code"], c["store"])
            // The referral page names the promotion by its id; a reward of the user's for it is then claimed.
            val promotion = promotions.firstOrNull { it["code"] in codes || it["id"].toString() == c.body["promotion_id"]?.toString() }
                ?: throw ShopError("Invalid voucher code.")
            (me(c)["referral_rewards"] as List<*>?)?.map { it as Json }?.firstOrNull { it["promotion_id"].toString() == promotion["id"].toString() }
                ?.let { it["claim_id"] = it["claim_id"] ?: id() }
            collect(me(c)["email"] as String, promotion)
        },
        // The wallet's claim by code (VouchersApi): the code's promotion becomes one of the user's vouchers.
        ShopRoute("POST", "/api/v1/voucher/{voucherCode}/claim") { c ->
            collect(me(c)["email"] as String, promotions.firstOrNull { it["code"] == c["voucherCode"] } ?: throw ShopError("Invalid voucher code.")); null
        },
        // An affiliate's promotions, with the voucher the caller holds of each (collected, used).
        ShopRoute("GET", "/api/v1/{store}/en/affiliate/{code}/promotions") { c ->
            val affiliate = affiliates[c["code"]] ?: throw ShopError("Affiliate not found.")
            val held = user(c.token)?.let { vouchers[it["email"]] }.orEmpty()
            page((affiliate["promotions"] as List<*>).mapNotNull { id -> promotions.firstOrNull { it["id"] == id } }.map { p ->
                val voucher = held.firstOrNull { it["promotion_id"] == p["id"] }
                json("promotion_id" to p["id"], "name" to p["name"], "description" to p["description"], "is_fully_redeemed" to false,
                    "is_used" to (voucher?.get("status") == "INACTIVE"), "voucher_code" to voucher?.get("voucher_code"))
            }, c).apply { this["items"] = remove("data") } // PaginationObject names its list items
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/referral_program/introducer/show_page") { c ->
            val u = me(c)
            val texts = referralPrograms[c["store"]].orEmpty()
            fun text(key: String) = texts[key] ?: ""
            json("rewards" to (u["referral_rewards"] ?: emptyList<Json>()), "how_does_it_work" to text("how_does_it_work"),
                "terms_and_conditions" to text("terms_and_conditions"), "invite_sent" to (u["invited"] == true),
                "referral_code" to "REF${u["id"]}", "referral_program_country_name" to storeOf(c["store"])["name"], "main_description" to text("main_description"),
                "referral_program_details" to json("program_is_disabled" to false, "referral_program_description" to text("referral_program_description"),
                    "referral_program_name" to "Refer a friend", "invitational_message_to_future_joiner" to text("invitational_message_to_future_joiner")),
                "referral_program_store_code" to c["store"], "total_unclaimed_quota" to 0)
        },
        ShopRoute("PUT", "/api/v1/{store}/{lang}/referral_program/introducer/{code}/invite") { c ->
            val u = me(c)
            if (c["code"] != "REF${u["id"]}") throw ShopError("Invalid referral code.")
            u["invited"] = true; true
        },
        // Addresses.
        ShopRoute("GET", "/api/v1/{store}/addresses") { c -> addressesOf(c) },
        ShopRoute("POST", "/api/v1/{store}/address/store") { c ->
            saveAddress(c, c.body.toMutableMap().apply { this["id"] = id().toString() }).also { addressesOf(c) += it }
        },
        ShopRoute("PUT", "/api/v1/{store}/address/update/{addressId}") { c ->
            val a = addressesOf(c).firstOrNull { it["id"] == c["addressId"] } ?: throw ShopError("Address not found.")
            saveAddress(c, a.apply { putAll(c.body); this["id"] = c["addressId"] })
        },
        ShopRoute("DELETE", "/api/v1/{store}/address/delete/{addressId}") { c -> addressesOf(c).removeAll { it["id"] == c["addressId"] } },
        // Checkout, orders and the payment provider's page.
        ShopRoute("GET", "/api/v1/{store}/{lang}/cart/mobile-checkout") { c ->
            val cart = cartView(cartKey(c.token), c["store"])
            val rates = shippingRates[c["store"]] ?: standardRates
            json("addresses" to addressesOf(c), "shipping" to json("label" to "Shipping", "rates" to rates.map { r -> json("type" to "rate",
                "id" to r["id"], "attributes" to json("method_code" to r["id"], "method_name" to r["name"], "original_total" to r["total"],
                    "total" to r["total"], "delivery_estimate" to r["delivery_estimate"], "description" to r["description"]), "links" to null) }),
                "payment" to json("label" to "Payment", "options" to listOf(json("id" to "card", "name" to "Card", "isSelected" to false))),
                "cart" to json("total_tax" to 0.0, "subtotal_with_discount" to cart["subtotal_with_discount"],
                    "subtotal_with_tax" to cart["subtotal_with_tax"], "currency_code" to cart["currency_code"],
                    "free_prints" to json()))
        },
        ShopRoute("POST", "/api/v1/{store}/cart/checkout/order") { c ->
            val u = me(c)
            val cart = cartView(cartKey(c.token), c["store"])
            if ((cart["cart_items"] as List<*>).isEmpty()) throw ShopError("Your cart is empty.")
            if (addressesOf(c).none { it["id"] == num(c.body["shipping_address_id"])?.toString() }) throw ShopError("Invalid shipping address.")
            // the chosen rate of the store (the checkout's rates), whose price the order adds
            val rates = shippingRates[c["store"]] ?: standardRates
            val delivery = rates.firstOrNull { it["id"] == (c.body["shipping_method_code"] ?: rates[0]["id"]) } ?: throw ShopError("Invalid shipping method.")
            // the user's shipping credit, nearest expiry first, pays the delivery (what is due of it) when the order uses it
            var due = delivery["total"] as Double
            @Suppress("UNCHECKED_CAST")
            if (c.body["use_shipping_credit"] == true) (u["shipping_credits"] as List<Json>?)?.sortedBy { it["expiry_date"].toString() }?.forEach {
                val taken = minOf((it["credit"] as Number).toDouble(), due); it["credit"] = (it["credit"] as Number).toDouble() - taken; due -= taken }
            val id = id().toString()
            val order = json("id" to id, "status" to "pending", "orderNumber" to id.toInt(), "date" to java.time.LocalDate.now().toString(),
                "total" to (cart["subtotal_with_discount"] as Double) + due, "currency" to cart["currency_code"], "paymentMethod" to c.body["payment_method_code"], "useShippingCredit" to c.body["use_shipping_credit"],
                "shippingMethod" to delivery["id"],
                "user" to u["email"], "cart_key" to cartKey(c.token), "items" to ArrayList(cart["cart_items"] as List<*>),
                "projectUuidList" to (cart["cart_items"] as List<*>).map { (it as Map<*, *>)["project_uuid"] },
                "projects" to (cart["cart_items"] as List<*>).map { orderProject(it as Map<*, *>) })
            orders += order
            json("action" to "redirect", "payment_url" to "${ShopServer.start()}/payment/$id",
                "order" to json("id" to id, "user_id" to u["id"], "status" to "pending", "cart" to cart))
        },
        ShopRoute("GET", "/payment/{orderId}") { c ->
            val order = order(c)
            redirect("/cart/checkout/${if (order["id"] in paidOrders) "success" else if (order["id"] in verifyingPayments) "verify" else "fail"}?order_id=${order["id"]}")
        },
        ShopRoute("GET", "/cart/checkout/success") { c ->
            val order = orders.firstOrNull { it["id"] == c.query("order_id") && it["id"] in paidOrders } ?: throw ShopError("Order not paid.")
            htmlPage("<html><body>" + com.google.gson.Gson().toJson(json("success" to true,
                "data" to json("action" to "success", "order" to json("id" to order["id"], "status" to order["status"])))) + "</body></html>")
        },
        ShopRoute("GET", "/cart/checkout/fail") { htmlPage("<html><body>Payment failed</body></html>") },
        ShopRoute("GET", "/api/v1/{store}/order/{orderId}/status") { c -> order(c).let { json("id" to it["id"], "status" to it["status"]) } },
        ShopRoute("GET", "/api/v1/{store}/{lang}/order/optimised-list") { c ->
            val email = me(c)["email"]
            page(orders.filter { it["user"] == email && (c.query("status") == null || statusGroup(it["status"]) == c.query("status")) }.reversed(), c)
        },
        // Each project's upload as the app last reported it (updateProject), read when the order is asked for.
        ShopRoute("GET", "/api/v1/{store}/order/{orderId}") { c -> order(c).takeIf { it["user"] == me(c)["email"] }?.also { o -> (o["projects"] as List<*>?)?.forEach {
            (it as Json)["mobileProjectStatus"] = (projects[it["printboxUuid"]]?.get("mobile_project_status") as String?)?.lowercase() } } ?: throw ShopError("Order not found.") },
        ShopRoute("POST", "/api/v1/{store}/{lang}/cart/reorder_pbx") { c -> reorder(c) },
        ShopRoute("POST", "/api/v1/{store}/{lang}/cart/reorder_configurable_project") { c -> reorder(c) },
        ShopRoute("POST", "/api/v1/{store}/paypal/unlink") { c -> me(c).remove("paypal"); json("success" to true) },
        // Projects on the editor backend.
        ShopRoute("POST", "/api/v1/{store}/printbox/project/duplicate") { c ->
            val p = projects[c["uuid"]] ?: throw ShopError("Project not found.")
            LinkedHashMap(p).apply { this["id"] = java.util.UUID.randomUUID().toString(); this["name"] = "${p["name"]} (copy)" }
                .also { projects[it["id"] as String] = it }
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/cart_item/{hashKey}/upgrade/{attribute}") { c ->
            val item = carts[cartKey(c.token)]?.firstOrNull { it["hash_key"] == c["hashKey"] } ?: throw ShopError("Cart item not found.")
            ShopGraphQl.resolvers.getValue("projectUpgradesList")(this, mapOf("project_uuid" to item["project_uuid"],
                "family_id" to (item["cart_itemable"] as Map<*, *>)["product_family_id"], "attribute" to c["attribute"]))
        },
        ShopRoute("PUT", "/api/v1/{store}/{lang}/cart_item/{hashKey}/upgrade") { c ->
            val item = carts[cartKey(c.token)]?.firstOrNull { it["hash_key"] == c["hashKey"] } ?: throw ShopError("Cart item not found.")
            ShopGraphQl.resolvers.getValue("updateProjectAttributes")(this, mapOf("project_uuid" to item["project_uuid"],
                "project_attributes" to mapOf(c["attribute_name"] to c["attribute_value"])))
            item["unit_price"] = priceOf(projects[item["project_uuid"]])
            cartView(cartKey(c.token), c["store"])
        },
        ShopRoute("POST", "/api/v1/{store}/{lang}/mobile/project_order/status") { c ->
            (c.body["project_uuids"] as List<*>? ?: emptyList<Any>()).associate { it.toString() to projects[it]?.get("order_status") }
        },
        // Free prints: a user's holding (balance, monthly credit, the actions that earn more) as the shop gave it, none until then.
        ShopRoute("GET", "/api/v1/{store}/{lang}/free_prints") { c ->
            (me(c)["free_prints"] as Json?)?.let { LinkedHashMap(it).apply { this["has_free_prints"] = true } }
                ?: json("has_free_prints" to false, "free_prints_entitled_credit" to 0, "free_prints_balance" to 0, "product_family" to null,
                    "expiry_date" to "", "expiring_free_prints" to emptyList<Json>(), "actions" to emptyList<Json>())
        },
        // Claiming an action's reward adds its points to the balance once and records the claim in the history.
        ShopRoute("PUT", "/api/v1/free-prints-qualifiable-action/{rewardId}/claim-reward") { c ->
            val held = me(c)["free_prints"] as Json? ?: throw ShopError("Reward not found.")
            @Suppress("UNCHECKED_CAST")
            val action = (held["actions"] as List<Json>).firstOrNull { num(it["id"]) == num(c["rewardId"]) && it["claim_url"] != null }
                ?: throw ShopError("Reward not found.")
            val points = num(action["points_per_action"]) ?: 0
            held["free_prints_balance"] = (num(held["free_prints_balance"]) ?: 0) + points
            action["claim_url"] = null
            action["claimed_reward_count"] = ((num(action["claimed_reward_count"]) ?: 0) + 1).toString()
            freePrintsHistory(me(c)).add(0, json("id" to id().toString(), "transaction_type" to "NEW", "points" to points.toString(),
                "balance_after" to held["free_prints_balance"].toString(), "cash_amount" to "0", "chrono" to "", "time_period" to "",
                "created_at" to java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))))
            json("claimed" to points)
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/free_prints_history") { c -> page(freePrintsHistory(me(c)), c) },
        // A user's shipping credits (by expiry) and their transactions, newest first, as the shop gave them.
        ShopRoute("GET", "/api/v1/{store}/{lang}/shipping_credit_summary") { c ->
            val credits = me(c)["shipping_credits"] as List<*>? ?: emptyList<Any>()
            json("currency" to (storeOf(c["store"])["currency"] as Map<*, *>)["code"],
                "balance" to credits.sumOf { ((it as Map<*, *>)["credit"] as Number).toDouble() },
                "nearest_expiry" to credits.minByOrNull { (it as Map<*, *>)["expiry_date"].toString() }?.let {
                    json("amount" to (it as Map<*, *>)["credit"], "date" to it["expiry_date"]) })
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/shipping_credit") { c -> me(c)["shipping_credits"] ?: emptyList<Json>() },
        ShopRoute("GET", "/api/v1/{store}/{lang}/shipping_credit_transactions") { c ->
            @Suppress("UNCHECKED_CAST")
            val p = page(me(c)["shipping_credit_transactions"] as List<Json>? ?: emptyList(), c)
            json("pagination" to json("current_page" to p["current_page"], "last_page" to p["last_page"], "total" to p["total"]),
                "transactions" to p["data"])
        },
        // The user's subscriptions, each with its remaining_shipping_credit (no job of the app subscribes: the user's record holds them).
        ShopRoute("GET", "/api/v1/{store}/{lang}/userSubscriptions") { c -> me(c)["subscriptions"] ?: emptyList<Json>() },
        // An order's digital photobooks: those the shop made for it, none until it makes some.
        ShopRoute("GET", "/api/v1/{store}/{lang}/dorviria/order-list") { c ->
            val order = orders.firstOrNull { it["id"] == c["order_id"] && it["user"] == me(c)["email"] } ?: throw ShopError("Order ${c["order_id"]} not found.")
            json("access_type" to emptyList<Json>(), "ephotobooks" to ephotobooks.filter { it["order"] == order["id"] }.map { ShopOrdersRoutes.bookView(it, me(c)["email"]) })
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/partners") { json("partners" to partners) },
        // A partner category's products: the catalogue's families that it sells, a page at a time.
        ShopRoute("GET", "/api/v1/{store}/{lang}/partners/{partnerId}/categories/{categoryId}") { c ->
            val category = partners.firstOrNull { it["id"].toString() == c["partnerId"] }?.let { p -> (p["categories"] as List<*>)
                .map { it as Map<*, *> }.firstOrNull { it["id"].toString() == c["categoryId"] } } ?: throw ShopError("Partner not found.")
            val limit = c.query("limit")?.toIntOrNull() ?: 20
            val sold = (category["families"] as List<*>).map { families.getValue(it as Int) }
            json("currentPage" to (c.query("page")?.toIntOrNull() ?: 1), "lastPage" to maxOf(1, (sold.size + limit - 1) / limit),
                "perPage" to limit, "products" to sold.drop(((c.query("page")?.toIntOrNull() ?: 1) - 1) * limit).take(limit).map {
                    json("displayName" to it["name"], "id" to it["id"], "images" to emptyList<String>(), "friendlyUrl" to it["productType"],
                        "unitPrice" to it["price"], "currency" to (storeOf(c["store"])["currency"] as Map<*, *>)["code"]) })
        },
        // A shared link is recorded against the user (last: it matches any /api/v1/{store}/{x}).
        ShopRoute("POST", "/api/v1/{store}/{shareLink}") { c ->
            @Suppress("UNCHECKED_CAST")
            (me(c).getOrPut("shared_links") { ArrayList<String>() } as MutableList<String>) += c["shareLink"]; null
        },
    )

    /** The orders list's tabs: completed and cancelled orders, and the current ones (all the others). */
    private fun statusGroup(status: Any?) = when (status) { "completed", "cancelled" -> status; else -> "current" }

    /** An ordered cart item as the order shows it; its projectId is the cart item's number. */
    private fun ShopState.orderProject(item: Map<*, *>): Json {
        val p = projects[item["project_uuid"]]
        return json("printboxUuid" to p?.get("id"), "name" to p?.get("name"), "thumbnailUrl" to p?.get("thumbnail_url"),
            "projectId" to item["id"], "product" to p?.get("product_name"), "projectEditorType" to "mobile",
            "price" to item["subtotal_with_discount"], "quantity" to item["quantity"], "status" to "processing",
            "displayOptions" to json("reorder" to true, "duplicate" to true))
    }

    /** The project that one of the caller's orders holds under [projectId]. */
    private fun ShopState.orderedProject(c: ShopCall, projectId: Any?): Map<*, *>? = orders.filter { it["user"] == me(c)["email"] }
        .flatMap { it["projects"] as List<*> }.map { it as Map<*, *> }.firstOrNull { num(it["projectId"]) == num(projectId) }

    @Suppress("UNCHECKED_CAST")
    private fun freePrintsHistory(u: Json) = u.getOrPut("free_prints_history") { ArrayList<Json>() } as MutableList<Json>

    private fun ShopState.reorder(c: ShopCall): Json {
        val uuids = (c.body["project_uuids"] ?: c.body["uuids"] ?: listOfNotNull(c.body["uuid"] ?: c.body["project_uuid"]
            ?: orderedProject(c, c.body["project_id"])?.get("printboxUuid"))) as List<*>
        if (uuids.isEmpty()) throw ShopError("Project not found.")
        for (uuid in uuids) if (projects[uuid] != null) addToCart(cartKey(c.token), uuid as String, null)
        return cartView(cartKey(c.token), c["store"])
    }
}
