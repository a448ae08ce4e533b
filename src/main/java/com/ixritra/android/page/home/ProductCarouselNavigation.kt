/*
 * Function object taking a group id and title that builds a product-carousel navigation event and
 * posts it to the view model's navigationEvents; the arity 2 passed to Lambda matches invoke.
 */
package com.ixritra.android.page.home

import android.os.Handler
import android.os.Looper
import app.main.observers.HomeNavigationEvent
import kotlin.jvm.internal.Lambda

internal class ProductCarouselNavigation(val viewModel: HomePageViewModel) :
    Lambda<Unit>(2), Function2<Int, String, Unit> {

    override fun invoke(groupId: Int, title: String) {

        val navigationEvents = viewModel.navigationEvents
        val event = HomeNavigationEvent.NavigateToProductCarouselEvent(groupId, title)
        // Deliver the event on the main thread
        Handler(Looper.getMainLooper()).post { navigationEvents.value = event }

    }
}
