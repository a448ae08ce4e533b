/*
 * Keeps the checkout fragment's payment method area in step with the view model, and asks for a
 * fresh checkout after a launched screen succeeds. View states switch between three layouts: the
 * area hidden, a button to pick a method, or the chosen method's logo, name and optional PayPal
 * line. Any other state changes nothing. Both paths read the fragment's binding or view model at
 * call time, so these must exist when a value or result arrives.
 */
package app.checkout.address;

import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.ixritra.android.R;
import com.ixritra.android.data.model.PaymentMethod;
import com.ixritra.android.page.checkout.CheckoutFragment;

import app.databinding.CheckoutBinding;

import app.util2.g;

public final class PaymentStateObserver implements Observer, ActivityResultCallback {
    /**
     * The fragment supplies the binding, the view model and the click listener set on the payment
     * views.
     */
    public final CheckoutFragment fragment;

    public PaymentStateObserver(CheckoutFragment checkoutFragment) {
        this.fragment = checkoutFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        int none = CheckoutFragment.NONE;
        CheckoutFragment checkoutFragment = this.fragment;
        g.g(checkoutFragment, "this$0");
        // -1 is the value of Activity.RESULT_OK, the only code that dispatches GetCheckout(true);
        // any other result is ignored.
        if (result.getResultCode() == -1) {
            // The view model must be set before a result arrives, or the else branch throws.
            CheckoutContract checkoutContract = checkoutFragment.checkoutViewModel;
            if (checkoutContract != null) {
                checkoutContract.dispatch(new CheckoutContract.UserAction.GetCheckout(true));
            } else {
                g.o("checkoutViewModel");
                throw null;
            }
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CheckoutContract.ViewState viewState = (CheckoutContract.ViewState) obj;
        int none = CheckoutFragment.NONE;
        CheckoutFragment checkoutFragment = this.fragment;
        g.g(checkoutFragment, "this$0");
        if (viewState instanceof ReloadCheckout) {
            // The binding is fetched again before each view access; the visibility value 8 is
            // View.GONE and 0 is View.VISIBLE.
            androidx.viewbinding.ViewBinding binding = checkoutFragment.binding;
            g.d(binding);
            ((CheckoutBinding) binding).paymentMethodLayout.setVisibility(8);
        } else if (viewState instanceof ShowLoading) {
            androidx.viewbinding.ViewBinding binding2 = checkoutFragment.binding;
            g.d(binding2);
            ((CheckoutBinding) binding2).selectedPaymentMethod.setVisibility(8);
            androidx.viewbinding.ViewBinding binding3 = checkoutFragment.binding;
            g.d(binding3);
            ((CheckoutBinding) binding3).selectPaymentMethodButton.setVisibility(0);
            // The pick button's clicks go to the fragment, which implements View.OnClickListener.
            androidx.viewbinding.ViewBinding binding4 = checkoutFragment.binding;
            g.d(binding4);
            ((CheckoutBinding) binding4).selectPaymentMethodButton.setOnClickListener(checkoutFragment);
        } else if (viewState instanceof SetupSelectedPaymentMethod) {
            // This state reverses ShowLoading: the pick button is hidden and the chosen method's
            // view is shown.
            PaymentMethod paymentMethod = ((SetupSelectedPaymentMethod) viewState).getPaymentMetod();
            androidx.viewbinding.ViewBinding binding6 = checkoutFragment.binding;
            g.d(binding6);
            ((CheckoutBinding) binding6).selectPaymentMethodButton.setVisibility(8);
            androidx.viewbinding.ViewBinding binding7 = checkoutFragment.binding;
            g.d(binding7);
            ((CheckoutBinding) binding7).selectedPaymentMethod.setVisibility(0);
            // The method's filename string is the model Glide loads into the logo view, and
            // Glide.with(imageView) ties the request to the lifecycle of that view's host.
            String filename = paymentMethod.getFilename();
            androidx.viewbinding.ViewBinding binding8 = checkoutFragment.binding;
            g.d(binding8);
            ImageView imageView = ((CheckoutBinding) binding8).paymentMethodLogoImageView;
            g.f(imageView, "binding.paymentMethodLogoImageView");
            Glide.with(imageView).load(filename).J(new ImageLoadListener(imageView)).into(imageView);
            androidx.viewbinding.ViewBinding binding9 = checkoutFragment.binding;
            g.d(binding9);
            ((CheckoutBinding) binding9).paymentMethodNameTextView.setText(paymentMethod.getName());
            String paypalEmail = paymentMethod.getPaypalEmail();
            // The linked-account line is shown only when a PayPal email is present. Otherwise it
            // is hidden.
            if (paypalEmail != null) {
                androidx.viewbinding.ViewBinding binding10 = checkoutFragment.binding;
                g.d(binding10);
                ((CheckoutBinding) binding10).paymentMethodLinkedAccountTextView.setVisibility(0);
                androidx.viewbinding.ViewBinding binding11 = checkoutFragment.binding;
                g.d(binding11);
                CheckoutBinding checkoutBinding2 = (CheckoutBinding) binding11;
                String string = checkoutFragment.getString(R.string.checkout_paying_via, paypalEmail);
                checkoutBinding2.paymentMethodLinkedAccountTextView.setText(string);
            } else {
                androidx.viewbinding.ViewBinding binding13 = checkoutFragment.binding;
                g.d(binding13);
                ((CheckoutBinding) binding13).paymentMethodLinkedAccountTextView.setVisibility(8);
            }
            // Clicks on the chosen method's view also go to the fragment.
            androidx.viewbinding.ViewBinding binding12 = checkoutFragment.binding;
            g.d(binding12);
            ((CheckoutBinding) binding12).selectedPaymentMethod.setOnClickListener(checkoutFragment);
        }
    }
}
