/*
 * Filters files by testing each file name against a regex pattern.
 */
package io.evdezo.events;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class PatternFileFilter implements FileFilter {
    public final Pattern pattern;

    public PatternFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        // matches() needs the whole name to match, not a substring.
        return this.pattern.matcher(file.getName()).matches();
    }
}
