package app.callbacks2

/**
 * Sealed class for claim-related events.
 */
sealed class ClaimEvent {
    object ClaimDismissed : ClaimEvent()
    object ClaimAccepted : ClaimEvent()
    /**
     * A failure may carry no message, so handlers must accept null.
     */
    data class ClaimFailed(val errorMessage: String?) : ClaimEvent()
}
