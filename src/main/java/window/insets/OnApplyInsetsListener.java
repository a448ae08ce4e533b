/*
 * Callback taking a view and its InsetsCompat and returning an InsetsCompat.
 */
package window.insets;

import android.view.View;

import app.graphics.InsetsCompat;

public interface OnApplyInsetsListener {
    InsetsCompat onApplyInsets(View view, InsetsCompat insetsCompat);
}
