/*
 * Robolectric tests of PbLiveAlbumActivity, opened with the same URL_IDENTIFIER and IS_ADMIN
 * extras the library tab passes. openAlbum resets the stub server and seeds Ann plus album "alb1",
 * whose photos are generated JPEGs stored under "<id>-print" and "<id>-thumbnail". It then saves
 * Ann into the app repository and builds the activity. The tests drive either the view model, via
 * handleAction while waiting on uiStateLiveData, or the drawn views and dialogs. They then check
 * the server's state: the album's name, its image list shrinking after a delete, and a new stored
 * print after the photo picker flow. The add-photos test runs PhotoPickerActivity from the intent
 * the album started, stopping the album meanwhile and restarting it afterwards.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.page.products.CatalogueKit
import album.AlbumAction
import album.PhotosState
import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.recyclerview.widget.RecyclerView
import app.di.ServiceLocator
import com.ixritra.android.R
import com.ixritra.android.data.model.User
import com.ixritra.android.page.profile.AccountTestKit.PhoneMedia
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.draw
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import photopicker.AlbumPhotosFragment
import photopicker.AlbumPickerFragment
import java.io.ByteArrayOutputStream
import java.io.File

/** The live album screen as the library opens it: photos shown, settings and back, rename, the photo viewer, adding photos. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveAlbumScreenJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls through CatalogueKit.waitFor: the main looper advances in 16 ms steps until the lambda
     * yields a non-null, non-false value, or 20 s of real time pass.
     */
    private fun <T> waitFor(what: () -> T?): T = CatalogueKit.waitFor("the screen's state", what)

    /**
     * A 120x90 bitmap filled with one colour and compressed at JPEG quality 90, so every stored
     * print and thumbnail is a real, decodable image.
     */
    private fun jpeg(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** Ann's album "Trip" on the server, with the given photos (stored, each by Ann), opened as the library opens it. */
    private fun openAlbum(vararg photos: String): ActivityController<PbLiveAlbumActivity> {
        ShopServer.start(); ShopServer.reset()
        val state = ShopServer.state
        state.users["ann@example.com"] = mutableMapOf("id" to "7", "email" to "ann@example.com", "first_name" to "Ann", "last_name" to "Lee")
        val token = state.newToken("ann@example.com")
        state.albums["alb1"] = json("id" to "alb1", "name" to "Trip", "admin" to "ann@example.com", "admin_uuid" to "7",
            "updated_at" to 1L, "images" to photos.mapTo(ArrayList()) { id ->
                state.files["$id-print"] = jpeg(Color.rgb(200, 80, 40)); state.files["$id-thumbnail"] = jpeg(Color.rgb(200, 80, 40))
                json("uuid" to id, "print" to "${ShopServer.start()}/storage/$id-print", "thumbnail" to "${ShopServer.start()}/storage/$id-thumbnail",
                    "uploaded" to true, "user" to json("uuid" to "7", "first_name" to "Ann", "last_name" to "Lee"), "taken_at" to 1L, "created_at" to 2L)
            })
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()
            .saveUser(User(id = "7", email = "ann@example.com", token = token, identityToken = token))
        // IS_ADMIN true matches the seeded album, whose admin is Ann.
        val intent = Intent(app, PbLiveAlbumActivity::class.java).putExtra("URL_IDENTIFIER", "alb1").putExtra("IS_ADMIN", true)
        return Robolectric.buildActivity(PbLiveAlbumActivity::class.java, intent).setup()
    }

    @Test
    fun ownerSeesPhotosLeavesSettingsAndRenames() {
        val activity = openAlbum("img1").get()
        val vm = activity.viewModel
        waitFor { vm.uiStateLiveData.value as? PhotosState.HasPhotosState }
        // The view model's edit-mode contents carry the server's images, here the single seeded
        // img1.
        assertEquals("img1", vm.editMode!!.pbLiveAlbumEditModeContents.images!!.list!!.single().uuid)

        vm.handleAction(AlbumAction.ShowAlbumSettings)
        waitFor { vm.uiStateLiveData.value as? PhotosState.SettingsPage }
        activity.onRefresh()   // swipe-to-refresh goes back to the photos
        waitFor { vm.uiStateLiveData.value as? PhotosState.HasPhotosState }

        vm.handleAction(AlbumAction.RenameAlbum("Penang"))
        // takeIf yields null until the server's stored name equals the new one, so the rename is
        // only confirmed once it has reached the server.
        waitFor { (ShopServer.state.albums["alb1"]!!["name"] as String).takeIf { it == "Penang" } }
    }

    @Test
    fun tappedPhotoOpensTheViewerWhoseDownloadAndInfoWork() {
        val activity = openAlbum("img1").get()
        Robolectric.setupContentProvider(PhoneMedia::class.java, MediaStore.AUTHORITY) // the phone's media store, where downloads go
        var list: RecyclerView? = null
        until("the album's photo drawn") { list = activity.findViewById(R.id.pblive_album_photos_list); list?.getChildAt(0) != null }
        draw(activity, "live-02-album")

        // Tapping the first photo opens the viewer as a dialog, which ShadowDialog.getLatestDialog
        // then returns.
        list!!.getChildAt(0).performClick()
        until("the viewer shown") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        viewer.findViewById<View>(R.id.downloadImageButton).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Request 0 is the first queued download, and its uri is the photo's print URL rather than
        // its thumbnail.
        assertEquals("${ShopServer.start()}/storage/img1-print", shadowOf(downloads.getRequest(0)).uri.toString())
        // draw on the activity captures only its own window, so the viewer's decor view is drawn
        // separately into a PNG beside that screenshot, in the folder of the file draw returned.
        Bitmap.createBitmap(viewer.width, viewer.height, Bitmap.Config.ARGB_8888).also { viewer.draw(Canvas(it)) }
            .compress(Bitmap.CompressFormat.PNG, 100, File(draw(activity, "live-03-album-behind-viewer").parentFile, "live-04-viewer.png").outputStream())

        viewer.findViewById<View>(R.id.imageInfoButton).performClick()
        // The uploaded-by text comes from the image's user object.
        assertEquals("Ann Lee", activity.imageInformationBottomSheet.findViewById<TextView>(R.id.uploaded_by_txt).text.toString())
        // Waits until the most recent dialog is the activity's info dialog, which shows it opened
        // over the viewer.
        until("the photo's details shown") { ShadowDialog.getLatestDialog() == activity.imageInformationDialog && activity.imageInformationDialog.isShowing }
    }

    @Test
    fun closingTheViewerAfterADeleteShowsThePhotosAgain() {
        // Two photos, so one is left after the delete and the photo list is still drawn.
        val activity = openAlbum("img1", "img2").get()
        var list: RecyclerView? = null
        until("the album's photos drawn") { list = activity.findViewById(R.id.pblive_album_photos_list); list?.getChildAt(0) != null }
        list!!.getChildAt(0).performClick()
        until("the viewer shown") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.deleteImageButton).performClick()
        // The confirmation is a composable, found by a clickable node whose text is the
        // delete-photo title.
        AccountTestKit.tap(activity, app.getString(R.string.pblive_album_setting_delete_photo_title))
        // The album's image list on the server drops from 2 to 1.
        until("the photo deleted") { (ShopServer.state.albums["alb1"]!!["images"] as List<*>).size == 1 }

        // After the delete the viewer is shown again, and the test waits for that before pressing
        // exit.
        until("the viewer shown again") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.exitSinglePhotoButton).performClick()
        waitFor { activity.viewModel.uiStateLiveData.value as? PhotosState.HasPhotosState }
        until("the album's photo drawn") { activity.findViewById<RecyclerView>(R.id.pblive_album_photos_list)?.getChildAt(0) != null }
    }

    @Test
    fun addedPhotosReachTheAlbum() {
        // No photos, so the only print on the server after the flow is the upload.
        val albumScreen = openAlbum()
        val activity = albumScreen.get()
        // The phone holds one photo, in its Camera album, and the app may read it.
        val photo = File(app.filesDir, "DCIM/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(jpeg(Color.BLUE)) }
        // PhoneMedia.query returns this one cursor for every query; the row points _data at the
        // real file written above, with bucket "Camera" (id 10), datetaken 2000 and date_added 0.
        PhoneMedia.rows = MatrixCursor(arrayOf("_id", "bucket_display_name", "bucket_id", "_data", "mime_type", "datetaken", "date_added"))
            .apply { addRow(arrayOf<Any?>(1L, "Camera", 10L, photo.path, "image/jpeg", 2000L, 0L)) }
        // Registered after rows is set, under the MediaStore authority, so media queries reach
        // this cursor.
        Robolectric.setupContentProvider(PhoneMedia::class.java, MediaStore.AUTHORITY)
        // These are the same two permissions answerPhotosPrompt expects an activity to request,
        // granted here beforehand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)

        // The picker opens over the album, which stops until it is back.
        AccountTestKit.find(activity, app.getString(R.string.editor_add_photos)).config[SemanticsActions.OnClick].action!!.invoke()
        // Pause then stop puts the album screen into the lifecycle state it would be in behind
        // another activity.
        albumScreen.pause().stop()
        // The picker is built from the intent the album screen started.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // single() asserts exactly one album-picker fragment; the first child of its list is the
        // one Camera album.
        val albums = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single().viewBinding.recyclerView
        until("the phone's album drawn") { albums.getChildAt(0) != null }
        albums.getChildAt(0).performClick()
        var photos: RecyclerView? = null
        // the day's header, then the photo
        until("the album's photo drawn") {
            // The photos fragment only appears after the album tap, so it is looked up again on
            // each pass.
            photos = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPhotosFragment>().firstOrNull()?.viewBinding?.recyclerView
            photos?.getChildAt(1) != null
        }
        // Child 1, because child 0 is the day's header.
        photos!!.getChildAt(1).findViewById<View>(R.id.photoContainer).performClick()
        picker.binding.continueWithPhotoCountButton.performClick()
        var ask: CustomDialogFragment? = null
        // The crop question is a CustomDialogFragment, and the test waits until its dialog
        // actually exists before answering it.
        until("how to crop is asked") { ask = picker.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull(); ask?.dialog != null }
        // Cancel is the answer taken here, after which the picker finishes with RESULT_OK.
        ask!!.dialogCancelButton.performClick()
        until("the picker closed") { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // The upload runs in the background; the album then holds the photo, stored.
        until("the photo uploaded") { (ShopServer.state.albums["alb1"]!!["images"] as List<*>).any { (it as Map<*, *>)["uploaded"] == true } }
        // The album started empty, so exactly one "-print" file means exactly one uploaded photo.
        val stored = ShopServer.state.files.keys.filter { it.endsWith("-print") }
        assertEquals(1, stored.size)
        // Back on the album: it is read again, with the photo, under the sort sheet.
        albumScreen.restart().resume()
        // After restart and resume the album is drawn again, now with the uploaded photo.
        until("the album's photo drawn") { activity.findViewById<RecyclerView>(R.id.pblive_album_photos_list)?.getChildAt(0) != null }
        draw(activity, "live-05-album-after-adding")
    }
}
