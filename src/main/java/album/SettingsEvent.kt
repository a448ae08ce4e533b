/*
 * Single event that asks for the settings view to be shown.
 */
package album

sealed class SettingsEvent {
    object ShowSettings : SettingsEvent()
}
