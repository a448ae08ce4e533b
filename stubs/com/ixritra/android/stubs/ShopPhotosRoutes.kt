// Part of the stand-in of the shop's servers (see ShopServer): the photo services that the picker's
// tabs read (Google Photos' library search, Facebook's and Instagram's Graph API photos), which can't be had. Each
// Google account's photos are ShopState.googlePhotos (by e-mail), the device's Facebook account's
// ShopState.facebookPhotos, the Instagram account's ShopState.instagramMedia; the caller is known by the token that the sign-in stand-in handed out
// (ProviderAccounts).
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
        // The Facebook account's uploaded photos, limit a page; the paging link's "after" is where
        // the next page starts, none after the last.
        ShopRoute("GET", "/me/photos") { c ->
            ProviderAccounts.of(c.query("access_token"))?.takeIf { it.network == "facebook" }
                ?: return@ShopRoute ShopServer.json(400, json("error" to json("message" to "Invalid OAuth access token.")))
            val from = c.query("after")?.toIntOrNull() ?: 0
            val size = c.query("limit")?.toIntOrNull() ?: 25
            val next = (from + size).takeIf { it < facebookPhotos.size }
                ?.let { c.url.newBuilder().setQueryParameter("after", it.toString()).build().toString() }
            ShopServer.json(200, json("data" to facebookPhotos.drop(from).take(size), "paging" to json("next" to next)))
        },
        // The Instagram account's media, limit a page; the paging links' "after" is where the next
        // (or previous) page starts, no next after the last and no previous before the first.
        ShopRoute("GET", "/me/media") { c ->
            ProviderAccounts.of(c.query("access_token"))?.takeIf { it.network == "instagram" }
                ?: return@ShopRoute ShopServer.json(400, json("error" to json("message" to "Invalid OAuth access token.", "type" to "OAuthAccessTokenException")))
            val from = c.query("after")?.toIntOrNull() ?: 0
            val size = c.query("limit")?.toIntOrNull() ?: 25
            fun link(at: Int) = c.url.newBuilder().setQueryParameter("after", at.toString()).setQueryParameter("limit", size.toString()).build().toString()
            ShopServer.json(200, json("data" to instagramMedia.drop(from).take(size), "paging" to json(
                "cursors" to json("before" to from.toString(), "after" to (from + size).toString()),
                "next" to (from + size).takeIf { it < instagramMedia.size }?.let(::link),
                "previous" to (from - size).takeIf { from > 0 }?.coerceAtLeast(0)?.let(::link))))
        },
    )
}
