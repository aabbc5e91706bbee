package app.serialization;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.serialization.ClassNameMatcher;

/**
 * Matches classes from a given wildcard pattern.
 * <p>
 * This is similar to {@link ClassNameRegexMatcher} and {@link ClassNameSetMatcher} but the wildcard specific allows for
 * arbitrary wildcard matches.
 * </p>
 */
public final class ClassNameWildcardMatcher implements ClassNameMatcher {

    /**
     * The wildcard to match.
     */
    public final String wildcard;

    /**
     * Constructs a new instance.
     *
     * @param wildcard The wildcard to match.
     */
    public ClassNameWildcardMatcher(final String wildcard) {
        this.wildcard = wildcard;
    }

    /**
     * Tests whether this matcher matches the given class name.
     *
     * @param fqcn a fully qualified class name
     * @return whether the fully qualified class name is matched
     */
    @Override
    public boolean matches(final String fqcn) {
        // File-name wildcard rules, case-sensitive: '?' matches one character and '*' any run, so
        // "java.util.*" accepts "java.util.List".
        return FilenameUtils.wildcardMatch(fqcn, wildcard);
    }
}
