// Stand-in for the chat-bot SDK's (Yellow Messenger) session, not served by the registry: the bot's
// configuration with its payload of options (such as "defaultLanguage").
package chatcore;

import java.util.HashMap;

public final class ChatSession {
    private static final ChatSession INSTANCE = new ChatSession();

    public final Config config = new Config();

    public static ChatSession getInstance() {
        return INSTANCE;
    }

    public static final class Config {
        public HashMap<String, Object> payload = new HashMap<>();
    }
}
