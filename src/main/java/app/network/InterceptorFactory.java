/*
 * Defines a factory that builds an Apollo interceptor from RPC helpers.
 */
package app.network;

import com.apollographql.apollo.interceptor.ApolloInterceptor;

import app.rpc.RpcHelpers;

public interface InterceptorFactory {
    ApolloInterceptor createInterceptor(RpcHelpers rpcHelpers);
}
