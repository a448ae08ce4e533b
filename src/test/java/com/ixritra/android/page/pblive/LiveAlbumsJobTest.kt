package com.ixritra.android.page.pblive

import com.ixritra.android.page.products.CatalogueKit
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import app.di.ServiceLocator
import com.ixritra.android.data.model.User
import com.ixritra.android.stubs.ShopServer
import kk.PbLiveLibraryEvent
import kk.PbLiveLibraryState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live albums tab (MainActivity's page 3): a signed-in user's library, creating an album. */
@RunWith(RobolectricTestRunner::class)
class LiveAlbumsJobTest {

    private fun <T> waitFor(what: () -> T?): T = CatalogueKit.waitFor("the screen's state", what)

    @Test
    fun createdAlbumShowsInTheLibrary() {
        ShopServer.start(); ShopServer.reset()
        val state = ShopServer.state
        state.users["ann@example.com"] = mutableMapOf("id" to "7", "email" to "ann@example.com", "store" to "PBMY")
        val token = state.newToken("ann@example.com")
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get()
            .saveUser(User(id = "7", email = "ann@example.com", token = token, identityToken = token))

        // MainActivity's page 3 (MainPagerAdapter) is this fragment; hosted alone here, as MainActivity's home page
        // does not start under this build (lifecycle-viewmodel-savedstate 2.6.1 beside lifecycle-viewmodel 2.8.3).
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PBLiveFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = fragment.pbLiveLandingAndLibraryViewModel
        waitFor { viewModel.libraryState.value as? PbLiveLibraryState.Empty }

        viewModel.handleAction(PbLiveLibraryEvent.CreateAlbum("Trip to Penang"))
        val loaded = waitFor { viewModel.libraryState.value as? PbLiveLibraryState.Loaded }
        assertEquals(listOf("Trip to Penang"), loaded.albums.map { it.name })
        assertEquals("ann@example.com", state.albums.values.single()["admin"])
    }
}
