package com.pritanor.android.smartechappinbox.network.model;

/**
 * One message as the inbox lists it.
 */
public final class SMTInboxMessageData {
    private final SMTPayload smtPayload;

    public SMTInboxMessageData(SMTPayload smtPayload) {
        this.smtPayload = smtPayload;
    }

    public SMTPayload getSmtPayload() {
        return smtPayload;
    }
}
