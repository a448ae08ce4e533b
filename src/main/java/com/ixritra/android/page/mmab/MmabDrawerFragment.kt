/*
 * Shows a bottom sheet with two choices for the size held in ProductsDetailViewModel. The first
 * choice uses the matching DESIGN- size when one exists, and the second is the size itself.
 * showFor sets the view model's shown flag, creates the fragment with product set, and shows it.
 * onCreate binds the activity-scoped view model. onViewCreated loads the sizes in a coroutine and
 * fills the snapshot list options, which the Compose tree built in onCreateView reads and redraws.
 * A tap writes the choice into the view model and dismisses the sheet, and onDestroy posts a reset
 * of the shown flag.
 */
package com.ixritra.android.page.mmab

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.products.ProductsDetailViewModel
import app.bookoption.BookOption
import app.bookoption.BottomSheetExpandListener
import kotlinx.coroutines.launch
import ci.ProductSizeEntity
import theme.AppTypography
import theme.DiscountColor
import theme.FreeShippingColor
import theme.OptionCardColor
import theme.PrimaryTextColor
import theme.SecondaryTextColor
import formatting.formatPrice
import java.math.BigDecimal

class MmabDrawerFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreate, so every later callback, including onDestroy and the Compose tap
     * handler, relies on onCreate having run first.
     */
    lateinit var viewModel: ProductsDetailViewModel
    /**
     * Set only by showFor before the sheet is shown; when it is null, onViewCreated adds no
     * options and the sheet lists nothing.
     */
    var product: ProductSizeEntity? = null
    /**
     * Stays null until getProductSizes returns in onViewCreated, so a tap before then finds no
     * DESIGN- match and the first choice only dismisses.
     */
    var products: List<ProductSizeEntity>? = null

    /**
     * A SnapshotStateList, so the clear and add calls made from the coroutine recompose the
     * LazyColumn without any further wiring; the first choice is always added before the DIY one.
     */
    val options = SnapshotStateList<BookOption>()

    /**
     * Draws one tappable card that hands its option back through onOptionSelected. The discounted
     * price, voucher chip and label appear only when voucher is non-null, and the free-shipping
     * line only for configurable sizes.
     */
    @Composable
    fun BookOptionItem(
        option: BookOption,
        onOptionSelected: (option: BookOption) -> Unit,
        countryCode: String,
        currency: String,
        pricePadding: Long,
        voucher: PromotionVoucher?,
    ) {
        // Shadow comes before clip so the shadow falls outside the rounded shape, and clickable
        // comes before padding so the padded edge is tappable too.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(elevation = 6.dp, shape = RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .background(OptionBackground)
                .clickable(onClick = { onOptionSelected(option) })
                .padding(16.dp)
        ) {
            Column {
                Text(
                    text = option.displayName ?: "",
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(modifier = Modifier.height(4.dp))
                // With no description the text is skipped but both spacers remain, leaving an 8dp
                // gap.
                option.description?.let {
                    Text(
                        text = it,
                        style = TextStyle(color = PrimaryTextColor, fontSize = 14.sp)
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                val productSize = option.productSize
                Row {
                    Text(
                        text = "From ",
                        color = SecondaryTextColor,
                        style = AppTypography.body2
                    )
                    // The unit price is struck through whether or not a discounted price follows
                    // it.
                    Text(
                        text = productSize.unitPrice.formatPrice(countryCode, currency, pricePadding),
                        color = SecondaryTextColor,
                        fontSize = 14.sp,
                        textDecoration = TextDecoration.LineThrough,
                        style = AppTypography.body2
                    )
                    // A Spacer with end padding of 5dp takes that width, which sets the gap before
                    // the discounted price.
                    Spacer(modifier = Modifier.padding(end = 5.dp))
                    if (voucher != null) {
                        // Price after the voucher's percentage discount
                        val price = productSize.unitPrice
                        // Worked example: a unitPrice of 40 with a discountPercentage of 25 gives
                        // a discount of 10, which is shown as 30. The discount is computed in
                        // BigDecimal throughout.
                        val discount = price.multiply(BigDecimal(voucher.discountPercentage.toString())).divide(BigDecimal(100))
                        // Dividing by 100 always gives an exact decimal, so the divide without a
                        // rounding mode never meets a non-terminating result. The subtraction
                        // keeps the value in BigDecimal.
                        val discountedPrice = price - discount
                        Text(
                            text = discountedPrice.formatPrice(countryCode, currency, pricePadding) ?: "",
                            color = DiscountColor,
                            fontWeight = FontWeight.ExtraBold,
                            style = AppTypography.body2
                        )
                    }
                }
                Spacer(modifier = Modifier.padding(bottom = 5.dp))
                // The chip and label share one row, and the row's full width lets the label's
                // weight take whatever width the chip leaves.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 2.dp)
                        .defaultMinSize(minWidth = 0.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (voucher != null) {
                        Text(
                            text = voucher.voucherCode.toString(),
                            modifier = Modifier
                                .border(1.dp, DiscountColor, RoundedCornerShape(4.dp))
                                .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
                                .padding(start = 4.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
                            color = DiscountColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Default
                        )
                    // weight(1f) with one line and an ellipsis keeps a long label from pushing the
                    // voucher chip off the card.
                    Text(
                        text = stringResource(R.string.product_detail_size_discount_applied),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .weight(1f),
                        color = DiscountColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.Default,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))

                // The shipping line depends only on isConfigurableProduct, not on the voucher.
                if (productSize.isConfigurableProduct) {
                    Row {
                        Image(
                            painter = painterResource(
                                id = R.drawable.ic_free_shipping
                            ),
                            contentDescription = "",
                            modifier = Modifier.size(21.dp)
                        )
                        Spacer(modifier = Modifier.padding(end = 10.dp))
                        Text(
                            text = stringResource(id = R.string.product_detail_eligible_for_free_shipping),
                            color = FreeShippingColor,
                            style = AppTypography.body1
                        )
                    }
                }
            }
        }
        // This Spacer is a sibling of the card, not part of it, so it sits outside the shadow and
        // the click area.
        Spacer(modifier = Modifier.height(5.dp))
    }

    /**
     * Lays out the drag handle, the title and the list. The callback and the price settings pass
     * through unchanged to each card.
     */
    @Composable
    fun MmabDrawerContent(
        options: List<BookOption>,
        onOptionSelected: (option: BookOption) -> Unit,
        countryCode: String,
        currency: String,
        pricePadding: Long,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp)
        ) {
            // Drag handle
            Box(
                modifier = Modifier
                    .width(40.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.LightGray)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.mmab_select_one_of_the_following),
                modifier = Modifier.padding(bottom = 8.dp),
                color = PrimaryTextColor,
                style = AppTypography.body1
            )
            Spacer(modifier = Modifier.height(24.dp))
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each card gets the voucher carried on its own option, so the two choices can
                // show different discounts.
                items(options) { option ->
                    BookOptionItem(
                        option = option,
                        onOptionSelected = onOptionSelected,
                        countryCode = countryCode,
                        currency = currency,
                        pricePadding = pricePadding,
                        voucher = option.promotionVoucher,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(5.dp))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keyed on the activity, so this returns the activity's shared instance rather than one
        // owned by the sheet.
        viewModel = ViewModelProvider(requireActivity())[ProductsDetailViewModel::class.java]
        val mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView is the sheet's whole view, and no layout file is inflated.
        return ComposeView(requireContext()).apply {
            // Dispose the Composition when viewLifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // The content reads options during composition, so options added after the coroutine
            // returns appear without resetting content.
            setContent {
                // Both clip and shape round only the top corners, by 16dp, leaving the bottom edge
                // square against the screen.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    color = SheetBackground,
                    content = {
                        mmabDrawerContentHost()
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag object is captured now and reset on a later turn of the main looper, so a
        // showFor call made before that turn still sees true and returns early.
        val drawerShown = viewModel.isMmabDrawerShown
        Handler(Looper.getMainLooper()).post {
            drawerShown.value = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here, before the dialog is shown in onStart, so the listener is in place for the
        // first show.
        dialog?.setOnShowListener(BottomSheetExpandListener())

        // Tied to the view lifecycle, so the load is cancelled if the view is destroyed before it
        // returns.
        viewLifecycleOwner.lifecycleScope.launch {
            // Stored in the field so the tap handler can repeat the same match without loading
            // again.
            products = viewModel.getProductSizes("24")
            // Clearing first keeps a rerun of this block from adding the two choices twice.
            options.clear()
            product?.let { product ->
                // MMAB option: the DESIGN- counterpart of a MOB_ product, if there is one
                val categoryCode = product.categoryCode
                val products = products
                val mmabProduct =
                    if (categoryCode != null && products != null) {
                        // Both prefixes are stripped before comparing, and the first match wins.
                        // For example, categoryCode "MOB_X" becomes "X", a size with "DESIGN-X"
                        // also becomes "X", and that size is chosen. A code without either prefix
                        // is compared as it stands.
                        products.firstOrNull {
                            it.categoryCode?.removePrefix("DESIGN-") == categoryCode.removePrefix("MOB_")
                        }
                    } else {
                        null
                    }

                // With no match the first choice falls back to product, so its card shows the
                // selected size's own price.
                options.add(
                    BookOption(
                        id = "mmab",
                        displayName = getString(R.string.mmab_option_title),
                        description = getString(R.string.mmab_option_description),
                        isMmab = true,
                        productSize = mmabProduct ?: product,
                        promotionVoucher = viewModel.getPromotionVoucher("153")
                    )
                )

                // DIY option
                options.add(
                    BookOption(
                        id = product.productCode(),
                        displayName = getString(R.string.mmab_option_diy_title),
                        description = getString(R.string.mmab_option_diy_description),
                        isMmab = false,
                        productSize = product,
                        promotionVoucher = viewModel.getPromotionVoucher("88")
                    )
                )
            }
        }
    }

    @Composable
    private fun mmabDrawerContentHost() {
        mmabDrawerContentHostBody()
        Spacer(modifier = Modifier.padding(15.dp))
    }

    @Composable
    private fun mmabDrawerContentHostBody() {
        MmabDrawerContent(
            options = options,
            onOptionSelected = { option ->
                if (option.isMmab) {
                    // Repeats the match from onViewCreated against the loaded sizes. When nothing
                    // matches, this choice changes no view model state and only dismisses, even
                    // though its card showed the fallback size.
                    val product = product
                    val categoryCode = product?.categoryCode
                    val products = products
                    if (categoryCode != null && products != null) {
                        val sub = products.firstOrNull {
                            it.categoryCode?.removePrefix("DESIGN-") == categoryCode.removePrefix("MOB_")
                        }

                        if (sub != null) {
                            // The code is set first, then the earlier selection is reset, and only
                            // then is the matched size sent as a user action.
                            viewModel.selectedProductCode = sub.productCode()
                            viewModel.resetProductSelection()
                            viewModel.onUserAction(
                                ProductsDetailViewModel.UserAction.ProductSizeSelected(
                                    productSize = sub
                                )
                            )
                        }
                    }
                } else {
                    // pop drawer and goto DIY
                    viewModel.isDiySelected = true
                    // The DIY branch keeps the selected size itself and then sends
                    // ProductFamilyNone.
                    viewModel.selectedProduct = product
                    dismiss()
                    viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyNone)
                }
                dismiss()
            },
            countryCode = viewModel.session().settings.countryCode() ?: "",
            currency = viewModel.currencyCode(),
            pricePadding = viewModel.session().settings.pricePadding(),
        )
    }

    companion object {
        /**
         * The sheet background is fixed white, and the option cards take OptionCardColor.
         */
        private val SheetBackground = Color.White
        private val OptionBackground = OptionCardColor

        /** Offers the size chosen in [viewModel] as the shop's design or the user's own, unless the sheet already shows. */
        fun showFor(viewModel: ProductsDetailViewModel, manager: FragmentManager) {
            // Comparing with true also treats a null value as not shown. The flag is set before
            // show and cleared only by the post in onDestroy.
            if (viewModel.isMmabDrawerShown.value == true) return
            viewModel.isMmabDrawerShown.value = true
            // product is assigned on the new instance before show, so onViewCreated can read it
            // when it builds the options.
            MmabDrawerFragment().also { it.product = viewModel.selectedProductSize }.show(manager, "MmabDrawerFragment")
        }
    }
}
