/*
 * Callback taking a view and its WindowInsetsCompat and returning a WindowInsetsCompat.
 */
package window.insets;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat);
}
