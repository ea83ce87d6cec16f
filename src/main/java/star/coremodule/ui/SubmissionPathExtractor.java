/*
 * Walks a directory entry tree depth first and returns each file's path relative to the root.
 * Files of a directory come before those of its subdirectories, so a root with "a.txt" and a
 * folder "run" holding "b.log" gives "a.txt", then "run/b.log".
 */
package star.coremodule.ui;

import java.nio.file.Path;
import java.util.Objects;
import java.util.stream.Stream;

import star.resourceclient.DirectoryEntry;

/** Finds all file paths recursively starting from the root directory. */
class SubmissionPathExtractor {
    public SubmissionPathExtractor() {}

    public Stream<Path> getAllFiles(DirectoryEntry root) {
        Objects.requireNonNull(root, "root may not be null");
        // Starting from an empty path leaves files of the root as bare names.
        return getAllFiles(Path.of(""), root);
    }

    private Stream<Path> getAllFiles(Path parent, DirectoryEntry entry) {
        var result = entry.getFiles().stream()
            .map(Path::of)
            .map(parent::resolve);

        // Each subdirectory recurses with its name appended to the parent path.
        var subFiles = entry.getDirectories().stream()
            .flatMap(d -> getAllFiles(parent.resolve(d.getName()), d));

        return Stream.concat(result, subFiles);
    }
}
