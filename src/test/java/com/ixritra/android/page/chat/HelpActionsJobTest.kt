package com.ixritra.android.page.chat

import android.content.Intent
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import app.main.observers.NavigationEvent
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.main.MainViewModel
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The help actions of the profile tab and of the home page's help section: chat, e-mail, FAQ and the external link. */
@RunWith(RobolectricTestRunner::class)
class HelpActionsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun MainActivity.next(what: String): Intent {
        var next: Intent? = null
        until(what) { next = shadowOf(this).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun eachHelpActionOpensItsPage() {
        AccountTestKit.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, selectTab = 4)).setup().get()
        until("user shown") { AccountTestKit.nodes(main).any { it.label() == "Ann Lee" } }
        while (shadowOf(main).nextStartedActivity != null) Unit

        tap(main, "profile_line_chat_clicked")
        val chat = main.next("chat page opened")
        assertEquals(ChatWebActivity::class.java.name, chat.component!!.className)
        val page = Robolectric.buildActivity(ChatWebActivity::class.java, chat).setup().get()
        val web = page.binding.tertiaryView as WebView
        shadowOf(web).webViewClient.onPageStarted(web, "https://chat.example/", null)
        // A page on another host than the one the screen loads gets no session.
        assertNull(shadowOf(web).lastEvaluatedJavascript)

        tap(main, "profile_email_us_clicked")
        val mail = main.next("mail chooser opened").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("2.116.1 (2944)")) // the app's one version, as the home's mail gives it

        // The home page's help section hands its taps to the main view model.
        val home = ViewModelProvider(main).get(MainViewModel::class.java)
        home.handleNavigationAction(NavigationEvent.NavigateToCart)
        val faq = main.next("FAQ page opened")
        assertEquals(SimpleWebViewActivity::class.java.name, faq.component!!.className)
        home.handleNavigationAction(NavigationEvent.NavigateToProjects)
        val homeMail = main.next("home mail chooser opened").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, homeMail.action)
        // The body carries the app's version, its name and code.
        assertTrue(homeMail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("2.116.1 (2944)"))
        home.handleNavigationAction(NavigationEvent.NavigateToSettings)
        val link = main.next("external link opened")
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("http", link.data!!.scheme)
    }
}
