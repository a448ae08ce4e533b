/*
 * Yields one of two configuration values, chosen by the type fixed at construction: the parsed
 * base HttpUrl for type 0, and for any other type a User-Agent string assembled from device build
 * fields.
 */
package app.di2;

import com.ixritra.android.data.api.ServerUrls;
import android.os.Build;

import okhttp3.HttpUrl;
import dagger.internal.Factory;
import app.modules.AnalyticsModule;

import com.ixritra.android.util.DeviceUtil;

public final class ConfigProvider implements Factory {

    public final AnalyticsModule module;
    public final int type;

    public ConfigProvider(AnalyticsModule module, int type) {
        this.type = type;
        this.module = module;
    }

    @Override
    public final Object get() {
       // 0: the API base URL, otherwise the User-Agent header value
       switch (type) {
           case 0:
               // HttpUrl parsing throws on a malformed URL, so a bad value from ServerUrls.of
               // fails here.
               return HttpUrl.Companion.get(ServerUrls.of("https://print-api.example/"));
           default:
               // The string is rebuilt on every get from the current OS release, device model and
               // build display id.
               String userAgent = "Albumly/2.116.1 (Android " + Build.VERSION.RELEASE + "; "
                       + DeviceUtil.deviceModel.getValue() + " Build/" + Build.DISPLAY + ") Albumly/2944";
               // Removes the non-ASCII characters
               return DeviceUtil.INSTANCE.getNonAsciiPattern().matcher(userAgent).replaceAll("");
       }
    }
}
