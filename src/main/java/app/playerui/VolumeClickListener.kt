/*
 * Switches the controller's volume on click: a muted control is set to 1f, and any other is set to
 * 0f.
 */
package app.playerui

import android.view.View
import app.volume.VolumeControl

class VolumeClickListener(val playerController: PlayerController) : View.OnClickListener {
    override fun onClick(v: View?) {
        val volumeControl: VolumeControl = playerController.volumeControl
        volumeControl.volume = if (volumeControl.isMuted) 1f else 0f
    }
}
