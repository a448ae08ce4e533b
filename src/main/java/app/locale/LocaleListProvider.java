/*
 * Ordered locale list abstraction with indexed access and the underlying platform object.
 */
package app.locale;

import java.util.Locale;

public interface LocaleListProvider {
    Locale get(int i);

    boolean isEmpty();

    int size();

    String toLanguageTags();

    Object unwrap();
}
