/*
 * Checks how ApOrder.localDisplayStatus maps a raw order status string to an Order.Status, and
 * that a mapped status carries a string resource the app can show.
 */
package com.ixritra.android.data.model

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApOrderStatusTest {

    @Test
    fun rawOrderStatusesMapToTheStatusShownToTheUser() {
        val context = RuntimeEnvironment.getApplication()
        val printing = ApOrder(status = "Ready to print").localDisplayStatus
        assertEquals(Order.Status.PRINTING, printing)
        assertEquals("Printing", context.getString(printing.displayStatusStringId!!))
        assertEquals(Order.Status.CURRENT, ApOrder(status = "IN REVIEW").localDisplayStatus)
        // Text that no rule maps and a null status both fall back to NONE.
        assertEquals(Order.Status.NONE, ApOrder(status = "something new").localDisplayStatus)
        assertEquals(Order.Status.NONE, ApOrder(status = null).localDisplayStatus)
    }
}
