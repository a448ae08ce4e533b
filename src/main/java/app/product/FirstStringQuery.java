/*
 * Runs a Room query and returns the text in the first column of its first row.
 */
package app.product;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import java.util.concurrent.Callable;

public final class FirstStringQuery implements Callable<String> {
    public final ProductCatalogDao dao;
    public final RoomSQLiteQuery sqlQuery;

    public FirstStringQuery(ProductCatalogDao productCatalogDao, RoomSQLiteQuery sqlQuery) {
        this.dao = productCatalogDao;
        this.sqlQuery = sqlQuery;
    }

    @Override
    public final String call() throws Exception {
        RoomSQLiteQuery sqlQuery = this.sqlQuery;
        Cursor cursor = DBUtil.query(this.dao.getDb(), sqlQuery, false);
        try {
            // No rows and an SQL NULL in that column both give null; for rows ("a"), ("b") the
            // result is "a".
            String result = (!cursor.moveToFirst() || cursor.isNull(0)) ? null : cursor.getString(0);
            cursor.close();
            sqlQuery.release();
            return result;
        } catch (Throwable e) {
            // The cursor and query are released on the error path too, before the exception is
            // rethrown, so each instance serves a single call.
            cursor.close();
            sqlQuery.release();
            throw e;
        }
    }
}
