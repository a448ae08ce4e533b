package app.di2;

import fb.AnalyticsModule;
import im.ServiceProvider;
import mm.InstanceProvider;
import pn.HttpClient;
import sb.ViewFinder;

public final class HttpClientProvider implements ServiceProvider {

   public final AnalyticsModule applicationModule;
   public final InstanceProvider<HttpClient.Builder> httpClientBuilderProvider;

  public HttpClientProvider(AnalyticsModule applicationModule, InstanceProvider<HttpClient.Builder> httpClientBuilderProvider) {

    this.applicationModule = applicationModule;
    this.httpClientBuilderProvider = httpClientBuilderProvider;
  }

  @Override
  public final Object get() {
    HttpClient.Builder httpClientBuilder = httpClientBuilderProvider.get();
    // Set before the client is constructed, so the new HttpClient includes it.
    httpClientBuilder.protocols = ViewFinder.DEFAULT_PROTOCOLS;
    return new HttpClient(httpClientBuilder);
  }
}
