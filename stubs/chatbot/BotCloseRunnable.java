// Stand-in for the chat-bot SDK's (Yellow Messenger) close step, not served by the registry: tells the
// registered listener that the bot closed.
package chatbot;

import chatcore.BotEvent;

public final class BotCloseRunnable implements Runnable {
    private final ChatBotFragment fragment;
    private final int reason;

    public BotCloseRunnable(ChatBotFragment fragment, int reason) {
        this.fragment = fragment;
        this.reason = reason;
    }

    @Override
    public void run() {
        BotEventListener listener = ChatBotManager.getInstance().castingConsumer;
        if (listener != null && fragment.isAdded()) {
            listener.onEvent(new BotEvent("bot-closed", String.valueOf(reason)));
        }
    }
}
