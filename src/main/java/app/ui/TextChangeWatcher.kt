/*
 * After each edit, stores the new text and its measured width in refs shared with the creator of
 * the watcher. It then reports both, together with the editable, the view and the text size, to
 * the editor view model as a TextComponentContentChanged action. The before and during callbacks
 * do nothing, so only the finished edit is reported.
 */
package app.ui

import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.widget.TextView
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import kotlin.jvm.internal.Ref

internal class TextChangeWatcher(
    private val textRef: Ref.ObjectRef<String?>,
    private val widthRef: Ref.FloatRef,
    private val paint: TextPaint,
    private val padding: Int,
    private val fragment: TextInputFragment,
    private val textView: TextView,
    private val textSize: Float
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        if (editable != null) {
            textRef.element = editable.toString()
            // The width is the padding plus the text's width in this paint; for example, a padding
            // of 16 and text measuring 100.5 give 116.5.
            widthRef.element = padding + paint.measureText(textRef.element)
            fragment.editorViewModel.processEditorViewAction(
                EditorAction.ProjectAction.TextComponentContentChanged(
                    editable,
                    textView,
                    textRef.element.orEmpty(),
                    widthRef.element,
                    textSize
                )
            )
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
