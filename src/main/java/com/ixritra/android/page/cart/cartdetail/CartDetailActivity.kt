/*
 * Shows the detail screen for one cart item. onCreate reads the cart item hash key and the
 * voucher-removal flag from the launching intent before initContent runs, because initContent
 * builds a CartDetailsFragment from both values and places it in the root layout.
 */
package com.ixritra.android.page.cart.cartdetail

import android.os.Bundle
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import app.databinding.ConstraintRootBinding

class CartDetailActivity : BaseActivity() {

    lateinit var binding: ConstraintRootBinding

    lateinit var cartItemHashKey: String

    var shouldPromptVoucherRemoval = false

    companion object {
        const val EXTRA_PARAM_CART_ITEM_HASH_KEY = "cartItemHashKey"
        const val EXTRA_SHOULD_PROMPT_VOUCHER_REMOVAL = "shouldPromptVoucherRemoval"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the launching intent lacks this extra, so every caller must supply it.
        cartItemHashKey = intent.getStringExtra(EXTRA_PARAM_CART_ITEM_HASH_KEY)!!
        shouldPromptVoucherRemoval =
            intent.getBooleanExtra(EXTRA_SHOULD_PROMPT_VOUCHER_REMOVAL, false)
        initContent(savedInstanceState)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        val rootView = layoutInflater.inflate(R.layout.activity_cart_detail, null, false)
            ?: throw NullPointerException("rootView")
        val layout = rootView as ConstraintLayout
        binding = ConstraintRootBinding(layout, layout, 0)
        setContentView(layout)

        enableHomeButton()
        setActionBarTitle(getString(R.string.cart_detail_title))

        // After recreation the framework restores fragments that were already added, so a new
        // fragment is built only when there is no saved state.
        if (savedInstanceState == null) {
            addFragment(
                binding.root.id,
                CartDetailsFragment.newInstance(cartItemHashKey, shouldPromptVoucherRemoval)
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for every menu item, including items not handled above.
        return true
    }
}
