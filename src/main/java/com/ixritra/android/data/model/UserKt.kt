/*
 * Two extension functions read the first user's details fragment from a GetUserQuery result.
 * getUser copies it into a new User, while updateSharedPreferenceManager writes locale and store
 * data into AppPreferences. Both do nothing when that fragment is missing.
 */
@file:JvmName("UserKt")

package com.ixritra.android.data.model

import app.support.AppPreferences

import com.ixritra.android.GetUserQuery

import unnamed.GeneralUtils

/**
 * Returns null when users is null or empty, or when the first entry has no userDetails fragment.
 * The token is taken from the caller rather than from the query data.
 */
fun GetUserQuery.Data.getUser(token: String): User? {
    // Checking logged-in user
    this.users?.firstOrNull()?.fragments?.userDetails?.let {
        val user = User()
        user.token = token
        user.id = it.id
        user.firstName = it.firstName
        user.lastName = it.lastName
        user.email = it.email
        user.dob = it.dob
        user.gender = it.gender
        user.hasPassword = it.hasPassword
        // Set the user's social accounts
        user.socialAccounts = ArrayList()
        // socialAccounts is always set to a list, which stays empty when the response has none;
        // null entries are skipped.
        it.socialAccounts?.run {
            filterNotNull().forEach {
                val accounts =
                    SocialAccounts()
                accounts.provider = it.provider
                accounts.isLinked = it.isLinked
                accounts.isTokenExpired = it.isTokenExpired
                user.socialAccounts?.add(accounts)
            }
        }
        user.countryCode = it.countryCode

        val currency = Currency()
        val storeCurrency = it.storeCurrency
        // The store currency's id and decimal places are widened to Long to fit Currency.
        currency.id = storeCurrency.id.toLong()
        currency.code = storeCurrency.code
        currency.name = storeCurrency.name
        currency.symbol = storeCurrency.symbol
        currency.decimalPlaces = storeCurrency.decimalPlaces.toLong()
        user.currency = currency
        return user
    }
    return null
}

fun GetUserQuery.Data.updateSharedPreferenceManager(
    sharedPreferenceManager: AppPreferences,
) {
    // Checking logged-in user
    this.users?.firstOrNull()?.fragments?.userDetails?.let {
        val storedCountryCode = sharedPreferenceManager.countryCode
        val receivedCountryCode = it.countryCode
        // Locale and store fields are written only when the received country code equals the
        // stored one; otherwise they are left unchanged.
        if (receivedCountryCode == storedCountryCode) {// Store locale info from the logged in user
            sharedPreferenceManager.countryCode = receivedCountryCode
            // If no stored user exists, dob and gender are skipped.
            sharedPreferenceManager.user?.dob = it.dob
            sharedPreferenceManager.user?.gender = it.gender
            sharedPreferenceManager.countryDisplayName = it.countryDisplayName
            sharedPreferenceManager.store = it.store
            sharedPreferenceManager.storeDisplayName = it.storeDisplayName
            val storeCurrency = it.storeCurrency
            sharedPreferenceManager.currency = storeCurrency.code
            sharedPreferenceManager.currencyDecimalPlaces = storeCurrency.decimalPlaces.toLong()
        }
        // The flag is set whenever a user is present, whether or not the country codes matched.
        GeneralUtils.putBooleanPref(
            sharedPreferenceManager.preferences,
            "key_has_user_login_before", true
        )
    }
}
