// Stand-in for the chat-bot SDK's (Yellow Messenger) message helper, not served by the registry: shows a message.
package chatbot;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public final class MessageUtils {
    private MessageUtils() {
    }

    public static void showMessage(Context context, View parentLayout, String message) {
        if (parentLayout != null) {
            Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
