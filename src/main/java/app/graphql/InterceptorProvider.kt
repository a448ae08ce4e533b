/*
 * Supplies an Apollo GraphQL interceptor to code that needs one.
 */
package app.graphql

import com.apollographql.apollo.interceptor.ApolloInterceptor

interface InterceptorProvider {
    fun getInterceptor(): ApolloInterceptor
}
