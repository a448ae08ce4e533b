/*
 * Reacts to two cart-screen signals for a CartFragment: a finished activity and a change of
 * selection state. A successful result that carries a cartItemHashKey extra is passed to the
 * fragment's CartViewModel as an UpdateProjectFromApi event. Each SelectionState sent to the
 * observer switches the edit, done and delete menu items between browsing and selection mode, and
 * greys out delete when the state forbids deleting. Both paths read the fragment's fields
 * directly, so the result path needs cartViewModel to be set before a result arrives.
 */
package app.cart.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.ixritra.android.R;
import com.ixritra.android.page.cart.CartViewModel;
import com.ixritra.android.page.cart.cartlist.CartFragment;

import app.cart.CartEvent;
import app.cart.SelectionState;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

/**
 * One instance serves as both the result callback and the LiveData observer, and it keeps only the
 * fragment whose fields it reads.
 */
public final class CartFragmentListener implements ActivityResultCallback<ActivityResult>, Observer {
    public final CartFragment fragment;

    public CartFragmentListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult activityResult) {
        int requestCode = CartFragment.REQUEST_CODE_VOUCHER;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // Any other code, missing data or a missing "cartItemHashKey" extra leaves the cart
        // untouched.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent intent = activityResult.getData();
            String stringExtra = intent != null ? intent.getStringExtra("cartItemHashKey") : null;
            if (stringExtra != null) {
                // Reading the view model before the fragment has set it fails with an
                // UninitializedPropertyAccessException instead of dropping the result.
                CartViewModel cartViewModel = this.fragment.cartViewModel;
                if (cartViewModel != null) {
                    cartViewModel.processCartViewAction(new CartEvent.UpdateProjectFromApi(stringExtra));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("cartViewModel");
                    throw null;
                }
            }
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // The cast assumes the observed stream emits SelectionState values; any other type throws
        // ClassCastException.
        SelectionState selectionState = (SelectionState) value;
        int requestCode = CartFragment.REQUEST_CODE_VOUCHER;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Menu menu = this.fragment.menu;
        MenuItem deleteItem = null;
        // With a null menu (for example before the options menu is created) every lookup yields
        // null and the whole method changes nothing.
        MenuItem editItem = menu != null ? menu.findItem(R.id.action_edit) : null;
        if (editItem != null) {
            // Edit shows only in ExitSelectionMode, while done and delete show only in
            // ShowSelectionMode, so any other state hides all three.
            editItem.setVisible(selectionState instanceof SelectionState.ExitSelectionMode);
        }
        MenuItem doneItem = menu != null ? menu.findItem(R.id.action_done) : null;
        if (doneItem != null) {
            doneItem.setVisible(selectionState instanceof SelectionState.ShowSelectionMode);
        }
        if (menu != null) {
            deleteItem = menu.findItem(R.id.action_delete);
        }
        if (deleteItem != null) {
            deleteItem.setVisible(selectionState instanceof SelectionState.ShowSelectionMode);
        }
        // Enabled state and tint matter only in selection mode; in other states delete is hidden
        // and keeps its last enabled state and tint.
        if (selectionState instanceof SelectionState.ShowSelectionMode) {
            if (((SelectionState.ShowSelectionMode) selectionState).isDeleteEnabled()) {
                if (deleteItem != null) {
                    deleteItem.setEnabled(true);
                    Drawable icon = deleteItem.getIcon();
                    if (icon != null) {
                        // Clearing the filter undoes the grey tint from an earlier disabled state,
                        // so the icon returns to its normal colour.
                        icon.clearColorFilter();
                    }
                }
            } else {
                if (deleteItem != null) {
                    deleteItem.setEnabled(false);
                    Drawable icon2 = deleteItem.getIcon();
                    if (icon2 != null) {
                        // Disabled delete is tinted with baby_blue in SRC_IN mode, which keeps the
                        // icon's shape and replaces its colour; requireContext throws if the
                        // fragment is not attached.
                        icon2.setColorFilter(ContextCompat.getColor(this.fragment.requireContext(), R.color.baby_blue), PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }
}
