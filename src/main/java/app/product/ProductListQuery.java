/*
 * Runs the stored Room query on the DAO's database and turns every row into a ProductSizeEntity,
 * returning them in cursor order. Column positions are looked up by name once, before any row is
 * read. Plain text columns are read directly, and integer flags become booleans. JSON-text columns
 * are handed to the JsonValueConverter, JsonMapConverter and JsonListConverter parsers. The cursor
 * is closed in a finally block, while the statement stays with the instance until finalize.
 */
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

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ProductListQuery implements Callable<List<ProductSizeEntity>> {
	   public final ProductCatalogDao dao;
	   public final RoomSQLiteQuery statement;

	   public ProductListQuery(ProductCatalogDao dao, RoomSQLiteQuery statement) {
		   this.dao = dao;
		   this.statement = statement;
	   }

	   @Override
	   public final List<ProductSizeEntity> call() throws Exception {
		   // Only the cursor opened here is closed by this method; the statement field is left
		   // untouched by call().
		   Cursor _cursor = DBUtil.query(dao.getDb(), statement, false);
		   ArrayList<ProductSizeEntity> _result;
		   try {
			   // All 28 indexes are resolved by name before the loop, so column order in the SQL
			   // does not matter. A missing column makes getColumnIndexOrThrow throw before any
			   // row is read, and the finally block still closes the cursor.
			   int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			   int _cursorIndexOfProductFamilyId = CursorUtil.getColumnIndexOrThrow(_cursor, "productFamilyId");
			   int _cursorIndexOfProductMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "productMenuId");
			   int _cursorIndexOfAdditionalFields = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFields");
			   int _cursorIndexOfAttributeValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValueId");
			   int _cursorIndexOfAttributeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeId");
			   int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
			   int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
			   int _cursorIndexOfGroupAttributeId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAttributeId");
			   int _cursorIndexOfGroupAttributeValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAttributeValueId");
			   int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
			   int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
			   int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
			   int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
			   int _cursorIndexOfShowTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "showTemplate");
			   int _cursorIndexOfIsConfigurableProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfigurableProduct");
			   int _cursorIndexOfProductConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "productConfig");
			   int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
			   int _cursorIndexOfPagesSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesSettings");
			   int _cursorIndexOfPhotosSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "photosSettings");
			   int _cursorIndexOfAttributeValues = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValues");
			   int _cursorIndexOfCoverColors = CursorUtil.getColumnIndexOrThrow(_cursor, "coverColors");
			   int _cursorIndexOfFrameColors = CursorUtil.getColumnIndexOrThrow(_cursor, "frameColors");
			   int _cursorIndexOfFrameRebate = CursorUtil.getColumnIndexOrThrow(_cursor, "frameRebate");
			   int _cursorIndexOfFrameThickness = CursorUtil.getColumnIndexOrThrow(_cursor, "frameThickness");
			   int _cursorIndexOfUpgradableComponents = CursorUtil.getColumnIndexOrThrow(_cursor, "upgradableComponents");
			   int _cursorIndexOfProductImages = CursorUtil.getColumnIndexOrThrow(_cursor, "productImages");
			   int _cursorIndexOfFreeShippingTierEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "freeShippingTierEnabled");
			   // The capacity comes from the row count. A query with no rows therefore returns an
			   // empty list, never null.
			   _result = new ArrayList<>(_cursor.getCount());

			   // The cursor starts before the first row, so moveToNext visits every row exactly
			   // once and stops after the last.
			   while (_cursor.moveToNext()) {
				   // Each nullable text column is checked with isNull first, so SQL NULL becomes
				   // Java null instead of being read with getString.
				   String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
				   String _tmpProductFamilyId = _cursor.isNull(_cursorIndexOfProductFamilyId) ? null : _cursor.getString(_cursorIndexOfProductFamilyId);
				   String _tmpProductMenuId = _cursor.isNull(_cursorIndexOfProductMenuId) ? null : _cursor.getString(_cursorIndexOfProductMenuId);
				   // JSON-text columns pass null to the converter when the column is NULL. What
				   // comes back in that case is decided by the converter.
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
				   // Flag columns are read with getInt and no isNull check. Any nonzero value
				   // means true: 1 gives true and 0 gives false.
				   boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
				   boolean _tmpShowTemplate = _cursor.getInt(_cursorIndexOfShowTemplate) != 0;
				   boolean _tmpIsConfigurableProduct = _cursor.getInt(_cursorIndexOfIsConfigurableProduct) != 0;
				   ProductSizeEntity.ProductSizeConfig _tmpProductConfig = JsonValueConverter.parseCustomEntity(_cursor.isNull(_cursorIndexOfProductConfig) ? null : _cursor.getString(_cursorIndexOfProductConfig));
				   // The price is stored as text and turned into a BigDecimal by the converter
				   // rather than read as a floating-point number.
				   BigDecimal _tmpUnitPrice = JsonValueConverter.parseBigDecimal(_cursor.isNull(_cursorIndexOfUnitPrice) ? null : _cursor.getString(_cursorIndexOfUnitPrice));
				   // The pages and photos settings share one parser that yields a map from String
				   // keys to Integer values.
				   Map<String, Integer> _tmpPagesSettings = JsonMapConverter.parseIntegerMap(_cursor.isNull(_cursorIndexOfPagesSettings) ? null : _cursor.getString(_cursorIndexOfPagesSettings));
				   Map<String, Integer> _tmpPhotosSettings = JsonMapConverter.parseIntegerMap(_cursor.isNull(_cursorIndexOfPhotosSettings) ? null : _cursor.getString(_cursorIndexOfPhotosSettings));
				   HashMap<String, String> _tmpAttributeValues = JsonMapConverter.parseStringMap(_cursor.isNull(_cursorIndexOfAttributeValues) ? null : _cursor.getString(_cursorIndexOfAttributeValues));
				   List<String> _tmpCoverColors = JsonListConverter.parseStringList(_cursor.isNull(_cursorIndexOfCoverColors) ? null : _cursor.getString(_cursorIndexOfCoverColors));
				   List<FrameColor> _tmpFrameColors = JsonListConverter.parseFrameColorList(_cursor.isNull(_cursorIndexOfFrameColors) ? null : _cursor.getString(_cursorIndexOfFrameColors));
				   // Frame rebate and frame thickness use the same float-list parser, one column
				   // each.
				   List<Float> _tmpFrameRebate = JsonListConverter.parseFloatList(_cursor.isNull(_cursorIndexOfFrameRebate) ? null : _cursor.getString(_cursorIndexOfFrameRebate));
				   List<Float> _tmpFrameThickness = JsonListConverter.parseFloatList(_cursor.isNull(_cursorIndexOfFrameThickness) ? null : _cursor.getString(_cursorIndexOfFrameThickness));
				   List<String> _tmpUpgradableComponents = JsonListConverter.parseStringList(_cursor.isNull(_cursorIndexOfUpgradableComponents) ? null : _cursor.getString(_cursorIndexOfUpgradableComponents));
				   String _tmpProductImagesJson = null;
				   // productImages follows the same NULL-to-null rule as the other JSON columns,
				   // written out through a local variable.
				   if (!_cursor.isNull(_cursorIndexOfProductImages)) {
					   _tmpProductImagesJson = _cursor.getString(_cursorIndexOfProductImages);
				   }
				   List<ProductImage> _tmpProductImages = JsonListConverter.parseProductImageList(_tmpProductImagesJson);
				   boolean _tmpFreeShippingTierEnabled = _cursor.getInt(_cursorIndexOfFreeShippingTierEnabled) != 0;

				   // The 28 arguments are positional and many adjacent ones are Strings. Their
				   // order must match the ProductSizeEntity constructor exactly, since swapping
				   // two of the same type still compiles.
				   _result.add(new ProductSizeEntity(_tmpId, _tmpProductFamilyId, _tmpProductMenuId, _tmpAdditionalFields, _tmpAttributeValueId, _tmpAttributeId, _tmpDisplayName, _tmpDescription, _tmpGroupAttributeId, _tmpGroupAttributeValueId, _tmpGroupName, _tmpIcon, _tmpCurrency, _tmpIsNew, _tmpShowTemplate, _tmpIsConfigurableProduct, _tmpProductConfig, _tmpUnitPrice, _tmpPagesSettings, _tmpPhotosSettings, _tmpAttributeValues, _tmpCoverColors, _tmpFrameColors, _tmpFrameRebate, _tmpFrameThickness, _tmpUpgradableComponents, _tmpProductImages, _tmpFreeShippingTierEnabled));
			   }
		   } finally {
			   // If a converter or getter throws partway through, the cursor is still closed here.
			   // The partly filled list is discarded because the exception propagates.
			   _cursor.close();
		   }

		   // Rows appear in the order the query returned them; no sorting or de-duplication
		   // happens here.
		   return _result;
	   }

	   /**
	    * call() never invokes statement.release(). It runs only at finalization, so repeated call()
	    * invocations reuse the same statement.
	    */
	   @Override
	   public final void finalize() {
		   statement.release();
	   }
}
