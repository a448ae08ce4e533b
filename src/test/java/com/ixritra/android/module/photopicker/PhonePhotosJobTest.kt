package com.ixritra.android.module.photopicker

import com.ixritra.android.page.products.CatalogueKit
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import app.photopicker.action.PermissionAlbumState
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The picker's phone tab: the phone's albums from MediaStore, JPEG and PNG photos only. */
@RunWith(RobolectricTestRunner::class)
class PhonePhotosJobTest {

    /** The phone's media provider, answering with the rows a test sets. */
    class PhoneMedia : ContentProvider() {
        companion object { var rows: Cursor? = null }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = rows
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun phoneTabListsAlbumsWithJpegAndPngOnly() {
        ShopServer.start(); ShopServer.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val rows = MatrixCursor(arrayOf("_id", "bucket_display_name", "bucket_id", "_data", "mime_type", "datetaken", "date_added"))
        rows.addRow(arrayOf<Any?>(1L, "Camera", 10L, "/sdcard/DCIM/a.jpg", "image/jpeg", 2000L, 0L))
        rows.addRow(arrayOf<Any?>(2L, "Camera", 10L, "/sdcard/DCIM/b.png", "image/png", 0L, 5L))
        rows.addRow(arrayOf<Any?>(3L, "Camera", 10L, "/sdcard/DCIM/c.gif", "image/gif", 1000L, 0L))
        rows.addRow(arrayOf<Any?>(4L, "Screenshots", 11L, "/sdcard/Pictures/d.jpg", "image/jpeg", 900L, 0L))
        PhoneMedia.rows = rows
        Robolectric.setupContentProvider(PhoneMedia::class.java, MediaStore.AUTHORITY)

        val intent = PhotoPickerActivity.createIntent(app, ProductFamily(id = "1", displayName = "Photo Book"))
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
        val albums: PermissionAlbumState.LoadAlbumList? = CatalogueKit.waitFor("the albums listed") { picker.viewModel.permissionAlbumState.value as? PermissionAlbumState.LoadAlbumList }
        val byName = albums!!.albumList.associate { it.name to it.photos.map { p -> p.originalAbsolutePath } }
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png"), byName["Camera"])
        assertEquals(listOf("/sdcard/Pictures/d.jpg"), byName["Screenshots"])
        // a row without a date taken is dated by its date added (seconds)
        assertEquals(5000L, albums!!.albumList[0].photos[1].photoDateAdded)
    }
}
