package lh

import androidx.compose.ui.graphics.Color

/** Colours of the order status dot, one per kind of status. */
object OrderStatusColors {
    val pending = Color(0xFFF9A825)
    val inProgress = Color(0xFF1565C0)
    val done = Color(0xFF2E7D32)
    val error = Color(0xFFC62828)
    val cancelled = Color(0xFF757575)
    val none = Color(0xFFBDBDBD)
}
