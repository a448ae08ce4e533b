package app.main.observers

/**
 * Answers of a confirmation.
 */
sealed class ConfirmationEvent {

    /**
     * Singleton answers with no data, matched by type in a when.
     */
    object ConfirmationYes : ConfirmationEvent()

    object ConfirmationNo : ConfirmationEvent()
}
