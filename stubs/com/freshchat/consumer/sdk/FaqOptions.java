// Stand-in for com.freshchat.consumer.sdk.FaqOptions (Freshchat SDK): where the FAQ screens offer "contact us".
package com.freshchat.consumer.sdk;

/**
 * Flags are only stored: the stub's showFAQs ignores them, unlike the SDK's FAQ screens.
 */
public class FaqOptions {
    private boolean contactUsOnFaqScreens = true;
    private boolean contactUsOnAppBar;
    private boolean contactUsOnFaqNotHelpful = true;

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        contactUsOnFaqScreens = show;
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean show) {
        contactUsOnAppBar = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        contactUsOnFaqNotHelpful = show;
        return this;
    }
}
