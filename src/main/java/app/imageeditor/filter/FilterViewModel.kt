package app.imageeditor.filter

import androidx.lifecycle.LiveData
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.PicsartFilterPreviewsResponse
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow

/**
 * loadState says where the photo comes from, previewsState holds the filter previews, and
 * dialogState is true while a request is running.
 */
interface FilterViewModel {

    /**
     * Flow of state events which transition through load and dialog states.
     */
    val loadState: StateFlow<FilterLoadEvent>
    val previewsState: StateFlow<FilterPreviewState>
    val dialogState: StateFlow<Boolean>

    /**
     * Stream of navigation events.
     */
    val navigationEvents: LiveData<FilterExitEvent>

    /**
     * Dispatch user actions to the view model.
     */
    fun dispatch(action: FilterUserAction)

    /**
     * Stream of effect events.
     */
    val effects: Flow<FilterDialogState>

    /**
     * Acknowledge that the screen start event has been processed.
     */
    fun acknowledgeFinish(screenStarted: FilterStartEvent.ScreenStarted)

    /**
     * Drops the filter session's cached effects.
     */
    fun reset()

    /**
     * State of the filter previews.
     */
    sealed class FilterPreviewState {
        /**
         * Still loading.
         */
        object Loading : FilterPreviewState()
        // An empty filterPreviews list is still a loaded state, distinct from Loading.
        data class LoadFilterPreviewList(
            val filterPreviews : List<PicsartFilterPreviewsResponse.FilterPreview>
        ) : FilterPreviewState()
    }

    /**
     * Dialog states to be handled by the view.
     */
    sealed class FilterDialogState {
        object DismissDialog : FilterDialogState()

        object CancelDialog : FilterDialogState()

        /**
         * Show an error dialog with the given [errorMessage]. If [shouldDismissActivity] is true,
         * the activity should be finished afterwards.
         */
        data class ShowErrorDialog(
                val errorMessage: String? = null,
                val shouldDismissActivity: Boolean
        ) : FilterDialogState()

        /**
         * Show the given [message] in a progress dialog.
         */
        data class ShowProgressDialog(val message: String? = null) : FilterDialogState()
    }

    /**
     * User actions.
     */
    sealed class FilterUserAction {
        /**
         * Each button has its own object, so the view model can treat every exit path differently.
         */
        object ConfirmClick : FilterUserAction()

        object RetryClick : FilterUserAction()

        object CancelClick : FilterUserAction()

        object CloseClick : FilterUserAction()

        object BackClick : FilterUserAction()

        object ApplyClick : FilterUserAction()

        object DoneClick : FilterUserAction()

        /**
         * item click action.
         * @param selectedFilterPreview selected filter [PicsartFilterPreviewsResponse.FilterPreview]
         */
        data class OnItemSelected(
                val selectedFilterPreview: PicsartFilterPreviewsResponse.FilterPreview
        ) : FilterUserAction()
    }

    /**
     * Exit events.
     */
    sealed class FilterExitEvent {

        /**
         * navigationEvents carries only these two exit outcomes.
         */
        object ConfirmExit: FilterExitEvent()

        object CancelExit: FilterExitEvent()
    }

    /**
     * Screen start events.
     */
    sealed class FilterStartEvent {

        /**
         * ScreenStarted is the only start event; acknowledgeFinish takes exactly this object to
         * mark it processed.
         */
        object ScreenStarted: FilterStartEvent()
    }

    /**
     * Sources the image is loaded from.
     */
    sealed class FilterLoadEvent {
        /**
         * LoadFromPhoto starts from a Photo. LoadFromUrl may lack a thumbnail, while
         * LoadImagePreview always has one.
         */
        data class LoadFromPhoto(val photo: Photo) : FilterLoadEvent()
        data class LoadFromUrl(val url: String, val thumbnailUrl: String?) : FilterLoadEvent()
        data class LoadImagePreview(val thumbnailUrl: String) : FilterLoadEvent()
        /**
         * Reload carries no image source of its own.
         */
        object Reload : FilterLoadEvent()
    }

}
