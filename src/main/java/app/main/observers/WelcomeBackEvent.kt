package app.main.observers

/**
 * Events of the welcome back dialog.
 */
sealed class WelcomeBackEvent {
    /**
     * The only case with data: the remaining free print count.
     */
    data class WelcomeBackDialog(val remainingFreePrints: Int) : WelcomeBackEvent()

    object WelcomeBackShow : WelcomeBackEvent()

    object WelcomeBackDismiss : WelcomeBackEvent()
}
