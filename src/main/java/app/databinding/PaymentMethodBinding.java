/*
 * Base binding for a payment method row. It fixes the row's images, texts, radio button and switch
 * at construction and holds the paymentMethod variable, which PaymentMethodBindingImpl sets in
 * setVariable and reads in executeBindings.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PaymentMethod;

public abstract class PaymentMethodBinding extends ViewDataBinding {
    /**
     * Assigned once, to 0, in the static block below.
     */
    public static final int DEFAULT_VALUE;
    public final ImageView actionMoreImage;
    public final ConstraintLayout containerLayout;
    public final TextView hoolaDescription;
    public final ImageView informationButton;
    public final ImageView logoImage;
    public PaymentMethod paymentMethod;
    public final RadioButton selectButton;
    public final Switch oneClickSwitch;
    public final TextView linkedAccountText;
    public final TextView nameText;
    public final TextView saveForFutureText;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The parameters come in a different order from the field declarations, so callers must follow
     * this parameter order, as PaymentMethodBindingImpl does.
     */
    public PaymentMethodBinding(Object bindingComponent, View view, ImageView actionMoreImage, TextView hoolaDescription, ImageView informationButton, TextView linkedAccountText, ConstraintLayout containerLayout, ImageView logoImage, RadioButton selectButton, TextView nameText, Switch oneClickSwitch, TextView saveForFutureText) {
        // The 2 equals the number of LiveData slots, 0 and 1, that PaymentMethodBindingImpl
        // registers.
        super(2, view, bindingComponent);
        this.actionMoreImage = actionMoreImage;
        this.hoolaDescription = hoolaDescription;
        this.informationButton = informationButton;
        this.linkedAccountText = linkedAccountText;
        this.containerLayout = containerLayout;
        this.logoImage = logoImage;
        this.selectButton = selectButton;
        this.nameText = nameText;
        this.oneClickSwitch = oneClickSwitch;
        this.saveForFutureText = saveForFutureText;
    }
}
