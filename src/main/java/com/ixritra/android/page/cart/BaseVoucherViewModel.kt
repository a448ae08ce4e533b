package com.ixritra.android.page.cart

import android.app.Application
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.data.repository.VouchersRepository
import com.ixritra.android.page.settings.SessionViewModel
import extensions.toProductFamily
import javax.inject.Inject

// Класс отвечает за работу с данными
abstract class BaseVoucherViewModel(application: Application) : SessionViewModel(application) {
    /**
     * These fields are injected after construction. Reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var cartRepository: CartRepository

    @Inject
    lateinit var productMenuRepository: ProductMenuRepository

    @Inject
    lateinit var voucherRepository: VouchersRepository

    // Загрузка данных о продукте по идентификатору пункта меню
    // и их преобразование в ProductFamily
    suspend fun getProductFamilyByMenuItemCode(code: String): ProductFamily? {
        // Returns null when no family matches the code. Null attributes become an empty list.
        val familyWithAttributes = productMenuRepository.productMenuRoomDao.getProductFamilyWithSizesByCode(code)
            ?: return null
        return familyWithAttributes.productFamily?.toProductFamily(familyWithAttributes.productSizes)
    }

    // Загрузка данных о продукте по идентификатору продакт family
    // и их преобразование в ProductFamily
    suspend fun getProductFamilyWithSelectedAttributes(familyId: String?): ProductFamily? {
        val familyWithSelection = productMenuRepository.productMenuRoomDao.getProductSizeByAttributeValue(familyId)
            ?: return null
        // Only the one selected attribute is passed on, so the result holds a single attribute.
        return familyWithSelection.productFamily?.toProductFamily(listOfNotNull(familyWithSelection.productSize))
    }
}
