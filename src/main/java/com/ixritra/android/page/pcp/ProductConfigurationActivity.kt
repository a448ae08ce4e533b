package com.ixritra.android.page.pcp

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.PromotionVoucher

class ProductConfigurationActivity : BaseActivity() {
    @SuppressLint("InflateParams")
    override fun initContent(savedInstanceState: Bundle?) {
        // A null parent is passed, which the InflateParams suppression covers; the cast below
        // requires the layout root to be a ConstraintLayout.
        val rootView = layoutInflater.inflate(R.layout.activity_product_configuration, null, false)
            ?: throw NullPointerException("rootView")
        setContentView(rootView as ConstraintLayout)
        enableHomeButton()
        setActionBarTitle("Product Configuration")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val productId = intent.getStringExtra("extra_product_id")

        // With no product id the activity finishes before initContent, so no layout is ever
        // inflated.
        if (productId == null) {
            finish()
            return
        }

        val promotionVoucher = intent.getSerializableExtra("extra_promotion")
        if (promotionVoucher is PromotionVoucher) {

        }

        initContent(savedInstanceState)
    }
}
