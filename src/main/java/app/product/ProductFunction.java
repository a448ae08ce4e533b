package app.product;

import ci.ProductCatalog;

import com.ixritra.android.data.room.dao.ProductCatalogDao;
import com.ixritra.android.data.room.dao.ProductMenuRoomDao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ProductFunction implements Function1<Object, Object> {

	   public final ProductCatalog converter;
	   public final ProductCatalogDao dao;

	   public ProductFunction(ProductCatalogDao dao, ProductCatalog converter) {
		   this.dao = dao;
		   this.converter = converter;
	   }

	   @Override
	   public final Object invoke(Object o) {
		   // The argument is cast to Continuation without a check, so any other type throws
		   // ClassCastException.
		   return ProductMenuRoomDao.DefaultImpls.saveCatalog(dao, converter, (Continuation) o);
	   }
   }
