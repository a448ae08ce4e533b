/*
 * Renders one home-screen carousel tile: a square cropped product image loaded through Glide, an
 * optional bold name, and an optional price block. The price block takes a percentage off the
 * price when a voucher is valid. When that discount is positive, it shows the reduced price in the
 * voucher color above the original price, struck through. Two shimmer composables paint the
 * caller's brush into boxes that follow the tile's layout while data loads, and the tile shimmer
 * reuses the price shimmer.
 */
package com.ixritra.android.page.home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.glide.rememberGlidePainter
import com.ixritra.android.data.model.PriceData
import com.ixritra.android.data.model.ProductCarousel
import java.math.BigDecimal
import theme.AppColors

@Composable
fun ProductCarouselItem(
    productCarousel: ProductCarousel,
    priceData: PriceData?,
    modifier: Modifier,
) {
    // The placeholder drawable is what previews show in place of a loaded image.
    val productImagePainter = rememberGlidePainter(
        request = productCarousel.image,
        previewPlaceholder = com.ixritra.android.R.drawable.img_placeholder_products,
    )
    // The "product" test tag lets UI tests find each tile, and mergeDescendants = false keeps the
    // children's semantics separate.
    Column(
        modifier.semantics(mergeDescendants = false) { testTag = "product" },
    ) {
        Image(
            painter = productImagePainter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(1f)
                .aspectRatio(1F),
            contentScale = ContentScale.Crop,
        )
        // A null name skips both the text and its spacer, so the price sits right under the image.
        productCarousel.displayName?.let { displayName ->
            Spacer(Modifier.height(8.dp))
            Text(
                text = displayName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.body2.copy(
                    color = AppColors.productNameText,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        // The price is hidden when priceData is null, when displayPrice is false, or when the
        // product has no price.
        if (priceData?.displayPrice == true) {
            productCarousel.price?.let { price ->
                Spacer(Modifier.height(4.dp))
                ProductCarouselPriceItem(price, priceData)
            }
        }
    }
}

@Composable
fun ProductCarouselPriceItem(price: BigDecimal, priceData: PriceData? = null) {
    // The discount is the price times the percentage divided by 100. For example, a price of 200
    // with a 15% voucher gives 30. A missing or invalid voucher, or a null percentage, gives zero.
    val voucherDiscount = remember(price, priceData) {
        when {
            priceData?.voucher?.isVoucherValid() == true -> {
                price * (priceData.voucher?.discountPercentage ?: 0.0)
                    .div(100.0)
                    .toBigDecimal()
            }
            else -> BigDecimal(0)
        }
    }
    // With the numbers above, 200 minus 30 leaves 170. With no discount, this equals the price.
    val priceAfterDiscount = remember(price, voucherDiscount) {
        price - voucherDiscount
    }
    // The > operator on BigDecimal uses compareTo, so a zero with a different scale still counts
    // as no discount.
    val discountAvailable = voucherDiscount > BigDecimal(0)

    val typography = MaterialTheme.typography.body2

    // A discount gives a bold price in the voucher color. Otherwise the price is plain
    // on-background text.
    val priceAfterDiscountTextStyle = remember(discountAvailable, typography) {
        when {
            discountAvailable -> typography.copy(
                color = AppColors.voucherError,
                fontWeight = FontWeight.Bold,
            )
            else -> typography.copy(
                color = AppColors.onBackground,
            )
        }
    }

    Column {
        // This line always appears and shows the amount the customer pays.
        Text(
            text = priceAfterDiscount.toLocalizedAmountString(
                "",
                currency = priceData?.currency,
                removeDecimalZero = true,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = priceAfterDiscountTextStyle,
        )
        // The original price is struck through and shown only when a discount applies.
        if (discountAvailable) {
            Text(
                text = price.toLocalizedAmountString(
                    "",
                    currency = priceData?.currency,
                    removeDecimalZero = true,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.copy(
                    color = AppColors.onBackground,
                    textDecoration = TextDecoration.LineThrough,
                ),
            )
        }
    }
}

@Composable
fun ProductCarouselPriceShimmerItem(brush: Brush, modifier: Modifier) {
    // The fixed 30 dp height is two 14 dp bars plus the 2 dp spacer between them.
    Column(
        modifier.width(140.dp).height(30.dp)
            .background(color = Color.Transparent),
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(0.5f)
                .height(14.dp)
                .clip(CircleShape)
                .background(
                    brush,
                ),
        )
        Spacer(Modifier.height(2.dp))
        Box(
            modifier = Modifier.fillMaxWidth(0.5f)
                .height(14.dp)
                .clip(CircleShape)
                .background(
                    brush,
                ),
        )
    }
}

@Composable
fun ProductCarouselShimmerItem(brush: Brush, modifier: Modifier) {
    Column(
        modifier = modifier
            .wrapContentHeight()
            .background(Color.Transparent),
    ) {
        // This square box stands in for the image's 1:1 aspect ratio.
        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .aspectRatio(1f)
                .background(
                    brush,
                ),
        )
        // The 8 dp top padding matches the spacer above the product name, and the full-width bar
        // stands in for the name.
        Box(
            modifier = Modifier.fillMaxWidth(1f)
                .padding(top = 8.dp, bottom = 8.dp)
                .height(14.dp)
                .clip(CircleShape)
                .background(
                    brush,
                ),
        )
        // The 16 dp bottom padding separates the placeholder tile from whatever follows it.
        ProductCarouselPriceShimmerItem(
            brush = brush,
            modifier = Modifier.padding(bottom = 16.dp),
        )
    }
}
