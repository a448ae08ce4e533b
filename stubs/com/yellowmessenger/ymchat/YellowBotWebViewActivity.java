// Stand-in for the chat-bot SDK's (Yellow Messenger) activity that hosts the bot screen, not served by
// the registry: the app only checks whether a ChatBotFragment sits in it.
package com.yellowmessenger.ymchat;

import androidx.appcompat.app.AppCompatActivity;

public class YellowBotWebViewActivity extends AppCompatActivity {
}
