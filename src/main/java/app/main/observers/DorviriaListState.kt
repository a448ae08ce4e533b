/*
 * Represents a list as loading, empty, or loaded, and only the loaded case carries DorviriaDetails
 * items.
 */
package app.main.observers

import com.ixritra.android.data.model.DorviriaDetails

sealed class DorviriaListState {
    object DorviriaListLoading : DorviriaListState()
    object DorviriaListEmpty : DorviriaListState()
    data class DorviriaListLoaded(val dorviRiaList: List<DorviriaDetails>) : DorviriaListState()
}
