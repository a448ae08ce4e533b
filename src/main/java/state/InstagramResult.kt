package state

import android.content.Intent

/**
 * An activity result handed to AccountSettingsViewModel.handleInstagramResult: an Instagram sign-in
 * (Success), its cancellation, or a Google sign-in (Failure) that connects photos or links the account.
 */
sealed class InstagramResult {
    data class Success(val resultCode: Int, val data: Intent?) : InstagramResult()
    object Cancel : InstagramResult()
    data class Failure(val resultCode: Int, val data: Intent?, val connectPhotos: Boolean) : InstagramResult()
}
