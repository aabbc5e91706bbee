package app.serialization;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.serialization.ClassNameMatcher;

/**
 * Matches classes from a set of FQCNs (fully qualified class names).
 * <p>
 * This is similar to {@link ClassNameRegexMatcher} and {@link ClassNameWildcardMatcher}, but
 * specific to a set of names.
 * </p>
 */
public final class ClassNameSetMatcher implements ClassNameMatcher {

    /** The class names to accept. */
    public final Set names;

    /**
     * Constructs a new instance.
     *
     * @param names Class names to accept.
     */
    public ClassNameSetMatcher(final String... names) {
        // The names are copied into a new set and wrapped read-only, so later changes to the
        // caller's array have no effect; duplicates collapse.
        this.names = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(names)));
    }

    /**
     * Tests whether this matcher matches the given class name.
     *
     * @param fqcn a fully qualified class name
     * @return whether the fully qualified class name is matched
     */
    @Override
    public boolean matches(final String fqcn) {
        // Exact, case-sensitive lookup only; no prefix or pattern matching.
        return names.contains(fqcn);
    }
}
