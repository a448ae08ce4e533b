/*
 * Stores inbox messages in one SQLite table and turns rows back into SMTInboxMessageData by
 * parsing the payload column with Gson and applying the stored status. Listing and counting share
 * the LISTED filter and its listedArgs arguments, which hide deleted and expired rows. Inserts
 * keep the first row for each trid. Status updates only ever raise the rank. Expired rows and rows
 * older than a given number of days are removed by separate delete calls.
 */
package com.pritanor.android.smartechappinbox.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData;
import com.pritanor.android.smartechappinbox.network.model.SMTInboxResponse;
import com.pritanor.android.smartechappinbox.network.model.SMTPayload;
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus;
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * The inbox messages: one row per trid with its status rank, category, kind, dates and the
 * payload as JSON. Deleted and expired messages are never listed.
 */
public final class SMTAppInboxTable extends SMTAppInboxDBTable {
    static final String TABLE_NAME = "appInbox";
    private static final String KEY_TRID = "trid";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_PUBLISHED_DATE = "publishedDate";
    private static final String KEY_EXPIRY = "expiry";
    private static final String KEY_PAYLOAD = "payload";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * A row is listed when its type matches, its status rank is below DELETED, and its expiry is
     * either 0 (no expiry) or still in the future.
     */
    private static final String LISTED = KEY_MESSAGE_TYPE + " = ? AND " + KEY_STATUS + " < ? AND ("
            + KEY_EXPIRY + " = 0 OR " + KEY_EXPIRY + " > ?)";

    private final Gson gson = new Gson();

    public SMTAppInboxTable(SMTAppInboxDatabaseWrapper dbWrapper) {
        super(dbWrapper);
    }

    @Override
    public void createTable() {
        // Because trid is the primary key, a second insert of the same trid conflicts, and
        // insertAppInboxMessage ignores that conflict.
        executeQuery$SmartechAppInbox_prodRelease("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_TRID + " TEXT PRIMARY KEY, " + KEY_STATUS + " INTEGER NOT NULL, "
                + KEY_CATEGORY + " TEXT, " + KEY_MESSAGE_TYPE + " INTEGER NOT NULL, "
                + KEY_PUBLISHED_DATE + " INTEGER NOT NULL, " + KEY_EXPIRY + " INTEGER NOT NULL, "
                + KEY_PAYLOAD + " TEXT NOT NULL)");
    }

    /**
     * Deletes the messages whose expiry has passed and returns how many went.
     */
    public final int checkNotificationTTL() {
        // Expiry 0 is left out here, so messages with no expiry are never deleted by this method.
        return getDatabase$SmartechAppInbox_prodRelease().delete(TABLE_NAME,
                KEY_EXPIRY + " > 0 AND " + KEY_EXPIRY + " <= ?",
                new String[]{String.valueOf(System.currentTimeMillis())});
    }

    public final void clearInboxTable$SmartechAppInbox_prodRelease() {
        deleteTableData$SmartechAppInbox_prodRelease(TABLE_NAME);
    }

    /**
     * Deletes the messages published more than threshold days ago.
     */
    public final void deleteOldRecords(int threshold) {
        // DAY_MILLIS is a long, so the product cannot overflow an int; for example, a threshold of
        // 30 gives 30 × 86,400,000 = 2,592,000,000 ms.
        long before = System.currentTimeMillis() - threshold * DAY_MILLIS;
        getDatabase$SmartechAppInbox_prodRelease().delete(TABLE_NAME, KEY_PUBLISHED_DATE + " < ?",
                new String[]{String.valueOf(before)});
    }

    /**
     * The listed messages of one SMTInboxMessageType, newest first.
     */
    public final ArrayList<SMTInboxMessageData> getAllInboxMessages$SmartechAppInbox_prodRelease(int messageType) {
        ArrayList<SMTInboxMessageData> messages = new ArrayList<>();
        Cursor cursor = executeRawQuery$SmartechAppInbox_prodRelease("SELECT " + KEY_STATUS + ", " + KEY_PAYLOAD
                + " FROM " + TABLE_NAME + " WHERE " + LISTED + " ORDER BY " + KEY_PUBLISHED_DATE + " DESC",
                listedArgs(messageType));
        try {
            // Rows come in newest-first order, so the list keeps that order.
            while (cursor.moveToNext()) {
                messages.add(toMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    public final int getInboxMessageCount$SmartechAppInbox_prodRelease(int messageType) {
        Cursor cursor = executeRawQuery$SmartechAppInbox_prodRelease("SELECT COUNT(*) FROM " + TABLE_NAME
                + " WHERE " + LISTED, listedArgs(messageType));
        try {
            // COUNT(*) always returns one row; the 0 fallback covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public final SMTInboxMessageData getInboxMessageById$SmartechAppInbox_prodRelease(String trid) {
        Intrinsics.checkNotNullParameter(trid, "trid");
        Cursor cursor = executeRawQuery$SmartechAppInbox_prodRelease("SELECT " + KEY_STATUS + ", " + KEY_PAYLOAD
                + " FROM " + TABLE_NAME + " WHERE " + KEY_TRID + " = ?", new String[]{trid});
        try {
            // Returns null when no row has this trid. This lookup does not apply LISTED, so
            // deleted or expired rows are still returned.
            return cursor.moveToFirst() ? toMessage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a new message as delivered. A trid already stored keeps its row and status.
     */
    public final void insertAppInboxMessage$SmartechAppInbox_prodRelease(SMTInboxResponse.InboxResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        ContentValues values = payloadValues(item);
        // The insert adds trid, the DELIVERED status and the type on top of the payload columns,
        // which update reuses.
        values.put(KEY_TRID, item.getSmtPayload().getTrid());
        values.put(KEY_STATUS, SMTInboxMessageStatus.DELIVERED.getValue());
        values.put(KEY_MESSAGE_TYPE, item.getMessageType());
        getDatabase$SmartechAppInbox_prodRelease().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public final void updateInboxMessagePayload(SMTInboxResponse.InboxResponse inboxResponse) {
        Intrinsics.checkNotNullParameter(inboxResponse, "inboxResponse");
        // Only category, dates, expiry and payload JSON are rewritten; the status and type of the
        // row stay as they were.
        getDatabase$SmartechAppInbox_prodRelease().update(TABLE_NAME, payloadValues(inboxResponse),
                KEY_TRID + " = ?", new String[]{inboxResponse.getSmtPayload().getTrid()});
    }

    /**
     * Raises the status of a message; a status at or below the stored one is ignored, so a viewed
     * message never goes back to delivered. Returns whether the row changed.
     */
    public final boolean updateInboxMessageStatus$SmartechAppInbox_prodRelease(String trid, int status) {
        Intrinsics.checkNotNullParameter(trid, "trid");
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);
        // For example, if the stored status is 2, a new status of 2 or 1 matches no row and
        // returns false, while 3 updates the row.
        return getDatabase$SmartechAppInbox_prodRelease().update(TABLE_NAME, values,
                KEY_TRID + " = ? AND " + KEY_STATUS + " < ?", new String[]{trid, String.valueOf(status)}) > 0;
    }

    private ContentValues payloadValues(SMTInboxResponse.InboxResponse item) {
        SMTPayload payload = item.getSmtPayload();
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY, payload.getCategory());
        values.put(KEY_PUBLISHED_DATE, payload.getPublishedDate());
        values.put(KEY_EXPIRY, payload.getExpiry());
        values.put(KEY_PAYLOAD, gson.toJson(payload));
        return values;
    }

    private static String[] listedArgs(int messageType) {
        // The order here must match the three placeholders in LISTED: type, then the DELETED rank,
        // then the current time.
        return new String[]{String.valueOf(messageType), String.valueOf(SMTInboxMessageStatus.DELETED.getValue()),
                String.valueOf(System.currentTimeMillis())};
    }

    private SMTInboxMessageData toMessage(Cursor cursor) {
        // Column 1 is the payload and column 0 is the status, following the SELECT order "status,
        // payload" used by both queries.
        SMTPayload payload = gson.fromJson(cursor.getString(1), SMTPayload.class);
        payload.setStatus(SMTInboxUtility.getInboxStatusStringFromInt(cursor.getInt(0)));
        return new SMTInboxMessageData(payload);
    }
}
