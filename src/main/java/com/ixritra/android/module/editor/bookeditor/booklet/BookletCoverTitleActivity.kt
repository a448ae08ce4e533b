/*
 * Lets the user edit the booklet's cover title. It prefills the field from the "title" extra and
 * caps its length at the "max_character" extra. On apply it returns the trimmed text under
 * "projectTitle" with RESULT_OK, and on cancel it returns RESULT_CANCELED. Both buttons leave
 * through onBackPressed, which hides the keyboard and drops the exit animation.
 */
package com.ixritra.android.module.editor.bookeditor.booklet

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
import app.support.setMaxLength as setCharacterCountLimit

class BookletCoverTitleActivity : BaseActivity() {
    private var maxCharacter: Int = 0
    private var title: String? = null

    override fun onBackPressed() {
        findViewById<TextInputEditText?>(ViewIds.coverTitleEditText)?.let { titleEditText ->
            this@BookletCoverTitleActivity.hideKeyboard(false, titleEditText)
        }
        super.onBackPressed()
        // Zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.apply {
            title = getStringExtra("title")
            // A missing extra leaves the limit at 0.
            maxCharacter = getIntExtra("max_character", 0)
        }
        setupContent(savedInstanceState)
    }

    private fun setupContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_booklet_cover_title)
        findViewById<Button>(ViewIds.titleApplyButton).setOnClickListener(clickListener)
        findViewById<Button>(ViewIds.titleCancelButton).setOnClickListener(clickListener)
        findViewById<TextInputEditText>(ViewIds.coverTitleEditText).setText(title)
        findViewById<TextInputEditText>(ViewIds.coverTitleEditText).setCharacterCountLimit(maxCharacter)
        findViewById<TextInputEditText>(ViewIds.coverTitleEditText).requestFocus()
    }

    /**
     * Built when the activity is constructed, so it exists before setupContent attaches it to both
     * buttons.
     */
    private val clickListener = object : DebounceClickListener() {
        override fun onDebouncedClick(view: View) {
            if (view == findViewById<Button?>(ViewIds.titleApplyButton)) {
                val title: String = findViewById<TextInputEditText>(ViewIds.coverTitleEditText)?.text?.trim().toString()
                val intent = Intent().apply {
                    putExtra("projectTitle", title)
                }
                // The result is set before onBackPressed finishes the activity, because a result
                // set after finishing would not reach the caller.
                setResult(Activity.RESULT_OK, intent)
                onBackPressed()
            } else if (view == findViewById<Button?>(ViewIds.titleCancelButton)) {
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
        }
    }
}
