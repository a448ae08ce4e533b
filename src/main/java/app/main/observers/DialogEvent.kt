package app.main.observers

/**
 * Events to show or hide dialogs.
 */
sealed class DialogEvent {
    data class ShowErrorDialog(val error: String) : DialogEvent()
    /**
     * The message defaults to null, so progress can show without text.
     */
    data class ShowProgressDialog(val message: String? = null) : DialogEvent()
    object DialogHide : DialogEvent()
    object DialogDismiss : DialogEvent()
}
