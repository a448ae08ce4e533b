/*
 * Defines only NoEffect, an effect object that carries no data.
 */
package app.settings

sealed class AppSettingsEffect {
    object NoEffect : AppSettingsEffect()
}
