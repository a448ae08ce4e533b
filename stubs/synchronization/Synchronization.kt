// Stand-ins for the locking helpers of Google's data transport library (not on the class path): work
// run under a guard, and work run inside one SQLite transaction.
package synchronization

import android.database.sqlite.SQLiteDatabase

class SyncGuard {
    fun interface GuardedWork {
        fun produce(): Any?
    }

    @Synchronized
    fun run(work: GuardedWork): Any? = work.produce()
}

class SqlTransaction(private val database: SQLiteDatabase) {
    fun interface Function {
        fun apply(db: Any?): Any?
    }

    fun run(function: Function): Any? {
        database.beginTransaction()
        try {
            val result = function.apply(database)
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }
}
