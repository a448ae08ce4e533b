/*
 * Binds the affiliate screen's views to typed properties. Because the constructor is private, the
 * companion's inflate() creates every instance. It inflates fragment_affiliate_information,
 * attaches the root to the parent if asked, and looks up sixteen children with findViewById in the
 * constructor's parameter order. Callers get the CoordinatorLayout back from getRoot() as a plain
 * View and reach each child through its property.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixritra.android.R
import com.ixritra.android.widgets.StatefulRecyclerView

/**
 * View binding of fragment_affiliate_information: the collapsing banner with the affiliate's logo,
 * name, place and description (and its loading shimmer), and the refreshable list of its vouchers
 * (with its loading shimmer and empty text).
 */
class FragmentAffiliateInformationBinding private constructor(
    private val rootView: CoordinatorLayout,
    val appBarAffiliateInformation: AppBarLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val affiliateImageBanner: ImageView,
    val toolbar: Toolbar,
    val swipeRefresh: SwipeRefreshLayout,
    val affiliateBannerShimmerLayout: ShimmerFrameLayout,
    val affiliateBannerContent: LinearLayout,
    val affiliateLogoImageView: ImageView,
    val affiliateEmptyLogoTextView: TextView,
    val affiliateNameTextView: TextView,
    val affiliateLocationTextView: TextView,
    val aboutAffiliateTextView: TextView,
    val affiliateDescriptionTextView: TextView,
    val affiliateVouchersCellShimmerLayout: ShimmerFrameLayout,
    val voucherRecyclerView: StatefulRecyclerView,
    val comingSoonTextView: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAffiliateInformationBinding {
            // The parent is passed only for layout params, and attaching happens on the next line,
            // so inflate() returns the layout itself rather than the parent. The cast throws a
            // ClassCastException if the layout's root isn't a CoordinatorLayout.
            val root = inflater.inflate(R.layout.fragment_affiliate_information, parent, false) as CoordinatorLayout
            // A null parent skips the add even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            // Each findViewById takes its type from the matching constructor parameter, so the
            // arguments must follow the property order. Swapping two views of the same type, such
            // as the name and location TextViews, would compile and bind the wrong view.
            return FragmentAffiliateInformationBinding(
                root,
                root.findViewById(R.id.appBarAffiliateInformation),
                root.findViewById(R.id.collapsingToolbar),
                root.findViewById(R.id.affiliateImageBanner),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.swipeRefresh),
                root.findViewById(R.id.affiliateBannerShimmerLayout),
                root.findViewById(R.id.affiliateBannerContent),
                root.findViewById(R.id.affiliateLogoImageView),
                root.findViewById(R.id.affiliateEmptyLogoTextView),
                root.findViewById(R.id.affiliateNameTextView),
                root.findViewById(R.id.affiliateLocationTextView),
                root.findViewById(R.id.aboutAffiliateTextView),
                root.findViewById(R.id.affiliateDescriptionTextView),
                root.findViewById(R.id.affiliateVouchersCellShimmerLayout),
                root.findViewById(R.id.voucherRecyclerView),
                root.findViewById(R.id.comingSoonTextView)
            )
        }
    }
}
