/*
 * Declares shuffle, repeat, mute and reset operations, each returning a PlayerController, plus an
 * overflow controller.
 */
package app.playerui

interface PlayerControlsProvider {

    val overflow: PlayerController

    fun setShuffle(enabled: Boolean): PlayerController

    fun setRepeat(enabled: Boolean): PlayerController

    fun reset(): PlayerController

    fun setMuted(muted: Boolean): PlayerController
}
