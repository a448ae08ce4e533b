package io.evdezo.nudge;

import com.ixritra.android.R;

/**
 * Maps the image names that prompt JSON uses (hotspot styles, rating images and their filled
 * "_f" forms) to the module's drawables, named "evdezo_" + the name: "pulse", "question" and
 * "hotspot_star" beacons, and the "star" rating. 0 when there is none.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static int getId(String name) {
        try {
            return R.drawable.class.getField("evdezo_" + name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
