/*
 * Single-method mapping from one WindowInsetsCompat to another.
 */
package window.insets;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsTransform {
    WindowInsetsCompat transform(WindowInsetsCompat windowInsetsCompat);
}
