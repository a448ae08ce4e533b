package app.product;

import ci.ProductCatalog;

import com.ixritra.android.data.room.dao.ProductCatalogDao;
import com.ixritra.android.data.room.dao.ProductMenuRoomDao;

import xm.l_2;

public final class ProductFunction implements l_2 {

	   public final ProductCatalog converter;
	   public final ProductCatalogDao dao;

	   public ProductFunction(ProductCatalogDao dao, ProductCatalog converter) {
		   this.dao = dao;
		   this.converter = converter;
	   }

	   @Override
	   public final Object invoke(Object o) {
		   // The argument is cast to rm.c_2 without a check, so any other type throws
		   // ClassCastException.
		   return ProductMenuRoomDao.DefaultImpls.updateAllProducts(dao, converter, (rm.c_2) o);
	   }
   }
