package app.settings

import com.ixritra.android.page.appsettings.AppSettingsActivity
import com.ixritra.android.shared.CustomDialogFragment

/**
 * Custom Okay button listener on the custom dialogfragments
 * @param activity AppSettingsActivity instance
 */

class AppSettingsDialogListener(
    val activity: AppSettingsActivity
) : CustomDialogFragment.OkayListener {
    /**
     * This function handles the functionality
     * on okay button click listener
     * @param customDialogFragment DialogFragment instance
     */
    override fun onOkayClicked(customDialogFragment: CustomDialogFragment) {
        // The dialog is dismissed before the view model posts the navigation, so the dialog is
        // already closing when the settings screen opens.
        customDialogFragment.dismiss()
        // The activity supplies the Context whose package name goes into the notification settings
        // intent.
        activity.appSettingsViewModel.handleAction(AppSettingsAction.ClickOnSettingsButton(activity))
    }
}
