// Part of the stand-in of the shop's servers (see ShopServer): the e-photobooks (digital copies of
// printed books) that the shop holds in ShopState.ephotobooks: each with its file, owner, access
// ("private", "restricted" to some e-mails, "public"), the e-mails it is shared with and the order it was made for.
package com.ixritra.android.stubs

object ShopOrdersRoutes {
    private fun ShopState.me(c: ShopCall): Json = user(c.token) ?: throw ShopError("Unauthenticated.")
    private fun ShopState.book(file: String): Json = ephotobooks.firstOrNull { it["file"] == file } ?: throw ShopError("Photobook $file not found.")

    /** A book as [email] sees it: owner or not, its access and link. */
    fun bookView(book: Json, email: Any?): Json = json("id" to book["id"], "title" to book["title"],
        "product_name" to book["product_name"], "product_code" to book["product_code"], "total_page" to book["total_page"],
        "preview_img" to "", "image_url" to (book["image_url"] ?: ""), "content" to book["content"], "purchasable" to true, "is_owner" to (book["owner"] == email),
        "owner" to json("email" to book["owner"]), "access_type" to json("code" to book["access"], "emails" to book["share"]),
        "url" to json("append" to false, "file" to book["file"], "link" to "${ShopServer.start()}/ephotobook/${book["file"]}"))

    val table: List<ShopRoute> = listOf(
        // "owner": the caller's books; "shared": the others' books restricted to the caller's e-mail.
        ShopRoute("GET", "/api/v1/{store}/{lang}/dorviria/list") { c ->
            val email = me(c)["email"]
            val books = ephotobooks.filter { if (c.query("type") == "shared")
                it["owner"] != email && it["access"] == "restricted" && email in (it["share"] as List<*>) else it["owner"] == email }
            val page = c.query("page")?.toIntOrNull() ?: 1
            json("ephotobooks" to books.drop((page - 1) * 20).take(20).map { bookView(it, email) }, "pagination" to json("current_page" to page))
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/dorviria/preview") { c ->
            val email = me(c)["email"]
            val b = book(c["file"])
            if (b["owner"] != email && b["access"] == "private" || b["access"] == "restricted" && b["owner"] != email && email !in (b["share"] as List<*>))
                throw ShopError("This photobook is private.")
            bookView(b, email)
        },
        // Only the owner sets who may open the book.
        ShopRoute("POST", "/api/v1/{store}/{lang}/dorviria/update_access") { c ->
            val b = book(c["file"])
            if (b["owner"] != me(c)["email"]) throw ShopError("Only the owner may share this photobook.")
            b["access"] = c["access_type_code"]
            b["share"] = (c.body["emails"] as List<*>?).orEmpty().map { it.toString() }
            json("share" to b["share"], "status" to true)
        },
        // A printed copy of the book goes in the caller's cart.
        ShopRoute("POST", "/api/v1/{store}/{lang}/cart/dorviria_project") { c ->
            val b = book(c["file"])
            val project = newProject(me(c), c["store"], b["title"] as String, 2, null, null)
            json("cart_item" to addToCart(cartKey(c.token), project["id"] as String, null))
        },
    )
}
