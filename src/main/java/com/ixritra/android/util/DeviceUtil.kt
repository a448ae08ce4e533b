/*
 * Gathers device and app facts: a readable device name, OS release, serial, free storage, network
 * state, push token, and a comparison of the built-in app version with another one. Device name,
 * model and OS release are computed lazily once, while serial, storage and network checks read
 * fresh state on each call. Comparison and token failures are logged to CrashReporter and then
 * give a fallback result.
 */
package com.ixritra.android.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import crash.CrashReporter
import java.util.Locale
import java.util.regex.Pattern

object DeviceUtil {

    /** The device's model name as the system reports it, read once. */
    @JvmField
    val deviceModel: Lazy<String> = lazy { Build.MODEL }

    /**
     * Avoids repeating the manufacturer when the model already begins with it, and upper-cases
     * only the first letter; manufacturer "acme" with model "X1" gives "Acme X1", and with model
     * "acme X1" also gives "Acme X1".
     */
    val deviceName: String by lazy {
        val manufacturer = Build.MANUFACTURER
        var model = Build.MODEL

        if (model.startsWith(manufacturer)) {
            if (model.isNotEmpty()) {
                val first = model[0]
                if (first.isLowerCase()) {
                    model = first.titlecase(Locale.getDefault()) + model.substring(1)
                }
            }

            model
        } else {
            var manufacturer = manufacturer

            if (manufacturer.isNotEmpty()) {
                val first = manufacturer[0]
                if (first.isLowerCase()) {
                    manufacturer = first.titlecase(Locale.getDefault()) + manufacturer.substring(1)
                }
            }

            "$manufacturer $model"
        }
    }

    val deviceOS: String by lazy {
        Build.VERSION.RELEASE
    }

    val currentAppVersion = "2.116.1"

    /*
        This function will compare the app version with the given version
        Returns -
        -1 if either version is blank or the versions can't be compared
        0 if both version are equal
        1 if the app version is greater than the given one
        2 if the given version is greater than the app version
     */
    /** The state of a remote feature whose value is the app version it starts from: compareVersion's answer. */
    fun getFeatureState(featureVersion: String?): Int = compareVersion(featureVersion)

    fun compareVersion(otherVersion: String?): Int {
        if (currentAppVersion.isBlank()) return -1
        if (otherVersion.isNullOrBlank()) return -1
        if (currentAppVersion == otherVersion) return 0

        try {
            val version1Array = currentAppVersion.split(".")
            val version2Array = otherVersion.split(".")

            for (i in 0..7) {
                val part1 = version1Array.getOrNull(i)?.toInt() ?: 0
                val part2 = version2Array.getOrNull(i)?.toInt() ?: 0
                if (part1 > part2) {
                    return 1
                } else if (part1 < part2) {
                    return 2
                } else {
                    if (i == 7) {
                        return -1
                    }
                }
            }

        } catch (ex: Exception) {
            CrashReporter.getInstance()
                .log("First Version: $currentAppVersion, Second version: $otherVersion")
            CrashReporter.getInstance().logException(ex)
        }

        return -1
    }

    /**
     * Reads Build.SERIAL by reflection and returns null when the field is missing or unreadable,
     * or its value is empty or "unknown" in any letter case.
     */
    val serialNumber: String?
        get() {
            try {
                val serial = Build::class.java.getField("SERIAL").get(null)?.toString()

                if ((serial?.isNotEmpty() == true) && (serial.lowercase(Locale.getDefault()) != "unknown")) {
                    return serial
                }
            } catch (ignored: Exception) {

            }
            return null
        }

    /**
     * Needs more than 50 MB of external storage left after photoCacheSize MB: with 120 MB free, a
     * 60 MB cache returns true and an 80 MB cache returns false.
     */
    fun hasFreeStorage(photoCacheSize: Float): Boolean {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.absolutePath)
        val blockCount = stat.availableBlocksLong
        val freeSpaceBytes = blockCount * stat.blockSizeLong
        val freeSpaceMBytes = freeSpaceBytes / (1024f * 1024f)
        // Check if we are low on disk space.
        if (freeSpaceMBytes < 50f) {
            return false
        } else if (freeSpaceMBytes - photoCacheSize > 50f) {
            return true
        }
        return false
    }

    /**
     * A null context gives false; otherwise only an active network that reports being connected
     * counts.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        context?.let {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeInfo = connectivityManager.activeNetworkInfo
            return (activeInfo != null) && activeInfo.isConnected
        } ?: run { return false }
    }

    /**
     * Matches any single non-ASCII character.
     */
    val nonAsciiPattern: Pattern = Pattern.compile("\\P{ASCII}")

    /**
     * Returns null when Play services report any status other than 0, or when the token request
     * throws, including on a null context.
     */
    suspend fun getFirebaseToken(context: Context?): String? {
        try {
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context!!) != 0) {
                return null
            }
            return FirebaseMessaging.getInstance().token.await()

        } catch (exception: Exception) {
            CrashReporter.getInstance().logException(exception)
        }
        return null
    }
}
