/*
 * Forwards the keyboard's done action from a KeyEventEditText to that view's IME listener, if one
 * is set.
 */
package app.ui.listener;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.ixritra.android.widgets.KeyEventEditText;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final KeyEventEditText editText;

    public EditorActionListener(KeyEventEditText keyEventEditText) {
        this.editText = keyEventEditText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        KeyEventEditText keyEventEditText = this.editText;
        Intrinsics.checkNotNullParameter(keyEventEditText, "this$0");
        // 6 is the IME "done" action
        if (i == 6) {
            // With no listener attached, the done action is ignored here.
            KeyEventEditText.EditTextImeListener editTextImeListener = keyEventEditText.imeListener;
            if (editTextImeListener != null) {
                keyEventEditText.getTypedText();
                editTextImeListener.onImeAction();
            }
        }
        // Returning false reports the action as not consumed, so the TextView's default handling
        // for it still runs.
        return false;
    }
}
