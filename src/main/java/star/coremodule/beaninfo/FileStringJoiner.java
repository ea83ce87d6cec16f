package star.coremodule.beaninfo;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.annotation.Internal;

/**
 * Handles the serialization of collections of file names, to a single string, and back again.
 */
@Internal
public class FileStringJoiner {
    static final String LINE_SEPARATOR = "\n";

    /**
     * Serializes the names of the files in the given collection to a single String.
     *
     * @param collection the objects to join; non-File entries are skipped
     * @return a single string, containing the file names
     */
    @Internal
    public static String joinFilesToString(Collection<?> collection) {
        // Only the last path part is kept, and blank names and repeats are dropped, keeping the
        // first one, so two files of the same name in different folders give a single line.
        return collection.stream()
                .filter(File.class::isInstance)
                .map(File.class::cast)
                .map(File::getName)
                .filter(n -> !n.trim().isEmpty())
                .distinct()
                .collect(Collectors.joining(LINE_SEPARATOR));
    }

    /**
     * Splits a file path string into a {@link List} of {@link java.io.File Files}
     *
     * @param s the newline-separated file paths
     * @return a collection of files
     */
    @Internal
    public static List<File> splitFilePathString(String s) {
        // An empty string gives an empty list; blank and repeated lines are dropped, and each
        // remaining line becomes a File unchanged.
        return Stream.of(s.split(LINE_SEPARATOR))
                .filter(n -> !n.trim().isEmpty())
                .distinct()
                .map(File::new)
                .collect(Collectors.toList());
    }
}
