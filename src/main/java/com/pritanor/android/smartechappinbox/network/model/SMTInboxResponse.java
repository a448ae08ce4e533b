package com.pritanor.android.smartechappinbox.network.model;

import java.util.ArrayList;

/**
 * The server's inbox answer: one InboxResponse per message.
 */
public final class SMTInboxResponse {
    private ArrayList<InboxResponse> inbox = new ArrayList<>();

    public ArrayList<InboxResponse> getInbox() {
        return inbox;
    }

    public static final class InboxResponse {
        private SMTPayload smtPayload;
        private int messageType = 1;

        public InboxResponse(SMTPayload smtPayload) {
            this.smtPayload = smtPayload;
        }

        public SMTPayload getSmtPayload() {
            return smtPayload;
        }

        /**
         * An SMTInboxMessageType value; inbox messages unless the server says otherwise.
         */
        public int getMessageType() {
            return messageType;
        }
    }
}
