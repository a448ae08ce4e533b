/*
 * Manages the signed-in user. It calls the auth provider to log in, sign up, fetch or update a
 * user, maps each response into a User with its Currency and social accounts, and writes the
 * country, store and currency settings to AppPreferences. currentUser holds the user in memory:
 * saveUser sets it together with a JSON copy in preferences, and getUser loads it lazily, first
 * moving a user left in the old UserDao cache. Outcomes reach the UI through userEvents, whose
 * status codes follow UserEvents, while publishUserState signals userLiveData. Every user change
 * is pushed to CleverTap, Freshchat and the analytics manager through updateAnalyticsUser.
 */
package com.ixritra.android.data.repository

import android.os.Looper
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.auth0.android.jwt.JWT
import com.clevertap.android.sdk.CleverTapAPI
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatUser
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.IdentityApi
import com.ixritra.android.data.api.AuthApi
import com.ixritra.android.data.api.StoreInfoApi
import com.ixritra.android.data.api.UpdateUserInfoRequestBody
import com.ixritra.android.data.api.provider.AuthProvider
import com.ixritra.android.data.model.Currency
import com.ixritra.android.data.model.SocialAccounts
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.getUser
import com.ixritra.android.data.model.updateSharedPreferenceManager
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.LocaleManager
import crash.CrashReporter
import app.dao.UserDao
import extensions.parseDate
import debug.DebugLog
import app.di3.ErrorEvent
import helpers.ignoreNullValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import app.support.AppPreferences
import app.ui2.SingleLiveEvent
import java.io.Serializable
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Carries login, sign-up and update outcomes, each an ErrorEvent whose status is one of the
 * UserEvents codes.
 */
typealias UserLiveData = SingleLiveEvent<ErrorEvent<User>>

/** The kind of result that a userEvents entry carries, read from its status code. */
val ErrorEvent<User>.resultEvent: UserRepository.UserEvents?
    get() = UserRepository.UserEvents.values().firstOrNull { it.code == status }

/**
 * Holds a single in-memory user for the whole repository. Reads go through getUser and writes
 * through saveUser, so the memory copy and the preferences copy change together.
 */
class UserRepository constructor(
    val application: Application,
    val authProvider: AuthProvider,
    val userProfileApi: StoreInfoApi,
    val identityTokenApi: IdentityApi,
    val sharedPreferenceManager: AppPreferences,
    val analyticsManager: AnalyticsManager) {
    /** The preferences under the name account settings reads them by. */
    val appPreferences: AppPreferences get() = sharedPreferenceManager
    /** Raised when a screen changed what the user has (the upgrade screen, while it loads), for the next read of the user. */
    val userUpdated = java.util.concurrent.atomic.AtomicBoolean(false)
    /**
     * The status codes that userEvents carries: FAILED (1) a failed login, sign-up or update call,
     * its message the server's; LOGGED_IN (2) a login, the user its data; 7 a sign-up; 777 a social
     * account that still needs linking.
     */
    enum class UserEvents(val code: Int) {
        // Status 111, which publishUserState posts to userLiveData, has no entry here, so
        // resultEvent yields null for it.
        FAILED(1), LOGGED_IN(2), SIGNED_UP(7), SOCIAL_LINK_NEEDED(777)
    }

    /**
     * loginUser, signUp and updateCountryCode dispatch here, and resultEvent maps each status back
     * to a UserEvents value.
     */
    val userEvents = UserLiveData()
    /**
     * Written only by publishUserState, always with status 111 and no user, so an observer learns
     * that the user state changed and reads the user itself through getUser.
     */
    val userLiveData = MutableLiveData<ErrorEvent<User>>()
    val clientId = "YOUR_CLIENT_ID"
    val apiKey = "YOUR_API_KEY"

    /**
     * Null until saveUser or getUser sets it. Once it is set, getUser returns it without reading
     * storage again, so a user written to preferences by other code is not seen here.
     */
    var currentUser: User? = null

    /**
     * Old store that getUser drains: its first row is copied into preferences, then the cache is
     * destroyed.
     */
    val userCache: UserDao = UserDao()

    // Property forms of getUser() and the preferences, for callers that read them as values.
    val user: User? @JvmName("userValue") get() = getUser()
    val preferences: AppPreferences get() = sharedPreferenceManager

    /** The signed-in user, whose token the editors send; an empty user when nobody is signed in. */
    fun getUserSession(): User = getUser() ?: User()

    /**
     * Checks only that the token is non-null; its expiry is not looked at, and an empty token
     * still counts.
     */
    fun isLoggedIn(): Boolean {
        return this.getUser()?.token != null
    }

    /**
     * On login the important user identifiers like token and identity provider token are assigned to the user
     * and saved in shared preference.
     */
    public suspend fun loginUser(email: String, password: String) {
        // Any result other than Success, including a Failure whose errors is null, ends in a
        // FAILED event carrying errors or the text Network Error.
        val userResponse = authProvider.login(email, password)
        if (userResponse is ApiResult.Success) {
            val loginData = userResponse.data
            //update user data
            if (loginData != null) {
                val userData = loginData.login?.user

                // A missing or empty token together with at least one social account means the
                // account needs linking. A partial user without a token is sent as
                // SOCIAL_LINK_NEEDED (777) and is neither saved nor reported to analytics.
                if (loginData.login?.token.isNullOrEmpty() && userData != null && !userData.social_accounts.isNullOrEmpty()) { // Social login failure
                    val user = User()
                    user.id = userData.id
                    user.firstName = userData.first_name
                    user.lastName = userData.last_name
                    user.email = userData.email
                    user.hasPassword = userData.has_password
                    user.identityToken = loginData.login?.identity_token

                    // Null entries in the server's social account list are dropped.
                    user.socialAccounts = arrayListOf()
                    for (socialAccount in userData.social_accounts!!.filterNotNull()) {
                        val social = SocialAccounts()
                        social.provider = socialAccount.provider
                        social.isLinked = socialAccount.is_linked
                        social.isTokenExpired = socialAccount.is_token_expired
                        user.socialAccounts?.add(social)
                    }

                    userEvents.dispatchValue(ErrorEvent(777, user, null))
                } else { // Login success
                    // Fields are copied only when both login and its user are present; otherwise
                    // an empty User is still saved and announced as LOGGED_IN.
                    val user = User()
                    if (loginData.login != null && userData != null) {
                        user.id = userData.id
                        user.firstName = userData.first_name
                        user.lastName = userData.last_name
                        user.email = userData.email
                        user.token = loginData.login.token
                        user.identityToken = loginData.login.identity_token
                        // These session fields feed renewPrintboxSessionIfExpiring, which parses
                        // printBoxSessionExpiry to decide when to renew.
                        user.printBoxSessionId = loginData.login.printbox_session.session_id
                        user.printBoxSessionExpiry = loginData.login.printbox_session.expiry_time
                        user.hasPassword = userData.has_password

                        user.socialAccounts = arrayListOf()
                        userData.social_accounts?.filterNotNull()?.forEach {
                            val socialAccount = SocialAccounts()
                            socialAccount.provider = it.provider
                            socialAccount.isLinked = it.is_linked
                            socialAccount.isTokenExpired = it.is_token_expired
                            user.socialAccounts?.add(socialAccount)
                        }

                        user.countryCode = userData.country_code

                        val currency = Currency()
                        currency.id = userData.store_currency.id.toLong()
                        currency.code = userData.store_currency.code
                        currency.name = userData.store_currency.name
                        currency.symbol = userData.store_currency.symbol
                        currency.decimalPlaces = userData.store_currency.decimal_places.toLong()
                        user.currency = currency

                        val areCountryCodesEqual = user.countryCode == sharedPreferenceManager.countryCode
                        if(areCountryCodesEqual) {
                            sharedPreferenceManager.countryCode = userData.country_code
                            sharedPreferenceManager.countryDisplayName = userData.country_display_name
                            sharedPreferenceManager.store = userData.store
                            sharedPreferenceManager.storeDisplayName = userData.store_display_name

                            sharedPreferenceManager.currency = userData.store_currency.code
                            sharedPreferenceManager.currencyDecimalPlaces = userData.store_currency.decimal_places.toLong()
                        }


                        // Records that a user has logged in on this device. signUp sets the same
                        // flag.
                        sharedPreferenceManager.preferences.edit().putBoolean("key_has_user_login_before", true).apply()
                    }
                    // saveUser runs before the event is dispatched, so getUser already returns the
                    // new user when the event is sent.
                    saveUser(user)
                    updateAnalyticsUser(user)
                    userEvents.dispatchValue(ErrorEvent(2, user, null))
                    // The identity token reaches preferences only after the event. When login is
                    // null, this stores null.
                    sharedPreferenceManager.setIdentityToken(loginData.login?.identity_token)
                    publishUserState()
                }
            } else { // Login failure
                // A Success with null data gives FAILED with neither a user nor a message.
                userEvents.dispatchValue(ErrorEvent(1, null, null))
            }
        } else {
            val errorString = (userResponse as? ApiResult.Failure)?.errors ?: "Network Error"
            userEvents.dispatchValue(
                ErrorEvent(
                    1,
                    null,
                    errorString
                )
            )
        }
    }

    /**
     * Signs up the user and creates a new account on our System. It needs the user information and password
     * for the new information.
     */
    public suspend fun signUp(user: User, password: String) {
        // Country code and store must both already be in preferences: if either is null, the call
        // throws NullPointerException before any network call.
        val countryCode = sharedPreferenceManager.countryCode
        Logger.log("sign up country code is ${sharedPreferenceManager.countryCode}")
        val userResponse = authProvider.signUp(user, password, countryCode!!, sharedPreferenceManager.store!!)
        if (userResponse is ApiResult.Success) {
            val successResult = userResponse.data
            // set user data
            if (successResult != null) {
                // The caller's User is filled in place with the server's ids, tokens and currency.
                // Unlike login, the store, country and currency preferences are always overwritten
                // from the response.
                if (successResult.register?.user != null) {
                    user.id = successResult.register.user!!.id
                    user.firstName = successResult.register.user!!.firstName
                    user.lastName = successResult.register.user!!.lastName
                    user.email = successResult.register.user!!.email
                    user.token = successResult.register.token
                    user.identityToken = successResult.register.identityToken
                    user.countryCode = successResult.register.user!!.countryCode

                    val currency = Currency()
                    currency.id = successResult.register.user!!.storeCurrency.id.toLong()
                    currency.code = successResult.register.user!!.storeCurrency.code
                    currency.name = successResult.register.user!!.storeCurrency.name
                    currency.symbol = successResult.register.user!!.storeCurrency.symbol
                    currency.decimalPlaces = successResult.register.user!!.storeCurrency.decimalPlaces.toLong()
                    user.currency = currency

                    sharedPreferenceManager.countryCode = successResult.register.user!!.countryCode
                    sharedPreferenceManager.countryDisplayName = successResult.register.user!!.countryDisplayName
                    sharedPreferenceManager.store = successResult.register.user!!.store
                    sharedPreferenceManager.storeDisplayName = successResult.register.user!!.storeDisplayName

                    sharedPreferenceManager.currency = successResult.register.user!!.storeCurrency.code
                    sharedPreferenceManager.currencyDecimalPlaces = successResult.register.user!!.storeCurrency.decimalPlaces.toLong()
                    sharedPreferenceManager.preferences.edit().putBoolean("key_has_user_login_before", true).apply()
                }
                // Runs even when register or its user is null, in which case it saves the caller's
                // User unchanged and still sends SIGNED_UP (7).
                saveUser(user)
                updateAnalyticsUser(user)

                userEvents.dispatchValue(ErrorEvent(7, user, null))
                publishUserState()
                sharedPreferenceManager.setIdentityToken(successResult.register?.identityToken)
            } else {
                // set user events for the negative result
                userEvents.dispatchValue(ErrorEvent(1, null, null))
            }
        } else {
            val errorString = (userResponse as? ApiResult.Failure)?.errors ?: "Network Error"
            userEvents.dispatchValue(
                ErrorEvent(
                    1,
                    null,
                    errorString
                )
            )
        }
    }

    /**
     * Moves the signed-in account to another country and store. On success, the store, country and
     * currency preferences and the in-memory user's Currency are replaced, then the user is saved,
     * reported and published. A success without updateUser changes nothing and sends no event;
     * only a non-Success result sends FAILED.
     */
    public suspend fun updateCountryCode(token: String, countryCode: String) {
        val userResponse = authProvider.updateCountryCode(token, countryCode)
        if (userResponse is ApiResult.Success) {
            val successResult = userResponse.data

            if (successResult?.updateUser != null) {
                sharedPreferenceManager.countryCode = successResult.updateUser.country_code
                sharedPreferenceManager.countryDisplayName = successResult.updateUser.country_display_name
                sharedPreferenceManager.store = successResult.updateUser.store
                sharedPreferenceManager.storeDisplayName = successResult.updateUser.store_display_name


                sharedPreferenceManager.currency = successResult.updateUser.store_currency.code

                // getUser returns the in-memory instance, so this edit changes currentUser
                // directly and saveUser below persists it. With nobody signed in, saveUser
                // receives null.
                getUser()?.let {
                    val currency = Currency()
                    currency.id = successResult.updateUser.store_currency.id.toLong()
                    currency.code = successResult.updateUser.store_currency.code
                    currency.name = successResult.updateUser.store_currency.name
                    currency.symbol = successResult.updateUser.store_currency.symbol
                    currency.decimalPlaces = successResult.updateUser.store_currency.decimal_places.toLong()

                    it.currency = currency
                }

                saveUser(this.getUser())
                updateAnalyticsUser(this.getUser())
                publishUserState()
            }
        } else {
            val errorString = (userResponse as? ApiResult.Failure)?.errors ?: "Network Error"
            userEvents.dispatchValue(
                ErrorEvent(
                    1,
                    null,
                    errorString
                )
            )
        }
    }

    /**
     * Off the main thread it uses postValue, because setting value there would throw. On the main
     * thread it sets value, so active observers receive it at once.
     */
    fun publishUserState() {
        // The social sign-in's getUserByEmail runs on an IO thread: the state is posted from there.
        if (Looper.myLooper() != Looper.getMainLooper()) userLiveData.postValue(ErrorEvent(111, null, null)) else
        userLiveData.value = ErrorEvent(111, null, null)
        val user = getUser()
        // The login flag reported to analytics is whether getUser finds a user, not whether that
        // user has a token.
        analyticsManager.reportHasLogin(null, user != null)
    }

    /**
     * Renews the Printbox session when the stored expiry is missing or at most two days away, then
     * gets a new identity token and saves the returned user. Example: an expiry one day ahead
     * gives 86,400,000 ms, not above 172,800,000, so it renews. Three days ahead gives
     * 259,200,000, so nothing happens. A past expiry gives a negative gap, so it renews.
     */
    suspend fun renewPrintboxSessionIfExpiring() {
        val user = getUser() ?: return
        val expiryDate = user.printBoxSessionExpiry?.parseDate("yyyy-MM-dd'T'HH:mm:ssZ")
        val timeDiffMs = expiryDate?.time?.minus(Date().time)

        // Renew when there is no known expiry or it is at most two days away
        if(expiryDate == null || (timeDiffMs ?: 0L) <= TimeUnit.DAYS.toMillis(2)) {
            // This lambda's user shadows the outer one and is the ApiResult. A non-Success result
            // is dropped without any event.
            authProvider.refreshPrintboxSessionToken(user).also {user ->
                if (user is ApiResult.Success) {
                    user.data?.apply {
                        // The new session's own token, with a Bearer prefix, is used to fetch the
                        // identity token. That token is stored both on the user and in preferences
                        // before the user is saved.
                        identityToken = requestIdentityToken("Bearer $token")
                        sharedPreferenceManager.setIdentityToken(identityToken)
                        saveUser(this)
                    }
                }
            }
        }
    }

    /**
     * Sends the given Authorization value to the identity service and reads identity_token from
     * the response's JSON text. A non-Success result gives an empty string, and a body without
     * that key makes getString throw JSONException.
     */
    suspend fun requestIdentityToken(token: String): String {
        val result = BaseApi.apiCall {
            identityTokenApi.requestIdentityServiceJwt(token)
        }

        return if (result is ApiResult.Success) {
            val jsonResponse = JSONObject(result.data.toString())
            jsonResponse.getString("identity_token")
        } else {
            ""
        }
    }

    /**
     * Reads currentUser directly rather than calling getUser, so it returns null until something
     * has loaded the user. The JWT is only decoded, and a malformed token makes the constructor
     * throw.
     */
    public fun getIdentityTokenSubject(): String? {
        val token = currentUser?.identityToken ?: return null
        return JWT(token).subject
    }

    // Reset password for the given email
    public suspend fun resetPassword(email: String?, body: AuthApi.ResetPasswordBody): ApiResult<String> {
        // A null email and a null store both give the same Failure, with message Store is null and
        // code -47, and make no network call.
        val store = sharedPreferenceManager.store
        return email?.let { if (store != null) authProvider.resetPassword(it, store, body) else null } ?:
        ApiResult.Failure("Store is null", -47)
    }

    /**
     * Regenerates the local user with data from the remote server.
     * Returns a failure if the user is not signed in or the request fails, otherwise the refreshed user.
     */
    public suspend fun syncWithServerAndGetUser(): ApiResult<User> {
        // User, id, email and token must all be non-null before the server is contacted; otherwise
        // analytics is cleared and the call fails as not logged in.
        val userFields = arrayOf<Serializable?>(getUser(), getUser()?.id, getUser()?.email, getUser()?.token)
        return if(userFields.all { it != null }) {
            DebugLog.logNonNull(userFields)
            when (val userResponse = authProvider.fetchUser(getUser()?.email!!, getUser()?.id)) {
                is ApiResult.Success -> {
                    val userType = userResponse.data
                    if (userType != null) {
                        // The fetched data is turned into a User with the current token. If that
                        // mapping gives null, the stored user is left as it was.
                        val user = userType.getUser(getUser()?.token!!).also {
                            if (it != null) {
                                saveUser(it)
                                updateAnalyticsUser(it)
                            }
                        }
                        userType.updateSharedPreferenceManager(sharedPreferenceManager)

                        /*Launch coroutine to auto-renew the Printbox session. Do not use the launch block to return user. */
                        CoroutineScope(Dispatchers.IO).launch { renewPrintboxSessionIfExpiring() }

                        // Returns whatever getUser now holds: the refreshed user, or the previous
                        // one when the mapping gave null. The renewal launched above is not
                        // awaited and may save the user again later.
                        ApiResult.Success(getUser()!!)
                    } else {
                        updateAnalyticsUser(null)
                        ApiResult.Failure("User not logged in")
                    }
                }
                else -> {
                    val errorString =
                        (userResponse as? ApiResult.Failure)?.errors ?: "Network Error"
                    // On a failed fetch, the old user is still pushed to analytics.
                    updateAnalyticsUser(getUser())
                    ApiResult.Failure(errorString)
                }
            }
        } else {
            updateAnalyticsUser(null)
            ApiResult.Failure("User not logged in")
        }
    }

    /**
     * Fetches by email alone, and passes the password to the mapping where
     * syncWithServerAndGetUser passes the token. Here the Printbox renewal is awaited before
     * publishUserState, and the result is whatever getUser holds after all saves.
     */
    public suspend fun getUserByEmail(email: String, password: String): ApiResult<User> {
        val result = authProvider.fetchUser(email, null)
        return when (result) {
            is ApiResult.Success -> {
                // A Success with null data fails with a null message.
                val userData = result.data ?: return ApiResult.Failure(null)
                val user = userData.getUser(password).also {
                    if (it != null) {
                        saveUser(it)
                        updateAnalyticsUser(it)
                    }
                }
                userData.updateSharedPreferenceManager(sharedPreferenceManager)
                renewPrintboxSessionIfExpiring()
                publishUserState()

                getUser()?.let { ApiResult.Success(it) } ?: ApiResult.Failure(null)
            }

            else -> {
                val errorString = (result as? ApiResult.Failure)?.errors ?: "Network Error"
                ApiResult.Failure(errorString)
            }
        }
    }

    /**
     * Sets both copies together: the JSON under key_user in preferences and the in-memory
     * currentUser. apply writes to disk in the background, while the memory copy changes at once.
     */
    fun saveUser(user: User?) {
        sharedPreferenceManager.preferences.edit().putString("key_user", sharedPreferenceManager.gson.toJson(user)).apply()
        this.currentUser = user
    }

    /**
     * Sends the new name, gender and birth date with the current token and store, both read inside
     * the apiCall block. The local user is not changed or saved here.
     */
    public suspend fun updateUser(firstName: String, lastName: String, gender: String, dob: String): ApiResult<Unit> {
        val result = BaseApi.apiCall {
            //Build request body for update user info
            val authToken = "Bearer ${getUser()?.token!!}"
            val store = this.sharedPreferenceManager.store!!
            val userInfo = UpdateUserInfoRequestBody(firstName, lastName, gender, dob)
            //Send update user info API call
            userProfileApi.updateStoreInfo(authToken, store, userInfo)
        }

        return result
    }

    /**
     * With a null user, no identity fields are sent, Freshchat is skipped and the analytics
     * manager gets a null id. Locale, language, push setting and store still go to CleverTap.
     */
    fun updateAnalyticsUser(user: User?) {
        // Set info for analytics purposes
        val appCtx = application
        val store = sharedPreferenceManager.store

        val cleverTap = CleverTapAPI.getDefaultInstance(appCtx, null)
        if (cleverTap != null) {
            val data = HashMap<String, Any?>()

            // A user without an id is reported to the crash reporter and gets no identity fields.
            if (user != null) {
                if (user.id != null) {
                    data["Identity"] = user.id
                    data["Email"] = user.email
                    data["Name"] = user.firstName
                    data["first_name"] = user.firstName
                    data["last_name"] = user.lastName
                } else {
                    CrashReporter.getInstance().recordException(Error("user.id is null. User Identity not set in CleverTap."))
                }
            } else {
                Logger.log("User not signed in")
            }

            val useLocale = LocaleManager.getLocale(appCtx.resources).toString()

            data["device_locale"] = useLocale.lowercase(Locale.getDefault())
            data["app_language"] = LocaleManager.getAppLanguage().languageCode
            val cleverTapInstance = CleverTapAPI.getDefaultInstance(appCtx, null)
            // Keeps the current push setting, or true when CleverTap has no value for it.
            data["MSG-push"] = cleverTapInstance?.getProperty("MSG-push") as Boolean? ?: true

            if (store != null) {
                data["store"] = store
            }
            cleverTap.pushProfile(data)
            cleverTap.removeValueForKey("customerID")

        } else {
            // If CleverTap is not yet set up, nothing is pushed there, but Freshchat and the
            // analytics manager below still run.
            CrashReporter.getInstance().recordException(Exception("CleverTapAPI getDefaultInstance failed: instance has not been initiated yet!"))
            Logger.log("CleverTapAPI getDefaultInstance is null")
        }
        user?.let {
            //Set properties for FreshChat
            val user: FreshchatUser = Freshchat.getInstance(appCtx).user
            //Set first name / last name / email for Freshchat
            user.firstName = it.firstName
            user.lastName = it.lastName
            user.email = it.email
            Freshchat.getInstance(appCtx).user = user
            //Trigger alias identification for Freshchat
            Freshchat.getInstance(appCtx).identifyUser(it.id ?: "",null)
        }
        analyticsManager.identifyUser(user?.id)
    }

    /**
     * Returns the current user. A user still held in the legacy cache is first moved to shared preferences.
     */
    public fun getUser(): User? {
        // Storage is read only while currentUser is null, so with nobody signed in, every call
        // checks the old cache and the preferences again.
        if(currentUser == null) {
            // Only the first row is copied; destroy then empties the cache, so the migration event
            // is logged once.
            val cachedModel = userCache.readAll().takeIf { it.isNotEmpty() }?.get(0)
            cachedModel?.let {
                sharedPreferenceManager.preferences.edit().putString("key_user", sharedPreferenceManager.gson.toJson(it)).apply()
                userCache.destroy()
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(analyticsManager.appContext)
                    .logEvent("migrate_user_successful", bundle)
            }
            // currentUser is taken from the preferences' user, whether or not a migration just
            // ran.
            currentUser = sharedPreferenceManager.user
        }
        return this.currentUser
    }

    /**
     * Sends the stored country code to the server in the background when token and country code
     * are available. The coroutine is not awaited; its outcome reaches callers only through
     * userEvents and userLiveData.
     */
    public fun updateCountryCodeIfNeeded() {
        getUser()?.token.ignoreNullValue(this.sharedPreferenceManager.countryCode,
            onNonNull = { tokenVar, countryCodeVar ->
                CoroutineScope(Dispatchers.IO).launch {
                    updateCountryCode(tokenVar,countryCodeVar)
                }
            }
        )
    }
}
