package app.imageeditor.filter

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.StateFlow
import menu.PopUpMenuItem

/**
 * enhanceMenuFlow is a StateFlow, so it always holds a current menu state, and a new collector
 * gets the latest one at once.
 */
interface EnhanceViewModel {

    /**
     * Flow of EnhanceMenuState events.
     */
    val enhanceState: StateFlow<EnhanceMenuState>

    /**
     * Dispatch a single EnhanceMenuEvent.
     */
    fun dispatch(action: EnhanceMenuEvent)

    /**
     * Stream of SaveState events.
     */
    val menuEvents: LiveData<SaveState>

    /**
     * Stream of EnhanceUcropEvent events.
     */
    val menuState: MutableLiveData<EnhanceUcropEvent>

    /**
     * Stream of EnhanceEffect events.
     */
    val enhanceEffects: MutableLiveData<EnhanceEffect>

    /**
     * State of the pop-up menu items.
     */
    sealed class EnhanceMenuState {

        // An empty popUpMenuItems list is still Loaded, distinct from Loading.
        data class Loaded(val popUpMenuItems: List<PopUpMenuItem>) : EnhanceMenuState()

        object Loading : EnhanceMenuState()
    }

    /**
     * Events that refresh the uCrop screen with the given image.
     */
    sealed class EnhanceUcropEvent {
        /**
         * Carries the Uri of the image that the uCrop screen should show next.
         */
        data class RefreshUcropScreen(
            val uri: Uri
        ) : EnhanceUcropEvent()
    }

    /**
     * Effects to be handled by the view.
     */
    sealed class EnhanceEffect {
        data class ShowProgressDialog(val message: String) : EnhanceEffect()
        data class ShowDialog(val message: String): EnhanceEffect()
        /**
         * Carries no message, unlike the two dialog effects above it.
         */
        object DismissDialog : EnhanceEffect()
    }

    /**
     * Save state.
     */
    sealed class SaveState {

        /**
         * Saved is the only SaveState, so any value on menuEvents means a save has
         * completed.
         */
        object Saved : SaveState()
    }

    /**
     * User actions on the enhance menu.
     */
    sealed class EnhanceMenuEvent {
        /**
         * id selects which pop-up menu item was clicked.
         */
        data class EnhancePopUpMenuItemClick(val id: Int) : EnhanceMenuEvent()
        object ApplyEnhance : EnhanceMenuEvent()
        object CancelEnhance : EnhanceMenuEvent()
    }

}
