/*
 * Robolectric tests cover the picker's device source. A MatrixCursor is served through PhoneMedia,
 * which is registered under MediaStore's authority, and the permission answer is given either
 * through answerPhotosPrompt or through a direct onRequestPermissionsResult call. Each test builds
 * the picker with openPicker and then reads AlbumPickerFragment's binding. On allow, the albums
 * are listed with their counts. When a rationale is due, the empty view shows the permission
 * message. When permissions are denied with no rationale, a dialog offers a go-to-settings button.
 */
package com.ixritra.android.module.photopicker

import android.Manifest
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixritra.android.R
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.page.profile.AccountTestKit.PhoneMedia
import com.ixritra.android.page.profile.AccountTestKit.answerPhotosPrompt
import com.ixritra.android.page.profile.AccountTestKit.draw
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.page.products.CatalogueKit.waitFor
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import photopicker.AlbumPhotosFragment
import photopicker.AlbumPickerFragment

/** The picker's Device tab: asked for the phone's photos, it lists their albums (JPEG and PNG photos only) and opens one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhonePhotosJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The picker as a product opens it, the phone holding photos in two albums. */
    private fun openPicker(): PhotoPickerActivity {
        ShopServer.start(); ShopServer.reset()
        // The column names follow MediaStore's image columns, so the picker's queries can read
        // this cursor as they would read the real store.
        val rows = MatrixCursor(arrayOf("_id", "bucket_display_name", "bucket_id", "_data", "mime_type", "datetaken", "date_added"))
        // Camera (bucket 10) holds a JPEG, a PNG and a GIF, and Screenshots (bucket 11) holds one
        // JPEG; the expected counts of 2 and 1 show that the GIF is left out.
        rows.addRow(arrayOf<Any?>(1L, "Camera", 10L, "/sdcard/DCIM/a.jpg", "image/jpeg", 2000L, 0L))
        rows.addRow(arrayOf<Any?>(2L, "Camera", 10L, "/sdcard/DCIM/b.png", "image/png", 0L, 5L))
        rows.addRow(arrayOf<Any?>(3L, "Camera", 10L, "/sdcard/DCIM/c.gif", "image/gif", 1000L, 0L))
        rows.addRow(arrayOf<Any?>(4L, "Screenshots", 11L, "/sdcard/Pictures/d.jpg", "image/jpeg", 900L, 0L))
        // The rows are stored before the provider is registered, so the picker's first query
        // already finds them.
        PhoneMedia.rows = rows
        Robolectric.setupContentProvider(PhoneMedia::class.java, MediaStore.AUTHORITY)
        val intent = PhotoPickerActivity.createIntent(app, ProductFamily(id = "1", displayName = "Photo Book"))
        return Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
    }

    /**
     * Only direct TextView children are read, in child order; for an album cell this gives the
     * name and then the count.
     */
    private fun texts(cell: View): List<String> =
        (0 until (cell as ViewGroup).childCount).mapNotNull { (cell.getChildAt(it) as? TextView)?.text?.toString() }

    @Test
    fun deviceTabAsksForThePhotosListsTheAlbumsAndOpensOne() {
        val picker = openPicker()
        answerPhotosPrompt(picker, allow = true)

        val albums = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single().viewBinding
        // Requiring Screenshots in the second cell also fixes the order: Camera first, then
        // Screenshots.
        until("the albums drawn") { albums.recyclerView.childCount == 2 && texts(albums.recyclerView.getChildAt(1)).firstOrNull() == "Screenshots" }
        assertEquals(listOf(listOf("Camera", "2"), listOf("Screenshots", "1")), (0..1).map { texts(albums.recyclerView.getChildAt(it)) })
        assertEquals(View.GONE, albums.emptyView.visibility)
        draw(picker, "photos-01-device-albums")

        albums.recyclerView.getChildAt(0).performClick()
        var photos: AlbumPhotosFragment? = null
        // The album's day headers, each followed by its photos: a.jpg (taken at 2 s) and b.png (added at 5 s).
        until("the album's photos drawn") {
            photos = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPhotosFragment>().firstOrNull()
            // Checking the view first avoids reading the binding of a fragment whose view does not
            // exist yet.
            photos?.view != null && photos!!.viewBinding.recyclerView.childCount >= 3
        }
        assertEquals("Camera", photos!!.viewBinding.albumNameText.text.toString())
        assertEquals(View.GONE, photos!!.viewBinding.emptyView.visibility)
        draw(picker, "photos-02-album-photos")
    }

    @Test
    fun deviceTabRefusedThePhotosSaysWhy() {
        val picker = openPicker()
        // With a rationale due, a refusal is expected to show the message in the empty view rather
        // than the settings dialog of the last test.
        shadowOf(picker.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true)
        answerPhotosPrompt(picker, allow = false)

        val albums = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single().viewBinding
        until("the reason shown") { albums.emptyView.text == picker.getString(R.string.permission_message_access_photos) }
        assertEquals(View.VISIBLE, albums.emptyView.visibility)
        draw(picker, "photos-03-device-refused")
    }

    @Test
    fun deviceTabAllowedThePhotosButNotTheirPlacesSaysWhy() {
        val picker = openPicker()
        shadowOf(picker.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_MEDIA_LOCATION, true)
        // The test reuses the request the picker made during setup, so the answer carries its
        // request code and permission list.
        val asked = shadowOf(picker).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The results are matched by position to asked.requestedPermissions: the first is granted
        // and the second denied.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))

        val albums = picker.supportFragmentManager.fragments.filterIsInstance<AlbumPickerFragment>().single().viewBinding
        // The rationale due for media location is what makes the message appear here.
        until("the reason shown, not the settings") { albums.emptyView.text == picker.getString(R.string.permission_message_access_photos) }
    }

    @Test
    fun deviceTabRefusedForGoodOffersTheSettings() {
        val picker = openPicker()
        // Both permissions are denied and no rationale is set, which is the case expected to offer
        // the settings instead.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        answerPhotosPrompt(picker, allow = false)

        val dialog = waitFor("the settings dialog") {
            // Yields the dialog's decor view once its window exists, and null before that.
            picker.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull()?.dialog?.window?.decorView
        }
        waitFor("its button") { textView(dialog, picker.getString(R.string.permission_dialog_button_go_to_settings)) }
        assertNotNull(textView(dialog, picker.getString(R.string.permission_message_access_photos)))
        draw(picker, "photos-04-device-refused-for-good")
    }
}
