/*
 * Shows the cart list. Navigator.createIntent puts an optional deeplink and an optional count of
 * earned free print points into the launching intent. On creation the activity inflates a
 * ConstraintLayout root and enables the home button. Only when there is no saved state does it add
 * a CartFragment to that root. The deeplink is read back lazily, the first time mainDeeplink is
 * accessed.
 */
package com.ixritra.android.page.cart.cartlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import app.databinding.ConstraintRootBinding

class CartActivity : BaseActivity() {

    companion object Navigator {
        const val EXTRA_PARAM_DEEPLINK = "extra_main_deeplink"
        const val EXTRA_PARAM_EARNED_FREE_PRINT_POINTS = "extra_earned_free_print_points"

        fun createIntent(
            context: Context,
            deeplink: MainDeeplink? = null,
            earnedFreePrintPoints: Int? = null
        ) =
            Intent(context, CartActivity::class.java).apply {
                putExtra(EXTRA_PARAM_DEEPLINK, deeplink)
                putExtra(EXTRA_PARAM_EARNED_FREE_PRINT_POINTS, earnedFreePrintPoints)
            }
    }

    /**
     * The safe cast yields null when the extra is absent or holds another type.
     */
    val mainDeeplink by lazy {
        intent.getSerializableExtra(EXTRA_PARAM_DEEPLINK) as? MainDeeplink
    }

    lateinit var binding: ConstraintRootBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContent(savedInstanceState)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Reuses the activity_cart_detail layout; the cast below throws if that layout's root is
        // not a ConstraintLayout.
        val rootView = layoutInflater.inflate(R.layout.activity_cart_detail, null, false)
            ?: throw NullPointerException("rootView")
        val layout = rootView as ConstraintLayout
        binding = ConstraintRootBinding(layout, layout, 0)
        setContentView(layout)

        enableHomeButton()
        setActionBarTitle("")

        if (savedInstanceState == null) {
            addFragment(
                binding.root.id,
                CartFragment()
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Unlike the detail screen, the result comes from the base class once the home case has
        // run.
        return super.onOptionsItemSelected(item)
    }
}
