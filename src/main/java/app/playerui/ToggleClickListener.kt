/*
 * Flips the controller's playback toggle on each click, calling turnOff when it reports isOn and
 * turnOn otherwise.
 */
package app.playerui

import android.view.View
import app.toggle.PlaybackToggle

class ToggleClickListener(val controller: PlayerController) : View.OnClickListener {
    override fun onClick(v: View?) {
        val playbackToggle: PlaybackToggle = controller.toggleHolder.playbackToggle
        if (playbackToggle.isOn) {
            playbackToggle.turnOff()
        } else {
            playbackToggle.turnOn()
        }
    }
}
