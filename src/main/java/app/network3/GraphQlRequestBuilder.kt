package app.network3

import app.support.AppPreferences
import com.apollographql.apollo.ApolloClient
import com.ixritra.android.data.api.JsonCustomTypeAdapter
import com.ixritra.android.type.CustomType
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * Builds the Apollo client for one GraphQL operation over the shared HTTP client. The operation
 * name and the stored store code travel as query parameters on the GraphQL URL, as BaseApi does.
 */
class GraphQlRequestBuilder(private val httpClient: OkHttpClient, private val preferences: AppPreferences) {

    fun buildRequest(operation: String?): ApolloClient {
        val url = GRAPHQL_URL.toHttpUrl().newBuilder()
            .addQueryParameter("platform", "android")
            .addQueryParameter("version", "2.116.1")
            .addQueryParameter("store", preferences.store ?: "")
            .addQueryParameter("operation", operation)
            .build()
        return ApolloClient.builder()
            .serverUrl(url)
            .addCustomTypeAdapter(CustomType.JSON, JsonCustomTypeAdapter())
            .okHttpClient(httpClient)
            .build()
    }

    companion object {
        const val GRAPHQL_URL = "https://api-mob.shop.example/graphql"
    }
}
