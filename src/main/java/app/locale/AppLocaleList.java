/*
 * Holds an ordered Android LocaleList behind the LocaleListProvider interface and builds it either
 * empty or from a comma-separated string of language tags. fromLanguageTags parses each piece with
 * LocaleUtils and hands the resulting array to LocaleListApi. Equality, hashing and text output
 * all defer to the wrapped list. LocaleUtils.isEquivalent separately decides whether two locales
 * count as the same by comparing language, the two pseudo-locales, script and country.
 */
package app.locale;

import android.os.LocaleList;

import app.text.LocaleScriptHelper;

import java.util.Locale;

public final class AppLocaleList {
    /**
     * Built from an empty argument list, so this holds no locales and its size is zero; it is also
     * what fromLanguageTags returns for null or empty input.
     */
    public static final AppLocaleList SYSTEM_DEFAULT = new AppLocaleList(new LocaleListWrapper(LocaleListApi.create()));
    public final LocaleListProvider locales;

    public AppLocaleList(LocaleListWrapper localeProvider) {
        this.locales = localeProvider;
    }

    public static AppLocaleList fromLanguageTags(String str) {
        if (str == null || str.isEmpty()) {
            return SYSTEM_DEFAULT;
        }
        // The -1 limit keeps trailing empty pieces, so "en,fr," yields three entries rather than
        // two.
        String[] split = str.split(",", -1);
        int length = split.length;
        Locale[] localeArr = new Locale[length];
        for (int i = 0; i < length; i++) {
            localeArr[i] = LocaleUtils.forLanguageTag(split[i]);
        }
        // LocaleList rejects repeated locales, so input such as "en,en" throws here instead of
        // collapsing to one entry.
        return new AppLocaleList(new LocaleListWrapper(LocaleListApi.create(localeArr)));
    }

    public final Locale getLocale(int i) {
        return this.locales.get(i);
    }

    public final int getSize() {
        return this.locales.size();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof AppLocaleList) && this.locales.equals(((AppLocaleList) obj).locales);
    }

    @Override
    public final int hashCode() {
        return this.locales.hashCode();
    }

    @Override
    public final String toString() {
        return this.locales.toString();
    }

    public static final class LocaleListApi {
        public static LocaleList create(Locale... localeArr) {
            return new LocaleList(localeArr);
        }

        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }

        public static LocaleList getSystemDefault() {
            return LocaleList.getDefault();
        }
    }

    public static final class LocaleUtils {
        public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

        public static Locale forLanguageTag(String str) {
            return Locale.forLanguageTag(str);
        }

        /**
         * Two locales are equivalent when they are equal. Otherwise they must share a language,
         * and neither may be one of PSEUDO_LOCALES. Then either both must have the same script
         * from LocaleScriptHelper, or, if the first has no script, its country must be empty or
         * match the second's. For example, en-XA against en-US shares a language, but en-XA is a
         * pseudo-locale, so the result is false.
         */
        public static boolean isEquivalent(Locale locale, Locale locale2) {
            String script;
            boolean z = true;
            if (locale.equals(locale2)) {
                return true;
            }
            if (!locale.getLanguage().equals(locale2.getLanguage())) {
                return false;
            }
            int i = 0;
            Locale[] localeArr = PSEUDO_LOCALES;
            int length = localeArr.length;
            boolean z2 = false;
            while (i < length) {
                if (localeArr[i].equals(locale)) {
                    z2 = true;
                    break;
                }
                i++;
            }
            if (!z2) {
                length = localeArr.length;
                int i2 = 0;
                boolean z3 = false;
                while (i2 < length) {
                    if (localeArr[i2].equals(locale2)) {
                        z3 = true;
                        break;
                    }
                    i2++;
                }
                if (z3) {
                    return false;
                }
                script = LocaleScriptHelper.getScript(LocaleScriptHelper.addLikelySubtags(LocaleScriptHelper.toLocaleId(locale)));
                if (script.isEmpty()) {
                    String country = locale.getCountry();
                    if (!(country.isEmpty() || country.equals(locale2.getCountry()))) {
                        z = false;
                    }
                    return z;
                }
                return script.equals(LocaleScriptHelper.getScript(LocaleScriptHelper.addLikelySubtags(LocaleScriptHelper.toLocaleId(locale2))));
            }
            return false;
        }
    }
}
