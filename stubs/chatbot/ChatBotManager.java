// Stand-in for the chat-bot SDK's (Yellow Messenger) manager singleton, not served by the registry:
// holds the listener that the app registers for bot events.
package chatbot;

public final class ChatBotManager {
    private static final ChatBotManager INSTANCE = new ChatBotManager();

    public BotEventListener castingConsumer;

    public static ChatBotManager getInstance() {
        return INSTANCE;
    }
}
