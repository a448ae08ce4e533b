package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.PaymentMethod;

/**
 * The 2 given to the superclass matches the LiveData slots 0 and 1 registered by the subclass.
 */
public abstract class PaymentMethodBinding extends ViewDataBinding {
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
     * Parameter order follows the subclass's call, not field order; swapping two same-typed views
     * compiles but binds them wrongly.
     */
    public PaymentMethodBinding(Object obj, View view, ImageView imageView, TextView textView, ImageView imageView2, TextView textView2, ConstraintLayout constraintLayout, ImageView imageView3, RadioButton radioButton, TextView textView3, Switch switchView, TextView textView4) {
        super(2, view, obj);
        this.actionMoreImage = imageView;
        this.hoolaDescription = textView;
        this.informationButton = imageView2;
        this.linkedAccountText = textView2;
        this.containerLayout = constraintLayout;
        this.logoImage = imageView3;
        this.selectButton = radioButton;
        this.nameText = textView3;
        this.oneClickSwitch = switchView;
        this.saveForFutureText = textView4;
    }
}
