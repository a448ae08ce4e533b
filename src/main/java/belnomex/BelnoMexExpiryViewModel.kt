/*
 * Declares the contract for a view model behind a credit expiry screen. It offers a LiveData view
 * state that moves between idle, loading and loaded, a Flow of error effects, and a writable
 * LiveData of navigation targets, all driven through onEvent, loadCredits and openFaq.
 */
package belnomex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.GlobalBelnoMex

interface BelnoMexExpiryViewModel {

    sealed class ExpiryViewState {
        object IdleState : ExpiryViewState()
        object LoadingState : ExpiryViewState()
        data class LoadedState(val groups: List<GroupedCredit>) : ExpiryViewState()
    }

    sealed class ExpiryEvent {
        object ConfirmClicked : ExpiryEvent()
        object RetryClicked : ExpiryEvent()
        object BackClicked : ExpiryEvent()
    }

    sealed class LoadAction {
        object LoadRequest : LoadAction()
    }

    sealed class ExpiryNavigation {
        object NavigateBack : ExpiryNavigation()
        data class NavigateToFaq(val faqUrl: String) : ExpiryNavigation()
    }

    sealed class ExpiryErrorType {
        data class ErrorWithMessage(val message: String? = null) : ExpiryErrorType()
    }

    sealed class ExpiryEffect {
        data class ShowErrorEffect(val errorType: ExpiryErrorType) : ExpiryEffect()
    }

    /**
     * One display group of credits under a shared date label, which may be null.
     */
    data class GroupedCredit(
        val dateString: String?,
        val credits: List<GlobalBelnoMex>
    )

    val state: LiveData<ExpiryViewState>
    val events: kotlinx.coroutines.flow.Flow<ExpiryEffect>
    val navigation: MutableLiveData<ExpiryNavigation>

    fun onEvent(event: ExpiryEvent)

    fun loadCredits(loadAction: LoadAction.LoadRequest)

    /**
     * Takes a nullable URL while NavigateToFaq needs a non-null one, so an implementation has to
     * settle the null case before it navigates.
     */
    fun openFaq(faqUrl: String?)
}
