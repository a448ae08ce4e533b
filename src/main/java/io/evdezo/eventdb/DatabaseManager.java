package io.evdezo.eventdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.core.logger.HSLLogger;

import java.util.HashMap;

/**
 * The module's SQLite database, holding the stored events in EVENT_DB.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "evdezo_events.db";
    public static final String EVENT_TABLE = "EVENT_DB";

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Opens the database on the first call; later calls keep the first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    /**
     * The columns in the order of EventStatsCollector.EventColumns, which reads rows by index.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ColumnInfo[] columns = {EventStatsCollector.EventColumns.eventName, EventStatsCollector.EventColumns.timestamp,
                EventStatsCollector.EventColumns.userId, EventStatsCollector.EventColumns.keyValueJson,
                EventStatsCollector.EventColumns.encryptionTimestamp, EventStatsCollector.EventColumns.encrypted};
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(EVENT_TABLE).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sql.append(", ");
            sql.append(columns[i].columnName).append(' ').append(columns[i].sqlType);
            if (!columns[i].nullable) sql.append(" NOT NULL");
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Runs the query and counts its rows with a new collector of the given class: the counts of
     * each key's values, and the number of rows counted with the latest time among them. Null when
     * the query fails.
     */
    public Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> runCountQuery(ConditionNode conditionNode,
            Class<? extends EventTableBase> collectorClass, String query) {
        HashMap<String, HashMap<Object, Integer>> counts = new HashMap<>();
        int rows = 0;
        long latest = 0L;
        try (Cursor cursor = getReadableDatabase().rawQuery(query, null)) {
            EventTableBase collector = collectorClass.getDeclaredConstructor().newInstance();
            while (cursor.moveToNext()) {
                long ts = collector.collectCounts(conditionNode, cursor, counts).second;
                if (ts != 0L) {
                    rows++;
                    latest = Math.max(latest, ts);
                }
            }
        } catch (Exception e) {
            HSLLogger.printStackTrace(e);
            return null;
        }
        return new Pair<>(counts, new Pair<>(rows, latest));
    }

    public Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> get(ConditionNode conditionNode,
            Class<? extends EventTableBase> collectorClass, String query) {
        return runCountQuery(conditionNode, collectorClass, query);
    }
}
