/*
 * Assembles the OkHttpClient.Builder the app's HTTP clients share: 60 second connect, read and
 * write timeouts, a HeaderInterceptor carrying the user agent and phone id, and an optional
 * logging interceptor. All three inputs are read from their providers before the builder is made.
 * The catch path reports to CrashReporter and falls back to a bare builder with default timeouts
 * and no interceptors.
 */
package app.di2;

import java.io.IOException;
import java.util.List;
import okhttp3.Interceptor;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import app.modules.AnalyticsModule;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import crash.CrashReporter;

public final class OkHttpClientBuilderProvider implements Factory {
  public final AnalyticsModule applicationModule;
  public final Provider<String> userAgentProvider;
  public final Provider<String> uniquePhoneIdProvider;
  public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public OkHttpClientBuilderProvider(AnalyticsModule applicationModule, Provider<String> userAgentProvider, Provider<String> uniquePhoneIdProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {

    this.applicationModule = applicationModule;
    this.userAgentProvider = userAgentProvider;
    this.uniquePhoneIdProvider = uniquePhoneIdProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public final Object get() {

    String userAgentValue = userAgentProvider.get();
    String uniquePhoneId = uniquePhoneIdProvider.get();
    HttpLoggingInterceptor interceptor = this.loggingInterceptorProvider.get();
    OkHttpClient.Builder httpClient;
    try {
      // keeps the IOException handler below legal for the compiler
      if (false) {
        throw (IOException) null;
      }
      httpClient = new OkHttpClient.Builder();
      // interceptors() returns the builder's own list, so adding to it registers the interceptors
      // on the builder.
      List<Interceptor> interceptorList = httpClient.interceptors();
      TimeUnit timeUnit = TimeUnit.SECONDS;
      httpClient.connectTimeout(60L, timeUnit);
      httpClient.readTimeout(60L, timeUnit);
      httpClient.writeTimeout(60L, timeUnit);
      interceptorList.add(new HeaderInterceptor(userAgentValue, uniquePhoneId));

      // Added after HeaderInterceptor, so it runs second in OkHttp's chain and sees the request as
      // HeaderInterceptor passes it on. A null from the provider, as ShippingUrlProvider kind 0
      // gives, leaves it out.
      if (interceptor != null) {
         interceptorList.add(interceptor);

      }

    } catch(IOException exception) {
      CrashReporter.getInstance().logException(exception);
      httpClient = new OkHttpClient.Builder();
    }
    return httpClient;
  }
}
