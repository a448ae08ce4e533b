/*
 * An EditText that reports Back or Enter key releases, caught before the input method handles
 * them, to an optional EditTextImeListener, and routes editor actions through
 * EditorActionListener. The listener can be set through the public field or through
 * setEditTextImeListener.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import app.ui.listener.EditorActionListener

class KeyEventEditText constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatEditText(context, attrs, androidx.appcompat.R.attr.editTextStyle) {

    @JvmField
    var imeListener: EditTextImeListener? = null

    init {
        setOnEditorActionListener(EditorActionListener(this))
    }

    /**
     * Returns null when the text is empty or only whitespace, and otherwise the full text
     * untrimmed, so "  7 " comes back with its spaces.
     */
    fun getTypedText(): String? {
        return if (!this.text.isNullOrEmpty() && !this.text.isNullOrBlank())
            this.text.toString()
        else null
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ENTER)
            && event.action == KeyEvent.ACTION_UP
        ) {
            imeListener?.let {
                getTypedText()
                it.onImeAction()
            }
        }
        // The event is dispatched normally whether or not a listener ran, so the dispatch result
        // decides whether the key counts as handled.
        return dispatchKeyEvent(event)
    }

    fun setEditTextImeListener(listener: EditTextImeListener) {
        imeListener = listener
    }

    interface EditTextImeListener {
        fun onImeAction()
    }
}
