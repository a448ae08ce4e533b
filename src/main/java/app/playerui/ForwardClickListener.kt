/*
 * Forwards any click to the controller's seek click listener, passing the seek button as the
 * clicked view.
 */
package app.playerui

import android.view.View

class ForwardClickListener(val playerController: PlayerController) : View.OnClickListener {
    override fun onClick(v: View?) {
        playerController.seekClickListener.onClick(playerController.seekButton)
    }
}
