package app.product;

import android.database.Cursor;

import app.callbacks.SqlQuery;
import app.db.QueryHelper;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import java.util.concurrent.Callable;

/**
 * Returns column 0 of the first row as a string. It returns null when there is no row or when that
 * value is NULL.
 */
public final class FirstStringQuery implements Callable {
    public final ProductCatalogDao dao;
    public final SqlQuery sqlQuery;

    public FirstStringQuery(ProductCatalogDao productCatalogDao, SqlQuery sqlQuery) {
        this.dao = productCatalogDao;
        this.sqlQuery = sqlQuery;
    }

    @Override
    public final Object call() throws Exception {
        SqlQuery sqlQuery = this.sqlQuery;
        Cursor query = QueryHelper.query(this.dao.database, sqlQuery, false);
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
