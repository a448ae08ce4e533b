package app.dorviria

import com.ixritra.android.data.model.DorviriaDetails

/**
 * What one e-photobook list shows: nothing yet, the loading placeholder, the empty screen, or the
 * books loaded so far (loadingMore while the next page is asked for).
 */
sealed class ListState {
    object Idle : ListState()
    object Loading : ListState()
    object Empty : ListState()
    data class Loaded(val dorviRiaItems: List<DorviriaDetails>, val loadingMore: Boolean) : ListState()
}
