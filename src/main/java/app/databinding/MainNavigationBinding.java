/*
 * View binding for a screen with a header binding, bottom navigation, a Compose host and a view
 * pager inside a constraint layout. The root is kept only privately and is reached through
 * getRoot.
 */
package app.databinding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainNavigationBinding implements androidx.viewbinding.ViewBinding {
    public final AppBarBinding header;
    public final BottomNavigationView bottomNav;
    public final ComposeView composeHost;
    public final ViewPager2 pager;

    private final View bindingRoot;

    /**
     * The header arrives as a nested binding, so its views are reached through header rather than
     * through fields of this class.
     */
    public MainNavigationBinding(ConstraintLayout rootView, AppBarBinding header, BottomNavigationView bottomNav, ComposeView composeHost, ViewPager2 pager) {
        this.bindingRoot = rootView;
        this.header = header;
        this.bottomNav = bottomNav;
        this.composeHost = composeHost;
        this.pager = pager;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
