package app.playerui

import android.view.View

/**
 * Passes a click on to the controller's menu click listener, with the anchor view as the clicked view.
 */
class AnchorClickListener(val playerController: PlayerController) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The clicked view v is ignored; anchorView is always passed on.
        playerController.menuClickListener.onClick(playerController.anchorView)
    }
}
