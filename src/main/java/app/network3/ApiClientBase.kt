package app.network3

import android.content.Context
import app.di.ServiceLocator
import app.support.AppPreferences
import com.ixritra.android.PBApplication
import okhttp3.OkHttpClient

/**
 * What the REST and GraphQL clients share: the app's preferences and its configured OkHttp
 * builder. The context must be the PBApplication itself.
 */
open class ApiClientBase(context: Context) {
    private val component = ServiceLocator.provideAppRepository(context as PBApplication)

    var localeManager: AppPreferences = component.localeProvider.get()

    val sharedPreferenceManager: AppPreferences get() = localeManager

    /** A new builder on each read, so that a caller's additions stay with its own client. */
    val httpClientBuilder: OkHttpClient.Builder get() = component.httpClientBuilderProvider.get()
}
