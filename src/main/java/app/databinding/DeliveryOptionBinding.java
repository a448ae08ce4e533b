/*
 * Declares the views and variables of a delivery-option row and leaves all binding work to a
 * subclass. The three setters and refreshViews are abstract, so the subclass decides how
 * deliveryOption, minDays and maxDays reach the icon, texts, radio button and price. The
 * constructor only stores the six views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.DeliveryOption;

public abstract class DeliveryOptionBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final RadioButton radioButton;
    @NonNull
    public final TextView priceText;
    // variables
    @Nullable
    public DeliveryOption deliveryOption;
    /**
     * Both day counts are nullable Integers, so a subclass must handle null before treating them
     * as numbers.
     */
    @Nullable
    public Integer maxDays;
    @Nullable
    public Integer minDays;

    public abstract void setDeliveryOption(DeliveryOption deliveryOption);
    public abstract void setMaxDays(Integer maxDays);
    public abstract void setMinDays(Integer minDays);

    public DeliveryOptionBinding(Object bindingComponent, View root, ImageView icon
            , ConstraintLayout container, TextView titleText
            , TextView subtitleText, RadioButton radioButton, TextView priceText
    ) {
        super(1, root, bindingComponent);
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.radioButton = radioButton;
        this.priceText = priceText;
    }

    public abstract void refreshViews();
}
