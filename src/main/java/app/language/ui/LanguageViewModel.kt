/*
 * Contract for a language picker screen. The view sends LanguageAction values through dispatch and
 * observes uiState, which is Empty, Loading or Loaded with the supported languages. LanguageEffect
 * values arrive on the navigation flow, and LanguageNavigation values arrive on the lifecycle live
 * data, as typed.
 */
package app.language.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.util.LocaleManager
import kotlinx.coroutines.flow.Flow

interface LanguageViewModel {

    sealed class LanguageAction {
        object Dismiss : LanguageAction()

        data class SelectLanguage(val language: LocaleManager.SupportedLanguages) : LanguageAction()

        object ConfirmLanguage : LanguageAction()
    }

    sealed class LanguageUiState {
        object Empty : LanguageUiState()

        object Loading : LanguageUiState()

        data class Loaded(val data: List<LocaleManager.SupportedLanguages>) : LanguageUiState()
    }


    sealed class LanguageNavigation {
        object Close : LanguageNavigation()
    }

    sealed class LanguageEffect {
        data class ReloadAppWithNewLocale(val storeLanguage: LocaleManager.SupportedLanguages) : LanguageEffect()
    }

    val uiState: LiveData<LanguageUiState>
    val navigation: Flow<LanguageEffect>
    val lifecycle: MutableLiveData<LanguageNavigation>
    fun dispatch(action: LanguageAction)
}
