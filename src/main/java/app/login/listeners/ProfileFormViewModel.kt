/*
 * Base for profile forms that reports a validation error by storing the field's origin code in
 * errorCode and posting that code with a localized message to errorLiveData. Each show method
 * replaces the previous error, and since they call setValue they must run on the main thread.
 */
package app.login.listeners

import android.app.Application
import androidx.lifecycle.MutableLiveData
import extensions.getString
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User

open class ProfileFormViewModel(application: Application) : AppViewModel(application) {

    //flags to check for errors
    sealed class FormValidation {
        object FormValid : FormValidation()
    }

    //Error message live data object.
    val errorLiveData = MutableLiveData<ResultDataWrapper<User>>()

    //Variable to hold ErrorCode
    var errorCode: Int = 0

    //User object.
    @JvmField var user: User = User()
    @JvmField var currentValue: String = ""


    fun showTooManyCharactersError(originCode: Int) {
        errorCode = originCode
        val tooManyCharsMessage = getString(R.string.error_form_too_many_characters)
        // The message always states a limit of 50, whatever limit the caller actually checked.
        val errorMessage = tooManyCharsMessage.format(50)
        errorLiveData.setValue(ResultDataWrapper(errorCode, errorMessage = errorMessage))
    }

    fun showEmojiError(originCode: Int) {
        errorCode = originCode
        errorLiveData.setValue(
            ResultDataWrapper(
                errorCode,
                errorMessage = getString(R.string.error_form_contains_emojis)
            )
        )
    }

    /**
     * Shows the string of errorMessageID for originCode, as showError does.
     */
    fun showFormattedError(originCode: Int, errorMessageID: Int) {
        errorCode = originCode
        errorLiveData.setValue(
            ResultDataWrapper(
                errorCode,
                errorMessage = getString(errorMessageID)
            )
        )
    }

    /**
     * Gives the same result as showFormattedError; both set errorCode before posting, so observers
     * can read the code either from errorCode or from the posted wrapper.
     */
    fun showError(originCode: Int, errorMessageID: Int) {
        errorCode = originCode
        errorLiveData.setValue(
            ResultDataWrapper(errorCode, errorMessage = getString(errorMessageID))
        )
    }

}
