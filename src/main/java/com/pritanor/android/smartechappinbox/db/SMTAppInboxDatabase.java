/*
 * SQLiteOpenHelper singleton for the inbox database. Companion.getInstance builds it once under a
 * class lock; building opens the writable database into the static mDb, creates the static
 * SMTAppInboxTable and points the shared SMTAppInboxDatabaseWrapper at mDb. When that open finds a
 * new or older database file, the helper calls onCreate or onUpgrade, which point the wrapper at
 * the database they receive and create or upgrade the table. close clears the singleton and mDb so
 * that the next getInstance builds and opens a new instance.
 */
package com.pritanor.android.smartechappinbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritanor.android.logger.SMTLogger;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SMTAppInboxDatabase extends SQLiteOpenHelper {

    private static volatile SMTAppInboxDatabase INSTANCE;
    private static volatile SQLiteDatabase mDb;
    private static SMTAppInboxTable mSMTAppInboxTable;
    public static final Companion Companion = new Companion(null);
    /**
     * Held weakly so this singleton does not keep the context alive; onCreate and onUpgrade do
     * nothing if it has been collected.
     */
    private final WeakReference<Context> context;

    private SMTAppInboxDatabase(WeakReference<Context> context) {
        super(context.get(), SMTAppInboxDatabaseConstants.DATABASE_NAME, null, SMTAppInboxDatabaseConstants.DATABASE_VERSION);
        this.context = context;
    }

    public SMTAppInboxDatabase(WeakReference reference, DefaultConstructorMarker marker) {
        this(reference);
    }

    public void close() {
        INSTANCE = null;
        if (mDb != null)
            mDb.close();
        mDb = null;
    }

    /**
     * Set by onCreate or initTables; if neither has run, this throws instead of returning null.
     */
    public final SMTAppInboxTable getInboxTable() {
        //Throws UninitializedPropertyAccessException if accessed when not initialized
        if (mSMTAppInboxTable == null) Intrinsics.throwUninitializedPropertyAccessException("mSMTAppInboxTable");
        return mSMTAppInboxTable;
    }

    public void onCreate(SQLiteDatabase db) {
        try {
            Context context = this.context.get();
            if (db == null || context == null) return;

            // The wrapper is given the database passed in, because during the first open mDb is
            // not assigned until getWritableDatabase returns.
            SMTAppInboxDatabaseWrapper dbHelper = SMTAppInboxDatabaseWrapper.Companion.getInstance(context);
            dbHelper.setDatabaseInstance(db);
            mSMTAppInboxTable = new SMTAppInboxTable(dbHelper);
            mSMTAppInboxTable.createTable();
        } catch (Throwable e) {
            SMTLogger.INSTANCE.printStackTrace(e);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Context context = this.context.get();
            if (db == null || context == null) return;
            SMTAppInboxDatabaseWrapper.Companion.getInstance(context).setDatabaseInstance(db);
            // Rebuilds the table object on the wrapper before upgrading it.
            Companion.initTables(context);
            if (mSMTAppInboxTable == null) Intrinsics.throwUninitializedPropertyAccessException("mSMTAppInboxTable");
            mSMTAppInboxTable.upgradeTable(oldVersion, newVersion);
        } catch (Throwable e) {
            SMTLogger.INSTANCE.printStackTrace(e);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SMTAppInboxDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SMTAppInboxDatabase instance = INSTANCE;
            if (instance == null) {
                synchronized (SMTAppInboxDatabase.class) {
                    instance = INSTANCE;
                    if (instance == null) {
                        instance = buildInstance(context);
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }

        private SMTAppInboxDatabase buildInstance(Context context) {

            SMTAppInboxDatabase smtAppInboxDatabase = new SMTAppInboxDatabase(new WeakReference<>(context));
            // Order matters: opening the database first lets onCreate or onUpgrade run, then
            // initTables replaces the table object. If opening failed, mDb is null, checkNotNull
            // throws out of getInstance and INSTANCE stays null.
            SMTAppInboxDatabase.Companion.initializeIfRequiredAndGetWriteDatabase(smtAppInboxDatabase);
            SMTAppInboxDatabase.Companion.initTables(context);
            SMTAppInboxDatabaseWrapper dbHelper = SMTAppInboxDatabaseWrapper.Companion.getInstance(context);
            SQLiteDatabase db = mDb;
            Intrinsics.checkNotNull(db);
            dbHelper.setDatabaseInstance(db);
            return smtAppInboxDatabase;
        }

        private void initTables(Context context) {
            try {
                SMTAppInboxDatabaseWrapper dbHelper = SMTAppInboxDatabaseWrapper.Companion.getInstance(context);

                // mDb is still null when this runs from onUpgrade during the first open, so the
                // wrapper keeps the database onUpgrade already set.
                if (mDb != null) dbHelper.setDatabaseInstance(mDb);
                mSMTAppInboxTable = new SMTAppInboxTable(dbHelper);
            } catch (Throwable e) {
                SMTLogger.INSTANCE.printStackTrace(e);
            }
        }

        private void initializeIfRequiredAndGetWriteDatabase(SMTAppInboxDatabase smtDatabase) {
            try {
                // Opens the database only when there is no handle or the existing handle has been
                // closed; an open handle is kept.
                if (mDb == null) mDb = smtDatabase.getWritableDatabase();
                if (mDb == null || mDb.isOpen()) return;
                mDb = smtDatabase.getWritableDatabase();
            } catch (Throwable t) {
                SMTLogger.INSTANCE.printStackTrace(t);
            }
        }
    }
}
