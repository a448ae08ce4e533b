/*
 * Loads feature flags from Firebase Remote Config into the PARAMETER enum. fetchRemoteConfig sets
 * up the shared instance on first use with fetch settings and per-key defaults. On every call it
 * then fetches and activates, and copies each parameter's string into its value before the
 * callback runs. getFeatureEnabilityFromServer suspends on that callback and turns one flag's
 * value into a Boolean.
 */
package com.ixritra.android.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object RemoteConfig {

    /**
     * Null until the first fetchRemoteConfig, which creates it and applies settings and defaults
     * only once.
     */
    var firebaseRemoteConfigInstance: FirebaseRemoteConfig? = null




    /**
     * value starts empty; each fetchRemoteConfig writes the fetched value (or the default) into it.
     * The defaults are a single space.
     */
    enum class PARAMETER(val key: String, var value: String, val default: String) {
        FEATURE_GOOGLE_PHOTOS("feature_google_photos", "", " "),
        FEATURE_QR_SCANNER("feature_qr_scanner", "", " "),
        FEATURE_DESIGN_SERVICES("feature_design_services", "", " ")

    }


    fun fetchRemoteConfig(callback: () -> Unit) {
        if (firebaseRemoteConfigInstance == null) {
            // Evaluates to 900 seconds, so fetches within that interval are answered from the
            // cached values.
            val minimumFetchIntervalInSeconds =
                if ("production" == "production") 900L else 0L

            firebaseRemoteConfigInstance = FirebaseRemoteConfig.getInstance()

            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
                .setFetchTimeoutInSeconds(30)
                .build()


            firebaseRemoteConfigInstance!!.setConfigSettingsAsync(settings)


            val defaultConfigs: MutableMap<String, Any?> = java.util.HashMap()

                defaultConfigs[PARAMETER.FEATURE_GOOGLE_PHOTOS.key] = PARAMETER.FEATURE_GOOGLE_PHOTOS.default
                defaultConfigs[PARAMETER.FEATURE_DESIGN_SERVICES.key] = PARAMETER.FEATURE_DESIGN_SERVICES.default
                defaultConfigs[PARAMETER.FEATURE_QR_SCANNER.key] = PARAMETER.FEATURE_QR_SCANNER.default



            firebaseRemoteConfigInstance!!.setDefaultsAsync(defaultConfigs)
        }

        // The listener runs on success and failure alike, so values are copied and the callback is
        // called either way.
        firebaseRemoteConfigInstance!!.fetchAndActivate()
            .addOnCompleteListener {
                PARAMETER.values().forEach { it.value = firebaseRemoteConfigInstance!!.getString(it.key) }
                callback()
            }

    }


    /**
     * compareVersion is applied to the freshly copied value: a result of -1 or 2 gives false, and
     * any other result gives true.
     */
    suspend fun getFeatureEnabilityFromServer(
        parameter: PARAMETER,
    ): Boolean {
        return suspendCancellableCoroutine {
            fetchRemoteConfig {
                it.resume(
                    when (DeviceUtil.compareVersion(parameter.value)) {
                        -1 -> false
                        2 -> false
                        else -> true
                    }
                )
            }
        }
    }


}
