/*
 * Two-way data binding for a login screen: it pushes the view model's email and password strings
 * into two text inputs and writes user edits back into the same view model fields. Setters and
 * invalidateAll set bits in mDirtyFlags and call requestRebind; executeBindings later takes and
 * clears those bits and applies only the work they cover. The two inverse listeners are the
 * write-back path, installed on the inputs only during a full rebind.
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

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.R;
import com.ixritra.android.widgets.TextInputLayoutPB;

import app.login.listeners.FacebookLoginViewModel;

public final class LoginFragmentBinding
extends AddressEditBinding {
    /**
     * Maps layout ids to slots 3 through 15 of the sixteen-slot bindings array; slots 0 to 2 (the
     * scroll view and both inputs) carry binding expressions and are found by their tags instead.
     */
    public static final SparseIntArray sViewsWithIds;
    public final InverseBindingListener emailCallback;
    /**
     * Bit 1 means the view model changed; bit 2 means a full rebind, the only case that also
     * reinstalls the text watchers.
     */
    public long mDirtyFlags;
    public final InverseBindingListener passwordCallback;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.fbButton, 3);
        sparseIntArray.put(R.id.googleButton, 4);
        sparseIntArray.put(R.id.separatorView, 5);
        sparseIntArray.put(R.id.orSaperator, 6);
        sparseIntArray.put(R.id.separatorView2, 7);
        sparseIntArray.put(R.id.emailLayout, 8);
        sparseIntArray.put(R.id.passwordLayout, 9);
        sparseIntArray.put(R.id.loginButton, 10);
        sparseIntArray.put(R.id.forgotPasswordTextView, 11);
        sparseIntArray.put(R.id.signUpTextView, 12);
        sparseIntArray.put(R.id.separatorView3, 13);
        sparseIntArray.put(R.id.recoverAccountDescriptionTextView, 14);
        sparseIntArray.put(R.id.recoverAccountTextView, 15);
    }

    public LoginFragmentBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 16, null, sViewsWithIds));
    }

    private LoginFragmentBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (TextInputEditText)bindings[1], (TextInputLayoutPB)bindings[8], (Button)bindings[3], (TextView)bindings[11], (Button)bindings[4], (Button)bindings[10], (TextInputEditText)bindings[2], (TextInputLayoutPB)bindings[9], (TextView)bindings[15], (TextView)bindings[12]);
        // Runs on each text change in nameEditText and copies the text into the view model's
        // email; with no view model the edit is dropped, and the Kotlin check throws if the text
        // read is null.
        this.emailCallback = new InverseBindingListener(){

            @Override
            public final void onChange() {
                AddressEditBinding binding = LoginFragmentBinding.this;
                String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(binding.nameEditText);
                FacebookLoginViewModel facebookLoginViewModel = binding.viewModel;
                if (facebookLoginViewModel != null) {
                    facebookLoginViewModel.getClass();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<set-?>");
                    facebookLoginViewModel.email = text;
                }
            }
        };
        // Same as the email listener, but reads phoneEditText into the view model's password.
        this.passwordCallback = new InverseBindingListener(){

            @Override
            public final void onChange() {
                AddressEditBinding binding = LoginFragmentBinding.this;
                String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(binding.phoneEditText);
                FacebookLoginViewModel facebookLoginViewModel = binding.viewModel;
                if (facebookLoginViewModel != null) {
                    facebookLoginViewModel.getClass();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<set-?>");
                    facebookLoginViewModel.password = text;
                }
            }
        };
        this.mDirtyFlags = -1L;
        // Clears the tags mapBindings used to find these views; the root instead gets this binding
        // under R.id.dataBinding so it can be looked up from the view.
        this.nameEditText.setTag(null);
        ((ScrollView)bindings[0]).setTag(null);
        this.phoneEditText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Flags are snapshotted and zeroed under the lock, so a setter that runs while bindings
        // are applied sets a fresh bit and gets its own pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        FacebookLoginViewModel facebookLoginViewModel = this.viewModel;
        long viewModelDirty = dirtyFlags & 3L;
        String email;
        String password;
        // A missing view model yields null strings, so when bit 1 or 2 is set both inputs are
        // cleared.
        if (viewModelDirty != 0L && facebookLoginViewModel != null) {
            email = facebookLoginViewModel.email;
            password = facebookLoginViewModel.password;
        } else {
            email = null;
            password = null;
        }
        if (viewModelDirty != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditText, email);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneEditText, password);
        }
        // Example: after setVariable alone the flags are 1, so 1 & 3 refreshes the texts while 1 &
        // 2 is zero and the watchers installed earlier stay in place.
        if ((dirtyFlags & 2L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEditText, this.emailCallback);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneEditText, this.passwordCallback);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            boolean pending = dirtyFlags != 0L;
            return pending;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    /**
     * No observable fields are registered, so nothing reported here triggers a rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object object) {
        boolean handled;
        // 36 is the view model's variable id; any other id returns false, and an object of the
        // wrong type throws ClassCastException.
        if (36 == variableId) {
            this.viewModel = (FacebookLoginViewModel)object;
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            this.notifyPropertyChanged(36);
            this.requestRebind();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
