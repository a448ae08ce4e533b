/*
 * On the dialog's OK, launches the stored intent through the fragment's authLauncher when one was
 * given, and shows the fragment's loading state in either case.
 */
package app.socialauth

import android.content.Intent
import com.ixritra.android.shared.CustomDialogFragment

class AuthResultDialogListener(private val fragment: GooglePhotosAuthFragment, private val intent: Intent?) : CustomDialogFragment.OkayListener{

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        if(intent != null) {
            fragment.authLauncher.launch(intent)
        }
        fragment.showLoading()
    }

}
