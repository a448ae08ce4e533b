/*
 * Hosts a UCrop crop fragment for a photo described by the "crop_options" extra, adds a Compose
 * bottom bar with rotate, reset and an enhance pop-up menu, and hands the crop result back to the
 * caller. onCreate wires the view model's observers first (loadData2), then initContent reads the
 * options, shows the fragment and builds the bar. View model events can open the filters screen or
 * replace the fragment with a new input photo, and its effects drive progress and message dialogs.
 * The fragment reports loading through loadingProgress, which switches the toolbar between the
 * crop action and an animated loader, and ends the screen through onCropFinish.
 */
package com.ixritra.android.page.imageeditor

import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.imageeditor.filter.EnhanceViewModel
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback
import theme.activeToolColor

class ImageEditorActivity : BaseActivity(), UCropFragmentCallback {


    /**
     * Assigned in loadData2, which onCreate runs before initContent; initContent dispatches to it,
     * so swapping that order would throw on the uninitialized property.
     */
    internal lateinit var viewModel: EnhanceViewModel
    /**
     * Holds the original options; showCropFragment copies it for each new fragment, so the stored
     * output Uri is reused for every input photo.
     */
    private lateinit var cropOptions: Bundle

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Re-runs onPrepareOptionsMenu so the toolbar matches the current mLoading value.
                invalidateOptionsMenu()
                // The filtered photo replaces the one being cropped.
                viewModel.dispatch(EnhanceViewModel.EnhanceMenuEvent.CancelEnhance)
            }
        }

    /**
     * Null until showCropFragment runs; the bottom-bar handlers use safe calls, so taps before
     * then do nothing.
     */
    private var cropFragment: UCropFragment? = null
    override fun initContent(savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.image_editor_edit_photo))
        enableHomeButton()

        // Without the options bundle there is no photo to crop, so the screen closes; the return
        // keeps cropOptions unassigned and the bottom bar unbuilt.
        val cropOptions = intent.getBundleExtra("crop_options")
        if (cropOptions == null) {
            finish()
            return
        }
        this.cropOptions = cropOptions
        viewModel.dispatch(EnhanceViewModel.EnhanceMenuEvent.ApplyEnhance)

        val inputUri = cropOptions.getParcelable<Uri>("com.yalantis.ucrop.InputUri")!!
        // The value is discarded, but the non-null assertion makes a missing output Uri fail here,
        // before any fragment is shown.
        cropOptions.getParcelable<Uri>("com.yalantis.ucrop.OutputUri")!!
        showCropFragment(inputUri)

        val bottomBar = findViewById<ComposeView>(R.id.bottomBar)
        bottomBar.setContent {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val itemModifier = Modifier.weight(1f)
                // Only the crop item gets the active tint, marking cropping as the current tool.
                val tintColor = activeToolColor
                ClickableItem(
                    id = R.drawable.ucrop_ic_crop,
                    text = stringResource(R.string.image_editor_crop),
                    size = BOTTOM_BAR_ITEM_HEIGHT,
                    modifier = itemModifier.semantics { testTag = "state_scale" },
                    tint = tintColor,
                ) {
                }
                ClickableItem(
                    id = R.drawable.ucrop_ic_rotate,
                    text = stringResource(R.string.image_editor_rotate),
                    size = BOTTOM_BAR_ITEM_HEIGHT,
                    modifier = itemModifier.semantics { testTag = "state_rotate" },
                ) {
                    // Each tap turns the photo 90 degrees, so four taps bring it back to its start
                    // angle.
                    cropFragment?.rotateByAngle(90)
                }
                ClickableItem(
                    id = R.drawable.ucrop_ic_reset,
                    text = stringResource(R.string.image_editor_reset),
                    size = BOTTOM_BAR_ITEM_HEIGHT,
                    modifier = itemModifier.semantics { testTag = "button_reset" },
                ) {
                    cropFragment?.resetCropPhoto()
                }
                // collectAsState recomposes the bar whenever enhanceState changes: while Loading
                // no enhance item is drawn, and Loaded adds the pop-up built from its menu items.
                when (val state = viewModel.enhanceState.collectAsState().value) {
                    EnhanceViewModel.EnhanceMenuState.Loading -> {
                    }

                    is EnhanceViewModel.EnhanceMenuState.Loaded -> {
                        ItemWithPopUpMenu(
                            menuItems = state.popUpMenuItems,
                            index = R.drawable.ic_picsart_logo,
                            text = stringResource(R.string.image_editor_enhance),
                            size = BOTTOM_BAR_ITEM_HEIGHT,
                            modifier = itemModifier.semantics { testTag = "button_enhance_photo" }
                        ) {
                            // The chosen pop-up entry goes back to the view model as an event; any
                            // new photo arrives later through menuState.
                            viewModel.dispatch(EnhanceViewModel.EnhanceMenuEvent.EnhancePopUpMenuItemClick(it))
                        }
                    }
                }
            }
        }
    }

    /** Puts the crop fragment for [inputUri] in the container, replacing the one there. */
    private fun showCropFragment(inputUri: Uri) {
        val outputUri = cropOptions.getParcelable<Uri>("com.yalantis.ucrop.OutputUri")!!
        val ucrop = UCrop.of(inputUri, outputUri)
        // Bundle's copy constructor leaves cropOptions untouched, so only this fragment sees the
        // replacement input Uri while every other option is carried over.
        val options = Bundle(cropOptions).apply { putParcelable("com.yalantis.ucrop.InputUri", inputUri) }
        cropFragment = ucrop.getFragment(options)
        // Replacing under a fixed tag keeps a single crop fragment in the container even when an
        // enhanced photo triggers a new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, cropFragment!!, "UCropFragment")
            .commit()
    }

    private var mLoading = false

    /**
     * Called by the crop fragment through UCropFragmentCallback; the flag is read back in
     * onPrepareOptionsMenu after the invalidation.
     */
    override fun loadingProgress(showLoader: Boolean) {
        mLoading = showLoader
        invalidateOptionsMenu()
    }

    override fun loadData2() {
        viewModel = ViewModelProvider(this).get(DefaultImageEditorViewModel::class.java)
        with(viewModel) {
            // Saved: the filters screen opens on the photo; its result refreshes the menu.
            menuEvents.observe(this@ImageEditorActivity) {
                // Every menuEvents emission opens FilterActivity, and its result comes back
                // through resultLauncher.
                resultLauncher.launch(Intent(this@ImageEditorActivity, FilterActivity::class.java))
            }
            enhanceEffects.observe(this@ImageEditorActivity) { effect ->
                when (effect) {
                    is EnhanceViewModel.EnhanceEffect.ShowProgressDialog -> showProgressDialog(null, effect.message)
                    is EnhanceViewModel.EnhanceEffect.ShowDialog -> showAppDialog(message = effect.message, cancelButtonVisible = false)
                    EnhanceViewModel.EnhanceEffect.DismissDialog -> dismissDialogIfShowing()
                }
            }
            // An enhanced photo replaces the one being cropped.
            menuState.observe(this@ImageEditorActivity) { event ->
                if (event is EnhanceViewModel.EnhanceUcropEvent.RefreshUcropScreen) showCropFragment(event.uri)
            }
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_editor)
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ucrop_menu_activity, menu)
        // The loader icon is assumed to be animatable; the cast throws otherwise. It is started
        // once here, and visibility alone decides when it shows.
        menu.findItem(R.id.menu_loader).run {
            (icon as Animatable).start()
        }
        return true
    }


    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // For example, mLoading true hides the crop action and shows the spinning loader, and
        // false reverses it.
        menu.findItem(R.id.menu_crop).isVisible = !mLoading
        menu.findItem(R.id.menu_loader).isVisible = mLoading
        return super.onPrepareOptionsMenu(menu)
    }


    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        mLoading = false
        // The fragment's result code and data pass straight through to whoever started this
        // activity.
        setResult(result!!.mResultCode, result.mResultData)
        finish()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_crop) {
            // cropAndSaveImage is only called while the fragment is attached; otherwise the tap
            // falls through to the default handling.
            if (cropFragment?.isAdded == true) {
                cropFragment?.cropAndSaveImage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val NO_FLAGS = 0
        /**
         * One size shared by every bottom-bar item so the row stays even.
         */
        private const val BOTTOM_BAR_ITEM_HEIGHT = 56

    }
}
