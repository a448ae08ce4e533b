/*
 * Keeps one process-wide holder for the inbox SQLiteDatabase and forwards delete, execSQL and
 * rawQuery calls to it. setDatabaseInstance must run before any of those calls, because the field
 * starts out null.
 */
package com.pritanor.android.smartechappinbox.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the open inbox database that the tables run their SQL on.
 */
public final class SMTAppInboxDatabaseWrapper {

    /**
     * It is volatile so that a thread reading it outside the lock in getInstance sees a fully
     * built object.
     */
    private static volatile SMTAppInboxDatabaseWrapper INSTANCE;
    public static final Companion Companion = new Companion(null);
    /**
     * This stays null until setDatabaseInstance is called, and each forwarding method dereferences
     * it.
     */
    private SQLiteDatabase database;

    private SMTAppInboxDatabaseWrapper() {
    }

    public final void setDatabaseInstance(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
    }

    public final SQLiteDatabase getDatabase() {
        return this.database;
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        return this.database.delete(table, whereClause, whereArgs);
    }

    public final void execSQL(String query) {
        this.database.execSQL(query);
    }

    public final Cursor rawQuery(String query, String[] selectionArgs) {
        return this.database.rawQuery(query, selectionArgs);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The context is only checked for null; it is not stored or used to open anything.
         */
        public final SMTAppInboxDatabaseWrapper getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SMTAppInboxDatabaseWrapper instance = INSTANCE;
            if (instance == null) {
                // The field is read again inside the lock so that two threads racing past the
                // first null check still create only one instance.
                synchronized (SMTAppInboxDatabaseWrapper.class) {
                    instance = INSTANCE;
                    if (instance == null) {
                        instance = new SMTAppInboxDatabaseWrapper();
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }
    }
}
