package app.voucher

import android.widget.ImageView
import app.databinding.VoucherProductBinding

/** The product image of a voucher product row: inflate() keeps it in closeView. */
val VoucherProductBinding.productImageView: ImageView
    get() = closeView as ImageView
