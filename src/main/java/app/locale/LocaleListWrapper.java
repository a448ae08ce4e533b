/*
 * Adapts an Android LocaleList to LocaleListProvider by delegating every method to the wrapped
 * list, which unwrap hands back as a plain Object.
 */
package app.locale;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListProvider {
    public final LocaleList localeList;

    /**
     * The argument is cast immediately, so anything other than a LocaleList fails with
     * ClassCastException at construction.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public final String toLanguageTags() {
        return this.localeList.toLanguageTags();
    }

    @Override
    public final Object unwrap() {
        return this.localeList;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares the wrapped list with the other provider's unwrapped object, so two wrappers
        // over equal lists are equal, consistent with hashCode.
        return this.localeList.equals(((LocaleListProvider) other).unwrap());
    }

    @Override
    public final Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }

    @Override
    public final int size() {
        return this.localeList.size();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
