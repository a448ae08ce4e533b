package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/** Small shared helpers: view model lookup, preference writes and dp sizes. */
public final class MiscUtils {
    private MiscUtils() {
    }

    /** The owner's view model of the given class, made on first use. */
    public static <T extends ViewModel> T getViewModel(ViewModelStoreOwner owner, Class<T> modelClass) {
        return new ViewModelProvider(owner).get(modelClass);
    }

    public static void putStringPref(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** A size such as "12" or "12dp", in pixels. */
    public static int parseDpValue(String value) {
        String number = value.trim().replaceAll("[^0-9.\\-]", "");
        float dp = number.isEmpty() ? 0f : Float.parseFloat(number);
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /** The height left for a container whose top at y would go above the screen, once it is pinned at the top. */
    public static int fitHeight(int margin, int padding, int y, int containerHeight) {
        return containerHeight + y - margin - padding;
    }
}
