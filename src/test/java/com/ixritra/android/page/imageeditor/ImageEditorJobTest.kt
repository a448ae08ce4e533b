/*
 * Runs ImageEditorActivity and FilterActivity as the editor opens them for a photo, using the stub
 * ShopServer and repositories from ServiceLocator. The first test builds the crop request by hand
 * through ImageCropHelper. The others start from a print made by the editor test helpers and open
 * the photo's Edit menu. They follow each started intent into a hand-built activity and pass
 * results back with receiveResult. The photo travels through the image editor repository: the
 * filter screen saves its result there, and the crop view and slot are checked against it.
 * tapInEnhanceMenu reaches the Enhance menu, which draws in a window of its own.
 */
package com.ixritra.android.page.imageeditor

import com.ixritra.android.page.profile.AccountTestKit
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.di.ServiceLocator
import app.imageeditor.filter.FilterViewModel
import app.support.ImageCropHelper
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.phonePhoto
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.printOf
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.tapInPhotoMenu
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.OrdersTestKit.tapWhere
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/** The image editor as the editor starts it for a photo: the crop comes back to the caller at the slot's ratio; enhance and filters. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorJobTest {

    @Test
    fun cropReturnsThePhotoAtTheSlotsRatio() {
        // Starting and then resetting the server clears any state an earlier test left behind.
        ShopServer.start(); ShopServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "beach.jpg")
        // The input is a 400 by 200 JPEG written to the cache directory.
        photo.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val out = File(app.cacheDir, "beach_crop.jpg")
        // Asks for a 1:1 crop of the photo, written to out. The remaining arguments are passed as
        // false or null.
        val crop = ImageCropHelper.createCropper(app, Uri.fromFile(photo), Uri.fromFile(out), 1 to 1, null, false, false, null, null)
        // The cropper's extras are nested under "crop_options" rather than copied to the top
        // level.
        val intent = Intent(app, ImageEditorActivity::class.java).putExtra("crop_options", crop.getIntent(app).extras)
        val editor = Robolectric.buildActivity(ImageEditorActivity::class.java, intent).setup().get()

        assertEquals(app.getString(R.string.image_editor_edit_photo), editor.supportActionBar!!.title)
        // Tapping the crop item is expected to save the crop and finish with a result.
        shadowOf(editor).clickMenuItem(R.id.menu_crop)
        AccountTestKit.until("the editor finished") { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = BitmapFactory.decodeFile(out.path)
        // A square crop of a 400 by 200 photo keeps the short side, giving 200 by 200.
        assertEquals(200, saved.width)
        assertEquals(200, saved.height)
    }

    @Test
    fun aFilterPickedAfterTheEnhanceReturnsToTheEditor() {
        val photo = phonePhoto(40, 30)
        // Overwrites the photo file with a solid 40 by 30 image of red 220, green 40, blue 40.
        File(photo.absolutePath!!).outputStream().use { // red
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(220, 40, 40)) }.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        // printOf places the photo in a print and returns the editor together with the slot that
        // holds it.
        val (editor, slot) = printOf(photo)
        val app = RuntimeEnvironment.getApplication()
        // The flag is committed synchronously, before the Edit menu starts the image editor.
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().sharedPreferenceManager.preferences
            .edit().putBoolean("key_enable_picsart", true).commit() // the device sync's feature flag
        tapInPhotoMenu(editor, app.getString(R.string.javafix_action_edit)) // the photo touched, "Edit" in its menu
        // The intent the editor started for Edit. It is kept so the image editor's result can be
        // handed back under it later.
        val cropIntent = started(editor)
        val imageEditor = Robolectric.buildActivity(ImageEditorActivity::class.java, cropIntent).setup().get()
        tapInEnhanceMenu(imageEditor, R.string.image_editor_filters) // the photo is upscaled first

        var launched: ShadowActivity.IntentForResult? = null
        // Each poll removes one entry from the queue of activities started for a result, so any
        // earlier entries are dropped until the filter screen's appears.
        until("the filters opened") { launched = shadowOf(imageEditor).nextStartedActivityForResult; launched?.intent?.component?.className == FilterActivity::class.java.name }
        // The same intent is needed below to match the filter result to its request.
        val filterIntent = launched!!.intent
        val filters = Robolectric.buildActivity(FilterActivity::class.java, filterIntent).setup().get()
        tapWhere(filters) { it.label() == "mono" }
        // loadState reaching LoadFromUrl is taken as the filtered photo having come back.
        until("the filtered photo shown") { filters.viewModel.loadState.value is FilterViewModel.FilterLoadEvent.LoadFromUrl }
        val check = nodes(filters).last { it.config.getOrNull(SemanticsProperties.Role) == Role.Button } // the top bar's check
        // Matched by node id, the node found just above.
        tapWhere(filters) { it.id == check.id }
        until("the filters closed") { filters.isFinishing }
        // The filter screen's result code goes to the image editor with no data. The edited photo
        // is read from the repository instead.
        shadowOf(imageEditor).receiveResult(filterIntent, shadowOf(filters).resultCode, null)
        // Reached through a cast to SelectionComponent. The repository holds the photo the filter
        // screen saved.
        val edited = ServiceLocator.provideEditorRepository(app).let { (it as app.di2.SelectionComponent).imageEditorRepositoryProvider.get().getPhonePhoto()!! }
        until("the filtered photo in the crop view") {
            // The crop view has taken the filtered photo once UCropFragment's input uri equals the
            // edited photo's.
            imageEditor.supportFragmentManager.findFragmentByTag("UCropFragment")?.arguments?.getParcelable<Uri>("com.yalantis.ucrop.InputUri") == edited.fileUri
        }

        shadowOf(imageEditor).clickMenuItem(R.id.menu_crop)
        until("the image editor closed") { imageEditor.isFinishing }
        // The image editor's result code and intent are fed to the editor under the request it
        // made.
        shadowOf(editor).receiveResult(cropIntent, shadowOf(imageEditor).resultCode, shadowOf(imageEditor).resultIntent)
        until("the slot shows the filtered photo") { slot.photo!!.fileUriString == edited.fileUriString }
        val shown = BitmapFactory.decodeFile(slot.photo!!.absolutePath)
        // The filter keeps the photo's size, still 40 wide.
        assertEquals(40, shown.width)
        // Worked: 0.299 × 220 + 0.587 × 40 + 0.114 × 40 ≈ 94. The range 75 to 115 and the
        // tolerance of 10 between channels allow for JPEG loss.
        val pixel = shown.getPixel(20, 15) // the red photo in grey: 0.299 r + 0.587 g + 0.114 b
        assertTrue("$pixel", Color.red(pixel) in 75..115 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 10 && Math.abs(Color.blue(pixel) - Color.green(pixel)) < 10)
        // The slot's photo ends with upscaleStatus 3 after the enhance.
        assertEquals(3, slot.photo!!.upscaleStatus)
    }

    @Test
    fun enhanceOfAPhotoStillUploadingOnlySaysSo() {
        val editor = printOf(phonePhoto(), uploaded = false).first // its upload has not ended
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().sharedPreferenceManager.preferences
            .edit().putBoolean("key_enable_picsart", true).commit()
        tapInPhotoMenu(editor, app.getString(R.string.javafix_action_edit)) // the photo touched, "Edit" in its menu
        val imageEditor = Robolectric.buildActivity(ImageEditorActivity::class.java, started(editor)).setup().get()
        // Asks for the resolution enhance rather than the filters.
        tapInEnhanceMenu(imageEditor, R.string.image_editor_enhance_resolution)

        until("the uploading message") {
            // The message is shown by a CustomDialogFragment among the image editor's fragments.
            imageEditor.supportFragmentManager.fragments.any { (it as? CustomDialogFragment)?.message == app.getString(R.string.image_editor_image_uploading_dialog_message) }
        }
        // No stored file name begins with "tools-".
        assertTrue(ShopServer.state.files.keys.none { it.startsWith("tools-") }) // nothing was sent to the image service
        // No other screen was started either.
        assertEquals(null, shadowOf(imageEditor).nextStartedActivity)
    }

    @Test
    fun leavingTheFiltersAfterPickingOneAsksThenKeepsThePhoto() {
        // The slot's photo is taken from a print without opening the editor's Edit menu.
        val photo = printOf(phonePhoto()).second.photo!!
        val app = RuntimeEnvironment.getApplication()
        val repository = (ServiceLocator.provideEditorRepository(app) as app.di2.SelectionComponent).imageEditorRepositoryProvider.get()
        // Stores the photo in the repository, so the filter screen opens on it. "31" is passed as
        // it stands.
        repository.setPhoto(photo, "31") // as the editor hands the photo to the image editor
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val filters = Robolectric.buildActivity(FilterActivity::class.java, Intent(app, FilterActivity::class.java)).setup().get()
        tapWhere(filters) { it.label() == "mono" }
        until("the filtered photo shown") { filters.viewModel.loadState.value is FilterViewModel.FilterLoadEvent.LoadFromUrl }
        // Takes the first button node, where the filter test took the last.
        val close = nodes(filters).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Button } // the top bar's cross
        tapWhere(filters) { it.id == close.id }

        var prompt: CustomDialogFragment? = null
        // Polls the filter screen's fragments for the prompt with the exit title. Closing after a
        // pick must ask rather than finish.
        until("the discard prompt") {
            prompt = filters.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>()
                .firstOrNull { it.title == app.getString(R.string.editor_picsart_filter_exit_prompt_dialog_title) }
            prompt != null
        }
        // The screen stays open while the prompt shows.
        assertTrue(!filters.isFinishing)
        // Calls the okay listener directly, as a tap on the prompt's confirm button would.
        prompt!!.okayListener!!.onOkayClicked(prompt!!) // "Discard"
        assertTrue(filters.isFinishing)
        assertEquals(0, shadowOf(filters).resultCode) // RESULT_CANCELED: the image editor keeps its photo
        // The repository still holds the photo set above, not the filtered one.
        assertEquals(photo.fileUriString, repository.getPhonePhoto()!!.fileUriString)
    }

    /** The bottom bar's Enhance, tapped, opens its menu (in a window of its own), whose item [item] the user taps. */
    private fun tapInEnhanceMenu(imageEditor: Activity, item: Int) {
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) // its menu's frames spin otherwise
        // Locale.ROOT upper-cases the resource string the same way whatever the device's locale.
        AccountTestKit.tap(imageEditor, imageEditor.getString(R.string.image_editor_enhance).uppercase(java.util.Locale.ROOT)) // drawn in capitals
        var tap: (() -> Boolean)? = null
        until("the enhance menu drawn") {
            // The menu sits in its own window, so every root view registered with
            // WindowManagerGlobal is searched, not only the activity's.
            val roots = android.view.WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
            // Collects every Compose root in a view tree.
            fun walk(v: android.view.View): List<androidx.compose.ui.platform.ViewRootForTest> = listOfNotNull(v as? androidx.compose.ui.platform.ViewRootForTest) +
                (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } }.orEmpty()
            // Flattens a semantics tree, each parent before its children.
            fun all(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(n) + n.children.flatMap(::all)
            // The first node, across all windows, whose label equals the item's string. tap stays
            // null, and polling goes on, while no such node has a click action.
            tap = roots.flatMap(::walk).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
                .firstOrNull { it.label() == imageEditor.getString(item) }?.config?.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick)?.action
            tap != null
        }
        // Invoked once, after the polling ends, so the item is tapped only once.
        tap!!.invoke()
    }
}
