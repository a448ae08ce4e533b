/*
 * Click listener that reports the link-account analytics event and shows a loading dialog. It then
 * asks the shared authentication view model to link the account of the fragment's social media
 * type, using the stored user id and access token.
 */
package app.login.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.ixritra.android.R;
import com.ixritra.android.module.login.ExistingAccountFragment;

/**
 * Links the current social media account using the given access token.
 */
public final class AccessTokenClickListener implements View.OnClickListener {
    public final String accessToken;
    /**
     * Passed unchanged as the second argument of linkSocialAccount.
     */
    public final long userId;
    public final ExistingAccountFragment fragment;

    public AccessTokenClickListener(ExistingAccountFragment loginActivity, String accessToken,
            long userId) {
        this.fragment = loginActivity;
        this.accessToken = accessToken;
        this.userId = userId;
    }

    @Override
    public final void onClick(View view) {
        int i = ExistingAccountFragment.defaultFlags;
        ExistingAccountFragment loginActivity = this.fragment;
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        String accessToken = this.accessToken;
        Intrinsics.checkNotNullParameter(accessToken, "$accessToken");
        loginActivity.getSharedAuthenticationViewModel().getAnalyticsManager().reportUserLinkAccount();
        loginActivity.showAlert(null, loginActivity.getString(R.string.dialog_title_loading));
        // socialMediaType is read at click time, not at construction. When it is null, only the
        // analytics report and loading dialog happen, and no link request is sent.
        String str = loginActivity.socialMediaType;
        if (str != null) {
            loginActivity.getSharedAuthenticationViewModel().linkSocialAccount(str, this.userId, accessToken);
        }
    }
}
