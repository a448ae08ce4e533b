// Stand-in for com.jaychang.st.SimpleText (the SimpleText span library, not served here): a text whose
// chosen ranges get styles.
package com.jaychang.st;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

public class SimpleText extends SpannableStringBuilder {
    /** The ranges that the next style call applies to. */
    public final List<Range> ranges = new ArrayList<>();

    protected SimpleText(CharSequence text) {
        super(text);
    }

    public static SimpleText from(CharSequence text) {
        return new SimpleText(text);
    }

    /** Makes every chosen range bold. */
    public SimpleText bold() {
        for (Range range : ranges) {
            setSpan(new StyleSpan(Typeface.BOLD), range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
