package navigation

/**
 * What a screen's navigation asks of its host: open the settings, or close.
 */
interface NavigationListener {
    fun openSettings()

    fun onDismiss()
}
