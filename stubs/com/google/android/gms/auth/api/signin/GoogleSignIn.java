// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google sign-in, Play services
// auth), which signs in through Google's servers. The signed-in account is kept in memory; the
// result of a sign-in activity carries the account in its extras ("id", "email", "displayName",
// "scopes"), and one without an email is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignIn {
    /** The status code of a sign-in that the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        Set<Scope> scopes = new HashSet<>();
        ArrayList<String> granted = data.getStringArrayListExtra("scopes");
        if (granted != null) for (String scope : granted) scopes.add(new Scope(scope));
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), email,
                data.getStringExtra("displayName"), null, scopes);
        setLastSignedInAccount(account);
        return Tasks.forResult(account);
    }
}
