// Stand-in for com.facebook.login.LoginManager (Facebook SDK), whose login goes through Facebook's
// sign-in service. Here a login is granted at once: it makes an access token for the requested read
// permissions (none declined, valid for 60 days), makes it current, and hands the result to the
// registered callback on the main thread. logOut forgets the current token. The device's Facebook
// account (one id a process, with the name and e-mail its user gave it, none until set) is told to
// the providers' stand-in with each token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import auth.LoginResult;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final long VALIDITY_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private final String userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
    private String name;
    private String email;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /** The name and e-mail of the account signed in to Facebook on this device. */
    public void setAccount(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public void registerCallback(CallbackManagerImpl callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, granted,
                Collections.emptySet(), new Date(System.currentTimeMillis() + VALIDITY_MILLIS));
        com.ixritra.android.stubs.ProviderAccounts.issued(token.getToken(), "facebook", userId, email, name);
        AccessToken.setCurrentAccessToken(token);
        LoginResult result = new LoginResult(token, null, granted, Collections.emptySet());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(result);
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
