/*
 * Either shows free-prints features, with a nullable FreePrints and a login flag, or hides them.
 */
package app.main.observers

import com.ixritra.android.data.model.FreePrints

sealed class FreePrintsState {

    data class ShowFreePrintsFeatures(
        val freePrints: FreePrints?,
        val isLoggedIn: Boolean
    ) : FreePrintsState()

    object FreePrintsHide : FreePrintsState()
}
