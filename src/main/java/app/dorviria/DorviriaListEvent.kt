package app.dorviria

import com.ixritra.android.data.model.DorviriaDetails

/**
 * What the e-photobooks list screen tells its view model. A list is named by its key: "owner"
 * for the user's own books, "shared" for the books shared with them.
 */
sealed class DorviriaListEvent {
    data class DeepLink(val dorviRiaFileId: String?, val projectId: String?) : DorviriaListEvent()
    object Resumed : DorviriaListEvent()
    object Refresh : DorviriaListEvent()
    data class LoadList(val listKey: String) : DorviriaListEvent()
    /** The end of the list was reached: the next page is loaded. */
    data class ChangeList(val listKey: String) : DorviriaListEvent()
    data class ItemClicked(val details: DorviriaDetails) : DorviriaListEvent()
    object CreateClicked : DorviriaListEvent()
}
