/*
 * Shows the auto-crop setting as a radio group. The layout is inflated into a binding; then
 * onViewCreated creates the view model, checks the button matching the stored option, and only
 * then attaches the listener that saves later choices. When the view is torn down, the stored
 * option is reported to analytics, and each resume sends a Default action to the view model.
 */
package app.autocrop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.autocrop.FaceDetectorRepository.AutoCropOptions
import app.base.BaseFragment
import app.databinding.AutoCropSettingBinding

class AutoCropSettingFragment : BaseFragment<AutoCropSettingBinding>() {

    lateinit var viewModel: AutoCropSettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideKeyboard()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = AutoCropSettingBinding.bind(inflater.inflate(R.layout.fragment_auto_crop_setting, container, false))
        // Kept in _binding, which the other methods read through binding.
        _binding = b

        return b.root
    }

    override fun onDestroyView() {
        // Needs viewModel, which is set only in onViewCreated; the option reported is whatever the
        // listener last saved.
        viewModel.userRepository.run {
            analyticsManager.reportAutoCropSettings(sharedPreferenceManager.autoCropOption)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewAction(ViewAction.Default)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(AutoCropSettingViewModel::class.java)

        when (viewModel.userRepository.sharedPreferenceManager.autoCropOption) {
            AutoCropOptions.ASK_EVERY_TIME -> binding!!.askEveryTimeSettingRadioButton.isChecked = true
            AutoCropOptions.ALWAYS -> binding!!.alwaysOnSettingRadioButton.isChecked = true
            AutoCropOptions.NEVER -> binding!!.turnOffSettingRadioButton.isChecked = true
            else -> {}
        }
        // Attached after the initial check, so setting isChecked above does not pass through the
        // listener.
        binding!!.autoCropOptionsRadioGroup.setOnCheckedChangeListener(AutoCropOptionListener(this))
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
