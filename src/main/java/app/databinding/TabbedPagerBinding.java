/*
 * A view binding for a ConstraintLayout root with a TabLayout and a ViewPager2. bind() passes the
 * two child ids to CartDetailItemSummaryBinding.find and wraps the results together with the cast
 * root.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabbedPagerBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;

    public final TabLayout TabWidget;

    public final ViewPager2 pager;

    public TabbedPagerBinding(ConstraintLayout rootView, TabLayout TabWidget, ViewPager2 pager){
        this.rootView = rootView;
        this.TabWidget = TabWidget;
        this.pager = pager;
    }

    /** Binds a tabbed pager layout whose tabs and pager have the ids vouchersTabLayout and vouchersViewPager. */
    public static TabbedPagerBinding bind(View view) {
        // Throws ClassCastException if the view passed in is not a ConstraintLayout.
        return new TabbedPagerBinding((ConstraintLayout) view,
                CartDetailItemSummaryBinding.<TabLayout>find(view, com.ixritra.android.R.id.vouchersTabLayout),
                CartDetailItemSummaryBinding.<ViewPager2>find(view, com.ixritra.android.R.id.vouchersViewPager));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
