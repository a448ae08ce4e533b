/*
 * Forwards a compound button's checked state to the checkout view model as a SwitchBelnoMex
 * action. The behaviour is chosen by an integer kind fixed at construction, and the owner's view
 * model is read each time the state changes.
 */
package app.checkout.address;

import android.widget.CompoundButton;

import com.ixritra.android.page.checkout.CheckoutFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 passes the shipping credit switch state to the checkout view model. Any other kind does
 * nothing: the nudge prompt's checkboxes handle their own changes.
 */
public final class CheckoutCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * For kind 0 this must be a CheckoutFragment, or the cast fails on the first change.
     */
    public final Object owner;

    public CheckoutCheckedListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Object owner = this.owner;
        switch (kind) {
            case 0:
                CheckoutFragment checkoutFragment = (CheckoutFragment) owner;
                int none = CheckoutFragment.NONE;
                Intrinsics.checkNotNullParameter(checkoutFragment, "this$0");
                // The fragment's view model must be initialized before the switch is toggled;
                // otherwise the uninitialized-property exception is thrown.
                CheckoutContract checkoutContract = checkoutFragment.checkoutViewModel;
                if (checkoutContract != null) {
                    checkoutContract.dispatch(new CheckoutContract.UserAction.SwitchBelnoMex(isChecked));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                    throw null;
                }
            default:
                return;
        }
    }
}
