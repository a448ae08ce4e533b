/*
 * Keeps app settings and cached server data in one private SharedPreferences file named after the
 * package, exposing each key as a typed property, getter or setter. Plain values go straight
 * through getString, getInt, getLong or getBoolean with a default. Structured values (user,
 * address fields and rules, attribute mappings, string lists, push bodies) are stored as Gson JSON
 * strings and parsed again on every read, so each read returns a fresh object. Every write goes
 * through edit().apply(), so this instance can read the new value at once while the disk write
 * finishes in the background. autoCropPending is the only setting kept solely in memory, and
 * assigning autoCropOption clears it.
 */
package app.support

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCropOptions
import com.ixritra.android.data.api.PushNotificationBody
import com.ixritra.android.data.model.AddressInputFields
import com.ixritra.android.data.model.AddressValidationRule
import com.ixritra.android.data.model.AttributeMapping
import com.ixritra.android.data.model.User

class AppPreferences(application: Application) {
    /**
     * Opened once per instance under the package name. MODE_PRIVATE limits the file to this app.
     */
    val preferences = application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
    /**
     * One Gson instance is shared by all JSON getters and by setPushNotificationOrderStatus.
     */
    val gson = Gson()

    /**
     * Not persisted: it starts false for each new AppPreferences and goes back to false whenever
     * autoCropOption is assigned.
     */
    var autoCropPending = false

    /**
     * getString returns a nullable type, so the elvis repeats the same fallback address to give a
     * non-null String.
     */
    val storeUrl get() = preferences.getString(KEY_STORE_URL, "https://www.storefront.example/")
        ?: "https://www.storefront.example/"

    var autoCropOption: AutoCropOptions
        get() {
            val default = AutoCropOptions.ASK_EVERY_TIME.value
            // Reads the stored int. When nothing is stored, ASK_EVERY_TIME's own value comes back.
            var option = preferences.getInt(KEY_AUTO_CROP_OPTION, default)
            // An int with no entry in AutoCropOptions.map also falls back to ASK_EVERY_TIME, so
            // this getter never returns null.
            return AutoCropOptions.map[option] ?: AutoCropOptions.ASK_EVERY_TIME

        }
        set(value) {
            // Stores the option's int value, which the getter later looks up in
            // AutoCropOptions.map.
            preferences.edit().putInt(KEY_AUTO_CROP_OPTION, value.value).apply()
            // Any assignment clears the in-memory pending flag, even when the same option is
            // stored again.
            autoCropPending = false
        }

    /**
     * Null when never set. Assigning null hands null to putString, which removes the entry.
     */
    var currency: String?
        get() = preferences.getString(KEY_CURRENCY, null)
        set(value) = preferences.edit().putString(KEY_CURRENCY, value).apply()

    /** The currency under the name the upgrade screen reads it by. */
    fun getCurrencyCode() = currency

    /**
     * Reads as 2 decimal places when the key was never written.
     */
    var currencyDecimalPlaces: Long
        get() = preferences.getLong(KEY_CURRENCY_DECIMAL_PLACES, 2)
        set(value) = preferences.edit().putLong(KEY_CURRENCY_DECIMAL_PLACES, value).apply()

    var countryCode: String?
        get() = preferences.getString(KEY_COUNTRY_CODE, null)
        set(value) = preferences.edit().putString(KEY_COUNTRY_CODE, value).apply()

    var countryDisplayName: String?
        get() = preferences.getString(KEY_COUNTRY_DISPLAY_NAME, null)
        set(value) = preferences.edit().putString(KEY_COUNTRY_DISPLAY_NAME, value).apply()

    /**
     * store, storeDisplayName, countryCode and countryDisplayName are separate keys, and nothing
     * here keeps a code and its display name in step.
     */
    var store: String?
        get() = preferences.getString(KEY_STORE, null)
        set(value) = preferences.edit().putString(KEY_STORE, value).apply()

    var storeDisplayName: String?
        get() = preferences.getString(KEY_STORE_DISPLAY_NAME, null)
        set(value) = preferences.edit().putString(KEY_STORE_DISPLAY_NAME, value).apply()

    /** The push token of this device, which the social sign-in calls send along. */
    var fcmToken: String?
        get() = preferences.getString(KEY_FCM_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_FCM_TOKEN, value).apply()

    /** The push token under the name account settings reads it by. */
    val playToken: String? get() = fcmToken

    /**
     * Stores the value under KEY_IDENTITY_TOKEN. A null value removes the entry.
     */
    fun setIdentityToken(value: String?) {
        preferences.edit().putString(KEY_IDENTITY_TOKEN, value).apply()
    }

    /**
     * setPrintboxProjectCreated writes through this method, so both share one key.
     */
    fun setShouldUpdateProjectList(value: Boolean) {
        preferences.edit().putBoolean(KEY_SHOULD_UPDATE_PROJECT_LIST, value).apply()
    }

    /**
     * Pairs with getShouldUpdateCartList, which reads the same key with false as its default.
     */
    fun setShouldUpdateCartList(value: Boolean) {
        preferences.edit().putBoolean(KEY_SHOULD_UPDATE_CART_LIST, value).apply()
    }

    /** Whether the cart list must be reloaded when the cart shows next; unset reads as false. */
    fun getShouldUpdateCartList(): Boolean = preferences.getBoolean(KEY_SHOULD_UPDATE_CART_LIST, false)

    /** A project was just made on the server: the project list reloads when it shows next. */
    fun setPrintboxProjectCreated(value: Boolean) = setShouldUpdateProjectList(value)

    /**
     * Each of these boolean setters overwrites its key with the given value and applies at once.
     */
    fun setIsWebProjectAddedToCart(value: Boolean) {
        preferences.edit().putBoolean(KEY_IS_WEB_PROJECT_ADDED_TO_CART, value).apply()
    }

    fun setIsWebShopTrialUsed(value: Boolean) {
        preferences.edit().putBoolean(KEY_IS_WEB_SHOP_TRIAL_USED, value).apply()
    }

    /** Set when a web product screen hands over to the main screen. */
    fun setLoading(value: Boolean) {
        preferences.edit().putBoolean(KEY_LOADING, value).apply()
    }

    /**
     * Parses the JSON array stored under the global shipping-credit key. A missing key yields "[]"
     * and so an empty list.
     */
    val globalBelnoMexStoreList: List<String>
        get() {
            val json = preferences.getString(KEY_GLOBAL_SHIPPING_CREDIT_STORE_LIST, "[]")
            // The TypeToken subclass keeps List<String> as a runtime type, so Gson builds a list
            // of strings rather than raw objects.
            return gson.fromJson(json, GlobalBelnoMexListToken().type)
        }

    /**
     * Declared as a subclass so that its generic supertype survives erasure and Gson can read it.
     */
    class GlobalBelnoMexListToken : TypeToken<List<String>>()

    /**
     * Parsed the same way as globalBelnoMexStoreList, but from the pass key and with its own token
     * class.
     */
    val passBelnoMexStoreList: List<String>
        get() {
            val json = preferences.getString(KEY_PASS_SHIPPING_CREDIT_STORE_LIST, "[]")
            return gson.fromJson(json, PassBelnoMexListToken().type)
        }

    class PassBelnoMexListToken : TypeToken<List<String>>()

    /**
     * Gson.fromJson returns null for a null string, so a missing user reads as null. Each read
     * deserialises a new User.
     */
    val user: User? get() = gson.fromJson(preferences.getString(KEY_USER, null), User::class.java)

    /** This install's id, made once and then kept under KEY_DEVICE_ID. */
    val deviceId: String?
        get() = preferences.getString(KEY_DEVICE_ID, null)
            ?: java.util.UUID.randomUUID().toString().also { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }

    /**
     * Serialises the whole body to JSON under the order-status key, replacing any earlier body.
     */
    fun setPushNotificationOrderStatus(body: PushNotificationBody) {
        preferences.edit()
            .putString(PUSH_NOTIFICATION_ORDER_STATUS, gson.toJson(body))
            .apply()
    }

    val addressInputFields: AddressInputFields?
        get() {
            val json = preferences.getString(KEY_ADDRESS_INPUT_FIELDS, null)
            // With no stored JSON, json is null and fromJson returns null as well.
            return gson.fromJson(json, AddressInputFields::class.java)
        }

    val addressValidationRule: AddressValidationRule?
        get() {
            val json = preferences.getString(KEY_ADDRESS_VALIDATION_RULE, null)
            // Follows the same null-in, null-out path as addressInputFields.
            return gson.fromJson(json, AddressValidationRule::class.java)
        }

    val upgradeableComponentsMapping: List<AttributeMapping>? get() {
        val json = preferences.getString(KEY_UPGRADEABLE_COMPONENTS_MAPPING, null)
        // An array class needs no TypeToken. With null JSON, items is null, and the safe call
        // keeps the property null.
        val items = gson.fromJson(json, Array<AttributeMapping>::class.java)
        return items?.toList()
    }

    /**
     * Key strings mix upper-case and key_-prefixed lower-case styles. Renaming any of them leaves
     * values already stored under the old name unread.
     */
    companion object {
        private const val KEY_AUTO_CROP_OPTION = "key_auto_crop_option"
        private const val KEY_USER = "key_user"
        private const val KEY_ADDRESS_INPUT_FIELDS = "key_address_input_fields"
        private const val KEY_ADDRESS_VALIDATION_RULE = "key_address_validation_rule"

        private const val KEY_STORE = "KEY_STORE"
        private const val KEY_STORE_DISPLAY_NAME = "KEY_STORE_DISPLAY_NAME"
        private const val KEY_STORE_URL = "KEY_STORE_URL"

        private const val KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE"
        private const val KEY_COUNTRY_DISPLAY_NAME = "KEY_COUNTRY_DISPLAY_NAME"

        private const val KEY_IDENTITY_TOKEN = "key_identity_token"
        private const val KEY_FCM_TOKEN = "key_fcm_token"

        private const val KEY_CURRENCY = "KEY_CURRENCY"
        private const val KEY_CURRENCY_DECIMAL_PLACES = "KEY_CURRENCY_DECIMAL_PLACES"

        private const val KEY_SHOULD_UPDATE_PROJECT_LIST = "key_should_update_project_list"
        private const val KEY_SHOULD_UPDATE_CART_LIST = "key_should_update_cart_list"
        private const val KEY_IS_WEB_PROJECT_ADDED_TO_CART = "key_is_web_project_added_to_cart"
        private const val KEY_IS_WEB_SHOP_TRIAL_USED = "key_is_web_shop_trial_used"
        private const val KEY_LOADING = "key_loading"
        private const val KEY_GLOBAL_SHIPPING_CREDIT_STORE_LIST = "key_global_shipping_credit_store_list"
        private const val KEY_PASS_SHIPPING_CREDIT_STORE_LIST = "key_pass_shipping_credit_store_list"
        private const val PUSH_NOTIFICATION_ORDER_STATUS = "key_push_notification_order_status"

        private const val KEY_DEVICE_ID = "key_device_id"

        private const val KEY_UPGRADEABLE_COMPONENTS_MAPPING = "upgradeable_components_mapping"
    }
}
