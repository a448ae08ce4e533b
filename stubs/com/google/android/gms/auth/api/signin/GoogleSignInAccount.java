// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google sign-in, Play
// services auth): the signed-in Google account and the scopes granted to the app.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import com.google.android.gms.common.api.Scope;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final Set<Scope> grantedScopes;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl, Set<Scope> grantedScopes) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.grantedScopes = Collections.unmodifiableSet(new HashSet<>(grantedScopes));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Unlike Play services, which returns a new mutable copy, this set is read-only, so adding or
     * removing a scope throws UnsupportedOperationException.
     */
    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
