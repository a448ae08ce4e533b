/*
 * Builds the SQLite database behind PBRoomDatabase, which holds a three-level product catalog of
 * menus, families and sizes linked by cascading foreign keys. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates the three tables at schema
 * version 3. It hands that delegate to the configured SQLiteOpenHelper factory as its callback.
 * onOpen stores the live connection, turns on foreign key enforcement and starts the invalidation
 * tracker that createInvalidationTracker sets up to watch the same three tables. productDao lazily
 * builds one ProductCatalogDao bound to this database and returns that same instance on every
 * later call.
 */
package com.ixritra.android;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixritra.android.data.room.dao.ProductCatalogDao;
import com.ixritra.android.data.room.dao.ProductMenuRoomDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RoomDatabase calls createOpenHelper and createInvalidationTracker while the database is being
 * initialised. Every table name used below must agree across the CREATE statements, the validation
 * code and the tracker.
 */
public final class PBRoomDatabase_Impl extends PBRoomDatabase {
    /**
     * Cached DAO, null until the first productDao call. It is volatile so a thread that reads it
     * outside the lock sees a fully constructed instance.
     */
    public volatile ProductCatalogDao productDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 is the schema version; RoomOpenHelper compares it with the version stored in the
        // file to decide whether to create, migrate or, when the configuration allows it, drop and
        // recreate. The two strings that close this constructor call are the current identity hash
        // and a legacy hash. The first must equal the value written into room_master_table, or the
        // identity check fails on the next open.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Runs only for a brand-new file. Parents are created before children: menu, then
                // family, then size. Every id is TEXT NOT NULL, and the boolean-like flags such as
                // isNew are stored as INTEGER NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ProductMenuEntity` (`id` TEXT NOT NULL, `displayName` TEXT, `description` TEXT, `code` TEXT, `isNew` INTEGER NOT NULL, `url` TEXT, `thumbUrl300` TEXT, `thumbUrl900` TEXT, `thumbnail` TEXT, PRIMARY KEY(`id`))");
                // Families are keyed by the pair (id, productMenuId), so the same family id may
                // appear under several menus. Deleting a menu row removes its families through ON
                // DELETE CASCADE, but only while foreign keys are enforced.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ProductFamilyEntity` (`id` TEXT NOT NULL, `productMenuId` TEXT NOT NULL, `displayName` TEXT, `description` TEXT, `pagePerSlide` INTEGER NOT NULL, `platformType` TEXT, `actionUrl` TEXT, `code` TEXT, `productFamilyThumbnail` TEXT, `isNew` INTEGER NOT NULL, `images` TEXT, `attributes` TEXT, PRIMARY KEY(`id`, `productMenuId`), FOREIGN KEY(`productMenuId`) REFERENCES `ProductMenuEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Sizes use a single-column key, id, but point at a family through the pair
                // (productFamilyId, productMenuId), which lines up with the family's two-column
                // key in order. For example, deleting menu "m1" removes family ("f1","m1"), which
                // in turn removes every size with productFamilyId "f1" and productMenuId "m1". A
                // size that points at ("f1","m2") is kept.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ProductSizeEntity` (`id` TEXT NOT NULL, `productFamilyId` TEXT NOT NULL, `productMenuId` TEXT NOT NULL, `additionalFields` TEXT, `attributeValueId` TEXT, `attributeId` TEXT, `displayName` TEXT, `description` TEXT, `groupAttributeId` TEXT, `groupAttributeValueId` TEXT, `groupName` TEXT, `icon` TEXT, `currency` TEXT, `isNew` INTEGER NOT NULL, `showTemplate` INTEGER NOT NULL, `isConfigurableProduct` INTEGER NOT NULL, `productConfig` TEXT, `unitPrice` TEXT NOT NULL, `pagesSettings` TEXT, `photosSettings` TEXT, `attributeValues` TEXT, `coverColors` TEXT, `frameColors` TEXT, `frameRebate` TEXT, `frameThickness` TEXT, `upgradableComponents` TEXT, `productImages` TEXT, `freeShippingTierEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`productFamilyId`, `productMenuId`) REFERENCES `ProductFamilyEntity`(`id`, `productMenuId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // room_master_table keeps one row, id 42, recording the identity hash of the
                // schema that built this file. INSERT OR REPLACE keeps it at one row even if this
                // runs again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4f5367e4e017c045b26b6eed75de3e4')");
            }

            // Used when the database is rebuilt destructively instead of migrated. After the three
            // tables are dropped, each registered callback gets onDestructiveMigration on the same
            // connection, and createAllTables then rebuilds the schema.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ProductMenuEntity`");
                db.execSQL("DROP TABLE IF EXISTS `ProductFamilyEntity`");
                db.execSQL("DROP TABLE IF EXISTS `ProductSizeEntity`");
                // mCallbacks is null when no callbacks were registered, so each loop checks it
                // first. The index loop visits callbacks in the order they were registered.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a fresh file, so the callbacks find the tables already
            // in place.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Runs on every open, after any create or migration, so per-connection setup lives
            // here.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open connection for the base class, which serves queries and
                // transactions through it.
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracker on this connection before the user callbacks run, so table
                // change notifications already work when those callbacks execute.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Nothing needs to be prepared before migrations run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            // Runs after migrations and drops any triggers Room keeps for syncing full-text search
            // tables.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks that the file, after migration, matches the entity definitions. It compares
            // each table in turn and returns at the first mismatch, with the expected and found
            // descriptions in the message. Room treats an invalid result as an error, so a
            // migration that misses a column, key or constraint stops the open.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The map capacity matches the column count of each table: 9, 12 and 28.
                final HashMap<String, TableInfo.Column> _columnsProductMenuEntity = new HashMap<String, TableInfo.Column>(9);
                // Column arguments are name, type affinity, not-null flag, position in the primary
                // key (0 when not part of it), default value and origin. They must mirror the
                // CREATE statement exactly, or equals fails.
                _columnsProductMenuEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("thumbUrl300", new TableInfo.Column("thumbUrl300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("thumbUrl900", new TableInfo.Column("thumbUrl900", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductMenuEntity.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The menu table has no foreign keys or indices, so the live table must have none
                // either for the comparison to pass.
                final HashSet<TableInfo.ForeignKey> _foreignKeysProductMenuEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProductMenuEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProductMenuEntity = new TableInfo("ProductMenuEntity", _columnsProductMenuEntity, _foreignKeysProductMenuEntity, _indicesProductMenuEntity);
                // TableInfo.read queries SQLite for the table's actual columns, foreign keys and
                // indices, so the comparison checks the real file rather than the SQL used to
                // create it.
                final TableInfo _existingProductMenuEntity = TableInfo.read(db, "ProductMenuEntity");
                if (!_infoProductMenuEntity.equals(_existingProductMenuEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProductMenuEntity(com.ixritra.android.data.room.model.ProductMenuEntity).\n"
                            + " Expected:\n" + _infoProductMenuEntity + "\n"
                            + " Found:\n" + _existingProductMenuEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsProductFamilyEntity = new HashMap<String, TableInfo.Column>(12);
                _columnsProductFamilyEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Positions 1 and 2 follow the order in PRIMARY KEY(`id`, `productMenuId`).
                // Swapping them would describe a different key and fail validation.
                _columnsProductFamilyEntity.put("productMenuId", new TableInfo.Column("productMenuId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("pagePerSlide", new TableInfo.Column("pagePerSlide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("platformType", new TableInfo.Column("platformType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("actionUrl", new TableInfo.Column("actionUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("productFamilyThumbnail", new TableInfo.Column("productFamilyThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductFamilyEntity.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProductFamilyEntity = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, on-delete action, on-update action, local
                // columns and referenced columns. They match the FOREIGN KEY clause in
                // createAllTables.
                _foreignKeysProductFamilyEntity.add(new TableInfo.ForeignKey("ProductMenuEntity", "CASCADE", "NO ACTION", Arrays.asList("productMenuId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesProductFamilyEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProductFamilyEntity = new TableInfo("ProductFamilyEntity", _columnsProductFamilyEntity, _foreignKeysProductFamilyEntity, _indicesProductFamilyEntity);
                final TableInfo _existingProductFamilyEntity = TableInfo.read(db, "ProductFamilyEntity");
                if (!_infoProductFamilyEntity.equals(_existingProductFamilyEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProductFamilyEntity(com.ixritra.android.data.room.model.ProductFamilyEntity).\n"
                            + " Expected:\n" + _infoProductFamilyEntity + "\n"
                            + " Found:\n" + _existingProductFamilyEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsProductSizeEntity = new HashMap<String, TableInfo.Column>(28);
                _columnsProductSizeEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Both reference columns are not null but have key position 0, because only id
                // forms this table's primary key.
                _columnsProductSizeEntity.put("productFamilyId", new TableInfo.Column("productFamilyId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("productMenuId", new TableInfo.Column("productMenuId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("additionalFields", new TableInfo.Column("additionalFields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("attributeValueId", new TableInfo.Column("attributeValueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("attributeId", new TableInfo.Column("attributeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("groupAttributeId", new TableInfo.Column("groupAttributeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("groupAttributeValueId", new TableInfo.Column("groupAttributeValueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("showTemplate", new TableInfo.Column("showTemplate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("isConfigurableProduct", new TableInfo.Column("isConfigurableProduct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("productConfig", new TableInfo.Column("productConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("unitPrice", new TableInfo.Column("unitPrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("pagesSettings", new TableInfo.Column("pagesSettings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("photosSettings", new TableInfo.Column("photosSettings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("attributeValues", new TableInfo.Column("attributeValues", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("coverColors", new TableInfo.Column("coverColors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("frameColors", new TableInfo.Column("frameColors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("frameRebate", new TableInfo.Column("frameRebate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("frameThickness", new TableInfo.Column("frameThickness", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("upgradableComponents", new TableInfo.Column("upgradableComponents", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("productImages", new TableInfo.Column("productImages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsProductSizeEntity.put("freeShippingTierEnabled", new TableInfo.Column("freeShippingTierEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProductSizeEntity = new HashSet<TableInfo.ForeignKey>(1);
                // The two column lists pair up by position: productFamilyId maps to id and
                // productMenuId maps to productMenuId, matching the family table's key order.
                _foreignKeysProductSizeEntity.add(new TableInfo.ForeignKey("ProductFamilyEntity", "CASCADE", "NO ACTION", Arrays.asList("productFamilyId", "productMenuId"), Arrays.asList("id", "productMenuId")));
                final HashSet<TableInfo.Index> _indicesProductSizeEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProductSizeEntity = new TableInfo("ProductSizeEntity", _columnsProductSizeEntity, _foreignKeysProductSizeEntity, _indicesProductSizeEntity);
                final TableInfo _existingProductSizeEntity = TableInfo.read(db, "ProductSizeEntity");
                if (!_infoProductSizeEntity.equals(_existingProductSizeEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProductSizeEntity(com.ixritra.android.data.room.model.ProductSizeEntity).\n"
                            + " Expected:\n" + _infoProductSizeEntity + "\n"
                            + " Found:\n" + _existingProductSizeEntity);
                }
                // All three tables matched, so the open or migration goes ahead.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e4f5367e4e017c045b26b6eed75de3e4", "827633fe3a0555885ba53294d0e170c0");
        // Registering the RoomOpenHelper as the callback routes every create, upgrade, downgrade
        // and open of the named file through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        // The factory from the configuration chooses the concrete SQLite implementation. Opening
        // the file is deferred until a database is first requested from the returned helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the tables whose changes are tracked, so observers of queries on them are told when
     * rows change.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema defines no full-text shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE statements exactly. A misspelt name would never see
        // change notifications.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ProductMenuEntity","ProductFamilyEntity","ProductSizeEntity");
    }

    /**
     * Maps each DAO to the type converter classes it needs. The empty list declares that this DAO
     * needs none, so the builder does not have to supply converter instances for it.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ProductMenuRoomDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are declared, so the map passed to getAutoMigrations has nothing to
     * supply.
     */
    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No auto migrations exist. Moving between schema versions therefore depends on the migrations
     * and fallback options given through the database configuration.
     */
    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    /**
     * Returns the one cached DAO, typed as ProductMenuRoomDao, and creates it on first use.
     */
    @Override
    public final ProductMenuRoomDao productDao() {
        // Fast path: after the first creation, callers get the cached instance without taking the
        // lock.
        if (productDao != null) {
            return productDao;
        } else {
            // Locking on this ensures that two threads arriving together while the field is still
            // null build only one DAO.
            synchronized(this) {
                // Checked again inside the lock, because another thread may have built the DAO
                // between the unlocked check and acquiring the lock.
                if(productDao == null) {
                    productDao = new ProductCatalogDao(this);
                }
                return productDao;
            }
        }
    }
}
