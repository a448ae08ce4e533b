/*
 * Drives the QR scanner against the stub server and Robolectric's shadow camera. Each test starts
 * and resets the server, registers one affiliate code and one back-facing camera, then opens the
 * scanner and dismisses its tutorial. Codes reach the scanner through showToCamera, which draws a
 * QR code into a raw preview frame and hands it to the one-shot preview callback the scanner last
 * set. The first test covers the permission request and an unknown code before a known one; the
 * second takes the activity away and back before scanning.
 */
package com.ixritra.android.page.qrscanner

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ixritra.android.R
import com.ixritra.android.page.affiliate.AffiliateInformationActivity
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import scanner.ScannerView

/** The QR scanner: first-use tutorial, camera permission, an unknown affiliate's code told, then a frame with an affiliate's QR code opens the affiliate's page. */
@RunWith(RobolectricTestRunner::class)
class QrScannerJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun firstScanOfAnAffiliateCodeOpensItsPage() {
        // Resetting clears state left by other tests, such as earlier scans that the single()
        // check below would count.
        ShopServer.start(); ShopServer.reset()
        ShopServer.state.affiliates["CAFE1"] = json("affiliate_name" to "Cafe One", "affiliate_address" to "1 Jalan Ampang", "promotions" to listOf(2))
        // Without camera info, the shadow has no back camera for the scanner to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val scanner = Robolectric.buildActivity(QrScannerActivity::class.java, QrScannerActivity.createIntent(app, null)).setup().get()

        tapDialogButton(scanner, app.getString(R.string.general_ok)) // the tutorial, shown on first use
        // By the time the tutorial is gone, the scanner must have asked for the camera permission
        // and nothing else.
        val asked = shadowOf(scanner).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer a permission request by itself, so the grant is recorded on
        // the app and the result is fed to the activity by hand.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(scanner).clearNextStartedActivities() // the system's permission screen

        val view = scanner.findViewById<FrameLayout>(R.id.contentFrameLayout).getChildAt(0) as ScannerView
        // Frames are only handed over once the preview runs, since showToCamera needs the camera's
        // preview size and a registered callback.
        until("the camera previewing") { view.cameraHolder?.camera?.let { shadowOf(it).isPreviewing } == true }
        // A code that isn't the shop's: its message, then the camera looks on for the next code.
        showToCamera(view, "https://shortlink.example/join?p=NOBODY")
        CatalogueKit.waitFor("the message") { CatalogueKit.textView(scanner.window.decorView, "Affiliate not found.") }
        // This second frame works only if the scanner set a new one-shot callback after the
        // unknown code; otherwise showToCamera throws its AssertionError.
        showToCamera(view, "https://shortlink.example/join?p=CAFE1")

        val next = CommerceTestKit.started(scanner)
        assertEquals(AffiliateInformationActivity::class.java.name, next.component!!.className)
        assertEquals("CAFE1", next.getStringExtra("affiliateCode"))
        // single() also proves the unknown code left no entry in the server's scan list.
        assertEquals("CAFE1", ShopServer.state.affiliateScans.single()["code"])
    }

    /** The user leaves for another app and comes back: the camera starts again and the next code is read. */
    @Test
    fun scanAfterComingBackFromAnotherApp() {
        ShopServer.start(); ShopServer.reset()
        ShopServer.state.affiliates["CAFE1"] = json("affiliate_name" to "Cafe One", "affiliate_address" to "1 Jalan Ampang", "promotions" to listOf(2))
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // The permission is granted before launch, so this test never goes through the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(QrScannerActivity::class.java, QrScannerActivity.createIntent(app, null)).setup()
        val scanner = controller.get()
        tapDialogButton(scanner, app.getString(R.string.general_ok)) // the tutorial, shown on first use
        val view = scanner.findViewById<FrameLayout>(R.id.contentFrameLayout).getChildAt(0) as ScannerView
        until("the camera previewing") { view.cameraHolder?.camera?.let { shadowOf(it).isPreviewing } == true }

        // Walks the activity through leaving for another app and coming back.
        controller.pause().stop().restart().start().resume()
        // The view read before leaving must preview again, so the scanner has to reuse that view
        // and reopen its camera.
        until("the camera previewing again") { view.cameraHolder?.camera?.let { shadowOf(it).isPreviewing } == true }
        showToCamera(view, "https://shortlink.example/join?p=CAFE1")
        assertEquals(AffiliateInformationActivity::class.java.name, CommerceTestKit.started(scanner).component!!.className)
    }

    companion object {
        /** Hands the camera's preview callback one NV21 frame showing a QR code of [text] (ZXing's writer). */
        fun showToCamera(view: ScannerView, text: String) {
            val camera = view.cameraHolder!!.camera
            val size = camera.parameters.previewSize
            // The code is a square as wide as the frame's shorter side: a 640x480 preview gives a
            // 480x480 code in its top-left corner.
            val side = minOf(size.width, size.height)
            val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
            // NV21 holds width*height luma bytes followed by half as many interleaved chroma
            // bytes, so 640x480 takes 460800 bytes.
            val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
            for (y in 0 until size.height) for (x in 0 until size.width) {
                // Only the luma plane is written: dark modules become 0, and all else, the area
                // outside the square included, 255.
                frame[y * size.width + x] = if (x < side && y < side && code[x, y]) 0 else 255.toByte()
            }
            // A one-shot callback: the camera hands this frame only to the scanner that asked for one.
            val asked = org.robolectric.util.ReflectionHelpers.getField<Camera.PreviewCallback?>(shadowOf(camera), "previewCallback")
                ?: throw AssertionError("the scanner asked the camera for no frame")
            // Clearing before delivery lets the scanner set its next one-shot callback inside
            // onPreviewFrame; clearing afterwards would wipe that request.
            camera.setOneShotPreviewCallback(null)
            asked.onPreviewFrame(frame, camera)
        }

        fun tapDialogButton(activity: Activity, text: String) {
            // single() fails the test if there is no custom dialog or more than one.
            val dialog = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
                .filterIsInstance<CustomDialogFragment>().single()
            var v: android.view.View? = CatalogueKit.waitFor("\"$text\" in the dialog") {
                CatalogueKit.textView(dialog.requireDialog().window!!.decorView, text)
            }
            // The text view may not be clickable itself, so this climbs its parents to the first
            // view with a click listener; if none has one, the !! below throws.
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? android.view.View
            v!!.performClick()
            // Lets the work the click posted run before the caller checks its effects.
            CatalogueKit.idle()
        }
    }
}
