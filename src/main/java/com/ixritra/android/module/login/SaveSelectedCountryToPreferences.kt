/*
 * Delegates to the user repository's conditional country-code update and suspends until it
 * returns.
 */
package com.ixritra.android.module.login

import app.login.listeners.CountryUpdateViewModel

internal suspend fun saveSelectedCountryToPreferences(viewModel: CountryUpdateViewModel) {
        viewModel.userRepository.updateCountryCodeIfNeeded()
    }
