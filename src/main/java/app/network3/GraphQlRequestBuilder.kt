package app.network3

import app.support.AppPreferences
import com.apollographql.apollo.ApolloClient
import com.ixritra.android.data.api.JsonCustomTypeAdapter
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.type.CustomType
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * Builds the Apollo client for one GraphQL operation, as BaseApi does: the operation name and the
 * stored store code travel as query parameters, an unset store as an empty value.
 */
class GraphQlRequestBuilder(private val httpClient: OkHttpClient, private val preferences: AppPreferences) {

    fun buildRequest(operationName: String?): ApolloClient {
        val url = ServerUrls.of("https://api-mob.shop.example/graphql").toHttpUrl().newBuilder()
            .addQueryParameter("platform", "android")
            .addQueryParameter("version", "2.116.1")
            .addQueryParameter("store", preferences.store ?: "")
            .addQueryParameter("operation", operationName)
            .build()
        return ApolloClient.builder()
            .serverUrl(url)
            .addCustomTypeAdapter(CustomType.JSON, JsonCustomTypeAdapter())
            .okHttpClient(httpClient)
            .build()
    }
}
