/*
 * Toggles playback on click: it reads the controller's isPlaying flag once, then pauses the
 * controls if playing and resumes them otherwise.
 */
package app.playerui

import android.view.View
import media.player.PlayerControls

class PauseResumeClickListener(val playerController: PlayerController) : View.OnClickListener {
    override fun onClick(v: View?) {
        val isPlaying: Boolean = playerController.isPlaying
        val controls: PlayerControls = playerController.playerControls

        if (isPlaying) controls.pause() else controls.resume()
    }
}
