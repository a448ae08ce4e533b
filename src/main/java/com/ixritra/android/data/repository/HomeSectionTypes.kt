/*
 * Lists the kinds of home page sections, each paired with the string value that identifies it.
 */
package com.ixritra.android.data.repository

enum class HomeSectionTypes(val value: String) {
    ANNOUNCEMENT("AnnouncementBanner"),
    BANNER("FullWidthBanner"),
    PRODUCTMENU("ProductMenu"),
    NEWARRIVAL("NewArrival"),
    PRODUCTLISTCAROUSEL("ProductListCarousel"),
    PROJECTS("ProjectList"),
    SHAREIT("ShareIt"),
    FREEPRINTSBANNER("FreePrintsBanner"),
    NEEDHELP("Help"),
}
