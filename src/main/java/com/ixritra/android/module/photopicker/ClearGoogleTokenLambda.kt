/*
 * Clears the stored Google credentials token by setting it to null.
 */
package com.ixritra.android.module.photopicker

internal fun PhotoPickerViewModel.clearGoogleToken() {
    getSocialMediaAuthRepository().googleCredentials.setToken(null)
}
