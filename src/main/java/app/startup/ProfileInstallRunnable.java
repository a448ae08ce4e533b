/*
 * Runs one of two startup actions on the given context, chosen by kind. Kind 0 passes the context
 * to the profile installer package with a new GetAffiliateInfoData(1). Any other kind passes it to
 * a static call on Smartech.
 */
package app.startup;

import android.content.Context;

import com.pritanor.android.Smartech;

public final class ProfileInstallRunnable implements Runnable {

    // Selects which action run() performs.
    public final int kind;

    public final Context context;

    public ProfileInstallRunnable(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Context appContext = this.context;
        // Only 0 selects the first branch; every other value, negative ones included, falls to
        // default.
        switch (i) {
            case 0:
                androidx.profileinstaller.b_2.b(appContext,
                        new GetAffiliateInfoData(1), androidx.profileinstaller.b_2.a,
                        false);
                break;
            default:
                Smartech.g(appContext);
        }
    }
}
