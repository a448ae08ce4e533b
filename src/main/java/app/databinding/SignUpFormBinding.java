/*
 * Two-way binds a sign-up form to a ProfileFormViewModel. executeBindings copies the user's email,
 * first name and last name, plus the view model's currentValue, into the four edit texts when the
 * view model is set or everything is invalidated. In the other direction, four
 * InverseBindingListener instances attached on a full rebind read each field's text and write it
 * back into the user or into currentValue. Bit 1 marks a new view model and bit 2 a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.login.listeners.ProfileFormViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.R;
import com.ixritra.android.data.model.User;
import com.ixritra.android.widgets.TextInputLayoutPB;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class SignUpFormBinding extends AuthFormBindingBase {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Copies the typed email into viewModel.user. A null viewModel or user drops the text without
     * error.
     */
    public final InverseBindingListener emailWatcher = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String typedText = TextViewBindingAdapter.getTextString(SignUpFormBinding.this.emailEditText);
            ProfileFormViewModel profileFormViewModel = SignUpFormBinding.this.viewModel;
            if ((profileFormViewModel != null ? 1 : 0) != 0) {
                User user = profileFormViewModel.user;
                if ((user == null ? 0 : 1) != 0) {
                    user.setEmail(typedText);
                }
            }
        }
    };
    public final InverseBindingListener firstNameWatcher = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String typedText = TextViewBindingAdapter.getTextString(SignUpFormBinding.this.firstNameEditText);
            ProfileFormViewModel profileFormViewModel = SignUpFormBinding.this.viewModel;
            if ((profileFormViewModel != null ? 1 : 0) != 0) {
                User user = profileFormViewModel.user;
                if ((user == null ? 0 : 1) != 0) {
                    user.setFirstName(typedText);
                }
            }
        }
    };
    /**
     * Bit 1 means viewModel was set and bit 2 means a full rebind. -1 keeps hasPendingBindings
     * true until the constructor resets the mask to 2.
     */
    public long dirtyFlags = -1L;
    public final InverseBindingListener lastNameWatcher = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String typedText = TextViewBindingAdapter.getTextString(SignUpFormBinding.this.lastNameEditText);
            ProfileFormViewModel profileFormViewModel = SignUpFormBinding.this.viewModel;
            if ((profileFormViewModel != null ? 1 : 0) != 0) {
                User user = profileFormViewModel.user;
                if ((user == null ? 0 : 1) != 0) {
                    user.setLastName(typedText);
                }
            }
        }
    };
    /**
     * Unlike the other three listeners, this one writes to the view model's currentValue, not the
     * user, so it needs only a non-null viewModel.
     */
    public final InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public final void onChange() {
            String typedText = TextViewBindingAdapter.getTextString(SignUpFormBinding.this.passwordEditText);
            ProfileFormViewModel profileFormViewModel = SignUpFormBinding.this.viewModel;
            if ((profileFormViewModel != null ? 1 : 0) != 0) {
                profileFormViewModel.currentValue = typedText;
            }
        }
    };

    static {
        // Maps the twelve views that have no binding expressions to slots 5 to 16. Slots 0 to 4
        // are the scroll view root and the four edit texts, which the constructor untags. The
        // separator views in slots 7 to 9 are mapped but not kept.
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(R.id.fbButton, 5);
        sparseIntArray.put(R.id.googleButton, 6);
        sparseIntArray.put(R.id.separatorView, 7);
        sparseIntArray.put(R.id.orSaperator, 8);
        sparseIntArray.put(R.id.separatorView2, 9);
        sparseIntArray.put(R.id.firstNameLayout, 10);
        sparseIntArray.put(R.id.lastNameLayout, 11);
        sparseIntArray.put(R.id.emailLayout, 12);
        sparseIntArray.put(R.id.passwordLayout, 13);
        sparseIntArray.put(R.id.signUpButton, 14);
        sparseIntArray.put(R.id.agreementTextView, 15);
        sparseIntArray.put(R.id.loginTextView, 16);
    }

    public SignUpFormBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 17, null, sViewsWithIds));
    }

    private SignUpFormBinding(View view, DataBindingComponent bindingComponent, Object[] objects) {
        // Slot order differs from parameter order: slot 1 is the first name field, 3 the email
        // field and 4 the password field. This mapping must stay in step with the ID map above.
        super(bindingComponent, view, (TextView) objects[15], (TextInputEditText) objects[3], (TextInputLayoutPB) objects[12], (Button) objects[5], (TextInputEditText) objects[1], (TextInputLayoutPB) objects[10], (Button) objects[6], (TextInputEditText) objects[2], (TextInputLayoutPB) objects[11], (TextView) objects[16], (TextInputEditText) objects[4], (TextInputLayoutPB) objects[13], (Button) objects[14]);
        this.emailEditText.setTag(null);
        this.firstNameEditText.setTag(null);
        this.lastNameEditText.setTag(null);
        ((ScrollView) objects[0]).setTag(null);
        this.passwordEditText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // The first full rebind both fills the fields and attaches the four listeners.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // The user object is not observed, so changes made to it elsewhere reach the fields only
        // when setVariable or invalidateAll marks this binding dirty.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        String password;
        String firstName;
        String lastName;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ProfileFormViewModel profileFormViewModel = this.viewModel;
        // With a null viewModel all four fields get null text. With a null user, only the password
        // field can receive a value.
        String email = null;
        if ((dirtyFlags & 3) != 0) {
            User user;
            if (profileFormViewModel != null) {
                user = profileFormViewModel.user;
                password = profileFormViewModel.currentValue;
            } else {
                password = null;
                user = null;
            }
            if (user != null) {
                email = user.getEmail();
                firstName = user.getFirstName();
                lastName = user.getLastName();
            } else {
                lastName = null;
                firstName = null;
            }
        } else {
            password = null;
            lastName = null;
            firstName = null;
        }
        // 3 is 2 | 1, so setting the view model again rewrites all four fields from it.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.emailEditText, email);
            TextViewBindingAdapter.setText(this.firstNameEditText, firstName);
            TextViewBindingAdapter.setText(this.lastNameEditText, lastName);
            TextViewBindingAdapter.setText(this.passwordEditText, password);
        }
        // Listeners are attached only on a full rebind, so replacing the view model keeps the same
        // listeners. They read viewModel at call time and therefore write into the new one.
        if ((2 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.emailEditText, this.emailWatcher);
            TextViewBindingAdapter.setTextWatcher(this.firstNameEditText, this.firstNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.lastNameEditText, this.lastNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText, this.passwordWatcher);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        // Only ID 36 is known: it stores the view model (null allowed), sets bit 1, notifies
        // listeners and requests a rebind. Any other ID returns false, and a value of another type
        // throws ClassCastException.
        if (36 != variableId) {
            return false;
        }
        this.viewModel = (ProfileFormViewModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(36);
        requestRebind();
        return true;
    }
}
