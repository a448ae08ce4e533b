/*
 * Reacts to voucher-screen LiveData on behalf of ApplyVoucherActivity, with kind selecting the
 * stream: 0 for dialog events and any other value for cart item loading states. Dialog events show
 * or dismiss dialogs, reroute or retry voucher errors, and can end the activity with RESULT_OK.
 * Cart item states toggle a loading dialog or show a general error.
 */
package com.ixritra.android.page.cart;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import app.cart.ApplyVoucherDialogListener;
import app.cart.DismissVoucherDialogListener;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.BaseActivity;
import com.ixritra.android.R;
import com.ixritra.android.page.mobileverification.MobileVerificationActivity;


import java.util.Collections;

/**
 * onChanged casts the value according to kind, so kind must match the LiveData the observer is
 * attached to.
 */
public final class ApplyVoucherObserver implements Observer {
    public final int kind;
    public final ApplyVoucherActivity activity;

    public ApplyVoucherObserver(ApplyVoucherActivity applyVoucherActivity, int kind) {
        this.kind = kind;
        this.activity = applyVoucherActivity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                ApplyVoucherViewModel.DialogEvent event = (ApplyVoucherViewModel.DialogEvent) value;
                ApplyVoucherActivity activity = this.activity;
                int initialValue = ApplyVoucherActivity.INITIAL_VALUE;
                if (event instanceof ApplyVoucherViewModel.DialogEvent.ShowProgressDialog) {
                    ApplyVoucherViewModel.DialogEvent.ShowProgressDialog showProgress = (ApplyVoucherViewModel.DialogEvent.ShowProgressDialog) event;
                    activity.showProgressDialog(showProgress.title, showProgress.message);
                } else if (event instanceof ApplyVoucherViewModel.DialogEvent.DismissDialog) {
                    // DismissDialog ends the screen: the shimmer state is shown, then the result
                    // is set to RESULT_OK, then the activity finishes.
                    activity.dismissDialogIfShowing();
                    activity.showShimmerState();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (event instanceof ApplyVoucherViewModel.DialogEvent.ApplyVoucherError) {
                    // Errors that contain "Need to validate" (any case) send the typed code to
                    // MobileVerificationActivity under "extraVoucherCode". Request code 456 must
                    // match the code checked when that result comes back.
                    String error = ((ApplyVoucherViewModel.DialogEvent.ApplyVoucherError) event).error;
                    // A null error never matches, so it goes to the reapply-or-show branch, where
                    // showGeneralError can receive null.
                    if (error != null && kotlin.text.StringsKt.contains(error, "Need to validate", true)) {
                        // String.valueOf turns null text into the string "null", so that string is
                        // what would be sent as the voucher code.
                        String voucherTxt = String.valueOf(activity.binding.voucherEditText.getText());
                        Intent intent = new Intent(activity, MobileVerificationActivity.class);
                        intent.putExtra("extraVoucherCode", voucherTxt);
                        activity.startActivityForResult(intent, 456);
                    } else {
                        // The item's previous voucher is applied again when the item had one;
                        // otherwise the error is shown.
                        String hashKey = activity.getCartItemHashKey();
                        String presentCode = activity.getPresentVoucherCode();
                        // Both values are required; the earlier code is applied again to just this
                        // cart item, passed as a one-element list.
                        if (hashKey != null && presentCode != null) {
                            activity.viewModel.applyVoucher(presentCode, Collections.singletonList(hashKey));
                        } else {
                            activity.showGeneralError(error, false);
                        }
                    }
                } else if (event instanceof ApplyVoucherViewModel.DialogEvent.HideProgressDialog) {
                    activity.dismissDialogIfShowing();
                } else if (event instanceof ApplyVoucherViewModel.DialogEvent.ShowBasicDialog) {
                    ApplyVoucherViewModel.DialogEvent.ShowBasicDialog basicDialog = (ApplyVoucherViewModel.DialogEvent.ShowBasicDialog) event;
                    // Title, message and showCancelButton come from the event; every other
                    // argument is fixed.
                    activity.showAppDialog(basicDialog.title, basicDialog.message, true, null, null, basicDialog.showCancelButton, null, null, true, null);
                } else if (event instanceof ApplyVoucherViewModel.DialogEvent.ShowSaveToWalletDialog) {
                    String title = activity.getString(R.string.general_oops);
                    String message = ((ApplyVoucherViewModel.DialogEvent.ShowSaveToWalletDialog) event).message;
                    String saveToWalletText = activity.getString(R.string.voucher_save_to_wallet);
                    String tryAnotherCodeText = activity.getString(R.string.voucher_try_another_code);
                    // The title is the generic oops string and the message comes from the event;
                    // the save-to-wallet text is paired with ApplyVoucherDialogListener and the
                    // try-another-code text with DismissVoucherDialogListener, both built on this
                    // activity.
                    activity.showAppDialog(title, message, false, saveToWalletText, new ApplyVoucherDialogListener(activity), true, tryAnotherCodeText, new DismissVoucherDialogListener(activity), false, null);
                } else if (event instanceof ApplyVoucherViewModel.DialogEvent.ShowGenericErrorDialog) {
                    ApplyVoucherViewModel.DialogEvent.ShowGenericErrorDialog genericError = (ApplyVoucherViewModel.DialogEvent.ShowGenericErrorDialog) event;
                    // The event's shouldDismissActivity flag is passed through unchanged.
                    activity.showGeneralError(genericError.errorMessage, genericError.shouldDismissActivity);
                }
                return;
            }
            default: {
                ApplyVoucherViewModel.CartItemState state = (ApplyVoucherViewModel.CartItemState) value;
                ApplyVoucherActivity activity = this.activity;
                int initialValue = ApplyVoucherActivity.INITIAL_VALUE;
                if (state instanceof ApplyVoucherViewModel.CartItemState.Loading) {
                    // Loading shows a progress dialog titled with the loading string and no
                    // message.
                    activity.showProgressDialog(activity.getString(R.string.dialog_title_loading), null);
                } else if (state instanceof ApplyVoucherViewModel.CartItemState.Error) {
                    activity.dismissDialogIfShowing();
                    // On error, any open dialog is dismissed first, then a general error with a
                    // null message and false is shown.
                    activity.showGeneralError(null, false);
                } else if (state instanceof ApplyVoucherViewModel.CartItemState.Success) {
                    activity.dismissDialogIfShowing();
                }
                // Any other state, including null, leaves the dialogs as they are.
                return;
            }
        }
    }
}
