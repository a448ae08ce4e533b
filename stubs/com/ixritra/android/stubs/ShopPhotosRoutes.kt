// Part of the stand-in of the shop's servers (see ShopServer): the photo service that the picker's
// Google Photos tab reads (Google Photos' library search), which can't be had. Each account's photos
// are ShopState.googlePhotos (by e-mail); the caller is known by the bearer token that the sign-in
// stand-in handed out (ProviderAccounts).
package com.ixritra.android.stubs

object ShopPhotosRoutes {
    val table: List<ShopRoute> = listOf(
        // One page of the account's items of the asked media types, pageSize long; the next page's
        // token is where it starts, none after the last page.
        ShopRoute("POST", "/v1/mediaItems:search") { c ->
            val account = ProviderAccounts.of(c.token?.removePrefix("Bearer "))?.takeIf { it.network == "google" }
                ?: return@ShopRoute ShopServer.json(401, json("error" to json("code" to 401, "message" to "Invalid credentials.")))
            val types = ((c.body["filters"] as? Map<*, *>)?.get("mediaTypeFilter") as? Map<*, *>)?.get("mediaTypes") as? List<*>
            val items = googlePhotos[account.email].orEmpty()
                .filter { types == null || ("PHOTO" in types) == (it["mimeType"] as String).startsWith("image/") }
            val from = c["pageToken"].toIntOrNull() ?: 0
            val size = (c.body["pageSize"] as? Number)?.toInt() ?: 25
            ShopServer.json(200, json("mediaItems" to items.drop(from).take(size),
                "nextPageToken" to (from + size).takeIf { it < items.size }?.toString()))
        },
    )
}
