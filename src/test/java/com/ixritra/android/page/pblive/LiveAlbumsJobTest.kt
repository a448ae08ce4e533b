/*
 * Robolectric tests of the live albums library, with PBLiveFragment hosted in a bare
 * FragmentActivity and run against the ShopServer stub. Each test first resets the stub and seeds
 * Ann on both the server and the app's user repository, so both hold her before the fragment
 * exists. One test drives the fragment's view model to create an album, then checks the view
 * model's Loaded state and the album the server stored. The other seeds an album into Ann's
 * server-side library, taps its drawn row and checks the intent that was started.
 */
package com.ixritra.android.page.pblive

import com.ixritra.android.page.products.CatalogueKit
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.di.ServiceLocator
import com.ixritra.android.R
import com.ixritra.android.data.model.User
import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumActivity
import com.ixritra.android.page.profile.AccountTestKit.draw
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import kk.PbLiveLibraryEvent
import kk.PbLiveLibraryState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The live albums tab (MainActivity's page 3): a signed-in user's library, creating an album, opening one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveAlbumsJobTest {

    /**
     * Delegates to CatalogueKit.waitFor, which advances the main looper 16 ms at a time and
     * returns the first value that is neither null nor false, failing after 20 s of real time; the
     * `as?` casts in the tests turn "not in that state yet" into null.
     */
    private fun <T> waitFor(what: () -> T?): T = CatalogueKit.waitFor("the screen's state", what)

    /** Ann, signed in on the server and the app (the live albums use her identity token). */
    private fun signIn() {
        // Start, then reset, so each test begins from the stub's fresh state rather than whatever
        // an earlier test left.
        ShopServer.start(); ShopServer.reset()
        val state = ShopServer.state
        state.users["ann@example.com"] = mutableMapOf("id" to "7", "email" to "ann@example.com", "store" to "PBMY")
        // One token issued by the stub is saved as both token and identityToken, so calls made
        // with either one authenticate as Ann.
        val token = state.newToken("ann@example.com")
        ServiceLocator.provideAppRepository(RuntimeEnvironment.getApplication()).userRepositoryProvider.get()
            .saveUser(User(id = "7", email = "ann@example.com", token = token, identityToken = token))
    }

    /** MainActivity's page 3 (MainPagerAdapter) is this fragment, hosted alone here: in MainActivity the other pages' shimmers keep the test's frames busy. */
    private fun libraryTab(): PBLiveFragment {
        // setup() takes the host through create, start and resume; commitNow then attaches the
        // fragment synchronously, so the returned fragment already has its view model and view.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return PBLiveFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    @Test
    fun createdAlbumShowsInTheLibrary() {
        signIn()
        val fragment = libraryTab()
        val viewModel = fragment.pbLiveLandingAndLibraryViewModel
        // Waiting for the empty library means the create action is sent only after the fragment's
        // first load has produced a state.
        waitFor { viewModel.libraryState.value as? PbLiveLibraryState.Empty }

        viewModel.handleAction(PbLiveLibraryEvent.CreateAlbum("Trip to Penang"))
        val loaded = waitFor { viewModel.libraryState.value as? PbLiveLibraryState.Loaded }
        assertEquals(listOf("Trip to Penang"), loaded.albums.map { it.name })
        // single() also asserts the server holds exactly one album, and its admin field records
        // the creator's email.
        assertEquals("ann@example.com", ShopServer.state.albums.values.single()["admin"])
    }

    @Test
    fun tappedAlbumOfTheLibraryOpens() {
        signIn()
        val state = ShopServer.state
        // admin_uuid "7" matches Ann's id, and the empty images list gives the library row a name
        // but no photos.
        state.albums["alb1"] = json("id" to "alb1", "name" to "Trip", "admin" to "ann@example.com", "admin_uuid" to "7",
            "updated_at" to 1L, "images" to arrayListOf<Any>())
        // The album shows in the tab only because Ann's server-side library set lists its id.
        state.users["ann@example.com"]!!["library"] = linkedSetOf("alb1")
        val main = libraryTab().requireActivity()

        var list: RecyclerView? = null
        // The list is looked up again on each pass because the RecyclerView may not exist until
        // the fragment has inflated it.
        until("the library's album drawn") { list = main.findViewById(R.id.pblive_library_albums_list); list?.getChildAt(0) != null }
        assertEquals("Trip", list!!.getChildAt(0).findViewById<TextView>(R.id.pblive_library_album_name).text.toString())
        draw(main, "live-01-albums-tab")
        // Drains every activity already started, so the nextStartedActivity read after the click
        // is the one that tap started.
        while (shadowOf(main).nextStartedActivity != null) Unit

        list!!.getChildAt(0).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(PbLiveAlbumActivity::class.java.name, opened.component!!.className)
        // IS_ADMIN is read with a default of false, so true here means the intent set it, matching
        // Ann as the album's admin.
        assertEquals(listOf("alb1", true), listOf(opened.getStringExtra("URL_IDENTIFIER"), opened.getBooleanExtra("IS_ADMIN", false)))
    }
}
