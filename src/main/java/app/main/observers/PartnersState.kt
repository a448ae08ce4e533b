/*
 * Represents the partner list load as loading, as an error, or as a loaded list of partners.
 */
package app.main.observers

import com.ixritra.android.data.model.Partner

sealed class PartnersState {
    data class Loaded(val partners: List<Partner>) : PartnersState()
    object Loading : PartnersState()
    object Error : PartnersState()
}
