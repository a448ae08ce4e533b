/*
 * Configures an ApiClientBase with the locale provider from the app repository; the companion
 * gives LazyHolder this constructor so it can build instances from a Context.
 */
package com.ixritra.android.data.api.client

import android.content.Context
import app.di.ServiceLocator
import app.network3.ApiClientBase
import app.ui2.LazyHolder
import com.ixritra.android.PBApplication

class GraphQlClient(context: Context) : ApiClientBase(context) {

    init {
        val locator = ServiceLocator
        // The Context must be the PBApplication instance itself, or this cast throws
        // ClassCastException.
        val application = context as PBApplication
        localeManager = locator.provideAppRepository(application).localeProvider.get()
    }

    companion object : LazyHolder<GraphQlClient, Context>(::GraphQlClient)
}
