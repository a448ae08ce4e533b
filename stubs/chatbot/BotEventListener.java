// Stand-in for the chat-bot SDK's (Yellow Messenger) event listener interface, not served by the registry.
package chatbot;

import chatcore.BotEvent;

public interface BotEventListener {
    void onEvent(BotEvent event);
}
