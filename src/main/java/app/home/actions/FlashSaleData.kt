/*
 * Holds a fixed flash-sale carousel built from the app's data-model classes and exposed as one
 * object property. It nests a ProductCarouselContent inside a ProductCarouselComponentData whose
 * other fields are passed by position. The content has view-all turned on, a two-item product list
 * and a slash-price block that carries a 50 percent flash-sale voucher.
 */
package app.home.actions

import com.ixritra.android.data.model.PriceData
import com.ixritra.android.data.model.ProductCarousel
import com.ixritra.android.data.model.ProductCarouselComponentData
import com.ixritra.android.data.model.ProductCarouselContent
import com.ixritra.android.data.model.PromotionVoucher
import java.math.BigDecimal

/**
 * The second carousel item is a copy of the first with only its name and cover photo replaced, so
 * both share display order 1, a price of 89000 IDR held as BigDecimal, and a null promo.
 */
object FlashSaleData {

    // region Variables
    val flashSale = ProductCarouselComponentData(
            "flash_sale_1",
            ProductCarouselContent(
                    showViewAll = true,
                    carousels = ProductCarousel(
                            name = "Hardcover Photobooks",
                            displayOrder = 1,
                            coverPhotoUrl = "https://assets.example/productmenu/720x600_hardcover_book.jpg",
                            priceIdr = BigDecimal(89000),
                            promo = null
                    ).let { hardcover ->
                        listOf(
                                hardcover,
                                hardcover.copy(
                                        name = "Canvas Air",
                                        coverPhotoUrl = "https://assets.example/productmenu/720x600_home_decor.jpg"
                                )
                        )
                    },
                    price = PriceData(
                            type = "slash_price",
                            showSlashPrice = true,
                            priceCurrencyCode = "IDR",
                            flashSale = PromotionVoucher(
                                    percentage = 50.0,
                                    deadline = "2022-05-20 21:55:09",
                                    voucherCode = "xxx"
                            )
                    )
            ),
            null,
            true,
            "ProductListCarousel",
            "2022-05-28 23:55:09",
            "2021-05-20 21:55:09",
            "Flash Sale"
    )
    // endregion
}
