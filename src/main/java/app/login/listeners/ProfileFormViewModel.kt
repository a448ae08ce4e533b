package app.login.listeners

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.util.getFormattedString
import extensions.getString
import com.ixritra.android.R
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.data.model.User

class ProfileFormViewModel(application: Application) : AppViewModel(application) {

    //flags to check for errors
    sealed class FormValidation {
        object FormValid : FormValidation()
    }

    //Error message live data object.
    val errorLiveData = MutableLiveData<ResultDataWrapper<User>>()

    //Variable to hold ErrorCode
    var errorCode: Int = 0

    //User object.
    var user: User = User()
    var currentValue: String = ""


    /**
     * Each show method stores originCode in errorCode first and then posts it with the message, so
     * observers can tell which origin failed.
     */
    fun showTooManyCharactersError(originCode: Int) {
        errorCode = originCode
        val tooManyCharsMessage = getString(R.string.error_form_too_many_characters)
        // The 50-character limit is fixed here and passed as the format argument.
        val errorMessage = tooManyCharsMessage.format(50)
        errorLiveData.j(ResultDataWrapper(errorCode, errorMessage = errorMessage))
    }

    fun showEmojiError(originCode: Int) {
        errorCode = originCode
        errorLiveData.j(
            ResultDataWrapper(
                errorCode,
                errorMessage = getString(R.string.error_form_contains_emojis)
            )
        )
    }

    /**
     * Unlike showError, the message resolves through getFormattedString, with this view model
     * passed as the first argument.
     */
    fun showFormattedError(originCode: Int, errorMessageID: Int) {
        errorCode = originCode
        errorLiveData.j(
            ResultDataWrapper(
                errorCode,
                errorMessage = getFormattedString(this, errorMessageID)
            )
        )
    }

    fun showError(originCode: Int, errorMessageID: Int) {
        errorCode = originCode
        errorLiveData.j(
            ResultDataWrapper(errorCode, errorMessage = getString(errorMessageID))
        )
    }

}
