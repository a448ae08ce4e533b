// Stand-in for com.facebook.internal.CallbackManagerImpl (Facebook SDK), which routes the result of
// the SDK's sign-in activity to the login callback. The stand-in LoginManager opens no activity and
// answers its callback itself, so no activity result here is the SDK's.
package com.facebook.internal;

import android.content.Intent;

public class CallbackManagerImpl {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
