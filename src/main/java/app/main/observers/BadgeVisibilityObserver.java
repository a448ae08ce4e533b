/*
 * Reacts to badge events on the main screen and to taps on the bottom navigation, both through the
 * one MainActivity it is built with. onChanged casts each value to BadgeEvent and picks a branch
 * by its subtype. A reset shows or removes the header chat badge depending on the selected tab. A
 * chat update adds or removes a bottom navigation badge on the UI thread, and a cart update sets
 * or hides the header count. onNavigationItemSelected maps a menu item id to a pager position
 * through the activity's pager adapter.
 */
package app.main.observers;

import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixritra.android.R;
import com.ixritra.android.page.main.MainActivity;

import app.databinding.MainNavigationBinding;
import kotlin.jvm.internal.Intrinsics;

public final class BadgeVisibilityObserver implements Observer<Object>, BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public BadgeVisibilityObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        // A value that is not a BadgeEvent throws ClassCastException here. A null value passes the
        // cast, matches no branch and changes nothing.
        BadgeEvent it = (BadgeEvent) o;
        int i = MainActivity.DEFAULT_INDEX;
        MainActivity mainActivity = activity;
        // Throws before any branch runs if the activity field is null.
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");

        if (it instanceof BadgeEvent.ResetBadge) {
            MainNavigationBinding binding = mainActivity.binding;
            // An unset binding ends the call with an exception here rather than a null dereference
            // further on.
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Example: with main_home selected the chat badge is shown. With any other tab it is
            // set to GONE, so it also takes no space in the layout.
            if (binding.bottomNav.getSelectedItemId() == R.id.main_home) {
                binding.header.chatBadge.setVisibility(View.VISIBLE);
            } else {
                binding.header.chatBadge.setVisibility(View.GONE);
            }
        } else if (it instanceof BadgeEvent.UpdateFreshChatMessageBadge) {
            Integer counter = ((BadgeEvent.UpdateFreshChatMessageBadge) it).getBadgeCounter();
            // The count is read now, on the calling thread. The badge change runs later, on the UI
            // thread.
            mainActivity.runOnUiThread(() -> {
                // The tab at position 4 carries the unread-chat badge: a count shows it, none
                // removes it. With no tab there, nothing changes.
                Integer chatTabId = mainActivity.pagerAdapter.getPositionToTabId().get(4);
                if (chatTabId == null) return;
                if (counter != null) {
                    mainActivity.binding.bottomNav.getOrCreateBadge(chatTabId);
                } else {
                    mainActivity.binding.bottomNav.removeBadge(chatTabId);
                }
            });
        } else if (it instanceof BadgeEvent.CartBadgeEvent.UpdateCartBadge) {
            BadgeEvent.CartBadgeEvent.UpdateCartBadge event = (BadgeEvent.CartBadgeEvent.UpdateCartBadge) it;
            Number number = event.getCartItemCount();
            MainNavigationBinding binding = mainActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            if (number != null) {
                // Example: a count of 3 shows "3" and a count of 0 still shows "0". Only a null
                // count hides the view.
                int count = number.intValue();
                binding.header.badgeTextView.setText(String.valueOf(count));
                binding.header.badgeTextView.setVisibility(View.VISIBLE);
            } else {
                binding.header.badgeTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A tapped tab shows its page; an item that names no page is not selected.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // A menu item id that is not in the adapter's map gives null.
        Integer position = activity.pagerAdapter.getTabIdToPosition().get(item.getItemId());
        if (position == null) {
            return false;
        }
        // Passing false turns off the scroll animation, so the pager jumps straight to the page.
        activity.binding.pager.setCurrentItem(position, false);
        return true;
    }
}
