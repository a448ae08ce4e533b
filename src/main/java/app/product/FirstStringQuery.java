package app.product;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import java.util.concurrent.Callable;

/**
 * Returns column 0 of the first row as a string. It returns null when there is no row or when that
 * value is NULL.
 */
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
        Cursor query = DBUtil.query(this.dao.getDb(), sqlQuery, false);
        try {
            String string = (!query.moveToFirst() || query.isNull(0)) ? null : query.getString(0);
            // The cursor is closed and the query released on the success path here, and in the
            // catch block before rethrowing.
            query.close();
            sqlQuery.release();
            return string;
        } catch (Throwable th) {
            query.close();
            sqlQuery.release();
            throw th;
        }
    }
}
