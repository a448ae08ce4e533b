/*
 * Gives the database file name and schema version to the SQLiteOpenHelper; raising
 * DATABASE_VERSION makes an existing database go through onUpgrade the next time it is opened.
 */
package com.pritanor.android.smartechappinbox.db;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * this file will contain DB level variables
 * */
public final class SMTAppInboxDatabaseConstants {

    public static final Companion Companion = new Companion(null);

    public static final String DATABASE_NAME = "NCSmartechAppInbox";
    public static final int DATABASE_VERSION = 2;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
