/*
 * Runs the stored Room query on the DAO's database and maps the first column of the first row to a
 * Boolean. It returns null when there are no rows or the column is SQL NULL, and true for any
 * nonzero integer.
 */
package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class BooleanValueQuery implements Callable<Boolean> {

	   public final RoomSQLiteQuery statement;
	   public final ProductCatalogDao dao;

	   public BooleanValueQuery(ProductCatalogDao dao, RoomSQLiteQuery statement) {
		   this.dao = dao;
		   this.statement = statement;
	   }

	   @Override
	   public final Boolean call() throws Exception {
		   RoomDatabase database = dao.getDb();
		   RoomSQLiteQuery query = this.statement;
		   Cursor cursor = DBUtil.query(database, query, false);
		   Boolean result;
		   try {
			   // Starts as null, so an empty result or a NULL column leaves it null.
			   result = null;
			   if (cursor.moveToFirst()) {
				   Integer value;
				   if (cursor.isNull(0)) {
					   value = null;
				   } else {
					   value = cursor.getInt(0);
				   }

				   if (value != null) {
					   // Example: 1 or -1 gives true, and 0 gives false.
					   result = value != 0;
				   }
			   }
		   } finally {
			   // Runs even when reading throws, so the cursor is closed and query.release() called on
			   // every path.
			   cursor.close();
			   query.release();
		   }
		   return result;
	   }
   }
