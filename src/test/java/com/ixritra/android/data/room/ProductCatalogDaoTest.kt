/*
 * Exercises ProductMenuRoomDao against an in-memory PBRoomDatabase that is built before each test
 * and closed after it, so every test starts empty. Catalogues go in only through saveCatalog, and
 * their rows are linked by id: a family names its menu, and a size names its family and menu. The
 * tests cover the joins and lookups over a stored catalogue, the replacement of the old catalogue
 * by a new one, and a save refused by a foreign key, which leaves the stored catalogue untouched.
 */
package com.ixritra.android.data.room

import android.app.Application
import androidx.room.Room
import ci.ProductCatalog
import ci.ProductSizeEntity
import com.ixritra.android.PBRoomDatabase
import com.ixritra.android.data.model.ProductImage
import com.ixritra.android.data.room.dao.ProductMenuRoomDao
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.data.room.model.ProductMenuEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductCatalogDaoTest {
    private lateinit var db: PBRoomDatabase
    private lateinit var dao: ProductMenuRoomDao

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PBRoomDatabase::class.java).build()
        dao = db.productDao()
    }

    @After
    fun close() = db.close()

    /**
     * The menu's image, thumbnail and code all derive from the id, so m1 gives an image URL ending
     * in m1.png, thumbnail t-m1 and code code-m1.
     */
    private fun menu(id: String) =
        ProductMenuEntity(id, "Menu $id", ProductImage("https://img/$id.png"), ProductMenuEntity.ProductMenuImage("t-$id"), null, "code-$id", 1)

    private fun family(id: String, menuId: String) =
        ProductFamilyEntity(id, menuId, "Family $id", null, 2, listOf("a.png"), null, "native", null, "code-$id", false, null)

    /**
     * The price is passed as text so that BigDecimal keeps its scale; the maps, the frame rebate
     * list and the final true flag give the converted columns values to read back.
     */
    private fun size(id: String, familyId: String, menuId: String, attributeValueId: String, price: String) = ProductSizeEntity(
        id, familyId, menuId, null, attributeValueId, "attr", "Size $id", null, null, null, null, null, "EUR",
        false, true, false, null, BigDecimal(price), mapOf("minPhotos" to 20, "maxPhotos" to 40), null,
        hashMapOf("paper" to "matte"), null, null, listOf(1.5f), null, null, null, true
    )

    @Test
    fun storesTheCatalogueAndReadsFamiliesWithTheirSizes() = runBlocking {
        dao.saveCatalog(ProductCatalog(
            listOf(menu("m1")),
            listOf(family("f1", "m1"), family("f2", "m1")),
            listOf(size("s1", "f1", "m1", "av1", "12.50"), size("s2", "f1", "m1", "av2", "15"), size("s3", "f2", "m1", "av3", "9.99"))
        ))

        // Keyed by family id so each family's sizes can be checked apart; a size belongs only to
        // the family it names, so s3 goes with f2.
        val families = dao.getProductFamiliesWithSizes("m1").associateBy { it.productFamily!!.id }
        assertEquals(setOf("f1", "f2"), families.keys)
        assertEquals(setOf("s1", "s2"), families.getValue("f1").productSizes.map { it.id }.toSet())
        val s1 = families.getValue("f1").productSizes.single { it.id == "s1" }
        // BigDecimal equality counts scale, so 12.50 must come back as 12.50, not as 12.5.
        assertEquals(BigDecimal("12.50"), s1.unitPrice)
        assertEquals(20, s1.pagesSettings!!["minPhotos"])
        assertEquals("matte", s1.attributeValues!!["paper"])
        assertEquals(listOf(1.5f), s1.frameRebate)
        assertTrue(s1.freeShippingTierEnabled)
        assertEquals(listOf("a.png"), families.getValue("f1").productFamily!!.images)

        val config = dao.getProductSizeByFamilyAndAttributeValue("f1", "av2")!!
        assertEquals("s2", config.productSize!!.id)
        assertEquals("code-f1", config.productFamily!!.code)
        // av2 belongs to a size of f1, so asking for it under f2 finds nothing and returns null.
        assertNull(dao.getProductSizeByFamilyAndAttributeValue("f2", "av2"))

        assertEquals("m1", dao.getProductMenuIdByFamilyCode("code-f2"))
        assertEquals("m1", dao.getProductMenuIdByCode("code-m1"))
        assertTrue(dao.existsProductFamilyByCode("code-f1"))
        assertEquals("https://img/m1.png", dao.getProductMenu("m1")!!.defaultImage!!.url)
        assertEquals("t-m1", dao.getProductMenu("m1")!!.image!!.thumbnail)
    }

    @Test
    fun aNewCatalogueReplacesTheOldOne() = runBlocking {
        dao.saveCatalog(ProductCatalog(listOf(menu("m1")), listOf(family("f1", "m1")), listOf(size("s1", "f1", "m1", "av1", "1"))))
        // The second catalogue shares no ids with the first, so any row of the first that is still
        // found means it was not cleared.
        dao.saveCatalog(ProductCatalog(listOf(menu("m2")), listOf(family("f9", "m2")), listOf(size("s9", "f9", "m2", "av9", "2"))))

        assertEquals(listOf("f9"), dao.getProductFamilies().map { it.id })
        assertNull(dao.getProductSize("s1"))
        assertNull(dao.getProductMenu("m1"))
        assertEquals("m2", dao.getProductMenuIdBySizeId("s9"))
    }

    @Test
    fun aCatalogueThatBreaksAForeignKeyLeavesTheStoredOneInPlace() = runBlocking {
        dao.saveCatalog(ProductCatalog(listOf(menu("m1")), listOf(family("f1", "m1")), listOf(size("s1", "f1", "m1", "av1", "1"))))
        try {
            // The size names a family that the new catalogue doesn't hold.
            dao.saveCatalog(ProductCatalog(listOf(menu("m2")), listOf(family("f2", "m2")), listOf(size("s2", "nope", "m2", "av2", "2"))))
            // This line runs only if saveCatalog returned. The AssertionError that fail throws is
            // not caught by the catch below, which takes only the constraint failure.
            fail("the foreign key should have refused the size")
        } catch (expected: android.database.sqlite.SQLiteConstraintException) {
        }
        // The first catalogue is still whole, so the failed save's removal of the old rows did not
        // persist along with its refused inserts.
        assertEquals("m1", dao.getProductMenuIdBySizeId("s1"))
        assertEquals(listOf("f1"), dao.getProductFamilies().map { it.id })
    }
}
