/*
 * Models a claim's progress as start, success, or failure with an optional error message.
 */
package app.main.observers

sealed class ClaimEvent {

    object ClaimStart : ClaimEvent()

    object ClaimSuccess : ClaimEvent()

    data class ClaimFailed(val errorMessage: String?) : ClaimEvent()
}
