/*
 * Models an order with its nested print projects, using Gson annotations to map a few JSON keys to
 * fields. The order and each project turn a raw status string into an `Order.Status` value on
 * every read. The string is lowercased, then checked against each entry's `status` collection in a
 * fixed order, and the first match wins. A string matched by no entry yields `NONE`. Fields marked
 * `@Transient` and `@Ignore` are left out of Gson's default serialization and out of Room's
 * persisted columns.
 */
package com.ixritra.android.data.model

import androidx.room.Ignore
import com.ixritra.android.data.model.Order.Status
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * `id` and `status` override members of `PaperModel` or `Order`, so code typed to those interfaces
 * reads these same fields.
 */
data class ApOrder (
        override var id: String? = null,
        override var status: String? = null,
        var orderNumber: Int? = null,
        var date: String? = null,
        var total: Double? = null,
        var currency: String? = null,
        var paymentMethod: String? = null,
        var shippingAddress: String? = null,
        var shippingTotal: Double? = null,
        var belnoMexUsed: Double? = null,
        var displayStatus: String? = null,
        var trackingNumber: String? = null,

        var displayOptions: DisplayOptions? = null,
        var projects: List<Project>? = null,
        var projectUuidList: List<String>? = null

): PaperModel, Order {
    @Transient
    @Ignore
    var localDisplayStatus = Status.NONE
        // Always derived from the raw order status; the stored value is not read.
        get() {
            // The branches are tried top to bottom. If one string appears in two entries'
            // collections, the entry listed first is chosen.
            var result = Status.NONE
            // `Locale.ENGLISH` keeps lowercasing the same on every device, so "PRINTING" becomes
            // "printing" even under a Turkish locale. That locale would otherwise map "I" to a
            // dotless i and miss the match.
            val displayStatus = status?.lowercase(Locale.ENGLISH)
            when (displayStatus) {
                in Status.PENDING.status -> result = Status.PENDING
                in Status.PAYMENT_COMPLETED.status -> result = Status.PAYMENT_COMPLETED
                in Status.CURRENT.status -> result = Status.CURRENT
                in Status.PRINTING.status -> result = Status.PRINTING
                in Status.UPLOADING.status -> result = Status.UPLOADING
                in Status.PRINTED.status -> result = Status.PRINTED
                in Status.SHIPPED.status -> result = Status.SHIPPED
                in Status.COMPLETED.status -> result = Status.COMPLETED
                in Status.ERROR.status -> result = Status.ERROR
                in Status.CANCELLED.status -> result = Status.CANCELLED
            }
            return result
        }

    /**
     * This list is typed to the top-level `Project` class, not the nested `ApOrder.Project`, so it
     * is a separate collection from `projects`. Being transient, Gson skips it by default.
     */
    @Transient
    var localProjects: List<com.ixritra.android.data.model.Project>? = null

    /**
     * `projectId` has no default, so every construction must pass it explicitly, even as null.
     */
    data class Project (
        var printboxUuid: String? = null,
        var thumbnailUrl: String? = null,
        var trackingUrl: String? = null,
        var name: String? = null,
        var product: String? = null,
        @SerializedName("projectEditorType") var platform: String? = null,
        var voucher: String? = null,
        var price: Double? = null,
        var quantity: Int? = null,
        var displayStatus: String? = null,
        var status: String? = null,
        var trackingNumber: String? = null,
        var mobileProjectStatus: String? = null,
        var productProperties: ProductProperties? = null,
        var displayOptions: DisplayOptions?  = null,
        var isAvailableInLocal: Boolean = false,
        var designServiceStatus: String? = null,
        var isDesignService: Boolean = false,
        var upsell: ProjectUpsell? = null,
        var dorviria: DorviRiaOrderItem? = null,
        var configurableProduct: Boolean = false,
        var reorderedPbxDetail: ReorderedPbxDetail? = null,
        var projectId: Int?
    ) {

        /**
         * Declared in the body rather than the constructor, so it is excluded from the data
         * class's `equals`, `hashCode`, `copy` and `toString`.
         */
        var productSize: ProductSize? = null

        data class ProductProperties (
            var pageCount: Int? = null,
            var productDisplayName: String? = null,
            var productId: String? = null,
            var productCode: String? = null,
            var productSku: String? = null
        )

        data class ProjectUpsell (
            var baseProductConfig: String? = null,
            var cartDescription: String? = null
        )

        /**
         * Reads the snake_case JSON key "original_project_id" into a camelCase property.
         */
        data class ReorderedPbxDetail (
            @SerializedName("original_project_id")
            var originalProjectId: Int? = null
        )

        /**
         * These are compile-time constants in the nested class's companion, referenced as
         * `ApOrder.Project.PROJECT_PLATFORM_MOBILE` and so on.
         */
        companion object {
            const val PROJECT_STATUS_READY = "ready"
            const val PROJECT_PLATFORM_MOBILE = "mobile"
            const val PROJECT_PLATFORM_WEB = "web"
        }

        @Transient
        @Ignore
        var localDisplayStatus = Order.Status.NONE
            // Derived from the design service status for design service projects, else from the print status.
            get() {
                var result = Order.Status.NONE
                // `isDesignService` decides which string is consulted. A design service project
                // never looks at `status`, so only `PENDING_FOR_PICK_UP`, `DESIGN_IN_PROGRESS`,
                // `DESIGN_COMPLETED` or `NONE` can result, whatever `status` holds.
                when {
                    (isDesignService) -> {
                        val displayStatus = designServiceStatus?.lowercase(Locale.ENGLISH)
                        when (displayStatus) {
                            in Order.Status.PENDING_FOR_PICK_UP.status -> result = Order.Status.PENDING_FOR_PICK_UP
                            in Order.Status.DESIGN_IN_PROGRESS.status -> result = Order.Status.DESIGN_IN_PROGRESS
                            in Order.Status.DESIGN_COMPLETED.status -> result = Order.Status.DESIGN_COMPLETED
                        }
                    }
                    else -> {
                        // This branch uses the same order and lowercasing as the order-level
                        // getter, so a project and its order map equal status strings to the same
                        // value.
                        val displayStatus = status?.lowercase(Locale.ENGLISH)
                        when (displayStatus) {
                            in Order.Status.PENDING.status -> result = Order.Status.PENDING
                            in Order.Status.PAYMENT_COMPLETED.status -> result = Order.Status.PAYMENT_COMPLETED
                            in Order.Status.CURRENT.status -> result = Order.Status.CURRENT
                            in Order.Status.PRINTING.status -> result = Order.Status.PRINTING
                            in Order.Status.UPLOADING.status -> result = Order.Status.UPLOADING
                            in Order.Status.PRINTED.status -> result = Order.Status.PRINTED
                            in Order.Status.SHIPPED.status -> result = Order.Status.SHIPPED
                            in Order.Status.COMPLETED.status -> result = Order.Status.COMPLETED
                            in Order.Status.ERROR.status -> result = Order.Status.ERROR
                            in Order.Status.CANCELLED.status -> result = Order.Status.CANCELLED
                        }
                    }
                }
                // Computed fresh on each access, so changing `status`, `designServiceStatus` or
                // `isDesignService` is reflected at the next read.
                return result
            }


    }
}
