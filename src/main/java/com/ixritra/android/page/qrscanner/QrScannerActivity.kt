/*
 * Reads QR codes from the camera, checks that the scanned link points to a supported host, and
 * either opens the link, records an affiliate code, or reports the code as invalid. Scan outcomes
 * are dispatched as ScanEvent values on the view model, and the activity observes qrEvents and
 * turns each event into navigation, a snackbar or a progress dialog. onCreate must run its steps
 * in order: bindings, then the view model, then the camera. The camera is released in onPause and
 * restarted in onResume, with cameraReleased tracking whether a restart is needed.
 */
package com.ixritra.android.page.qrscanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.zxing.Result
import app.databinding.TaggedLayoutBinding
import camera.CameraHandlerThread
import camera.CameraStartRunnable
import com.google.zxing.BarcodeFormat
import com.ixritra.android.BaseActivity
import com.ixritra.android.BuildConfig
import com.ixritra.android.R
import com.ixritra.android.data.model.toUri
import com.ixritra.android.page.affiliate.AffiliateInformationActivity
import com.ixritra.android.util.PermissionsUtil
import com.ixritra.android.util.PermissionsUtil.PermissionStatus
import com.ixritra.android.util.PermissionsUtil.PermissionType
import app.util2.ImageLoader
import app.di.ViewModelFactory
import app.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import dagger.internal.DoubleCheck
import javax.inject.Provider
import com.google.android.material.snackbar.Snackbar
import com.ixritra.android.shared.CustomDialogFragment
import scanner.ScannerView
import unnamed.GeneralUtils
import viewmodel.SessionViewModelImpl
import viewmodel.SessionViewModelImpl.ScanEvent
import views.ViewFinder as ViewLookup

class QrScannerActivity : BaseActivity(), ScannerView.ResultHandler {
    lateinit var viewModelFactory: ViewModelFactory<SessionViewModelImpl>

    private lateinit var binding: TaggedLayoutBinding
    private var scannerView: ScannerView? = null
    private var flashOn: Boolean = false
    private lateinit var menu: Menu
    private lateinit var viewModel: SessionViewModelImpl
    private var affiliateCode: String? = null
    /**
     * Set in onPause only when a camera holder or handler thread existed. onResume reads it so
     * that the camera started by onCreate is not started a second time on the first resume.
     */
    private var cameraReleased: Boolean = false

    companion object {
        const val DEFAULT_CODE = 0

        /** The scanner, recording affiliateCode at once when one is given. */
        fun createIntent(context: Context, affiliateCode: String?) = ScannerIntents.createIntent(context, affiliateCode)
    }

    /**
     * The intent carries the code under "affiliate_code", which onCreate reads back into
     * affiliateCode.
     */
    object ScannerIntents {
        fun createIntent(context: Context, affiliateCode: String? = null) =
                Intent(context, QrScannerActivity::class.java).apply {
                    putExtra("affiliate_code", affiliateCode)
                }
    }

    /**
     * Validates the decoded text as a URI and then picks one outcome. Supported shop hosts, or a
     * shortlink without a code, are redirected. Any other non-blank affiliate code is recorded in
     * the background. Everything else is reported as Invalid.
     */
    override fun handleResult(rawResult: Result) {
        val scannedText = rawResult.text.toString()
        Logger.d("Scanned text is $scannedText")
        val scanEvents = viewModel.scanEvents
        val uri = scannedText.toUri
        // A text with no parsable URI or no host is invalid outright.
        val isValid = if (uri != null && uri.host != null) {
            val path = uri.path
            val host = uri.host
            var validHosts = ImageLoader.SUPPORTED_HOSTS.contains(host)
            // For a qrlanding host, the path decides instead of the supported-host list. For
            // example, a host of qrlanding.example with path /qr/123 is valid even if that host is
            // not in SUPPORTED_HOSTS. The host is non-null here because of the check above.
            if (host!!.contains("qrlanding.example")) {
                validHosts = path!!.contains("qr")
            }
            validHosts
        } else {
            false
        }

        if (isValid) {
            val value = scannedText.toUri?.host ?: ""
            // The query key depends on the host: "p" for shortlink and "c" for qrlanding. Other
            // hosts get an empty code, so they can only be redirected or rejected.
            val affiliateCode = when {
                value.contains("shortlink.example") -> scannedText.toUri?.getQueryParameter("p")
                value.contains("qrlanding.example") -> scannedText.toUri?.getQueryParameter("c")
                else -> ""
            }

            when {
                // && binds tighter than ||, so this branch covers any globalshop or regionalshop
                // host, or a shortlink host with a blank code. For example,
                // shortlink.example/x?p=ABC skips this branch and records ABC, while
                // shortlink.example/x redirects.
                value.contains("globalshop.example")
                        || value.contains("regionalshop.example")
                        || (value.contains("shortlink.example")) && affiliateCode.isNullOrBlank() -> {
                    scanEvents.dispatchValue(ScanEvent.Redirect(Uri.parse(scannedText)))
                }
                !affiliateCode.isNullOrBlank() -> {
                    // The network update runs on the IO dispatcher in the view model's scope, so
                    // it outlives a configuration change but not the view model.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        recordAffiliateScan(viewModel, affiliateCode)
                    }
                }
                else -> {
                    scanEvents.dispatchValue(ScanEvent.Invalid)
                }
            }
        } else {
            scanEvents.dispatchValue(ScanEvent.Invalid)
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(binding.layout)
        // The flash state is restored before the scanner view is built, so setFlash below applies
        // the saved value.
        savedInstanceState?.let { flashOn = savedInstanceState.getBoolean("flash_state", false)}

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            val bgColor = ContextCompat.getColor(this@QrScannerActivity, R.color.actionbar_opacity)
            setBackgroundDrawable(ColorDrawable(bgColor))
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        }

        // The view is added into the content frame and configured to decode only QR codes.
        // handleResult is the callback for each decoded code.
        scannerView = ScannerView(this).also {
            (binding.view as FrameLayout).addView(it)
            it.setResultHandler(this)
            it.setFormats(listOf(BarcodeFormat.QR_CODE))
            it.setFlash(flashOn)
            it.setSquareViewFinder(true)

            it.setBorderColor(ContextCompat.getColor(this, R.color.pb_blue))
            it.setAspectTolerance(0.5f)
        }
    }


    /**
     * The view model must exist before startCameraScan runs, because that method reads its
     * repository and scope.
     */
    override fun loadData2() {
        viewModel = ViewModelProvider(this, viewModelFactory)
                .get(SessionViewModelImpl::class.java)

        viewModel.qrEvents.observe(this, Observer {
            handleEvent(it)
        })
    }


    /**
     * ShowAffiliate and a resolvable Redirect both finish this activity. Error, Invalid and
     * ShowAffiliateLoggedIn keep it open through showSnackbar.
     */
    private fun handleEvent(events: Any?) {
        when (events) {
            is ScanEvent.ShowAffiliate -> {
                val intent = Intent(this, AffiliateInformationActivity::class.java)
                intent.putExtra("affiliateCode", events.affiliateCode)
                startActivity(intent)
                finish()
            }
            is ScanEvent.ShowAffiliateLoggedIn -> {
                showSnackbar(getString(R.string.affiliate_apply_success_message))
            }
            is ScanEvent.Error -> {
                showSnackbar(events.message)
            }
            ScanEvent.Loading -> {
                showProgressDialog()
            }
            ScanEvent.Invalid -> {
                showSnackbar(getString(R.string.join_access_code_invalid))
            }
            is ScanEvent.Redirect -> {
                val intent = Intent(Intent.ACTION_VIEW, events.uri)
                val chooser = Intent.createChooser(intent, getString(R.string.empty_message))
                // If no app can handle the URI, the scanner stays open and shows the generic error
                // message.
                chooser.resolveActivity(packageManager)?.let {
                    if (!BuildConfig.DEBUG) {
                        startActivity(chooser)
                    }
                    finish()
                } ?: showErrorSnackbar(null)
            }
        }
    }

    /** The scan's outcome at the bottom of the screen, in place of any progress dialog; the scanner stays open for the next code. */
    private fun showSnackbar(message: String?) {
        // Dismissing the dialog first removes the progress dialog shown for Loading. Restarting
        // the preview lets the next code be scanned.
        dismissDialogIfShowing()
        scannerView?.preview?.startPreview()
        Snackbar.make(binding.layout, message ?: "", Snackbar.LENGTH_LONG).show()
    }

    private fun showErrorSnackbar(message: String?) =
        showSnackbar(message ?: getString(R.string.error_generic_error))

    /**
     * On success, the code stored earlier by recordAffiliateScan for a logged-out user opens the
     * affiliate screen. The code is then cleared so a later result cannot reopen that screen. Any
     * other result code closes the scanner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2701) {
            if (resultCode == Activity.RESULT_OK) {
                val affiliateCode = viewModel.pendingAffiliateCode

                affiliateCode?.let {
                    val intent = Intent(this, AffiliateInformationActivity::class.java)
                    intent.putExtra("affiliateCode", affiliateCode)
                    startActivity(intent)
                    finish()
                    viewModel.pendingAffiliateCode = null
                }
            } else {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The order matters. The binding must exist before initContent uses it, and loadData2 must
     * create viewModel before startCameraScan reads it, or the lateinit access throws.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serviceLocator = ServiceLocator.provideAppRepository(application)
        this.userRepository = serviceLocator.userRepositoryProvider.get()
        this.viewModelFactory =
          ViewModelFactory(DoubleCheck.provider(Provider { SessionViewModelImpl(application) }))
        this.affiliateCode = intent.getStringExtra("affiliate_code")
        val view = layoutInflater.inflate(R.layout.activity_qr_scanner, null, false)
        // Throws if the inflated layout lacks the content frame, naming the missing resource in
        // the message.
        val layout = ViewLookup.findChildViewById(R.id.contentFrameLayout, view) as FrameLayout?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.contentFrameLayout))
        binding = TaggedLayoutBinding(1, layout, view as ConstraintLayout)
        initContent(savedInstanceState)
        loadData2()
        startCameraScan()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_qr_reader, menu)
        // menu is stored before updateFlashIcon because that method reads it.
        this.menu = menu
        updateFlashIcon()
        return super.onCreateOptionsMenu(menu)
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_toggle_flash -> {
                // Flips the torch and the menu icon together, so both stay in step with flashOn.
                flashOn = !flashOn
                scannerView?.setFlash(flashOn!!)
                updateFlashIcon()
                invalidateOptionsMenu()
            }
            R.id.action_help -> {
                showAppDialog(message = getString(R.string.scanner_dialog_tutorial),
                        okayButtonText = getString(R.string.general_ok),
                        cancelButtonVisible = false)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPause() {
        super.onPause()
        // Release the camera and stop its handler thread
        scannerView?.let {
            // The || keeps true from an earlier pause until onResume clears it.
            cameraReleased = cameraReleased || it.cameraHolder != null || it.handlerThread != null
            // The preview is stopped and detached from the camera and callback before release.
            // This way the preview never touches a released camera.
            it.cameraHolder?.let { holder ->
                it.preview.stopPreview()
                it.preview.camera = null
                it.preview.callback = null
                holder.camera.release()
                it.cameraHolder = null
            }
            // Quitting the thread also forces startCameraScan to create a new CameraHandlerThread
            // on the next start.
            it.handlerThread?.let { thread ->
                thread.quit()
                it.handlerThread = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Start the camera again if onPause released it
        if (cameraReleased) {
            cameraReleased = false
            startCameraScan()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PermissionType.CAMERA.requestCode) {
            // ALLOW re-enters startCameraScan, which checks the permission again before opening
            // the camera. Other statuses are ignored.
            when (PermissionsUtil.checkPermissionStatus(permissions, grantResults, this)) {
                PermissionStatus.ALLOW -> {
                    startCameraScan()
                }
                PermissionStatus.DENY, PermissionStatus.NEVER_ASK_AGAIN -> {
                    // The dialog cannot be dismissed by the user. Both buttons finish the scanner,
                    // and the okay button first opens this app's system settings page.
                    CustomDialogFragment().apply {
                        title = getString(R.string.permission_title)
                        message = getString(R.string.permission_message_access_camera)
                        cancelable = false
                        okayButtonText = getString(R.string.permission_dialog_button_go_to_settings)
                        cancelButtonText = getString(R.string.general_no)
                        okayListener = object : CustomDialogFragment.OkayListener {
                            override fun onOkayClicked(dialog: CustomDialogFragment) {
                                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this@QrScannerActivity.packageName, null)))
                                dialog.dismiss()
                                finish()
                            }
                        }
                        cancelListener = object : CustomDialogFragment.CancelListener {
                            override fun onCancelClicked(dialog: CustomDialogFragment) = finish()
                        }
                    }.show(supportFragmentManager, "qr-camera-permission")
                }
                else -> {
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("flash_state", flashOn)
    }

    /**
     * Runs one of three paths. A pending affiliate code from the intent is recorded once.
     * Otherwise the first-use tutorial is shown, then camera permission is requested, and only
     * with the permission granted does the camera start.
     */
    fun startCameraScan() {
        val permissionsToCheck = arrayListOf(PermissionType.CAMERA)
        val ungrantedPermissions = PermissionsUtil.filterUngrantedPermissions(this, permissionsToCheck)
        if (!affiliateCode.isNullOrBlank()) {
            affiliateCode?.let { code ->
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    recordAffiliateScan(viewModel, code)
                }
                // Clearing the code means later calls, from onResume or the permission result, do
                // not record it again.
                affiliateCode = null
            }
        } else {
            // The flag defaults to true when absent, so a fresh install shows the tutorial.
            if (viewModel.userRepository.sharedPreferenceManager.preferences.getBoolean("key_is_first_qr_scanner_use", true)) {
                showAppDialog(message = getString(R.string.scanner_dialog_tutorial),
                        okayButtonText = getString(R.string.general_ok),
                        okayListener = object : CustomDialogFragment.OkayListener {
                            override fun onOkayClicked(dialog: CustomDialogFragment) {
                                dismissAppDialog()
                                startCameraScan()
                            }
                        },
                        cancelButtonVisible = false)
                // The flag is stored before the user taps OK, so the call to startCameraScan from
                // the okay listener skips the tutorial and goes on to the permission check.
                GeneralUtils.putBooleanPref(viewModel.userRepository.sharedPreferenceManager.preferences, "key_is_first_qr_scanner_use", false)
            } else if (!ungrantedPermissions.isEmpty()) {
                PermissionsUtil.requestPermission(this, PermissionType.CAMERA)
            } else {
                scannerView?.let {
                    // Prefer the back camera, otherwise fall back to the last camera index
                    var cameraId = -1
                    // The loop keeps the last index it visited, stopping early at the first
                    // back-facing camera. For example, with [front, back] the result is 1, and
                    // with [front] it is 0. With no cameras, it stays -1.
                    val numberOfCameras = Camera.getNumberOfCameras()
                    val cameraInfo = Camera.CameraInfo()
                    for (i in 0 until numberOfCameras) {
                        Camera.getCameraInfo(i, cameraInfo)
                        cameraId = i
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            break
                        }
                    }
                    // An existing handler thread is reused, so repeated starts do not create extra
                    // threads.
                    if (it.handlerThread == null) {
                        it.handlerThread = CameraHandlerThread(it)
                    }
                    val handlerThread = it.handlerThread!!
                    // Posting to the thread's looper makes CameraStartRunnable run on that thread
                    // rather than the main thread.
                    Handler(handlerThread.looper).post(CameraStartRunnable(
                            handlerThread,
                            cameraId))
                }
            }
        }
    }


    fun updateFlashIcon() {
        val flashIconRes = if (flashOn!!) R.drawable.ic_flash_on else R.drawable.ic_flash_off
        // The flash action is assumed to be the first item of menu_qr_reader.
        menu!!.getItem(0).setIcon(flashIconRes)
    }

}
