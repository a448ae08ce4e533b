/*
 * Connects the checkout activity to its view model in both directions. Results from launched
 * screens go to the view model as a ProcessWebActivityIntent action. Navigation commands from the
 * view model become intents that open order confirmation, an information page, the payment web
 * screen or the custom duty tax screen. Both paths read the activity's view model or launchers at
 * call time, so the activity must set them before any result or command arrives.
 */
package app.checkout.address;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.ixritra.android.R;
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity;
import com.ixritra.android.page.checkout.CheckoutActivity;
import com.ixritra.android.page.checkout.CustomDutyTaxActivity;
import com.ixritra.android.page.orders.confirmation.OrderConfirmationActivity;
import com.ixritra.android.page.orders.confirmation.PaymentStatus;
import com.ixritra.android.page.paymentweb.PaymentWebActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CheckoutCallbacks implements ActivityResultCallback<ActivityResult>, Observer {
    /**
     * The activity supplies the view model and both launchers, and it is read on every callback.
     */
    public final CheckoutActivity activity;

    public CheckoutCallbacks(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult activityResult) {
        int noFlags = CheckoutActivity.NO_FLAGS;
        CheckoutActivity checkoutActivity = this.activity;
        Intrinsics.checkNotNullParameter(checkoutActivity, "this$0");
        // A cancelled or failed result is ignored.
        if (activityResult.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        // A successful result with no data Intent dispatches nothing.
        Intent intent = activityResult.getData();
        if (intent != null) {
            CheckoutContract checkoutContract = checkoutActivity.checkoutViewModel;
            // The view model property must be initialized before a result arrives; otherwise
            // Kotlin's uninitialized-property exception is thrown.
            if (checkoutContract == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                throw null;
            }
            // The whole result Intent goes to the view model, which decides what it means.
            checkoutContract.dispatch(new CheckoutContract.UserAction.ProcessWebActivityIntent(intent));
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Each command type is checked in turn and each branch returns, so a command of any other
        // type starts nothing.
        CheckoutContract.NavigationCommand navigationCommand = (CheckoutContract.NavigationCommand) value;
        int noFlags = CheckoutActivity.NO_FLAGS;
        CheckoutActivity checkoutActivity = this.activity;
        Intrinsics.checkNotNullParameter(checkoutActivity, "this$0");
        if (navigationCommand instanceof CheckoutContract.NavigationCommand.NavigateToOrderConfirmation) {
            CheckoutContract.NavigationCommand.NavigateToOrderConfirmation navigateToOrderConfirmation = (CheckoutContract.NavigationCommand.NavigateToOrderConfirmation) navigationCommand;
            PaymentStatus paymentStatus = navigateToOrderConfirmation.getPaymentStatus();
            Intrinsics.checkNotNullParameter(paymentStatus, "paymentStatus");
            // Payment status, order id and deep link travel as extras under the keys
            // extra_payment_status, extra_order_id and extra_deep_link, and the confirmation
            // screen must read the same keys.
            Intent confirmationIntent = new Intent(checkoutActivity, (Class<?>) OrderConfirmationActivity.class);
            confirmationIntent.putExtra("extra_payment_status", paymentStatus);
            confirmationIntent.putExtra("extra_order_id", navigateToOrderConfirmation.getOrderId());
            confirmationIntent.putExtra("extra_deep_link", navigateToOrderConfirmation.getDeepLink());
            // Launched through the activity's finish launcher rather than startActivity;
            // overridePendingTransition must follow the launch to replace the default animation
            // for this change of screen.
            checkoutActivity.getFinishLauncher().launch(confirmationIntent);
            checkoutActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        if (navigationCommand instanceof CheckoutContract.NavigationCommand.NavigateToInformationPage) {
            String urlString = ((CheckoutContract.NavigationCommand.NavigateToInformationPage) navigationCommand).getNavigationInformationUrl();
            Intrinsics.checkNotNullParameter(urlString, "urlString");
            // The match ignores case and may sit anywhere in the URL, so a query containing
            // BROWSER=EXTERNAL also opens the device browser through an ACTION_VIEW intent; any
            // other URL loads in the in-app web view through the extra_url extra.
            if (kotlin.text.StringsKt.contains(urlString, "browser=external", true)) {
                checkoutActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlString)));
            } else {
                Intent webViewIntent = new Intent(checkoutActivity, (Class<?>) SimpleWebViewActivity.class);
                webViewIntent.putExtra("extra_url", urlString);
                checkoutActivity.startActivity(webViewIntent);
            }
            return;
        }
        if (navigationCommand instanceof CheckoutContract.NavigationCommand.NavigateToPaymentWebActivity) {
            String paymentUrl = ((CheckoutContract.NavigationCommand.NavigateToPaymentWebActivity) navigationCommand).getPaymentUrl();
            // A command without a payment URL is dropped and no screen opens.
            if (paymentUrl == null) {
                return;
            }
            Intent paymentIntent = new Intent(checkoutActivity, (Class<?>) PaymentWebActivity.class);
            paymentIntent.putExtra("EXTRA_PAYMENT_URL", paymentUrl);
            // Started through the result launcher, so the payment screen's result comes back
            // through an ActivityResultCallback.
            checkoutActivity.getResultLauncher().launch(paymentIntent);
            return;
        }
        if (navigationCommand instanceof CheckoutContract.NavigationCommand.NavigateToCustomDutyTaxInformationPage) {
            String countryCode = ((CheckoutContract.NavigationCommand.NavigateToCustomDutyTaxInformationPage) navigationCommand).getCountryCode();
            Intrinsics.checkNotNullParameter(countryCode, "countryCode");
            Intent customDutyIntent = new Intent(checkoutActivity, (Class<?>) CustomDutyTaxActivity.class);
            // The country code is passed under the key store_code.
            customDutyIntent.putExtra("store_code", countryCode);
            checkoutActivity.startActivity(customDutyIntent);
        }
    }
}
