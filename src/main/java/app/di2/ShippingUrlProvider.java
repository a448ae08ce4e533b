/*
 * Supplies, by kind, either null or the parsed shipping base url. AppComponent uses kind 0 as the
 * logging interceptor source and kind 1 as the url given to RemoteRetrofitProvider.
 */
package app.di2;

import com.ixritra.android.data.api.ServerUrls;
import app.modules.AnalyticsModule;
import dagger.internal.Factory;
import okhttp3.HttpUrl;

public final class ShippingUrlProvider implements Factory {
  public final int kind;
  public final AnalyticsModule applicationModule;

  public ShippingUrlProvider(AnalyticsModule applicationModule, int kind) {
    this.kind = kind;
    this.applicationModule = applicationModule;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
         // no logging interceptor
         return null;

      default:
        return HttpUrl.Companion.parse(ServerUrls.of("https://shipping.api.albumshop.example"));
    }
  }
}
