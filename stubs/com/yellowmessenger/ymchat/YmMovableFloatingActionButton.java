// Stand-in for the chat-bot SDK's (Yellow Messenger) movable action button, not served by the registry:
// a plain floating action button.
package com.yellowmessenger.ymchat;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class YmMovableFloatingActionButton extends FloatingActionButton {
    public YmMovableFloatingActionButton(Context context) {
        super(context);
    }

    public YmMovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
