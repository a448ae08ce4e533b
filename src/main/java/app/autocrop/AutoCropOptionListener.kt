/*
 * Writes the auto-crop choice picked in the settings radio group to the shared-preference manager,
 * mapping each of the three radio button ids to one AutoCropOptions value. It reads the fragment's
 * view model and binding at click time, so the fragment must already have both.
 */
package app.autocrop

import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCropOptions
import com.ixritra.android.widgets.SettingsRadioGroup

class AutoCropOptionListener(private val fragment: AutoCropSettingFragment): SettingsRadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: SettingsRadioGroup, checkedId: Int) {
        val viewModel = fragment.viewModel
        val b = fragment.binding!!
        // An id matching none of the three buttons leaves the stored option unchanged.
        when (checkedId) {
            b.alwaysOnSettingRadioButton.id -> {
                viewModel.userRepository.sharedPreferenceManager.autoCropOption = AutoCropOptions.ALWAYS
            }
            b.askEveryTimeSettingRadioButton.id -> {
                viewModel.userRepository.sharedPreferenceManager.autoCropOption = AutoCropOptions.ASK_EVERY_TIME
            }
            b.turnOffSettingRadioButton.id -> {
                viewModel.userRepository.sharedPreferenceManager.autoCropOption = AutoCropOptions.NEVER
            }
        }
    }
}
