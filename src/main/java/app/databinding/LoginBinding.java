/*
 * Holds the password reset screen's five views and a viewModel variable. The subclass fills both,
 * keeping the e-mail field and viewModel.email in sync in both directions.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.module.login.PasswordResetViewModel;
import com.ixritra.android.widgets.TextInputLayoutPB;

public abstract class LoginBinding extends ViewDataBinding {

    public final TextInputEditText emailTextInput;

    public final TextInputLayoutPB emailLayout;

    public final TextView loginTextView;

    public final Button resetButton;

    public final TextView signUpTextView;

    /**
     * Set through the subclass's setVariable with id 36. It may be null, in which case no text is
     * pushed or written back.
     */
    public PasswordResetViewModel viewModel;

    /**
     * The arguments come from subclass slots 1, 2, 4, 3 and 5. Button and TextView types keep the
     * reset button from being confused with the texts, but the two TextViews could be swapped
     * silently.
     */
    public LoginBinding(Object binding, View inflater, TextInputEditText emailTextInput, TextInputLayoutPB emailLayout, TextView loginTextView, Button resetButton, TextView signUpTextView) {
        super(0, inflater, binding);
        this.emailTextInput = emailTextInput;
        this.emailLayout = emailLayout;
        this.loginTextView = loginTextView;
        this.resetButton = resetButton;
        this.signUpTextView = signUpTextView;
    }
}
