package format

import com.ixritra.android.data.model.CartItem

/** The SKU that analytics report for a cart item: the first product configuration of its product. */
fun CartItem.getSku(): String? = cartProductDetail?.productConfigs?.firstOrNull()
