package com.ixritra.android.page.dorviria.ephotodisplay

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.ixritra.android.R
import com.ixritra.android.page.dorviria.DorviRiaDetailsActivity
import com.ixritra.android.page.dorviria.EphotobooksListActivity
import com.ixritra.android.page.orders.OrdersTestKit.tapWhere
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.EMAIL
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import com.ixritra.android.widgets.curlview.CurlView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The e-photobook viewer: opened from the book's page, it shows the cover, and a swipe turns to the first pages. */
@RunWith(RobolectricTestRunner::class)
class EPhotobookViewerJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun opensMyBookFromItsPageAndTurnsAPage() {
        AccountTestKit.signIn()
        ShopServer.state.ephotobooks += json("id" to 1, "file" to "F1", "title" to "Our Trip", "owner" to EMAIL, "access" to "private",
            "share" to emptyList<String>(), "content" to json("has_cover" to true, "end_paper" to false, "quality" to 80, "title" to "Our Trip",
                "resolutions" to listOf(800), "image" to json("base_path" to json("800" to "F1/800"),
                    "filenames" to listOf("front_cover.jpg", "back_cover.jpg") + (1..6).map { "page_$it.jpg" })))
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) // the list's loader spins forever
        val list = Robolectric.buildActivity(EphotobooksListActivity::class.java, Intent(app, EphotobooksListActivity::class.java)).setup().get()
        tapWhere(list) { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() }
        val page = Robolectric.buildActivity(DorviRiaDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        tapWhere(page) { it.label() == "Preview" }
        var viewer: Intent? = null
        until("the viewer started") { viewer = shadowOf(page).nextStartedActivity; viewer != null }
        assertEquals(DorviRiaViewerActivity::class.java.name, viewer!!.component!!.className)

        val book = Robolectric.buildActivity(DorviRiaViewerActivity::class.java, viewer).setup().get()
        val curl = book.findViewById<CurlView>(R.id.dorviriaViewerCurl)
        val pageName = book.findViewById<TextView>(R.id.dorviriaViewerPageName)
        until("the cover shown") { curl.width > 0 && pageName.text == app.getString(R.string.editor_cover) }
        val t = SystemClock.uptimeMillis()
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, curl.width * 0.9f, 100f, 0))
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, curl.width * 0.1f, 100f, 0))
        assertEquals(1, curl.currentIndex)
        assertEquals(app.getString(R.string.dorviria_view_page_number, "1-2") + " / 6", pageName.text.toString())
    }
}
