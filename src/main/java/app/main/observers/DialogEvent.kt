package app.main.observers

/**
 * Events to show or hide dialogs.
 */
sealed class DialogEvent {
    data class DialogShowError(val error: String) : DialogEvent()
    /**
     * The message defaults to null, so progress can show without text.
     */
    data class DialogShowProgress(val message: String? = null) : DialogEvent()
    object DialogHide : DialogEvent()
    object DialogDismiss : DialogEvent()
}
