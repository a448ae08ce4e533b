/*
 * Runs the stored Room query on the DAO's database and returns the first row's first column as a
 * String. It returns null when there are no rows or the value is SQL NULL.
 */
package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class SingleStringQuery implements Callable<String> {

	   public final RoomSQLiteQuery statement;
	   public final ProductCatalogDao dao;

	   public SingleStringQuery(ProductCatalogDao dao, RoomSQLiteQuery statement) {
		   this.dao = dao;
		   this.statement = statement;
	   }

	   @Override
	   public final String call() throws Exception {
		   RoomDatabase database = dao.getDb();
		   RoomSQLiteQuery query = this.statement;
		   Cursor cursor = DBUtil.query(database, query, false);

		   try {
			   // moveToFirst is tested before isNull, so an empty result returns null without
			   // reading column 0. Any rows after the first are ignored.
			   return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
		   } finally {
			   // Runs even when reading throws, so the cursor is closed and query.release() called on
			   // every path.
			   cursor.close();
			   query.release();
		   }
	   }
   }
