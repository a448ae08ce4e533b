package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import app.callbacks.q_2;

import java.util.concurrent.Callable;

public final class SingleStringQuery implements Callable {

	   public final q_2 statement;
	   public final ProductCatalogDao dao;

	   public SingleStringQuery(ProductCatalogDao dao, q_2 statement) {
		   this.dao = dao;
		   this.statement = statement;
	   }

	   @Override
	   public final Object call() throws Exception {
		   RoomDatabase database = dao.database;
		   q_2 query = this.statement;
		   Cursor cursor = i4.c_2.b(database, query, false);

		   try {
			   // Only the first column of the first row is read. An empty result and a SQL NULL
			   // both yield null.
			   return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
		   } finally {
			   // Runs even when reading throws, so the cursor is closed and query.d() called on
			   // every path.
			   cursor.close();
			   query.d();
		   }
	   }
   }
