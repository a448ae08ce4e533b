/*
 * Returns one of two network settings per get(), chosen by kind: a new GsonBuilder that writes
 * nulls, or the parsed main API base url. Nothing is cached, so every call builds a fresh object.
 */
package app.di2;

import com.ixritra.android.data.api.ServerUrls;
import com.google.gson.GsonBuilder;

import app.modules.AnalyticsModule;
import dagger.internal.Factory;
import okhttp3.HttpUrl;

public final class MultiConfigProvider implements Factory {

  /**
   * Selects what get() provides: 0 for a Gson builder, anything else for the API base url.
   */
  public final int kind;
  public final AnalyticsModule applicationModule;

  public MultiConfigProvider(AnalyticsModule applicationModule, int kind) {
    this.kind = kind;
    this.applicationModule = applicationModule;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0: {
          GsonBuilder gsonBuilder = new GsonBuilder();
          gsonBuilder.serializeNulls();
          return gsonBuilder;
      }
      // Any kind other than 0, such as the 1 AppComponent passes, lands here.
      default:
          return HttpUrl.Companion.parse(ServerUrls.of("https://api.albumshop.example"));
    }
  }
}
