package com.ixritra.android.widgets.editor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.data.model.Component
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.TextComponent
import com.ixritra.android.widgets.editor.calendar.CalendarPresentationLayout
import editor.layout.BaseSlideLayout2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The pages the slide editors show: a page's components once it is laid out, and taps on them. */
@RunWith(RobolectricTestRunner::class)
class SlidePresentationLayoutsTest {

    @Test
    fun calendarPageShowsItsPhotoSlotAndCaptionAndHandsOnATapOnTheCaption() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val caption = TextComponent(text = "June", color = "#000000").apply { x = 0.1f; y = 0.8f; width = 0.8f; height = 0.1f }
        val photoSlot = ImageComponent().apply { width = 1f; height = 0.7f }
        val tapped = mutableListOf<Component>()
        val page = CalendarPresentationLayout(activity, null).apply {
            aspectRatio = 0.75f
            shouldClick = true
            editorLayoutCallback = object : BaseSlideLayout2.EditorLayoutCallback {
                override fun onComponentClicked(parentView: View, component: Component, position: Int) {
                    tapped += component
                }

                override fun onImageComponentUpdated(imageComponent: ImageComponent) {}
            }
        }
        CalendarPresentationLayout.populateCalendar(page, CalendarPrint(components = mutableListOf(photoSlot, caption)))
        activity.setContentView(page)
        shadowOf(Looper.getMainLooper()).idle()

        val calendar = page.calendarLayout!!
        assertEquals(1, calendar.children.filterIsInstance<EditorImageView>().count())
        val captionView = calendar.children.filterIsInstance<TextView>().single()
        assertEquals("June", captionView.text.toString())
        captionView.performClick()
        assertEquals(listOf<Component>(caption), tapped)

        // A paused page takes no touches until it resumes.
        page.suspendEditing()
        assertFalse(captionView.isEnabled)
        page.resumeEditing()
        assertEquals(true, captionView.isEnabled)
    }
}
