// Part of the stand-in of the shop's servers (see ShopServer): the home page's layout and the data of
// its sections (HomePageApi's home_page and home_page/components, read as HomePageLayout and
// HomePageComponentData), built from the catalogue, promotions and partners that ShopState holds.
package com.ixritra.android.stubs

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ShopShellRoutes {
    private const val HOUR = 3_600_000L
    private fun at(offset: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + offset))

    /** The data of each section that has its own (announcement, banners, carousel), by page_component_data_id. */
    fun ShopState.homeComponents(store: String?): Map<Int, Json> {
        val welcome = promotions.first { it["family"] == null }
        val currency = (storeOf(store)["currency"] as Map<*, *>)["code"]
        val sale = promotions.firstOrNull { it["family"] != null } ?: welcome
        return mapOf(
            1 to json("page_component" to "AnnouncementBanner", "code" to "welcome", "is_active" to true, "title" to welcome["name"],
                "description" to welcome["description"], "time_to_live" to null, "time_to_end" to null, "content" to json(
                    "action_url" to "pbww://claimvoucher?promotionid=${welcome["id"]}&vouchercode=${welcome["code"]}",
                    "background_colour" to "#1E3A8A", "text_colour" to "#FFFFFF")),
            2 to json("page_component" to "FullWidthBanner", "code" to "banners", "is_active" to true, "title" to "Banners",
                "description" to null, "time_to_live" to null, "time_to_end" to null, "content" to menus.mapIndexed { i, m ->
                    json("id" to 20 + i, "title" to m["display_name"], "description" to null, "image_url" to null,
                        "position" to "$i", "type" to "image", "action_url" to "pbww://productmenu?code=${m["code"]}")
                } + json("id" to 29, "title" to "Discover", "description" to null, "image_url" to null, "position" to "${menus.size}",
                    "type" to "image", "action_url" to "pbww://discover?code=all")),
            // A flash sale on the family of a family's promotion, ending a day from now.
            3 to json("page_component" to "ProductListCarousel", "code" to "flash_sale", "is_active" to true, "title" to "Flash Sale",
                "description" to sale["description"], "time_to_live" to at(-HOUR), "time_to_end" to at(20 * HOUR), "content" to json(
                    "show_countdown" to true, "price_data" to json("option" to "from", "display_price" to true, "currency" to currency,
                        "voucher" to json("discount_percentage" to (sale["percent"] as Int).toDouble(), "voucher_code" to sale["code"],
                            "expiry_date" to "2099-12-31T23:59:59.000000+0000")),
                    "data_set" to families.values.filter { sale["family"] == null || it["id"] == sale["family"] }.mapIndexed { i, f ->
                        json("display_name" to f["name"], "position" to i, "image" to null, "price" to f["price"],
                            "action_url" to "pbww://productfamily?code=${f["productType"]}")
                    })),
        )
    }

    private fun section(component: String, code: String, dataId: Int? = null, live: String? = null, end: String? = null) = json(
        "page_component" to component, "page_component_data_code" to code, "page_component_data_id" to dataId,
        "is_active" to true, "time_to_live" to live, "time_to_end" to end)

    val table: List<ShopRoute> = listOf(
        // The home page: its sections in order; a signed-in user's also has the projects waiting.
        ShopRoute("GET", "/api/v1/{store}/{lang}/mobile/home_page") { c ->
            val loggedIn = c.query("login_status") == "logged_in"
            val sale = homeComponents(c["store"]).getValue(3)
            json("code" to "home", "page_key" to c.query("enhanced_price_from_screen"), "platform" to c.query("device_type"),
                "store_code" to c["store"], "user_status" to c.query("login_status"), "page_containers" to listOfNotNull(
                    section("AnnouncementBanner", "welcome", 1), section("ProductMenu", "product_menu"),
                    section("FullWidthBanner", "banners", 2), section("NewArrival", "new_arrival"),
                    section("ProductListCarousel", "flash_sale", 3, sale["time_to_live"] as String?, sale["time_to_end"] as String?),
                    section("ProjectList", "projects").takeIf { loggedIn }, section("Help", "help")))
        },
        ShopRoute("GET", "/api/v1/{store}/{lang}/mobile/home_page/components") { c ->
            val all = homeComponents(c["store"])
            c.url.queryParameterValues("ids[]").mapNotNull { it?.toIntOrNull()?.let(all::get) }
        },
    )
}
