package app.base

import com.ixritra.android.BaseActivity
import com.ixritra.android.page.webproduct.WebProductActivity
import com.ixritra.android.shared.CustomDialogFragment

// Dialog listener that hands the click on to the web product activity
class WebProductCallback(activity: WebProductActivity) :
    CustomDialogFragment.OkayListener {
    @JvmField val activity: BaseActivity = activity

    /**
     * Every OK press goes to the main screen, whichever dialog sent it; the dialog argument is not
     * used.
     */
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        activity.navigateToMain()
    }
}
