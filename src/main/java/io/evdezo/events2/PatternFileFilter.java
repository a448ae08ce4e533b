package io.evdezo.events2;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class PatternFileFilter implements FileFilter {
    /*
        A FileFilter class to filter file names according to the passed regular expression.
     */

    public final Pattern pattern;

    /**
     * The filter keeps this pattern and applies it to every file it is asked about.
     */
    public PatternFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        // Only the bare name is tested, not the path, and matches() requires the whole name to
        // match.
        return pattern.matcher(file.getName()).matches();
    }
}
