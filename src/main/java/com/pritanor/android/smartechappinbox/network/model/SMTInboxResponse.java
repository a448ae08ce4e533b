package com.pritanor.android.smartechappinbox.network.model;

/**
 * The server's inbox answer, of which the store keeps each message (an InboxResponse).
 */
public final class SMTInboxResponse {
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
