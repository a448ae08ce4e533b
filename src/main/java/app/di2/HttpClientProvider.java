/*
 * Turns the OkHttpClient.Builder from its provider into an OkHttpClient restricted to HTTP/2 and
 * HTTP/1.1. The protocol list is set on the supplied builder itself. When that builder is shared,
 * as in AppComponent, the setting stays on it for every later client.
 */
package app.di2;

import app.modules.AnalyticsModule;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import java.util.Arrays;
import okhttp3.Protocol;

public final class HttpClientProvider implements Factory {

   public final AnalyticsModule applicationModule;
   public final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  public HttpClientProvider(AnalyticsModule applicationModule, Provider<OkHttpClient.Builder> httpClientBuilderProvider) {

    this.applicationModule = applicationModule;
    this.httpClientBuilderProvider = httpClientBuilderProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient.Builder httpClientBuilder = httpClientBuilderProvider.get();
    // Set before the client is constructed, so the new OkHttpClient includes it.
    httpClientBuilder.protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
    return new OkHttpClient(httpClientBuilder);
  }
}
