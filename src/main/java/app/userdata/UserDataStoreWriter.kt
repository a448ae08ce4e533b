/*
 * Stores a user data string under a fixed shared preferences key, with each access to p_2 wrapped
 * in CrashGuard checks. run reads an AtomicBoolean from p_2.c and calls p_2.f.b() when it is
 * false. It then takes p_2.b as the preferences and writes the string. Any throwable goes to
 * CrashGuard for this runnable.
 */
package app.userdata

import android.content.SharedPreferences
import app.crashguard.CrashGuard
import java.util.concurrent.atomic.AtomicBoolean
import app.userdata.p_2

// Writes the given user data string into the store's shared preferences
class UserDataStoreWriter(@JvmField val userDataJson: String) : Runnable {
    @JvmField val preferenceKey: String = "com.facebook.appevents.UserDataStore.internalUserData"

    override fun run() {
        if (CrashGuard.isCrashing(this)) return

        try {
            // Stays null if CrashGuard skips the read below. The !! check then throws into the
            // outer catch, and nothing is written.
            var initialized: AtomicBoolean? = null
            if (CrashGuard.isCrashing(p_2::class.java).not()) {
                try {
                    initialized = p_2.c
                } catch (ex: Throwable) {
                    CrashGuard.handleThrowable(p_2::class.java, ex)
                }
            }

            // Initialize the store if it has not been initialized yet
            if (initialized!!.get().not()) {
                if (CrashGuard.isCrashing(p_2::class.java).not()) {
                    try {
                        p_2.f.b()
                    } catch (ex: Throwable) {
                        CrashGuard.handleThrowable(p_2::class.java, ex)
                    }
                }
            }

            var preferences: SharedPreferences? = null
            if (CrashGuard.isCrashing(p_2::class.java).not()) {
                try {
                    preferences = p_2.b
                } catch (ex: Throwable) {
                    CrashGuard.handleThrowable(p_2::class.java, ex)
                }
            }
            // apply() updates the preferences in memory at once and writes them to disk in the
            // background, so run does not wait for the disk write.
            preferences!!.edit()
                .putString(preferenceKey, userDataJson)
                .apply()
        } catch (ex: Throwable) {
            CrashGuard.handleThrowable(this, ex)
        }
    }
}
