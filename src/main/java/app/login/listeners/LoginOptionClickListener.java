/*
 * Click listener whose fixed kind chooses between two actions on the existing account fragment.
 * One branch builds a SetPasswordFragment in update-account mode and swaps it into the login
 * frame, changing only the UI. The other resets the shared authentication flow and reports the tap
 * through that view model's analytics manager, leaving the UI alone.
 */
package app.login.listeners;

import android.os.Bundle;
import android.view.View;

import app.base.BaseFragment;
import kotlin.jvm.internal.Intrinsics;

import com.ixritra.android.R;
import com.ixritra.android.module.login.ExistingAccountFragment;
import com.ixritra.android.module.login.SetPasswordFragment;

/**
 * Click handler of the existing account screen: kind 0 opens the set password screen,
 * any other kind resets the flow and reports the social account tap.
 */
public final class  LoginOptionClickListener implements View.OnClickListener {
    /**
     * Only 0 is tested. Every other value picks the reset and report branch.
     */
    public final int kind;
    public final ExistingAccountFragment loginActivity;

    public LoginOptionClickListener(ExistingAccountFragment existingAccountFragment,
            int kind) {
        this.kind = kind;
        this.loginActivity = existingAccountFragment;
    }

    @Override
    public final void onClick(View view) {
        int flags = this.kind;
        ExistingAccountFragment loginActivity = this.loginActivity;
        switch (flags) {
            case 0:
                int i = ExistingAccountFragment.defaultFlags;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                SetPasswordFragment setPasswordFragment = new SetPasswordFragment();
                // The tag and update-account flag are attached as arguments before the replace, so
                // the new fragment has them when it is created.
                Bundle bundle = new Bundle();
                bundle.putString("FragmentTag", "SetPasswordFragment");
                bundle.putBoolean("argument_is_update_account", true);
                setPasswordFragment.setArguments(bundle);
                // replaceFragment puts the set password screen into R.id.loginFrame. The current
                // fragment is passed as both the first and third argument, with the string
                // "ExistingAccountFragment" as the fifth.
                BaseFragment.replaceFragment(loginActivity, R.id.loginFrame, loginActivity, setPasswordFragment, "ExistingAccountFragment", 16);
                return;
            default:
                int i2 = ExistingAccountFragment.defaultFlags;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // Any non-zero kind lands here. The flow is reset on the shared view model before
                // the social continue tap is reported.
                loginActivity.getSharedAuthenticationViewModel().resetFlow();
                loginActivity.getSharedAuthenticationViewModel().getAnalyticsManager().reportTapOnContinueWithSocialAccount();
                return;
        }
    }
}
