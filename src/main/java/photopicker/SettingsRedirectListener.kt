/*
 * Opens this app's system details screen through the fragment's launcher, whose result reloads
 * phone images, then dismisses the dialog.
 */
package photopicker

import android.content.Intent
import android.net.Uri
import com.ixritra.android.shared.CustomDialogFragment

class SettingsRedirectListener(val fragment: AlbumPickerFragment) : CustomDialogFragment.OkayListener {
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        val imagePickerLauncher = fragment.imagePickerLauncher
        val requireContext = fragment.requireContext()
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // This package URI names the app whose details screen opens.
        val fromParts = Uri.fromParts("package", requireContext.packageName, null)
        intent.data = fromParts
        imagePickerLauncher.launch(intent)
        dialog.dismiss()
    }
}
