// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Play services auth), which gets OAuth
// tokens from Google's servers. A token is made for the signed-in account and scope and kept until
// cleared; an account that is not signed in gets none. Each token is told to the providers' stand-in.
package com.google.android.gms.auth;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    public static synchronized String getToken(Context context, String accountName, String scope) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || accountName == null || !accountName.equals(account.getEmail())) return null;
        String key = accountName + " " + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(key, token);
            com.ixritra.android.stubs.ProviderAccounts.issued(token, "google", account.getId(), accountName, account.getDisplayName());
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
