package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import app.callbacks.q_2;

import java.util.concurrent.Callable;

public final class BooleanValueQuery implements Callable {

	   public final q_2 statement;
	   public final ProductCatalogDao dao;

	   public BooleanValueQuery(ProductCatalogDao dao, q_2 statement) {
		   this.dao = dao;
		   this.statement = statement;
	   }

	   @Override
	   public final Object call() throws Exception {
		   RoomDatabase database = dao.database;
		   q_2 query = this.statement;
		   Cursor cursor = i4.c_2.b(database, query, false);
		   Boolean result;
		   try {
			   // Starting at null makes both an empty result and a NULL column return null.
			   result = null;
			   if (cursor.moveToFirst()) {
				   Integer value;
				   if (cursor.isNull(0)) {
					   value = null;
				   } else {
					   value = cursor.getInt(0);
				   }

				   if (value != null) {
					   // Any non-zero integer counts as true, not only 1.
					   result = value != 0;
				   }
			   }
		   } finally {
			   // Runs even when reading throws, so the cursor is closed and query.d() called on
			   // every path.
			   cursor.close();
			   query.d();
		   }
		   return result;
	   }
   }
