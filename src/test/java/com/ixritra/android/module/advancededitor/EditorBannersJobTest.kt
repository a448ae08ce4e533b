/*
 * Opens the advanced editor through EditorJobTest's helpers and checks two banner actions end to
 * end against ShopServer. A retried upload goes through QueueManagerService, which the test starts
 * by hand from the intent the editor asked for. The upscale banner needs the picsart flag in the
 * preferences before the print is opened, and it swaps the slot's photo file for a larger one.
 */
package com.ixritra.android.module.advancededitor

import android.graphics.BitmapFactory
import app.di.ServiceLocator
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.module.advancededitor.EditorPagesJobTest.Companion.tapDrawn
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.printOf
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 4: the editor's banners and what their actions do. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditorBannersJobTest {
    @Test
    fun retryOfAFailedUploadSendsThePhotoAgain() {
        val photo = phonePhoto()
        val editor = openEditor("advanced_designservice", photo)
        val component = ImageComponent(photoId = photo.id, photo = photo) // the failed slot the banner points at
        editor.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.RetryUpload(component, 0))

        // Robolectric records the service start instead of running it, so the test takes the
        // intent here and checks it.
        val intent = shadowOf(editor.application).nextStartedService
        assertEquals(QueueManagerService::class.java.name, intent.component!!.className)
        // Builds and starts the service by hand, with flags 0 and start id 1, so the upload
        // actually runs.
        Robolectric.buildService(QueueManagerService::class.java, intent).create().startCommand(0, 1)
        val state = ShopServer.state
        until("the photo uploaded again") { state.photos.values.any { it["uploaded"] == true } }
        // single() needs exactly one photo on the server, and that photo's stored bytes must equal
        // the file on the device.
        assertArrayEquals(File(photo.absolutePath!!).readBytes(), state.files[state.photos.values.single()["id"]])
    }

    @Test
    fun upscaleOfTheLowResolutionBannerEnlargesThePhoto() {
        // commit() writes synchronously, so the flag is stored before the editor opens on the next
        // line.
        ServiceLocator.provideAppRepository(RuntimeEnvironment.getApplication()).userRepositoryProvider.get().sharedPreferenceManager.preferences
            .edit().putBoolean("key_enable_picsart", true).commit() // the device sync's feature flag
        val (editor, slot) = printOf(phonePhoto(40, 30)) // far too small for 5R
        tapDrawn(editor, R.id.upscaleBannerLayout) // the banner's "Enhance resolution"
        com.ixritra.android.page.profile.AccountTestKit.draw(editor, "prints-editor-upscale")

        val original = slot.photo!!.absolutePath
        // The upscaled photo is a new file, so a changed path shows that the upscale is done.
        until("the photo upscaled") { slot.photo!!.absolutePath != original }
        val upscaled = BitmapFactory.decodeFile(slot.photo!!.absolutePath)
        assertEquals(320, upscaled.width) // 8 times, as far as the service allows
        // 40 by 30 times 8 gives 320 by 240.
        assertEquals(240, upscaled.height)
    }
}
