package app.serialization;

import java.util.regex.Pattern;

import org.apache.commons.io.serialization.ClassNameMatcher;

/**
 * Matches classes from a given regex pattern.
 * <p>
 * This is similar to {@link ClassNameWildcardMatcher} and {@link ClassNameSetMatcher} but the regex specific allows for
 * arbitrary regular expression matches.
 * </p>
 */
public final class ClassNameRegexMatcher implements ClassNameMatcher {

    /** The pattern to match. */
    public final Pattern pattern;

    /**
     * Constructs a new instance.
     *
     * @param pattern the pattern to match.
     */
    public ClassNameRegexMatcher(final Pattern pattern) {
        // A null pattern is rejected here so that matches() never has to handle one.
        if (pattern == null) {
            throw new IllegalArgumentException("Null pattern");
        }
        this.pattern = pattern;
    }

    /**
     * Tests whether this matcher matches the given class name.
     *
     * @param fqcn a fully qualified class name
     * @return whether the fully qualified class name is matched
     */
    @Override
    public boolean matches(final String fqcn) {
        // matches() needs the whole name to fit, unlike find(): "java\\.util\\..*" accepts
        // "java.util.List" but "java\\.util" does not.
        return pattern.matcher(fqcn).matches();
    }
}
