package app.callbacks

import android.content.Intent
import androidx.lifecycle.Observer
import belnomex.BelnoMexViewModel.NavigationEvent
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.profile.globalshippingcredits.BelnoMexDetailsActivity
import com.ixritra.android.page.profile.globalshippingcredits.BelnoMexExpiryActivity

/** The shipping credits screen's navigation: back, the FAQ page, or the expired credits list. */
class BelnoMexNavigationObserver(private val activity: BelnoMexDetailsActivity) : Observer<NavigationEvent> {
    override fun onChanged(value: NavigationEvent) {
        when (value) {
            NavigationEvent.NavigateBack -> activity.finish()
            is NavigationEvent.NavigateToFaq -> SimpleWebViewActivity.start(activity, value.faqUrl, null)
            is NavigationEvent.NavigateToExpiredCreditsList -> activity.startActivity(
                Intent(activity, BelnoMexExpiryActivity::class.java).putExtra("global_shipping_credit_faq_url", value.faqUrl)
            )
        }
    }
}
