package app.product;

import android.database.Cursor;

import ci.ProductSizeEntity;

import app.json.JsonListConverter;
import app.json.JsonMapConverter;
import app.json.JsonValueConverter;

import com.ixritra.android.data.model.FrameColor;
import com.ixritra.android.data.model.ProductImage;
import com.ixritra.android.data.model.ProductSizeAdditionalFields;
import com.ixritra.android.data.room.dao.ProductCatalogDao;

import app.callbacks.q_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Maps every row of the statement's result to one ProductSizeEntity, in cursor order.
 */
public final class ProductListQuery implements Callable {
	   public final ProductCatalogDao dao;
	   public final q_2 statement;

	   public ProductListQuery(ProductCatalogDao dao, q_2 statement) {
		   this.dao = dao;
		   this.statement = statement;
	   }

	   @Override
	   public final Object call() throws Exception {
		   Cursor _cursor = i4.c_2.b(dao.database, statement, false);
		   ArrayList _result;
		   try {
			   // These indexes are looked up once before the row loop and reused for every row.
			   int _cursorIndexOfId = i4.b_2.b(_cursor, "id");
			   int _cursorIndexOfProductFamilyId = i4.b_2.b(_cursor, "productFamilyId");
			   int _cursorIndexOfProductMenuId = i4.b_2.b(_cursor, "productMenuId");
			   int _cursorIndexOfAdditionalFields = i4.b_2.b(_cursor, "additionalFields");
			   int _cursorIndexOfAttributeValueId = i4.b_2.b(_cursor, "attributeValueId");
			   int _cursorIndexOfAttributeId = i4.b_2.b(_cursor, "attributeId");
			   int _cursorIndexOfDisplayName = i4.b_2.b(_cursor, "displayName");
			   int _cursorIndexOfDescription = i4.b_2.b(_cursor, "description");
			   int _cursorIndexOfGroupAttributeId = i4.b_2.b(_cursor, "groupAttributeId");
			   int _cursorIndexOfGroupAttributeValueId = i4.b_2.b(_cursor, "groupAttributeValueId");
			   int _cursorIndexOfGroupName = i4.b_2.b(_cursor, "groupName");
			   int _cursorIndexOfIcon = i4.b_2.b(_cursor, "icon");
			   int _cursorIndexOfCurrency = i4.b_2.b(_cursor, "currency");
			   int _cursorIndexOfIsNew = i4.b_2.b(_cursor, "isNew");
			   int _cursorIndexOfShowTemplate = i4.b_2.b(_cursor, "showTemplate");
			   int _cursorIndexOfIsConfigurableProduct = i4.b_2.b(_cursor, "isConfigurableProduct");
			   int _cursorIndexOfProductConfig = i4.b_2.b(_cursor, "productConfig");
			   int _cursorIndexOfUnitPrice = i4.b_2.b(_cursor, "unitPrice");
			   int _cursorIndexOfPagesSettings = i4.b_2.b(_cursor, "pagesSettings");
			   int _cursorIndexOfPhotosSettings = i4.b_2.b(_cursor, "photosSettings");
			   int _cursorIndexOfAttributeValues = i4.b_2.b(_cursor, "attributeValues");
			   int _cursorIndexOfCoverColors = i4.b_2.b(_cursor, "coverColors");
			   int _cursorIndexOfFrameColors = i4.b_2.b(_cursor, "frameColors");
			   int _cursorIndexOfFrameRebate = i4.b_2.b(_cursor, "frameRebate");
			   int _cursorIndexOfFrameThickness = i4.b_2.b(_cursor, "frameThickness");
			   int _cursorIndexOfUpgradableComponents = i4.b_2.b(_cursor, "upgradableComponents");
			   int _cursorIndexOfProductImages = i4.b_2.b(_cursor, "productImages");
			   int _cursorIndexOfFreeShippingTierEnabled = i4.b_2.b(_cursor, "freeShippingTierEnabled");
			   // Sized from the row count to avoid growth. An empty result gives an empty list,
			   // never null.
			   _result = new ArrayList<>(_cursor.getCount());

			   while (_cursor.moveToNext()) {
				   // Text columns map SQL NULL to null explicitly instead of reading them with
				   // getString.
				   String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
				   String _tmpProductFamilyId = _cursor.isNull(_cursorIndexOfProductFamilyId) ? null : _cursor.getString(_cursorIndexOfProductFamilyId);
				   String _tmpProductMenuId = _cursor.isNull(_cursorIndexOfProductMenuId) ? null : _cursor.getString(_cursorIndexOfProductMenuId);
				   // JSON-backed columns pass null to the converter when the column is NULL. The
				   // converter decides what that becomes.
				   ProductSizeAdditionalFields _tmpAdditionalFields = JsonValueConverter.parseProductSizeAdditionalFields(_cursor.isNull(_cursorIndexOfAdditionalFields) ? null : _cursor.getString(_cursorIndexOfAdditionalFields));
				   String _tmpAttributeValueId = _cursor.isNull(_cursorIndexOfAttributeValueId) ? null : _cursor.getString(_cursorIndexOfAttributeValueId);
				   String _tmpAttributeId = _cursor.isNull(_cursorIndexOfAttributeId) ? null : _cursor.getString(_cursorIndexOfAttributeId);
				   String _tmpDisplayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
				   String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
				   String _tmpGroupAttributeId = _cursor.isNull(_cursorIndexOfGroupAttributeId) ? null : _cursor.getString(_cursorIndexOfGroupAttributeId);
				   String _tmpGroupAttributeValueId = _cursor.isNull(_cursorIndexOfGroupAttributeValueId) ? null : _cursor.getString(_cursorIndexOfGroupAttributeValueId);
				   String _tmpGroupName = _cursor.isNull(_cursorIndexOfGroupName) ? null : _cursor.getString(_cursorIndexOfGroupName);
				   String _tmpIcon = _cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon);
				   String _tmpCurrency;
				   if (_cursor.isNull(_cursorIndexOfCurrency)) {
					   _tmpCurrency = null;
				   } else {
					   _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
				   }
				   // The integer flags have no NULL check. Any non-zero value counts as true.
				   boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
				   boolean _tmpShowTemplate = _cursor.getInt(_cursorIndexOfShowTemplate) != 0;
				   boolean _tmpIsConfigurableProduct = _cursor.getInt(_cursorIndexOfIsConfigurableProduct) != 0;
				   ProductSizeEntity.ProductSizeConfig _tmpProductConfig = JsonValueConverter.parseCustomEntity(_cursor.isNull(_cursorIndexOfProductConfig) ? null : _cursor.getString(_cursorIndexOfProductConfig));
				   BigDecimal _tmpUnitPrice = JsonValueConverter.parseBigDecimal(_cursor.isNull(_cursorIndexOfUnitPrice) ? null : _cursor.getString(_cursorIndexOfUnitPrice));
				   Map<String, Integer> _tmpPagesSettings = JsonMapConverter.parseIntegerMap(_cursor.isNull(_cursorIndexOfPagesSettings) ? null : _cursor.getString(_cursorIndexOfPagesSettings));
				   Map<String, Integer> _tmpPhotosSettings = JsonMapConverter.parseIntegerMap(_cursor.isNull(_cursorIndexOfPhotosSettings) ? null : _cursor.getString(_cursorIndexOfPhotosSettings));
				   HashMap<String, String> _tmpAttributeValues = JsonMapConverter.parseStringMap(_cursor.isNull(_cursorIndexOfAttributeValues) ? null : _cursor.getString(_cursorIndexOfAttributeValues));
				   List<String> _tmpCoverColors = JsonListConverter.parseStringList(_cursor.isNull(_cursorIndexOfCoverColors) ? null : _cursor.getString(_cursorIndexOfCoverColors));
				   List<FrameColor> _tmpFrameColors = JsonListConverter.parseFrameColorList(_cursor.isNull(_cursorIndexOfFrameColors) ? null : _cursor.getString(_cursorIndexOfFrameColors));
				   List<Float> _tmpFrameRebate = JsonListConverter.parseFloatList(_cursor.isNull(_cursorIndexOfFrameRebate) ? null : _cursor.getString(_cursorIndexOfFrameRebate));
				   List<Float> _tmpFrameThickness = JsonListConverter.parseFloatList(_cursor.isNull(_cursorIndexOfFrameThickness) ? null : _cursor.getString(_cursorIndexOfFrameThickness));
				   List<String> _tmpUpgradableComponents = JsonListConverter.parseStringList(_cursor.isNull(_cursorIndexOfUpgradableComponents) ? null : _cursor.getString(_cursorIndexOfUpgradableComponents));
				   String _tmpProductImagesJson = null;
				   if (!_cursor.isNull(_cursorIndexOfProductImages)) {
					   _tmpProductImagesJson = _cursor.getString(_cursorIndexOfProductImages);
				   }
				   List<ProductImage> _tmpProductImages = JsonListConverter.parseProductImageList(_tmpProductImagesJson);
				   boolean _tmpFreeShippingTierEnabled = _cursor.getInt(_cursorIndexOfFreeShippingTierEnabled) != 0;

				   // Arguments are positional and many are Strings, so a swapped pair still
				   // compiles. The order must follow the ProductSizeEntity constructor.
				   _result.add(new ProductSizeEntity(_tmpId, _tmpProductFamilyId, _tmpProductMenuId, _tmpAdditionalFields, _tmpAttributeValueId, _tmpAttributeId, _tmpDisplayName, _tmpDescription, _tmpGroupAttributeId, _tmpGroupAttributeValueId, _tmpGroupName, _tmpIcon, _tmpCurrency, _tmpIsNew, _tmpShowTemplate, _tmpIsConfigurableProduct, _tmpProductConfig, _tmpUnitPrice, _tmpPagesSettings, _tmpPhotosSettings, _tmpAttributeValues, _tmpCoverColors, _tmpFrameColors, _tmpFrameRebate, _tmpFrameThickness, _tmpUpgradableComponents, _tmpProductImages, _tmpFreeShippingTierEnabled));
			   }
		   } finally {
			   // The cursor is closed even if a converter throws partway through. The statement is
			   // not touched here.
			   _cursor.close();
		   }

		   return _result;
	   }

	   /**
	    * call() never invokes statement.d(). It runs only at finalization, so repeated call()
	    * invocations reuse the same statement.
	    */
	   @Override
	   public final void finalize() {
		   statement.d();
	   }
}
