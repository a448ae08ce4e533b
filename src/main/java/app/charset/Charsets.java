/*
 * Resolves the platform default charset, Shift_JIS and, when supported, GB2312 once at class load,
 * and records whether the default is a Japanese encoding.
 */
package app.charset;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public final class Charsets {
    public static final boolean isJapaneseDefault;
    public static final Charset defaultCharset;
    public static final Charset sjisCharset;
    public static final Charset gb2312Charset;

    static {
        Charset charsetOrNull = Charset.defaultCharset();
        defaultCharset = charsetOrNull;
        Charset sjisCharsetInit = Charset.forName("SJIS");
        sjisCharset = sjisCharsetInit;
        Charset gbCharset = null;

        // GB2312 may be unavailable; the field stays null then
        try {
            gbCharset = Charset.forName("GB2312");
        } catch (UnsupportedCharsetException e) {
        }
        gb2312Charset = gbCharset;

        Charset japaneseCharset = Charset.forName("EUC_JP");
        // Charset.equals compares canonical names, so a default reported under an alias of SJIS or
        // EUC_JP still sets the flag.
        isJapaneseDefault = sjisCharsetInit.equals(charsetOrNull) || japaneseCharset.equals(charsetOrNull);
    }
}
