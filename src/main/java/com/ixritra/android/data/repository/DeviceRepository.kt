/*
 * Fetches the remote app configuration and copies its feature flags and settings into shared
 * preferences, and registers or unregisters this device for push notifications using the user's
 * bearer token. getAppConfig runs in the caller's coroutine and returns its ApiResult after
 * storing what it received. The three registration methods each start their own IO coroutine and
 * return at once, so callers cannot await the outcome. Outcomes are only logged, saved as push
 * notification status, or posted to events. sharedPreferenceManager must be assigned before any
 * method runs.
 */
package com.ixritra.android.data.repository

import android.app.Application
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.MobileDeviceApi
import com.ixritra.android.data.api.PushNotificationBody
import com.ixritra.android.data.api.RegisterDeviceRequestBody
import com.ixritra.android.data.api.RegisterDeviceRequestBodyWithoutPushNotificationPayload
import com.ixritra.android.data.api.RegisterDeviceResponseBody
import com.ixritra.android.data.model.AppConfig
import com.ixritra.android.data.model.User
import app.di3.ErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui2.SingleLiveEvent
import logging.Logger
import app.support.AppPreferences
import helpers.with
import unnamed.GeneralUtils

class DeviceRepository(application: Application, private val configApi: MobileDeviceApi) {

    /**
     * Read by every method for preferences, gson and store, so it must be set first; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferenceManager: AppPreferences

    /**
     * Only the failure branch of registerDeviceForPushNotification posts here, always with code 1;
     * the other methods only log their failures.
     */
    val events = SingleLiveEvent<ErrorEvent<RegisterDeviceResponseBody>>()

    suspend fun getAppConfig(): ApiResult<AppConfig> {
        // BaseApi.apiCall wraps the request in an ApiResult, and the request carries fixed version
        // and platform literals rather than values from the device.
        val res: ApiResult<AppConfig> = BaseApi.apiCall(call = { configApi.getAppConfig("2.116.1", "ANDROID") })
        when (res) {
            is ApiResult.Success -> {
                // Each block below writes only when its value is non-null, so a field missing from
                // the response leaves the previously stored value for that key untouched.
                res.data?.featureFlags?.let {
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_should_fetch_product_family_promotions",
                        it.showSlashPrices
                    )
                }

                res.data?.featureFlags?.let {
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_hide_actionbar_for_web_products",
                        it.hideActionBarForWebEditor
                    )
                }

                // Lists and objects are stored as JSON strings made with the preferences' own
                // gson, so readers must parse them back into a matching type.
                res.data?.featureFlags?.passBelnoMexStoreList?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString(
                            "key_pass_shipping_credit_store_list",
                            sharedPreferenceManager.gson.toJson(it)
                        )
                        .apply()
                }

                res.data?.featureFlags?.mgmReferralStoreList?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString(
                            "key_mgm_referral_store_list",
                            sharedPreferenceManager.gson.toJson(it)
                        )
                        .apply()
                }

                res.data?.featureFlags?.globalShippingCredits?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString(
                            "key_global_shipping_credit_store_list",
                            sharedPreferenceManager.gson.toJson(it)
                        )
                        .apply()
                }

                // The address rule and input fields sit directly on the response data, not under
                // featureFlags, so they are saved even when featureFlags is null.
                res.data?.addressValidationRule?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString(
                            "key_address_validation_rule",
                            sharedPreferenceManager.gson.toJson(it)
                        )
                        .apply()
                }

                res.data?.addressInputFields?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString(
                            "key_address_input_fields",
                            sharedPreferenceManager.gson.toJson(it)
                        )
                        .apply()
                }

                // Unlike the other keys, this one has no key_ prefix, and any reader must use the
                // same literal.
                res.data?.upgradeableComponentsMapping?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString("upgradeable_components_mapping", sharedPreferenceManager.gson.toJson(it))
                        .apply()
                }

                // The list is copied into a HashSet because putStringSet takes a Set, so
                // duplicates collapse; for example, ["a", "a", "b"] is stored as {"a", "b"}.
                res.data?.featureFlags?.showLineChat?.let { lineChatStores ->
                    val showChatStores = HashSet<String>()
                    showChatStores.addAll(lineChatStores)
                    sharedPreferenceManager.preferences.edit()
                        .putStringSet("key_line_chat_stores", showChatStores)
                        .apply()
                }

                res.data?.featureFlags?.showFreshChat?.let { freshChatStores ->
                    val showChatStores = HashSet<String>()
                    showChatStores.addAll(freshChatStores)
                    sharedPreferenceManager.preferences.edit()
                        .putStringSet("key_fresh_chat_stores", showChatStores)
                        .apply()
                }

                res.data?.featureFlags?.showPicsArt?.let {
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_enable_picsart",
                        it
                    )
                }

                // This block runs whenever data is present and does not depend on featureFlags.
                res.data?.let {
                    sharedPreferenceManager.preferences.edit()
                        .putString(
                            "key_outdated_fonts",
                            sharedPreferenceManager.gson.toJson(it.pbxMigration.outdatedFonts)
                        )
                        .apply()
                }

                // Each apply() opens its own editor, so every key is written separately rather
                // than in one batch.
                res.data?.featureFlags?.isFacebookEnabled?.let {
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_facebook_login_photos",
                        (it)
                    )
                }

                res.data?.featureFlags?.isInstagramEnabled?.let {
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_instagram_photos",
                        (it)
                    )
                }

                res.data?.featureFlags?.isContinueButtonAlwaysVisible?.let {
                    GeneralUtils.putBooleanPref(
                            sharedPreferenceManager.preferences,
                            "key_photo_picker_continue_button_always_visible",
                            (it)
                    )
                }

                res.data?.featureFlags?.freePrintsEnabled?.let {
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_free_prints",
                        (it)
                    )
                }

                res.data?.featureFlags?.kaptureChatEnabled?.let{
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_kapture_chat",
                        (it)
                    )
                }

                res.data?.featureFlags?.shippingSstMy?.let{
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_shipping_sst_my",
                        (it)
                    )
                }

                res.data?.featureFlags?.showSgGst?.let{
                    GeneralUtils.putBooleanPref(
                        sharedPreferenceManager.preferences,
                        "key_show_sg_gst",
                        (it)
                    )
                }
            }
            else -> {}
        }
        // The result is returned unchanged, so on failure nothing is stored and the caller
        // receives the failure as it is.
        return res

    }

    /**
     * The function is marked suspend but does not wait. It launches the request and returns before
     * the server answers.
     */
    suspend fun registerDeviceForPushNotification(
        deviceId: String?,
        appVersion: String?,
        user: User?,
        store: String?,
        body: PushNotificationBody?
    ) {
        // The block receives the user token, the stored store code, and the store argument in that
        // order. That third value becomes the first field of the request body.
        user?.token.with(sharedPreferenceManager.store, store) { userToken, storeCode, token ->
            val requestBody =
                RegisterDeviceRequestBody(token, body)

            // A new scope is created for each call and is never kept, so the request cannot be
            // cancelled from here and continues after the caller moves on.
            CoroutineScope(Dispatchers.IO).launch {
                // A null deviceId or appVersion is sent as an empty string rather than leaving the
                // call out.
                val res: ApiResult<RegisterDeviceResponseBody> = BaseApi.apiCall(call = { configApi.registerDevice("Bearer $userToken", storeCode, deviceId.orEmpty(), appVersion.orEmpty(), requestBody) })
                when (res) {
                    is ApiResult.Success -> {
                        // Push notification settings are saved only when the response includes
                        // them. A success without them changes nothing.
                        res.data?.pushNotification?.let { sharedPreferenceManager.setPushNotificationOrderStatus(it) }
                        Logger.info("Register is successful")
                    }
                    else -> {
                        // When the result is not a Failure, or a Failure has null errors, the text
                        // "Network Error" is used instead.
                        val errorMessage = (res as? ApiResult.Failure)?.errors ?: "Network Error"
                        Logger.error("Register failed with error message: $errorMessage")
                        events.postValue(ErrorEvent(1, message = errorMessage))
                    }
                }
            }
        }
    }

    /**
     * This variant registers without push notification settings. If the server then returns none,
     * it falls back to a full registration.
     */
    suspend fun registerDeviceForPushNotificationWithoutPushNotificationPayload(
        deviceId: String?,
        appVersion: String?,
        user: User?,
        store: String?,
        body: RegisterDeviceRequestBodyWithoutPushNotificationPayload?
    ) {
        // The third value comes from body, so the request body passed below is the one the caller
        // supplied.
        user?.token.with(sharedPreferenceManager.store, body) { userToken, storeCode, requestBody ->
            CoroutineScope(Dispatchers.IO).launch {
                val res: ApiResult<RegisterDeviceResponseBody> = BaseApi.apiCall(call = { configApi.registerDeviceWithoutPush("Bearer $userToken", storeCode, deviceId.orEmpty(), appVersion.orEmpty(), requestBody) })
                when (res) {
                    is ApiResult.Success -> {
                        // Stored settings from the response take priority. The fallback below runs
                        // only when the response has no pushNotification.
                        res.data?.pushNotification?.let {pushNotification ->
                            sharedPreferenceManager.setPushNotificationOrderStatus(pushNotification)
                        } ?: run {
                            // This is called from inside the coroutine, and it launches a second,
                            // separate coroutine. It sends PushNotificationBody(true), and its
                            // failures post to events, unlike failures of this method.
                            registerDeviceForPushNotification(
                                    deviceId,
                                    appVersion,
                                    user,
                                    store,
                                    PushNotificationBody(true)
                            )
                        }
                        Logger.info("Register is successful")
                    }
                    else -> {
                        // Failures here are only logged and nothing is posted to events, so
                        // observers of events never see them.
                        val errorMessage = (res as? ApiResult.Failure)?.errors ?: "Network Error"
                        Logger.error("Register failed with error message: $errorMessage")
                    }
                }
            }
        }
    }

    /**
     * This method is not suspend. It can be called from any thread because the work runs on
     * Dispatchers.IO.
     */
    fun unRegisterDeviceForPushNotification(
        user: User?,
        langCode: String,
        deviceId: String?
    ) {
        // Only the user token and the stored store code are gathered, and langCode is passed
        // through as given.
        user?.token.with(sharedPreferenceManager.store) { userToken, store ->

            CoroutineScope(Dispatchers.IO).launch {
                // The response is decoded as a RegisterDeviceResponseBody, but only success or
                // failure is checked. No data from it is stored.
                val res: ApiResult<RegisterDeviceResponseBody> =
                    BaseApi.apiCall(call = {
                        configApi.unregisterDevice(
                            "Bearer $userToken",
                            store,
                            langCode,
                            deviceId.orEmpty()
                        )
                    })
                when (res) {
                    is ApiResult.Success -> {
                        Logger.info("Unregister is successful")
                    }
                    else -> {
                        val errorMessage = (res as? ApiResult.Failure)?.errors ?: "Network Error"
                        Logger.error("Unregister failed with error message: $errorMessage")
                    }
                }
            }
        }
    }

}
