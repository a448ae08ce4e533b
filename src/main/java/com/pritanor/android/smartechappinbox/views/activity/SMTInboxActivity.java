/*
 * Hosts the inbox screen: on creation it sets the activity layout and then adds an inbox fragment
 * into that layout's container view. The layout has to be set first, because the fragment
 * transaction targets a container id that belongs to that layout.
 */
package com.pritanor.android.smartechappinbox.views.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pritanor.android.logger.SMTLogger;
import com.ixritra.android.R;
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment;

public final class SMTInboxActivity extends AppCompatActivity {
    /**
     * Adds the fragment under the tag "InBox" so it can be looked up by that tag. Any failure
     * while building or committing the transaction is logged, not rethrown.
     */
    private final void addInBoxFragment() {
        try {
            Fragment inboxFragment = new SMTInboxFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.inbox_fragment_container, inboxFragment, "InBox");
            fragmentTransaction.commit();
        } catch (Throwable throwable) {
            SMTLogger.INSTANCE.printStackTrace(throwable);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.smt_inbox_activity);
        addInBoxFragment();
    }
}
