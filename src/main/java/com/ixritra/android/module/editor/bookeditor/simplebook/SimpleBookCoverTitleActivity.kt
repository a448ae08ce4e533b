/*
 * Lets the user edit a book cover title in one text field and returns the result to the caller.
 * onCreate reads the starting title and a character limit from the launching intent.
 * populateElements then builds the layout, fills and limits the field, and focuses it. Both
 * buttons share one debounced listener. Apply returns the trimmed text as an OK result, and cancel
 * returns a cancelled result. Either way the screen leaves through onBackPressed, which hides the
 * keyboard and finishes without a transition animation.
 */
package com.ixritra.android.module.editor.bookeditor.simplebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.shared.DebounceClickListener
import app.core.main.ViewIds
import app.kit.editor.utils.EditorUtils

class SimpleBookCoverTitleActivity : BaseActivity() {

    // initial title passed in with the intent
    var initialTitle: String? = null
    // Max characters for the title text input
    var maxCharacters: Int = 0
    // click listener of apply and cancel button
    val clickListener = TitleButtonClickListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = intent
        if (extra != null) {
            initialTitle = extra.getStringExtra("title")
            // Defaults to 0 when the intent carries no "max_character" extra.
            maxCharacters = extra.getIntExtra("max_character", 0)
        }
        // Runs after the extras are read, because it writes initialTitle and maxCharacters into
        // the field.
        populateElements(savedInstanceState)
    }

    override fun onBackPressed() {
        // hide the keyboard before leaving
        if (findViewById<TextInputEditText>(ViewIds.titleEditText) != null) {
            val textInputEditText = findViewById<TextInputEditText>(ViewIds.titleEditText)
            setKeyboardVisible(false, textInputEditText)
        }
        super.onBackPressed()
        // Passing zero for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0)
    }

    fun populateElements(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_simple_book_cover_title)

        // One listener instance serves both buttons and tells them apart by comparing the clicked
        // view.
        findViewById<View>(ViewIds.titleApplyButton).setOnClickListener(clickListener)
        findViewById<View>(ViewIds.titleCancelButton).setOnClickListener(clickListener)

        // populate with data
        findViewById<TextInputEditText>(ViewIds.titleEditText).setText(initialTitle)

        // Set max character for the title
        EditorUtils.setMaxLength(findViewById<TextInputEditText>(ViewIds.titleEditText), maxCharacters)

        // set focus on EditText
        findViewById<TextInputEditText>(ViewIds.titleEditText).requestFocus()
    }

    inner class TitleButtonClickListener : DebounceClickListener() {
        public override fun onDebouncedClick(view: View) {
            if (view == findViewById<Button>(ViewIds.titleApplyButton)) {
                val text = findViewById<TextInputEditText>(ViewIds.titleEditText)
                // Leading and trailing whitespace is dropped, so "  My Trip " is returned as "My
                // Trip".
                val result = text.text?.trim().toString()
                val intent = Intent()
                intent.putExtra("projectTitle", result)
                setResult(Activity.RESULT_OK, intent)
                // setResult has to run before onBackPressed, because the result is handed back
                // when the activity finishes.
                onBackPressed()
            } else if (view == findViewById<Button>(ViewIds.titleCancelButton)) {
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
        }
    }
}
