/*
 * Wraps OrderApi calls for order details, paged order lists and two kinds of reorder. Each call
 * runs through BaseApi.apiCall with a bearer token and the store read from AppPreferences.
 * Order-list requests also carry a hex SHA-256 hash built from the user token. An
 * OrderedProjectDao owned by the repository holds the project ids that callers save with
 * storeOrderedProjects and read back through getOrderedProjectStore.
 */
package com.ixritra.android.data.repository

import app.dao.OrderedProjectDao
import app.support.AppPreferences
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.OrderApi
import com.ixritra.android.data.api.ReorderPbxBody
import com.ixritra.android.data.api.ReorderPcpBody
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.Order
import com.ixritra.android.data.model.OrderResponse
import com.ixritra.android.data.model.OrderedProject
import com.ixritra.android.data.model.User
import java.security.MessageDigest
import java.util.Locale

class OrderRepository(
    private val sharedPreferenceManager: AppPreferences,
    private val ordersApi: OrderApi,
) {
    /**
     * One DAO per repository instance; getOrderedProjectStore always hands out this same object.
     */
    private val orderedProjectStore = OrderedProjectDao()

    suspend fun getOrderDetails(user: User, orderId: String): ApiResult<ApOrder> = BaseApi.apiCall {
        ordersApi.getOrder(
            "Bearer ${user.token!!}", getStoredStore(), orderId
        )
    }

    suspend fun getOrderList(user: User, page: Int, pageSize: Int?, status: Order.Status): ApiResult<OrderResponse> {
        // SHA-256 hex digest of the app id combined with the user token
        val sCombi: String = "com.pbww.photobookapp-" + user.token + "-android"
        // A null token becomes the text "null" in the combined string; the !! in the request block
        // fails only after the digest is built.
        val instance = MessageDigest.getInstance("SHA-256")
        with (instance) {
            reset()
            update(sCombi.toByteArray(charset("UTF-8")))
        }
        val sb = StringBuffer()
        for (b in instance.digest()) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps exactly two with
            // any leading zero: byte 10 gives 0x10a, "10a", "0a"; byte -1 gives 0xff + 0x100 =
            // 0x1ff, "ff".
            sb.append(Integer.toString((b.toInt() and 0xff) + 0x100, 16).substring(1))
        }
        val hash = sb.toString()
        return BaseApi.apiCall {
            // The status name is lowercased with Locale.ENGLISH, so the filter value stays the
            // same whatever the device language.
            ordersApi.getOrders(
                "Bearer ${user.token!!}",
                getStoredStore(),
                BaseApi.getLocale(),
                page, pageSize,
                status.name.lowercase(Locale.ENGLISH),
                hash
            )
        }
    }

    suspend fun reorderPbx(user: User, projectId: Int): ApiResult<Any> {
        val body = ReorderPbxBody(projectId)
        return BaseApi.apiCall {
            ordersApi.reorderPbx(
                "Bearer ${user.token!!}",
                getStoredStore(),
                BaseApi.getLocale(),
                body
            )
        }
    }

    suspend fun reorderPcp(user: User, productCode: String, projectId: Int, sku: String): ApiResult<Any> {
        val body = ReorderPcpBody(productCode, projectId, productSku = sku)
        return BaseApi.apiCall {
            ordersApi.reorderConfigurableProject(
                "Bearer ${user.token!!}",
                getStoredStore(),
                BaseApi.getLocale(),
                body
            )
        }
    }

    /** The store of projects already ordered from this device. */
    fun getOrderedProjectStore(): OrderedProjectDao = orderedProjectStore

    fun storeOrderedProjects(projectIds: List<String>) {
        // Each id is wrapped as an OrderedProject and handed over in a new ArrayList.
        orderedProjectStore.writeAll(ArrayList(projectIds.map { OrderedProject(it) }))
    }

    private fun getStoredStore() : String {
        // Throws if no store is saved in preferences; every request reads it inside its apiCall
        // block.
        return sharedPreferenceManager.store!!
    }
}
