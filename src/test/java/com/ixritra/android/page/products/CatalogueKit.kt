package com.ixritra.android.page.products

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.ServiceLocator
import com.ixritra.android.PBApplication
import com.ixritra.android.page.home.HomePageViewModel
import com.ixritra.android.page.home.loadProductMenus
import com.ixritra.android.stubs.ShopServer
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the catalogue's jobs share: a signed-in user of the Malaysian store, the catalogue synced as the home page syncs it. */
object CatalogueKit {
    val app get() = RuntimeEnvironment.getApplication() as PBApplication
    val services get() = ServiceLocator.provideAppRepository(app)

    fun signedInWithCatalogue(email: String = "ann@example.com") {
        ShopServer.start()
        ShopServer.reset()
        ShopServer.state.users[email] = mutableMapOf("id" to "7", "email" to email, "first_name" to "Ann", "last_name" to "Lee",
            "password" to "secret1", "store" to "PBMY", "country_code" to "MY")
        val users = services.userRepositoryProvider.get()
        users.sharedPreferenceManager.apply { store = "PBMY"; currency = "MYR"; countryCode = "MY" }
        runBlocking {
            users.loginUser(email, "secret1")
            loadProductMenus(HomePageViewModel(app))
        }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's clock on, a frame at a time, until [done] holds (background work runs meanwhile). */
    fun <T> waitFor(what: String, done: () -> T?): T {
        val end = System.nanoTime() + 20_000_000_000 // 20 s of real time: CI machines can be slow
        while (System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); done()?.takeIf { it != false }?.let { return it }; Thread.sleep(25) }
        throw AssertionError("timed out waiting for $what")
    }

    /** The shown view whose text is [text], under [root]. */
    fun textView(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the row showing [text]: the nearest ancestor that listens to clicks. */
    fun tap(activity: Activity, text: String) {
        var v: View? = waitFor("\"$text\" on screen") { textView(activity.window.decorView, text) }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** The links of the stand-in server's web page at [url], as the page offers them to a WebView (redirects not followed). */
    fun pageLinks(url: String): List<String> {
        val response = okhttp3.OkHttpClient.Builder().followRedirects(false).build()
            .newCall(okhttp3.Request.Builder().url(url).build()).execute()
        return response.use { r -> r.header("Location")?.let { listOf(it) }
            ?: Regex("href=\"([^\"]+)\"").findAll(r.body!!.string()).map { it.groupValues[1] }.toList() }
    }
}
