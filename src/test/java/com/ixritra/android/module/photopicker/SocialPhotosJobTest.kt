/*
 * Robolectric tests cover the picker's Google Photos, Facebook and Instagram tabs, with the
 * ShopServer stub holding each provider's media and sign-in results fed back through
 * receiveResult. openPicker resets the stub, signs out of both Facebook and Google, publishes the
 * Google Photos feature key to FirebaseRemoteConfig.console and waits for a fetch before building
 * the picker, so the tabs reflect that config. The @After undoes the console entry, the cached
 * value and both sign-ins, so later tests start without them. Each listing test seeds more items
 * than one page and scrolls to the last loaded position to pull in the next page. It then checks
 * the final count, with unsupported media left out, and taps the first photo to check the view
 * model's selection.
 */
package com.ixritra.android.module.photopicker

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.events.InstagramAuthFragment
import app.events.InstagramPhotoPickerFragment
import app.photopicker.action.PhotoSourcePagerAdapter
import com.dalnera.instagramapi.engine.InstagramSignInActivity
import com.dalnera.instagramapi.models.IGSession
import com.google.gson.Gson
import app.di.ServiceLocator
import app.socialauth.GooglePhotosAuthFragment
import app.socialauth.GooglePhotosPickerFragment
import app.photopicker.facebook.FacebookAuthFragment
import app.photopicker.facebook.FacebookPhotoListFragment
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.ixritra.android.data.model.facebook.FacebookPhoto
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixritra.android.R
import com.ixritra.android.data.model.InstagramPhoto
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import com.ixritra.android.util.RemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The picker's social tabs: signed in through the provider, the account's photos are listed page by page and chosen. */
@RunWith(RobolectricTestRunner::class)
class SocialPhotosJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun unpublish() {
        FirebaseRemoteConfig.console.remove(RemoteConfig.PARAMETER.FEATURE_GOOGLE_PHOTOS.key)
        // The parameter's cached value is cleared as well, since removing the console entry alone
        // would leave the value from the last fetch.
        RemoteConfig.PARAMETER.FEATURE_GOOGLE_PHOTOS.value = ""
        LoginManager.getInstance().logOut()
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
    }

    /** The picker as a product opens it, after the launch fetched the remote config (Google Photos from [googleSince]). */
    private fun openPicker(googleSince: String): PhotoPickerActivity {
        ShopServer.start(); ShopServer.reset()
        // The device is signed in to neither provider.
        LoginManager.getInstance().logOut()
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        // The value is set before the fetch, so the fetch below is the one that carries it.
        FirebaseRemoteConfig.console[RemoteConfig.PARAMETER.FEATURE_GOOGLE_PHOTOS.key] = googleSince
        var fetched = false
        // The callback sets the flag, and until waits for it, so the picker is only built after
        // the fetch has completed.
        RemoteConfig.fetchRemoteConfig { fetched = true }
        until("remote config fetched") { fetched }
        val intent = PhotoPickerActivity.createIntent(app, ProductFamily(id = "1", displayName = "Photo Book"))
        return Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
    }

    /**
     * reified lets filterIsInstance use T at run time; the result is the first match, or null.
     */
    private inline fun <reified T> PhotoPickerActivity.shown(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    private fun PhotoPickerActivity.showTab(title: String) {
        // The tab position is the title's index in fragmentsByTitle's key order, so the title must
        // match a key exactly.
        binding.photoPickerViewPager.currentItem = (binding.photoPickerViewPager.adapter as PhotoSourcePagerAdapter).fragmentsByTitle.keys.indexOf(title)
    }

    /** Scrolls [list] back to its top and taps its first photo, once shown. */
    private fun tapFirstPhoto(list: RecyclerView) {
        // Tests scroll down to load more pages, so the list is scrolled back to make position 0
        // bindable again.
        list.scrollToPosition(0)
        var cell: RecyclerView.ViewHolder? = null
        // findViewHolderForAdapterPosition returns null until that position has been laid out.
        until("the first photo shown") { cell = list.findViewHolderForAdapterPosition(0); cell != null }
        cell!!.itemView.findViewById<android.view.View>(R.id.photoContainer).performClick()
    }

    @Test
    fun googlePhotosTabSignsInListsTheLibraryPageByPageAndAddsTheChosenPhoto() {
        val picker = openPicker("2.100.0")
        // There are 35 images plus one video, 36 items in all; after the 30-item first page, the
        // second page brings 6 items, of which 5 are kept, for a total of 35.
        ShopServer.state.googlePhotos["ann@gmail.com"] = (1..35).map {
            // start() supplies the stub's address here, so each baseUrl points at the stub.
            json("id" to "g$it", "baseUrl" to "${ShopServer.start()}/g$it", "filename" to "IMG_$it.jpg", "mimeType" to "image/jpeg")
        } + json("id" to "v1", "baseUrl" to "${ShopServer.start()}/v1", "filename" to "VID.mp4", "mimeType" to "video/mp4")
        picker.showTab("Google Photos")

        until("Google sign-in offered") { picker.shown<GooglePhotosAuthFragment>()?.view != null }
        picker.shown<GooglePhotosAuthFragment>()!!.binding.button.performClick()
        // This reads the intent the auth fragment's button started for a result; it throws if
        // nothing was started.
        val signIn = shadowOf(picker).nextStartedActivityForResult.intent
        // Google's own sign-in screen: Ann grants the scopes asked, and the signed-in account is kept.
        val granted = Intent().putExtra("email", "ann@gmail.com").putExtra("id", "g-42").putExtra("displayName", "Ann Lee")
            .putExtra("scopes", signIn.getStringArrayListExtra("scopes"))
        GoogleSignIn.getSignedInAccountFromIntent(granted)
        // Delivers Google's reply to the picker as the result of that same request.
        shadowOf(picker).receiveResult(signIn, Activity.RESULT_OK, granted)

        var page: GooglePhotosPickerFragment? = null
        // A page is 30 items; the grid shows so many that the next page may follow at once.
        until("the library's first page listed") { page = picker.shown(); page?.view != null && page!!.photoRecyclerViewAdapter.itemCount >= 30 }
        val list = page!!.viewBinding.recyclerView
        // Scrolling to position 29, the last item of the first page, is what pulls in the next
        // page.
        list.scrollToPosition(29)
        until("the next page added, photos only") { page!!.photoRecyclerViewAdapter.itemCount == 35 }

        tapFirstPhoto(list)
        assertEquals(listOf("g1"), picker.viewModel.selectedPhotos.map { (it as GooglePhoto).googleMedia.id })
        // After a pick, the selection button's live data is expected to turn true.
        until("the bar to go on shown") { picker.viewModel.selectionButtonLiveData.value == true }
    }

    @Test
    fun facebookTabSignsInListsTheAccountsPhotosPageByPageAndAddsTheChosenPhoto() {
        val picker = openPicker("2.100.0")
        (1..30).forEach { ShopServer.state.facebookPhotos += json("id" to "f$it", "link" to "",
            "images" to listOf(json("source" to "${ShopServer.start()}/f$it.jpg", "width" to 800, "height" to 600))) }
        picker.showTab("Facebook")

        until("Facebook sign-in offered") { picker.shown<FacebookAuthFragment>()?.view != null }
        picker.shown<FacebookAuthFragment>()!!.binding.loginButton.performClick()
        var page: FacebookPhotoListFragment? = null
        // The first page holds 25 items, so of the 30 photos the second page brings the last 5.
        until("the first page listed") { page = picker.shown(); page?.view != null && page!!.photoRecyclerViewAdapter.itemCount >= 25 }
        val list = page!!.viewBinding.recyclerView
        list.scrollToPosition(24)
        until("the next page added") { page!!.photoRecyclerViewAdapter.itemCount == 30 }
        // Once photos are listed, the empty-state layout must be hidden.
        assertEquals("no empty text over the photos", android.view.View.GONE, page!!.viewBinding.emptyStateLayout.visibility)

        tapFirstPhoto(list)
        assertEquals(listOf("f1"), picker.viewModel.selectedPhotos.map { (it as FacebookPhoto).facebookMedia.id })
    }

    @Test
    fun instagramTabSignsInListsTheAccountsPhotosPageByPageAndAddsTheChosenPhoto() {
        val picker = openPicker("2.100.0")
        val media = "${ShopServer.start()}/ig"
        // There are 28 images, one video and one carousel whose children are an image and a video,
        // 30 items in all; the expected 29 is the 28 images plus the carousel's image c1a.
        ShopServer.state.instagramMedia += (1..28).map { json("id" to "i$it", "media_type" to "IMAGE", "media_url" to "$media/i$it.jpg") }
        ShopServer.state.instagramMedia += json("id" to "v1", "media_type" to "VIDEO", "media_url" to "$media/v1.mp4")
        ShopServer.state.instagramMedia += json("id" to "c1", "media_type" to "CAROUSEL_ALBUM", "children" to json("data" to listOf(
            json("id" to "c1a", "media_type" to "IMAGE", "media_url" to "$media/c1a.jpg"),
            json("id" to "c1b", "media_type" to "VIDEO", "media_url" to "$media/c1b.mp4"))))
        picker.showTab("Instagram")

        until("Instagram sign-in offered") { picker.shown<InstagramAuthFragment>()?.view != null }
        picker.shown<InstagramAuthFragment>()!!.binding.root.performClick()
        val signIn = shadowOf(picker).nextStartedActivityForResult.intent
        // Instagram's own sign-in screen hands back the account's session.
        val screen = Robolectric.buildActivity(InstagramSignInActivity::class.java, signIn).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        shadowOf(picker).receiveResult(signIn, Activity.RESULT_OK, shadowOf(screen).resultIntent)

        var page: InstagramPhotoPickerFragment? = null
        // A page is 25 items; the next follows as the grid is scrolled.
        until("the first page listed") { page = picker.shown(); page?.view != null && page!!.photoRecyclerViewAdapter.itemCount >= 25 }
        val list = page!!.viewBinding.recyclerView
        list.scrollToPosition(24)
        until("both pages listed, videos left out and the album's photo in") { page!!.photoRecyclerViewAdapter.itemCount == 29 }

        tapFirstPhoto(list)
        assertEquals(listOf("i1"), picker.viewModel.selectedPhotos.map { (it as InstagramPhoto).instagramMediaItem.id })
    }

    @Test
    fun instagramTabWithASavedSessionInstagramNoLongerTakesAsksToSignInAgain() {
        // commit() writes synchronously, so the saved session is in place before openPicker builds
        // the picker.
        ServiceLocator.provideAppRepository(app).localeProvider.get().preferences.edit()
            .putString("KEY_INSTAGRAM_SESSION", Gson().toJson(IGSession("IGrevoked", 60 * 24 * 60 * 60, "bearer"))).commit()
        val picker = openPicker("2.100.0")
        // One image is seeded, so the return to sign-in cannot be put down to an empty account.
        ShopServer.state.instagramMedia += json("id" to "i1", "media_type" to "IMAGE", "media_url" to "${ShopServer.start()}/ig/i1.jpg")
        picker.showTab("Instagram")

        // The saved session opens the photos at once; the Graph API refuses its token.
        until("the photos asked for") { picker.shown<InstagramPhotoPickerFragment>() != null }
        until("the sign-in shown again") { picker.shown<InstagramAuthFragment>()?.view != null }
        assertEquals(null, picker.shown<InstagramPhotoPickerFragment>())
        // No album is selected after the session is refused.
        assertEquals(null, picker.viewModel.albumSelectedLiveData.value)
    }
}
