/*
 * Implements DatabaseProvider with methods that raise NullPointerException through throw null;
 * getDelegate alone returns, and it returns null, so callers must check it. The nested connection
 * throws the same way on close, and the nested session declares no members.
 */
package app.callbacks;

import java.io.IOException;

import database.DatabaseConnection;
import database.DatabaseProvider;
import database.DatabaseSession;

// Placeholder provider; every operation other than getDelegate fails.
public final class UnsupportedDatabase implements DatabaseProvider, DelegatingProvider {

    @Override
    public DatabaseConnection getConnection() {
        throw null;
    }

    @Override
    public DatabaseProvider getDelegate() {

        return null;
    }

    @Override
    public void close() {
        throw null;
    }

    @Override
    public String getDatabaseName() {
        throw null;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    public static final class UnsupportedSession implements DatabaseSession {

    }

    public static final class UnsupportedConnection implements DatabaseConnection {

        @Override
        public void close() throws IOException {
            throw null;
        }
    }
}
