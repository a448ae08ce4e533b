// Part of the stand-in of the shop's servers (see ShopServer): the shop's web pages that the app shows in
// its WebView (a web product's page and its editor, the campaign page), as plain pages whose links the app
// acts on, and the affiliates' QR referrals (a scan of an affiliate's code recorded for the user).
package com.ixritra.android.stubs

object ShopCatwebRoutes {
    private fun html(title: String, vararg links: String) = ShopReply(200, "<html><head><title>$title</title></head><body><h1>$title</h1>" +
        links.joinToString("") { "<p><a href=\"$it\">$it</a></p>" } + "</body></html>", mapOf("Content-Type" to "text/html; charset=utf-8"))

    val table: List<ShopRoute> = listOf(
        // A web product's page: designing opens the web editor on a new draft project of its family, in the store the page
        // names (else the default store) and with an empty design, as a stored project has both.
        ShopRoute("GET", "/webshop/{code}") { c ->
            val family = families.values.firstOrNull { it["productType"] == c["code"] } ?: throw ShopError("Product not found.")
            val project = newProject(null, storeOf(c.query("store"))["code"] as String, family["name"] as String, family["id"] as Int, "${family["id"]}00".toInt(), json())
            html(family["name"] as String, "${ShopServer.start()}/webshop/${c["code"]}/editor?projectId=${project["id"]}")
        },
        // The web editor on a project; it ends on the shop's cart page.
        ShopRoute("GET", "/webshop/{code}/editor") { c ->
            val project = projects[c.query("projectId")] ?: throw ShopError("Project not found.")
            html("Editor: ${project["name"]}", "${ShopServer.start()}/checkout/cart")
        },
        // A campaign's page: its welcome voucher to claim and a product menu to open.
        ShopRoute("GET", "/shopapp/cpg/{campaign}") { c ->
            val welcome = promotions.first { it["family"] == null }
            html("Campaign ${c["campaign"]}", "pbww://claimvoucher?promotionid=${welcome["id"]}&vouchercode=${welcome["code"]}",
                "pbww://productmenu?code=${menus.first()["code"]}")
        },
        // A scan of an affiliate's QR code, recorded for the user (none for a guest).
        ShopRoute("POST", "/api/v1/partners/{code}/referral") { c ->
            if (c["code"] !in affiliates) throw ShopError("Affiliate not found.")
            json("id" to id(), "partner_id" to affiliates.keys.indexOf(c["code"]) + 1, "user_id" to num(c["user_id"]),
                "device_identifier" to null, "created_at" to java.time.LocalDateTime.now().toString(), "updated_at" to null,
                "code" to c["code"]).also { affiliateScans += it }
        },
    )
}
