/*
 * Runs the stored Room query on the DAO's database and reads the first column of the first row as
 * a Boolean. It returns null when there is no row or the value is SQL NULL. The cursor is closed
 * and the statement released in the finally block.
 */
package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class BooleanColumnQuery implements Callable<Boolean> {

	   public final RoomSQLiteQuery statement;
	   public final ProductCatalogDao dao;

	   public BooleanColumnQuery(ProductCatalogDao dao, RoomSQLiteQuery statement) {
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
			   if (!cursor.moveToFirst()) {
				   // Returning here still runs the finally block, which closes the cursor and
				   // releases the query.
				   return null;
			   }

			   Integer value;
			   if (cursor.isNull(0)) {
				   value = null;
			   } else {
				   value = cursor.getInt(0);
			   }

			   // Any nonzero integer gives true: 2 gives true and 0 gives false.
			   result = value != null ? Boolean.valueOf(value != 0) : null;
		   } finally {
			   cursor.close();
			   query.release();
		   }

		   return result;
	   }
   }
