/*
 * These tests open each cover title screen with a starting title and a 12-character limit passed
 * as extras, edit the field, and press a button. Apply must return RESULT_OK with the edited title
 * under "projectTitle". Cancel must return RESULT_CANCELED and finish.
 */
package com.ixritra.android.module.editor.bookeditor

import android.app.Activity
import android.content.Intent
import android.widget.Button
import app.core.main.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.module.editor.bookeditor.booklet.BookletCoverTitleActivity
import com.ixritra.android.module.editor.bookeditor.simplebook.SimpleBookCoverTitleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The cover title screens of simple books and booklets: the title typed, within its limit, goes back to the editor. */
@RunWith(RobolectricTestRunner::class)
class CoverTitleJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * "title" fills the field and "max_character" sets the limit, and both screens read the same
     * two keys.
     */
    private fun intent(screen: Class<out Activity>) =
        Intent(app, screen).putExtra("title", "Our trip").putExtra("max_character", 12)

    @Test
    fun simpleBookTitleIsTrimmedLimitedAndReturned() {
        val screen = Robolectric.buildActivity(SimpleBookCoverTitleActivity::class.java, intent(SimpleBookCoverTitleActivity::class.java)).setup().get()
        val field = screen.findViewById<TextInputEditText>(ViewIds.titleEditText)
        // The field opens already holding the title passed in.
        assertEquals("Our trip", field.text.toString())
        // The text is longer than the limit and has spaces at both ends.
        field.setText(" Our trip to Penang ")
        screen.findViewById<Button>(ViewIds.titleApplyButton).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // "Our trip to" has 11 characters. It is the typed text cut to the limit of 12 with its
        // outer spaces removed.
        assertEquals("Our trip to", shadowOf(screen).resultIntent.getStringExtra("projectTitle"))
    }

    @Test
    fun bookletTitleCancelledReturnsNothing() {
        val screen = Robolectric.buildActivity(BookletCoverTitleActivity::class.java, intent(BookletCoverTitleActivity::class.java)).setup().get()
        screen.findViewById<TextInputEditText>(ViewIds.coverTitleEditText).setText("Penang")
        // The booklet screen uses a different field id from the simple book screen but shares the
        // cancel button id.
        screen.findViewById<Button>(ViewIds.titleCancelButton).performClick()

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        // Cancelling discards the typed "Penang" and still closes the screen.
        assertEquals(true, screen.isFinishing)
    }
}
