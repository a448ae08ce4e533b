// Part of the stand-in of the shop's servers (see ShopServer): the photo tools service that the image
// editor calls through PicsartService (its filter effects, their previews and the upscale), which
// can't be had. It works on the photos that the app uploaded to the storage (ShopState.files): it
// reads the image that image_url names, transforms its pixels (a colour matrix per effect, a bilinear
// resize) with the JDK's imaging and keeps the result in the storage, answering its URL.
package com.ixritra.android.stubs

import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.max
import kotlin.math.roundToInt

object ShopImageRoutes {
    /** The effects the service offers: each maps a pixel's red, green and blue to new ones. */
    private val effects: Map<String, (Int, Int, Int) -> Triple<Double, Double, Double>> = linkedMapOf(
        "mono" to { r, g, b -> (0.299 * r + 0.587 * g + 0.114 * b).let { Triple(it, it, it) } },
        "sepia" to { r, g, b -> Triple(0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b) },
        "negative" to { r, g, b -> Triple(255.0 - r, 255.0 - g, 255.0 - b) },
        "warm" to { r, g, b -> Triple(r + 40.0, g + 10.0, b - 40.0) },
        "cool" to { r, g, b -> Triple(r - 40.0, g + 0.0, b + 40.0) },
        "vivid" to { r, g, b -> ((r + g + b) / 3.0).let { m -> Triple(m + 1.5 * (r - m), m + 1.5 * (g - m), m + 1.5 * (b - m)) } },
    )

    private fun storageUrl(key: String) = "${ShopServer.start()}/storage/$key"

    /** The form fields of a multipart body, by name (each part of this service is text). */
    private fun parts(c: ShopCall): Map<String, String> {
        val text = c.bytes.toString(Charsets.ISO_8859_1)
        val boundary = text.substringBefore("\r\n")
        return text.split(boundary).mapNotNull { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
            name to String(part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }.toMap()
    }

    /** The uploaded image that [url] names in the storage. */
    private fun ShopState.image(url: String?): BufferedImage {
        val key = url?.substringAfter("/storage/", "")?.takeIf { it.isNotEmpty() } ?: throw ShopError("image_url names no uploaded image.")
        val bytes = files[key] ?: throw ShopError("Image not found.")
        return ImageIO.read(bytes.inputStream()) ?: throw ShopError("Image can't be read.")
    }

    /** Keeps [image] in the storage as [format] (JPG or PNG) and answers its id and URL. */
    private fun ShopState.store(image: BufferedImage, format: String?): Json {
        val key = "tools-" + UUID.randomUUID()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, if (format.equals("png", true)) "png" else "jpg", out)
        files[key] = out.toByteArray()
        return json("id" to key, "url" to storageUrl(key))
    }

    private fun applyEffect(name: String, source: BufferedImage): BufferedImage {
        val effect = effects[name.lowercase()] ?: throw ShopError("Unknown effect $name.")
        val image = BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB)
        fun clamp(v: Double) = v.roundToInt().coerceIn(0, 255)
        for (y in 0 until source.height) for (x in 0 until source.width) {
            val p = source.getRGB(x, y)
            val (r, g, b) = effect(p shr 16 and 0xff, p shr 8 and 0xff, p and 0xff)
            image.setRGB(x, y, (clamp(r) shl 16) or (clamp(g) shl 8) or clamp(b))
        }
        return image
    }

    private fun resize(source: BufferedImage, width: Int, height: Int): BufferedImage {
        val image = BufferedImage(max(1, width), max(1, height), BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            drawImage(source, 0, 0, image.width, image.height, null)
            dispose()
        }
        return image
    }

    private fun ok(data: Any?) = ShopServer.json(200, json("status" to "success", "data" to data))

    val table: List<ShopRoute> = listOf(
        ShopRoute("GET", "/tools/1.0/effects") { _ -> ok(effects.keys.map { json("name" to it) }) },
        // The photo with one effect applied, at full size.
        ShopRoute("POST", "/tools/1.0/effects") { c ->
            val form = parts(c)
            ok(store(applyEffect(form["effect_name"].orEmpty(), image(form["image_url"])), form["format"]))
        },
        // A small copy of the photo (preview_size pixels on its longer side) under each effect named.
        ShopRoute("POST", "/tools/1.0/effects/previews") { c ->
            val form = parts(c)
            val source = image(form["image_url"])
            val size = form["preview_size"]?.toIntOrNull() ?: 240
            val scale = size.toDouble() / max(source.width, source.height)
            val small = resize(source, (source.width * scale).roundToInt(), (source.height * scale).roundToInt())
            ok(form["effect_names"].orEmpty().split(",").filter { it.isNotBlank() }.map { name ->
                store(applyEffect(name, small), form["format"]).apply { this["effect_name"] = name }
            })
        },
        // The photo enlarged by upscale_factor ("x2" … "x8") in each direction.
        ShopRoute("POST", "/tools/1.0/upscale") { c ->
            val form = parts(c)
            val factor = form["upscale_factor"]?.filter { it.isDigit() }?.toIntOrNull()?.takeIf { it in 2..8 }
                ?: throw ShopError("upscale_factor must be x2 to x8.")
            val source = image(form["image_url"])
            ok(store(resize(source, source.width * factor, source.height * factor), form["format"]))
        },
    )
}
