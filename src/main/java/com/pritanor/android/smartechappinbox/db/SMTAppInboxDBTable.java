/*
 * Base for inbox tables: a subclass builds its schema in createTable and may override
 * upgradeTable, while the helpers send deletes, SQL statements and raw queries to the
 * SMTAppInboxDatabaseWrapper supplied at construction.
 */
package com.pritanor.android.smartechappinbox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public abstract class SMTAppInboxDBTable {
    private final SMTAppInboxDatabaseWrapper dbWrapper;

    public SMTAppInboxDBTable(SMTAppInboxDatabaseWrapper dbWrapper) {
        Intrinsics.checkNotNullParameter(dbWrapper, "dbWrapper");
        this.dbWrapper = dbWrapper;
    }

    /**
     * Does nothing by default, so a subclass that does not override it keeps its table unchanged
     * across version changes.
     */
    public void upgradeTable(int oldVersion, int newVersion) {
    }

    public abstract void createTable();

    public final void deleteTableData$SmartechAppInbox_prodRelease(String tableName) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        // With no where clause and no arguments, every row of the named table is removed.
        this.dbWrapper.delete(tableName, null, null);
    }

    public final void executeQuery$SmartechAppInbox_prodRelease(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        this.dbWrapper.execSQL(query);
    }

    public final SQLiteDatabase getDatabase$SmartechAppInbox_prodRelease() {
        return this.dbWrapper.getDatabase();
    }

    public final Cursor executeRawQuery$SmartechAppInbox_prodRelease(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        return this.dbWrapper.rawQuery(query, null);
    }

    public final Cursor executeRawQuery$SmartechAppInbox_prodRelease(String query, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(query, "query");
        return this.dbWrapper.rawQuery(query, selectionArgs);
    }
}
