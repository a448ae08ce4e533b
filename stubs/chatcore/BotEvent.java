// Stand-in for the chat-bot SDK's (Yellow Messenger) bot event, not served by the registry: a code and its data.
package chatcore;

public class BotEvent {
    public final String code;
    public final String data;

    public BotEvent(String code, String data) {
        this.code = code;
        this.data = data;
    }
}
