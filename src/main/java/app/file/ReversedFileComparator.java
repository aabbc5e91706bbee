package app.file;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Reverses the result of comparing two {@link File}s.
 */
public class ReversedFileComparator extends FileComparator implements Serializable {

    /** The delegate comparator. */
    public final Comparator delegate;

    /**
     * Constructs a new instance with the given comparator.
     *
     * @param delegate The delegate comparator.
     */
    public ReversedFileComparator(final Comparator delegate) {
        // A null delegate fails here, at construction, rather than on the first compare.
        if (delegate == null) {
            throw new IllegalArgumentException("Delegate comparator is missing");
        }
        this.delegate = delegate;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final File file1, final File file2) {
        // Swapping the arguments instead of negating the result keeps the order correct even when
        // the delegate returns Integer.MIN_VALUE.
        return delegate.compare(file2, file1);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return super.toString() + "[" + delegate.toString() + "]";
    }

}
