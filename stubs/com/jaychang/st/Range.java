// Stand-in for com.jaychang.st.Range (the SimpleText span library, not served here): a span's start and end.
package com.jaychang.st;

public class Range {
    public final int from;
    public final int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
