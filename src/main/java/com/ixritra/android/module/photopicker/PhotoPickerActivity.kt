/*
 * Hosts the photo picker screen: a tabbed pager of photo sources whose enabled state comes from
 * remote config and shared preferences, with screen state driven by PhotoPickerViewModel. The
 * companion builds the launch intent, which carries a serializable PhotoPickerActivityExtraData
 * plus a separate design-service flag. On a fresh start, onCreate inflates the binding and calls
 * loadData, which creates the view model, hands it the extras and attaches observers. Only after
 * that does initContent build the pager, tabs and click listeners, because it reads the view
 * model. Back presses either return to the main screen or go to the view model along with the
 * fragment back-stack depth.
 */
package com.ixritra.android.module.photopicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.clicks.MultiClickListener2 as MultiClickListener
import app.databinding.PhotoPickerBinding
import app.photopicker.action.PhotoPickerAction
import app.photopicker.action.PhotoSourcePagerAdapter
import app.photopicker.action.PhotoPickerClickListener
import app.photopicker.action.PhotoPickerObserver
import app.photopicker.action.PhotoPickerPageListener
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.util.DeviceUtil
import com.ixritra.android.util.RemoteConfig
import kotlin.jvm.internal.Ref
import observers.PhotoSelectionButtonObserver

class PhotoPickerActivity : BaseActivity() {

    lateinit var binding: PhotoPickerBinding
    /**
     * Set in loadData, and reading it before then throws UninitializedPropertyAccessException, so
     * loadData must run before initContent or any back press.
     */
    lateinit var viewModel: PhotoPickerViewModel

    companion object IntentFactory {

        /**
         * Used as the icon resource for an unmatched tab title; 0 is not a resource id, so such a
         * tab shows no icon.
         */
        const val DEFAULT_VALUE = 0

        fun createIntent(
            context: Context,
            productFamily: ProductFamily,
            voucherCode: String? = null,
            promotionVoucher: PromotionVoucher? = null,
            templateId: String? = null,
            isPbLiveProject: Boolean? = false,
            isDesignServiceProject: Boolean? = false
        ): Intent {
            // projectId, selectedPhotosReferenceKey, ignorePhotoLimits and singlePhotoReplace keep
            // their defaults here.
            val activityData = PhotoPickerActivityExtraData(
                productFamily,
                templateId,
                voucherCode = voucherCode,
                promotionVoucher = promotionVoucher,
                isPbLiveProject = isPbLiveProject,
                isDesignServiceProject = isDesignServiceProject
            )
            return Intent(context, PhotoPickerActivity::class.java).apply {
                putExtra("extra_photo_picker_data", activityData)
                // Also stored on its own, so onBackPressed can read it with getBooleanExtra
                // without unpacking the extra data.
                putExtra("extra_design_service_boolean", isDesignServiceProject)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhotoPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only a fresh launch builds the screen; when the activity is recreated with saved state,
        // it finishes at once instead of restoring.
        if (savedInstanceState == null) {
            val actionBarTitle = getString(R.string.photo_picker_title)
            setActionBarTitle(actionBarTitle)
            // The order matters: loadData creates viewModel, which initContent and the next line
            // both use.
            loadData()
            initContent(savedInstanceState)
            viewModel.processPhotoPickerViewAction(PhotoPickerAction.Dismiss)
        } else {
            finish()
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        enableHomeButton()
        // Keeps up to three pages on each side of the current one alive, so moving between source
        // tabs does not rebuild their fragments.
        binding.photoPickerViewPager.offscreenPageLimit = 3
        // Google Photos is disabled when its remote feature state is -1 or 2
        val googlePhotosState = DeviceUtil.getFeatureState(RemoteConfig.PARAMETER.FEATURE_GOOGLE_PHOTOS.value)
        val isGooglePhotosEnabled = googlePhotosState != -1 && googlePhotosState != 2
        // Both login flags read as true when the preference has never been written.
        val isFacebookLoginEnabled =
            viewModel.userRepository.sharedPreferenceManager.preferences.getBoolean("key_facebook_login_photos", true)
        val isInstagramLoginEnabled =
            viewModel.userRepository.sharedPreferenceManager.preferences.getBoolean("key_instagram_photos", true)
        val photoSelectorAdapter = PhotoSourcePagerAdapter(
            supportFragmentManager,
            this,
            isGooglePhotosEnabled,
            isFacebookLoginEnabled,
            isInstagramLoginEnabled
        )

        binding.photoPickerViewPager.adapter = photoSelectorAdapter
        binding.photoPickerTabLayout.setupWithViewPager(binding.photoPickerViewPager)

        // Each tab gets a newly inflated cell_custom_tab view whose icon is chosen by that page's
        // title.
        for (index in 0 until binding.photoPickerTabLayout.tabCount) {
            val tabLayoutInflater = LayoutInflater.from(binding.photoPickerTabLayout.context)
            val customTabView = tabLayoutInflater.inflate(R.layout.cell_custom_tab, binding.photoPickerTabLayout, false)
            val tabIconImageView = customTabView.findViewById<ImageView>(R.id.tabIconImageView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + customTabView.resources.getResourceName(R.id.tabIconImageView)
                )
            binding.photoPickerTabLayout.getTabAt(index)?.let { tab ->
                val title = photoSelectorAdapter.fragmentsByTitle.keys.elementAt(index)
                tabIconImageView.setImageResource(
                    when (title) {
                        // The device title comes from a string resource but the others are fixed
                        // names, so any other title falls through to DEFAULT_VALUE.
                        getString(R.string.photo_picker_device) -> R.drawable.ic_phone
                        "Instagram" -> R.drawable.ic_instagram
                        "Facebook" -> R.drawable.ic_facebook_blue
                        "Google Photos" -> R.drawable.ic_google_photo
                        else -> DEFAULT_VALUE
                    }
                )
                tab.customView = customTabView
            }
        }

        binding.photoPickerViewPager.addOnPageChangeListener(PhotoPickerPageListener(this, photoSelectorAdapter))
        viewModel.processPhotoPickerViewAction(PhotoPickerAction.ConfirmSelection)
        binding.squarePhotoView.setOnClickListener(MultiClickListener(7, this))
        binding.fullPhotoView.setOnClickListener(PhotoPickerClickListener(this, 1))
        binding.continueWithPhotoCountButton.setOnClickListener(PhotoPickerClickListener(this, 0))
    }

    override fun loadData() {
        viewModel = ViewModelProvider(this)[PhotoPickerViewModel::class.java]
        val imageSelectorExtras =
            intent?.getSerializableExtra("extra_photo_picker_data") as? PhotoPickerActivityExtraData
        viewModel.processPhotoPickerViewAction(PhotoPickerAction.SetExtraData(imageSelectorExtras))
        // These observers are bound to this activity's lifecycle and stop receiving updates once
        // it is destroyed.
        viewModel.progressLiveData.observe(this, PhotoPickerObserver(this, 0))
        // A mutable int that starts at 0 and is shared with the selection-button observer, so
        // changes the observer makes to it persist across emissions.
        val counterRef = Ref.IntRef()
        viewModel.selectionButtonLiveData.observe(this, PhotoSelectionButtonObserver(this, counterRef))
        viewModel.toolbarTitleLiveData.observe(this, PhotoPickerObserver(this, 1))
    }

    override fun onBackPressed() {
        // The false default covers intents not built by createIntent.
        val isDesignServiceProject = intent.getBooleanExtra("extra_design_service_boolean", false)
        if (isDesignServiceProject) {
            // The picker finishes before the main screen starts with tab index 2 selected.
            finish()
            startActivity(
                MainActivity.IntentFactory.createIntent(
                    this,
                    selectTab = 2
                )
            )
        } else {
            // super.onBackPressed is not called here, so what back does is left to the view model,
            // which receives the current back-stack depth.
            viewModel.processPhotoPickerViewAction(PhotoPickerAction.OnBackPressed(supportFragmentManager.backStackEntryCount))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is reported as handled, but only the toolbar home button acts, and it
        // reuses the back logic.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    /** Shows the fragment in the Facebook source's frame, such as its photo list once signed in. */
    fun replaceFrame(fragment: androidx.fragment.app.Fragment) {
        // commit() schedules the replacement instead of running it at once, so the fragment is not
        // yet attached when this returns.
        supportFragmentManager.beginTransaction().replace(R.id.facebookFrame, fragment).commit()
    }
}
