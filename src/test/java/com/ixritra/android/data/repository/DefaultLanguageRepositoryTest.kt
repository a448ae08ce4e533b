/*
 * Builds a DefaultLanguageRepository on the same provider chain the app's injection uses, pointed
 * at a MockWebServer, and checks a successful languages load and a server error. The server hands
 * out its queued responses in order, so the first load() gets the JSON body and the second gets
 * the 503.
 */
package com.ixritra.android.data.repository

import android.app.Application
import app.di2.GsonConverterFactoryProvider
import app.di2.RetrofitBuilderProvider
import app.di2.ServiceRetrofitProvider
import app.modules.AnalyticsModule
import com.google.gson.Gson
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.LanguagesApi
import kotlinx.coroutines.runBlocking
import javax.inject.Provider
import nh.ChainedProvider
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Converter
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultLanguageRepositoryTest {
    /**
     * Each test gets a new server, and it is shut down after the test so its port is released.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** The languages API as the injection component builds it: Chained index 2 on the main API Retrofit. */
    @Suppress("UNCHECKED_CAST")
    private fun repository(): DefaultLanguageRepository {
        val module = AnalyticsModule()
        val converter = GsonConverterFactoryProvider(module, Provider { Gson() }) as Provider<Converter.Factory>
        val builder = RetrofitBuilderProvider(module, Provider { OkHttpClient.Builder() }, converter)
            as Provider<Retrofit.Builder>
        // The base URL is the mock server's root, so the API's requests reach the queued
        // responses.
        val retrofit = ServiceRetrofitProvider(module, Provider { server.url("/") }, builder)
        return DefaultLanguageRepository(ChainedProvider(module, retrofit, 2).get() as LanguagesApi)
    }

    @Test
    fun languagesOfEachStoreOrTheServersError() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"PBMY":[{"code":"en","label":"English","isDefault":true}]}"""))
        server.enqueue(MockResponse().setResponseCode(503).setBody("down for maintenance"))
        val repository = repository()

        val loaded = repository.load() as ApiResult.Success
        // takeRequest returns the earliest recorded request, so this checks the path that the
        // first load used.
        assertEquals("/api/v1/languages", server.takeRequest().path)
        val languages = (loaded.data as Map<*, *>)["PBMY"] as List<*>
        assertEquals("English", (languages.single() as com.ixritra.android.data.model.StoreLanguage).label)

        // A non-2xx reply becomes a Failure that carries the status code and the raw body text as
        // errors.
        val failed = repository.load() as ApiResult.Failure
        assertEquals(503, failed.errorCode)
        assertEquals("down for maintenance", failed.errors)
    }
}
