/*
 * Singleton entry point for inbox storage: each operation fetches SMTAppInboxTable from the shared
 * SMTAppInboxDatabase and forwards the call. If the database was never obtained, reads return
 * fixed defaults (-1 for the TTL check, an empty list, 0, null or false) and writes are skipped.
 * Companion.getInstance builds the service once under a class lock, and building it also creates
 * the database singleton, so the first call to getInstance opens the database.
 */
package com.pritanor.android.smartechappinbox.db;

import android.content.Context;

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.network.model.SMTInboxResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SMTAppInboxDatabaseService {

    private static volatile SMTAppInboxDatabaseService INSTANCE;
    /**
     * Assigned only in buildInstance; it stays null if the context was already collected then, and
     * because INSTANCE is still stored, later getInstance calls return the same service without
     * trying again.
     */
    private static SMTAppInboxDatabase mSMTDatabase;
    public static final Companion Companion = new Companion(null);
    /**
     * Kept only for getContext; none of the table operations read it.
     */
    private final WeakReference<Context> context;

    private SMTAppInboxDatabaseService(WeakReference<Context> context) {
        this.context = context;
    }

    public SMTAppInboxDatabaseService(WeakReference reference, DefaultConstructorMarker marker) {
        this(reference);
    }

    /**
     * Passes on the table's TTL result, or -1 when there is no database.
     */
    public final int checkNotificationTTL$SmartechAppInbox_prodRelease() {
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                return table.checkNotificationTTL();
            }
        }
        return -1;
    }

    public final void clearInboxTable() {
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                table.clearInboxTable$SmartechAppInbox_prodRelease();
            }
        }
    }

    /**
     * The threshold goes unchanged to the table's deleteOldRecords.
     */
    public final void deleteOldRecords$SmartechAppInbox_prodRelease(int threshold) {
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                table.deleteOldRecords(threshold);
            }
        }
    }

    /**
     * Never returns null: a new empty list stands in when there is no database or the table
     * returns null.
     */
    public final ArrayList<SMTInboxMessageData> getAllInboxMessages$SmartechAppInbox_prodRelease(
            int threshold) {
        ArrayList<SMTInboxMessageData> list = new ArrayList<>();
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                ArrayList<SMTInboxMessageData> messages = table.getAllInboxMessages$SmartechAppInbox_prodRelease(threshold);
                if (messages != null) {
                    return messages;
                }
            }
        }
        return list;
    }

    /**
     * Falls back to 0 when there is no database.
     */
    public final int getInboxMessageCount$SmartechAppInbox_prodRelease(int category) {
        int count = 0;
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                return table.getInboxMessageCount$SmartechAppInbox_prodRelease(category);
            }
        }
        return count;
    }

    public final WeakReference<Context> getContext() {
        return this.context;
    }

    /**
     * Returns null when there is no database, so callers must handle a null message.
     */
    public final SMTInboxMessageData getInboxMessageById$SmartechAppInbox_prodRelease(String trid) {
        SMTInboxMessageData inboxMessageData = null;
        SMTAppInboxTable table = null;
        Intrinsics.checkNotNullParameter(trid, "trid");
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                return table.getInboxMessageById$SmartechAppInbox_prodRelease(trid);
            }
        }
        return inboxMessageData;
    }

    /**
     * Silently skipped when there is no database.
     */
    public final void storeInboxNotification$SmartechAppInbox_prodRelease(SMTInboxResponse.InboxResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                table.insertAppInboxMessage$SmartechAppInbox_prodRelease(item);
            }
        }
    }

    public final void updateInboxMessagePayload$SmartechAppInbox_prodRelease(SMTInboxResponse.InboxResponse inboxResponse) {
        Intrinsics.checkNotNullParameter(inboxResponse, "inboxResponse");
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                table.updateInboxMessagePayload(inboxResponse);
            }
        }
    }

    /**
     * false covers both a failed update in the table and the case where there is no database.
     */
    public final boolean updateInboxMessageStatus$SmartechAppInbox_prodRelease(String trid, int status) {
        Intrinsics.checkNotNullParameter(trid, "trid");
        SMTAppInboxTable table = null;
        if (mSMTDatabase != null) {
            table = mSMTDatabase.getInboxTable();
            if (table != null) {
                return table.updateInboxMessageStatus$SmartechAppInbox_prodRelease(trid, status);
            }
        }
        return false;
    }

    /**
     * The same instance as Companion.getInstance, for Kotlin callers.
     */
    public static SMTAppInboxDatabaseService getInstance(WeakReference<Context> context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Checks INSTANCE without the lock first, then again inside it, so only one service is
         * built even when two threads race.
         */
        public final SMTAppInboxDatabaseService getInstance(WeakReference<Context> context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SMTAppInboxDatabaseService instance = INSTANCE;
            if (instance == null) {
                synchronized (SMTAppInboxDatabaseService.class) {
                    instance = INSTANCE;
                    if (instance == null) {
                        instance = buildInstance(context);
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }

        /**
         * Resolves the weak reference once; the database singleton is created only if the context
         * is still alive at this moment.
         */
        private SMTAppInboxDatabaseService buildInstance(WeakReference<Context> context) {
            Context appContext = context.get();
            if (appContext != null) {
                mSMTDatabase = SMTAppInboxDatabase.Companion.getInstance(appContext);
            }
            return new SMTAppInboxDatabaseService(context);
        }
    }
}
