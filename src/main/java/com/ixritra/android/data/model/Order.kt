/*
 * Defines an order as a nullable raw status text, plus a Status enum that groups raw status texts
 * under display entries. Each entry holds an optional string resource for its label, the lowercase
 * texts it covers, and a color from OrderStatusColors. Several entries share one color group, so
 * color alone does not tell them apart.
 */
package com.ixritra.android.data.model

import androidx.compose.ui.graphics.Color

import com.ixritra.android.R

import lh.OrderStatusColors

/**
 * Interface for a general structure of an order
 */
interface Order {
    /**
     * Representing a status of an order
     */
    enum class Status(
        val displayStatusStringId: Int?,
        val status: Array<String>,
        val color: Color
    ) {
        /**
         * Three texts, including payment in progress, are grouped here under the pending color,
         * which UPLOADING and CUSTOM_STATUS_UPLOAD_FAIL also use.
         */
        PENDING(
            R.string.order_status_pending_payment,
            arrayOf("pending", "pending payment", "payment in progress"),
            OrderStatusColors.pending
        ),
        PAYMENT_COMPLETED(
            R.string.order_status_confirmed,
            arrayOf("confirmed"),
            OrderStatusColors.inProgress
        ),
        /**
         * Eight processing and review texts, rejection texts among them, fall under this one entry
         * with the in-progress color rather than under ERROR.
         */
        CURRENT(
            R.string.order_status_processing_order,
            arrayOf(
                "processing",
                "waiting for pdf",
                "rejected by cerebro",
                "sent to cerebro/zen",
                "sent to zen",
                "received by zen",
                "rejected by zen",
                "in review"
            ), OrderStatusColors.inProgress
        ),
        PRINTING(
            R.string.order_status_printing,
            arrayOf("ready to print"),
            OrderStatusColors.inProgress
        ),
        UPLOADING(
            R.string.order_status_uploading_project,
            arrayOf("waiting for user upload to finish"),
            OrderStatusColors.pending
        ),
        PRINTED(
            R.string.order_status_printed,
            arrayOf("printed"),
            OrderStatusColors.done
        ),
        /**
         * Both the shipped and the dispatched texts are grouped here.
         */
        SHIPPED(
            R.string.order_status_shipped,
            arrayOf("shipped", "dispatched"),
            OrderStatusColors.done
        ),
        COMPLETED(
            R.string.order_order_status_completed,
            arrayOf("completed"),
            OrderStatusColors.done
        ),
        ERROR(
            R.string.order_order_status_error,
            arrayOf("error", "no order"),
            OrderStatusColors.error
        ),
        CANCELLED(
            R.string.order_order_status_cancelled,
            arrayOf("cancelled"),
            OrderStatusColors.cancelled
        ),
        CUSTOM_STATUS_UPLOAD_FAIL(
            R.string.orders_order_status_upload_failed,
            arrayOf("upload fail"),
            OrderStatusColors.pending
        ),
        /**
         * Fallback entry with a null label resource and an empty text array, so it covers no raw
         * status and its label id needs a null check.
         */
        NONE(
            null,
            emptyArray(),
            OrderStatusColors.none
        ),
        PENDING_FOR_PICK_UP(
            R.string.order_order_status_pending_for_pick_up,
            arrayOf("pending for pick up"),
            OrderStatusColors.inProgress
        ),
        DESIGN_IN_PROGRESS(
            R.string.order_order_status_design_in_progress,
            arrayOf("design in progress"),
            OrderStatusColors.inProgress
        ),
        /**
         * Its label resource names both design completion and shipping, yet its only text is
         * design completed.
         */
        DESIGN_COMPLETED(
            R.string.order_order_status_design_completed_and_shipped,
            arrayOf("design completed"),
            OrderStatusColors.done
        );
    }

    /**
     * Raw status text of the order, nullable and held apart from the Status enum.
     */
    var status: String?
}
