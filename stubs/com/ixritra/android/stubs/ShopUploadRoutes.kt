// Part of the stand-in of the shop's servers (see ShopServer): the editor backend's photos with
// their presigned uploads, the storage those uploads go to, and the live-album server. The app's
// interface for the editor (EditorPhotoApi) is not in the first commit, so its paths here are this
// stand-in's own, the live-album paths are IxritraApi's; the answers follow the app's models (CreatePrintBoxPhotoResponse,
// PrintBoxPhotoResponse, PbLiveLibraryAlbum, PbLiveAlbumEditMode, GenerateUploadPresignedUrlResponseData).
package com.ixritra.android.stubs

import java.util.UUID

object ShopUploadRoutes {
    private fun ShopState.me(c: ShopCall): Json = user(c.token) ?: throw ShopError("Unauthenticated.")
    private fun ShopState.album(c: ShopCall): Json = albums[c["albumId"]] ?: throw ShopError("Album not found.")
    private fun ShopState.owned(c: ShopCall): Json = album(c).takeIf { it["admin"] == me(c)["email"] } ?: throw ShopError("Not the album's admin.")
    private fun uploadUrl(key: String) = "${ShopServer.start()}/storage/$key"

    @Suppress("UNCHECKED_CAST")
    private fun Json.images(): MutableList<Json> = this["images"] as MutableList<Json>

    private fun ShopState.libraryOf(c: ShopCall): MutableSet<String> =
        me(c).getOrPut("library") { LinkedHashSet<String>() } as MutableSet<String>

    val table: List<ShopRoute> = listOf(
        // Editor backend: a photo of the user's editor session (the path names the session the app holds) gets a
        // presigned upload, then is marked uploaded once storage holds its bytes.
        ShopRoute("POST", "/api/editor/projects/{sessionId}/photos") { c ->
            val id = UUID.randomUUID().toString()
            photos[id] = json("id" to id, "session" to c["sessionId"], "meta" to c.body)
            ShopServer.json(200, json("filemapId" to id, "uploadUrl" to uploadUrl(id), "uploadMethod" to "PUT",
                "uploadHeaders" to json("Host" to "127.0.0.1", "x-amz-acl" to "private", "x-amz-content-sha256" to "UNSIGNED-PAYLOAD",
                    "X-Amz-Date" to java.time.Instant.now().toString(), "Content-MD5" to "", "Authorization" to "upload $id",
                    "Content-Type" to (c.body["mimeType"] ?: "image/jpeg"))))
        },
        ShopRoute("POST", "/api/editor/projects/{sessionId}/photos/uploaded") { c ->
            val photo = photos[c["filemapId"]]?.takeIf { it["session"] == c["sessionId"] } ?: throw ShopError("Photo not found.")
            val bytes = files[c["filemapId"]] ?: return@ShopRoute ShopServer.json(409, json("message" to "Nothing was uploaded."))
            val meta = photo["meta"] as Map<*, *>
            photo["uploaded"] = true
            ShopServer.json(200, json("__type" to "photo", "id" to photo["id"], "checksum" to bytes.contentHashCode().toString(),
                "createTime" to java.time.Instant.now().toString(), "exifCreateTime" to "", "url" to uploadUrl(c["filemapId"]),
                "fileName" to (meta["fileName"] ?: meta["filename"] ?: c["filemapId"]), "mimeType" to (meta["mimeType"] ?: "image/jpeg"),
                "size" to bytes.size, "isDeleted" to false, "thumbs" to json("small" to uploadUrl(c["filemapId"])),
                "projectNames" to emptyList<String>(),
                "extraData" to json("width" to num(meta["width"]), "height" to num(meta["height"])), "extraFileData" to null))
        },
        // The storage that presigned URLs point at keeps the bytes sent to it.
        ShopRoute("PUT", "/storage/{key}") { c ->
            files[c["key"]] = c.bytes
            // Storing a key that is an album image's uuid followed by "-print" also marks that
            // image as uploaded, so it then appears in the album and library listings. A plain S3
            // presigned PUT, which the x-amz headers handed out here follow, only stores the
            // object and changes nothing on another server.
            albums.values.flatMap { it.images() }.filter { "${it["uuid"]}-print" == c["key"] }.forEach { it["uploaded"] = true }
            ShopReply(200, "", emptyMap())
        },
        ShopRoute("GET", "/storage/{key}") { c ->
            ShopReply(if (c["key"] in files) 200 else 404, files[c["key"]] ?: ByteArray(0), emptyMap())
        },
        // Live albums: each has an admin; users keep other albums in their library by identifier.
        ShopRoute("GET", "/api/v1/library/albums") { c ->
            val email = me(c)["email"]
            libraryOf(c).mapNotNull { albums[it] }.map {
                json("url_identifier" to it["id"], "name" to it["name"], "is_admin" to (it["admin"] == email),
                    "cover_image" to it.images().firstOrNull { i -> i["uploaded"] == true }?.get("print"), "updated_at" to it["updated_at"])
            }
        },
        ShopRoute("POST", "/api/v1/library/albums") { c ->
            if (c["url_identifier"] !in albums) throw ShopError("Album not found.")
            libraryOf(c) += c["url_identifier"]; null
        },
        ShopRoute("DELETE", "/api/v1/library/albums") { c -> libraryOf(c) -= c["url_identifier"]; null },
        ShopRoute("POST", "/api/v1/albums") { c ->
            val id = UUID.randomUUID().toString().take(8)
            albums[id] = json("id" to id, "name" to c["name"], "admin" to me(c)["email"], "admin_uuid" to me(c)["id"],
                "images" to ArrayList<Json>(), "updated_at" to System.currentTimeMillis())
            libraryOf(c) += id; null
        },
        ShopRoute("GET", "/api/v1/albums/{albumId}") { c ->
            val a = album(c)
            val shown = a.images().filter { it["uploaded"] == true }
            json("ixritra" to json("url_identifier" to a["id"], "name" to a["name"], "admin_uuid" to a["admin_uuid"],
                "cover_image" to shown.firstOrNull()?.get("print"), "images" to json("count" to shown.size, "list" to shown.map {
                    json("uuid" to it["uuid"], "image" to json("thumbnail" to it["thumbnail"], "print" to it["print"]),
                        "user" to it["user"], "data" to emptyList<Json>(), "taken_at" to it["taken_at"], "created_at" to it["created_at"])
                })))
        },
        ShopRoute("PUT", "/api/v1/albums/{albumId}") { c ->
            owned(c).apply { this["name"] = c["name"]; this["updated_at"] = System.currentTimeMillis() }; null
        },
        ShopRoute("DELETE", "/api/v1/albums/{albumId}") { c -> owned(c); albums.remove(c["albumId"]); null },
        ShopRoute("POST", "/api/v1/albums/{albumId}/images/presigned-urls") { c ->
            val a = album(c)
            val u = me(c)
            (1..(num(c.body["count"]) ?: 1)).map {
                val uuid = UUID.randomUUID().toString()
                val image = json("uuid" to uuid, "print" to uploadUrl("$uuid-print"), "thumbnail" to uploadUrl("$uuid-thumbnail"),
                    "user" to json("uuid" to u["id"], "first_name" to u["first_name"], "last_name" to u["last_name"]),
                    "taken_at" to num((c.body["metadata"] as Map<*, *>?)?.get("taken_at")), "created_at" to System.currentTimeMillis())
                a.images() += image
                json("ixritra_image_uuid" to uuid, "presigned_url" to json("print" to image["print"], "thumbnail" to image["thumbnail"]))
            }
        },
        ShopRoute("DELETE", "/api/v1/images/{imageId}") { c ->
            val a = albums.values.firstOrNull { it.images().any { i -> i["uuid"] == c["imageId"] } } ?: throw ShopError("Image not found.")
            if (a["admin"] != me(c)["email"] && a.images().none { it["uuid"] == c["imageId"] && (it["user"] as Map<*, *>)["uuid"] == me(c)["id"] })
                throw ShopError("Not allowed.")
            a.images().removeAll { it["uuid"] == c["imageId"] }; null
        },
    )
}
