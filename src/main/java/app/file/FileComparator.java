package app.file;

import java.io.File;
import java.util.Comparator;

/**
 * Base of the comparators that order {@link File}s.
 */
public abstract class FileComparator implements Comparator<File> {
}
