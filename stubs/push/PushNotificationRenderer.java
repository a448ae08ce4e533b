// Stand-in for the CleverTap SDK's core push notification renderer (CleverTap engagement SDK): reads
// a CleverTap push's title ("nt") and message ("nm") from its extras, for
// CleverTapAPI.renderPushNotification.
package push;

import android.content.Context;
import android.os.Bundle;

public class PushNotificationRenderer {
    public String getTitle(Bundle extras, Context context) {
        String title = extras.getString("nt");
        return title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getMessage(Bundle extras, Context context) {
        return extras.getString("nm");
    }
}
