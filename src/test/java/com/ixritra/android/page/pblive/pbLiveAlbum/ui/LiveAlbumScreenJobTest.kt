package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.page.products.CatalogueKit
import album.AlbumAction
import album.PhotosState
import android.content.Intent
import android.os.Looper
import app.di.ServiceLocator
import com.ixritra.android.data.model.User
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live album screen as the library opens it: photos shown, settings and back, rename on the server. */
@RunWith(RobolectricTestRunner::class)
class LiveAlbumScreenJobTest {

    private fun <T> waitFor(what: () -> T?): T = CatalogueKit.waitFor("the screen's state", what)

    @Test
    fun ownerSeesPhotosLeavesSettingsAndRenames() {
        ShopServer.start(); ShopServer.reset()
        val state = ShopServer.state
        state.users["ann@example.com"] = mutableMapOf("id" to "7", "email" to "ann@example.com", "first_name" to "Ann", "last_name" to "Lee")
        val token = state.newToken("ann@example.com")
        state.albums["alb1"] = json("id" to "alb1", "name" to "Trip", "admin" to "ann@example.com", "admin_uuid" to "7",
            "updated_at" to 1L, "images" to arrayListOf(json("uuid" to "img1", "print" to "p1", "thumbnail" to "t1", "uploaded" to true,
                "user" to json("uuid" to "7", "first_name" to "Ann", "last_name" to "Lee"), "taken_at" to 1L, "created_at" to 2L)))
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()
            .saveUser(User(id = "7", email = "ann@example.com", token = token, identityToken = token))

        val intent = Intent(app, PbLiveAlbumActivity::class.java).putExtra("URL_IDENTIFIER", "alb1").putExtra("IS_ADMIN", true)
        val activity = Robolectric.buildActivity(PbLiveAlbumActivity::class.java, intent).setup().get()
        val vm = activity.viewModel
        waitFor { vm.uiStateLiveData.value as? PhotosState.HasPhotosState }
        assertEquals("img1", vm.editMode!!.pbLiveAlbumEditModeContents.images!!.list!!.single().uuid)

        vm.handleAction(AlbumAction.ShowAlbumSettings)
        waitFor { vm.uiStateLiveData.value as? PhotosState.SettingsPage }
        activity.onRefresh()   // swipe-to-refresh goes back to the photos
        waitFor { vm.uiStateLiveData.value as? PhotosState.HasPhotosState }

        vm.handleAction(AlbumAction.RenameAlbum("Penang"))
        waitFor { (state.albums["alb1"]!!["name"] as String).takeIf { it == "Penang" } }
    }
}
