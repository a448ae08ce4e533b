package com.ixritra.android.page.imageeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import app.support.ImageCropHelper
import com.ixritra.android.R
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The image editor as the editor starts it for a photo: the crop comes back to the caller at the slot's ratio. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorJobTest {

    @Test
    fun cropReturnsThePhotoAtTheSlotsRatio() {
        ShopServer.start(); ShopServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "beach.jpg")
        photo.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val out = File(app.cacheDir, "beach_crop.jpg")
        val crop = ImageCropHelper.createCropper(app, Uri.fromFile(photo), Uri.fromFile(out), 1 to 1, null, false, false, null, null)
        val intent = Intent(app, ImageEditorActivity::class.java).putExtra("crop_options", crop.getIntent(app).extras)
        val editor = Robolectric.buildActivity(ImageEditorActivity::class.java, intent).setup().get()

        shadowOf(editor).clickMenuItem(R.id.menu_crop)
        repeat(200) { if (!editor.isFinishing) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) } }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = BitmapFactory.decodeFile(out.path)
        assertEquals(200, saved.width)
        assertEquals(200, saved.height)
    }
}
