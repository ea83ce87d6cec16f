package star.base.neo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jdesktop.swingx.util.OS;

import star.coremodule.ui.RemoteFile;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Utilities for file names, extensions and paths, including relative path resolution for local and remote files.
 *
 */
public class NeoFileUtils
{
    @StarField("File %1$s is not writable. Make sure the path exists and has write permission, then try again.")
    public static final String PERMISSION_FORM = Localizer.getField("PERMISSION_FORM");
    public static final String CURRENT_DIR = ".";
    /*
     * Used to parse file names something like:
     * name(digit).ext
     * Group 1 - base name
     * Group 2 - number in parentheses
     * Group 3 - extension
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("^(.*?)(?:\\((\\d+)\\))?(\\.[^.]*)?$");
    /**
     * The space before "(" comes from this format, so "a.txt" becomes "a (1).txt".
     */
    private static final String OUTPUT_FILE_NAME_FORMAT = "%1$s (%2$d)%3$s"; //e.g. name (2).ext

    /**
     * Extracts the file extension without the dot, e.g. For filename "peppers.jpg", the extension would be "jpg". Purely numeric extensions are
     * skipped.
     */
    public static String getExtension(String filename) {
        // Because i must be above 0, a name whose only dot is leading, like ".profile", has no
        // extension. A trailing dot also gives null.
        int i = filename.lastIndexOf('.');
        if (i > 0 && i < filename.length() - 1) {
            String extension = filename.substring(i + 1).toLowerCase();
            boolean isInteger = true;
            try {
                // Only values that fit in an int count as numeric. "-1" is skipped, while a digit
                // run beyond the int range is returned as the extension.
                Integer.valueOf(extension);
            } catch (NumberFormatException e) {
                isInteger = false;
            }
            if (!isInteger) {
                return extension;
            }
            // Drop the numeric part and retry: "run.sim.3" gives "sim" and "log.1.2" gives null.
            // Results are lower-cased.
            filename = filename.substring(0, i);
            return getExtension(filename);
        }
        return null;
    }

    /**
     * A null file gives null rather than an exception.
     */
    public static String getExtension(File f) {
        if (null == f) {
            return null;
        }
        String filename = f.getName();
        return getExtension(filename);
    }

    /**
     * Given an input file name and file extension, it will replace the existing files extension and return the new filename. For example, if
     * filename = "asteroids.exe" and fileExtension="jpg", it will return the string "asteroids.jpg"
     */
    public static String replaceExtension(String fileName, String extension) {
        // The directory part is dropped, and only the last dot's suffix is removed even if it is
        // numeric. "/d/a.txt.1" with "jpg" gives "a.txt.jpg".
        String nameMinusExtension = getNameMinusExtension(fileName);
        return nameMinusExtension + "." + extension;
    }

    /**
     * Removes the file extension, if present, If there is no "." in the string, then we return the string unchanged,e.g.: "bar.ext" will be
     * trimmed to "bar"
     */
    public static String removeExtension(String fileName) {
        // Cuts at the last dot wherever it is, so ".profile" becomes "" and "a.txt.1" becomes
        // "a.txt". Numeric suffixes are not skipped here, unlike in getExtension.
        int end = fileName.lastIndexOf(".");
        if (0 > end) {
            return fileName;
        }
        return fileName.substring(0, end);
    }

    /**
     * Returns the file name without the path, and without the file extension. This is only useful for file names, not directory names.e.g. : for
     * file name "/archive/file.Zip" this would return "file"
     */
    public static String getNameMinusExtension(String fileName) {
        // Drops everything through the last '/' or '\' on any platform, then trims surrounding
        // spaces before the extension is removed.
        return removeExtension(fileName.replaceFirst("(^.*[/\\\\])?([^/\\\\]*)$", "$2").trim());
    }

    public static boolean hasExtension(File file, String extension) {
        return file != null && hasExtension(file.getName(), extension);
    }

    /**
     * @param fileName
     *            the name of a file.
     * @param extension
     *            the file extension without any leading '.' - e.g. "txt"
     * @return true if fileName has the extension, false otherwise.
     */
    public static boolean hasExtension(String fileName, String extension) {
        // getExtension lower-cases its result, so a mixed-case extension argument never matches. A
        // name without an extension gives false.
        return extension.equals(getExtension(fileName));
    }

    /**
     * Adds the extension if the file doesn't have any extension. The extension should NOT start with a dot (dot automatically added) - e.g "mnz"
     * not ".mnz"
     */
    public static File addExtension(File theFile, String extension) {
        return addExtension(theFile, extension, false);
    }

    /**
     * Adds the extension if the file has no extension or, when "alwaysAdd" is set, if the file name's current extension is different. The
     * extension should NOT start with a dot (dot automatically added) - e.g "mnz" not ".mnz"
     */
    public static File addExtension(File theFile, String extension, boolean alwaysAdd) {
        String currentExtension = getExtension(theFile);
        // With alwaysAdd the new extension goes after the old one, so "a.txt" with "mnz" becomes
        // "a.txt.mnz". The comparison is case-sensitive against the lower-cased current extension.
        if (null == currentExtension || (alwaysAdd && !extension.equals(currentExtension))) {
            File parent = theFile.getParentFile();
            String newFileName = theFile.getName() + getDotExtension(extension);
            try {
                // makes sure the correct subclass if File is instantiated -- RemoteFile,
                // but that at least this also works for 'real' File
                Class<?>[] argClasses = new Class<?>[] { theFile.getClass(), newFileName.getClass() };
                Object[] args = new Object[] { parent, newFileName };
                // getConstructor needs a public constructor taking exactly (the file's own class,
                // String), and the parent is passed in the first slot.
                Constructor<?> ctor = theFile.getClass().getConstructor(argClasses);
                theFile = (File) ctor.newInstance(args);
            } catch (Exception e) {
                // Any lookup or construction failure falls back to a plain File, which loses the
                // subclass.
                theFile = new File(parent, newFileName);
            }
        }
        return theFile;
    }

    /**
     * Returns the file name excluding the path and the extension.
     */
    public static String getNameMinusExtension(File theFile) {
        String fileName = theFile.getName();
        return getNameMinusExtension(fileName);
    }

    /**
     * Gets extension with "."
     *
     * @param extension
     *            don't include leading dot when calling this method
     * @return extension with a leading "."
     */
    public static String getDotExtension(String extension) {
        return "." + extension;
    }

    /**
     * @return Given a filename, it will return the full paths for the filename
     */
    public static String getFullFilePath(String filename) {
        File theFile = new File(filename);
        return theFile.getAbsolutePath();
    }

    public static File getPwd() {
        // Reads user.dir on every call.
        return new File(System.getProperty("user.dir"));
    }

    /**
     * Splits the input into a Java String array of substrings. This version only breaks at a specified character, like '.' or ','. The match
     * character(s) are not included in the new array.
     *
     * @param name
     *            - String to be parsed.
     * @param match
     *            - Single character to break names at
     * @return A Java String array with the names of the new substrings.
     */
    public static String[] toArrayAtCharacter(String name, char match) {
        // Empty pieces before or between matches are dropped, but the final piece is always added,
        // even when empty. "a..b" gives [a, b], "a." gives [a, ""] and "" gives [""].
        Vector vector = new Vector();
        Vector names = new Vector();
        char[] characters = name.toCharArray();

        for (int i = 0; i < characters.length; i++) {
            if (characters[i] == match) {
                vector.add(new Integer(i));
            }
        }

        int beginIndex = 0;
        int endIndex;
        String piece;
        for (int i = 0; i < vector.size(); i++) {
            endIndex = ((Integer) vector.get(i)).intValue();
            piece = name.substring(beginIndex, endIndex);
            if (piece.length() > 0) {
                names.add(piece);
            }
            beginIndex = endIndex + 1;
        }

        // add the last string after the last character
        names.add(name.substring(beginIndex, name.length()));

        String[] strings = new String[names.size()];
        names.copyInto(strings);
        return strings;
    }

    /** Given class of format a.b.c.whatever , return 'whatever' */
    public static String getClassNameMinusPackage(Class classname) {
        // Only the last dot counts, so a nested class "p.Outer$Inner" gives "Outer$Inner".
        String name = classname.getName();
        String[] names = toArrayAtCharacter(name, '.');
        if (names.length == 1) {
            return names[0]; // default package
        }
        return names[names.length - 1]; // simple class name
    }

    /**
     * @return the absolute {@link java.io.File} constructed from the workspace and path. It handles leading "./" and "../" parts of relative
     *         paths, e.g. "./../path/to/something.mnz". An absolute path, or a null working directory, returns the path unchanged.
     */
    public static File getAbsoluteFile(File workingDir, File relpath) {
        // If relpath is absolute, just return it
        if (!relpath.isAbsolute() && workingDir != null) {
            // Backslash forms are stripped only on Windows, and a "../" at a root leaves
            // workingDir unchanged. Names like ".hidden" reach the break and are kept whole.
            // Example: workingDir "/a/b" with "./../x.mnz" gives "/a/x.mnz".
            boolean isWindows = OS.isWindows();
            String rp = relpath.getPath();
            while (rp.startsWith(".")) {
                if (rp.startsWith("./") || (isWindows && rp.startsWith(".\\"))) {
                    // strip off the leading ./ (or .\ on Windows)
                    rp = rp.length() > 2 ? rp.substring(2) : "";
                } else if (rp.startsWith("../") || (isWindows && rp.startsWith("..\\"))) {
                    // a leading ../ moves the working directory up one level
                    File workingDirP = workingDir.getParentFile();
                    if (workingDirP != null) {
                        workingDir = workingDirP;
                    }
                    // chop off the leading ../ part
                    rp = rp.length() > 3 ? rp.substring(3) : "";
                } else if (rp.equals(".")) {
                    // If rp is . then just return workspace
                    rp = "";
                } else {
                    // relpath has no more leading ./ or ../'s ...
                    // return result from workspace/rp
                    break;
                }

            }

            // All of relpath was consumed, as with "./" or "../", so the possibly moved working
            // directory is the result.
            if (rp.length() == 0) {
                // relpath ends up referring to workspace itself
                return workingDir;
            }
            if (workingDir instanceof RemoteFile) {
                // Keeps the result a RemoteFile when the working directory is one.
                relpath = new RemoteFile((RemoteFile) workingDir, rp);
            } else {
                relpath = new File(workingDir, rp);
            }
        }
        return relpath;
    }

    /**
     * @return the string absolute path of the file returned by {@link #getAbsoluteFile(File, File)}.
     */
    public static String getAbsolutePath(File workingDir, File relpath) {
        return getAbsoluteFile(workingDir, relpath).getAbsolutePath();
    }

    /**
     * Returns a path relative to a parent directory. If the file is null, this returns an empty string. If it can't find the dir from the file, this
     * returns the file's full name. If the file and the dir are the same, this will return ".".
     */
    public static String getRelativePath(File dir, File file) {
        String fileName = "";
        if (file == null) {
            return fileName;
        }
        fileName = file.toString();
        if (dir != null) {
            File f;
            char separator;
            if (dir instanceof RemoteFile) {
                // For a remote dir, the file's path is re-wrapped on dir's file system so the
                // comparisons below are between remote files. The remote separator then joins the
                // names.
                f = new RemoteFile(((RemoteFile) dir).getFileSystem(), fileName);
                separator = ((RemoteFile) f).getRemotePathSeparator();
            } else {
                f = file;
                separator = File.separatorChar;
            }
            // These two checks compare paths as given, without canonicalising them.
            if (dir.equals(f)) {
                // file is a dir itself
                fileName = CURRENT_DIR;
            } else if (dir.equals(f.getParentFile())) {
                // file is in directly in dir
                fileName = f.getName();
            } else {
                String relName = f.getName();
                // The walk uses canonical parents, so it only stops at dir if dir equals a
                // canonical path. Otherwise it stops at a root and the full file name is kept.
                // Example: dir "/a" and file "/a/b/c.txt" give "b/c.txt" on Unix.
                File d = getCanonicalParentFile(f);
                while (d != null && !d.equals(dir) && !isRoot(d)) {
                    relName = d.getName() + separator + relName;
                    d = getCanonicalParentFile(d);
                }
                if (d != null && d.equals(dir)) {
                    fileName = relName;
                }
            }
        }
        return fileName;
    }

    private static boolean isRoot(File d) {
        Path path = null;
        try {
            // A path with a "\\?\" prefix, as built by getSafePath, may be rejected by toPath. The
            // retry strips those four characters, and if conversion still fails the file is
            // treated as not a root.
            path = d.toPath();
        } catch (InvalidPathException e) {
            // the path could not be converted; retry without a leading "\\?\"
            try {
                String s = d.getPath();
                if (s.startsWith("\\\\?\\")) {
                    path = new File(s.substring(4)).toPath();
                }
            } catch (Exception e1) {
            }
        }
        // A path is a root only when it equals its own root, such as "/" or "C:\".
        return (path != null && path.equals(path.getRoot()));
    }

    // gets the canonical parent, or the plain parent if it cannot be resolved
    private static File getCanonicalParentFile(File f) {
        File d = f.getParentFile();
        try {
            // With no parent, d is null and getCanonicalPath throws NullPointerException. The
            // catch turns that into a null result.
            d = new File(d.getCanonicalPath());
        } catch (Exception e) {
            // nothing to do
        }
        return d;
    }

    public static String sanitizeName(String name) {
        // These are the characters Windows disallows in file names, and each becomes '_':
        // "a:b?.txt" gives "a_b_.txt". Control characters are left as they are.
        String problemChars = "<>:\"/\\|?*";
        Character replacement = '_';
        for (int i = 0; i < problemChars.length(); i++) {
            name = name.replace(problemChars.charAt(i), replacement);
        }
        return name;
    }

    /**
     * Sanitize a file name by replacing any problem characters with '_'
     */
    public static File sanitizeName(File f) {
        String safe = sanitizeName(f.getName());
        // A new File is built only when a character was replaced; otherwise the same object is
        // returned.
        if (!f.getName().equals(safe)) {
            File p = f.getParentFile();
            // create a file with the sanitized name in the same parent
            if (p instanceof RemoteFile) {
                // Keeps the RemoteFile type of the parent. With no parent the result is a bare
                // relative name.
                f = new RemoteFile((RemoteFile) p, safe);
            } else {
                f = new File(p, safe);
            }
        }
        return f;
    }

    /**
     * Returns a prefixed path to handle the Windows max path limitation for paths longer than 255 characters.
     */
    public static String getSafePath(String path) {
        // Paths of 255 characters or fewer, and all paths off Windows, are returned unchanged.
        if (OS.isWindows() && path.length() > 255) {
            // The "\\?\" prefix turns off Windows path normalisation, so the path is made absolute
            // first.
            path = new File(path).getAbsolutePath();
            if (path.startsWith("\\\\")) {
                if (!path.startsWith("\\\\?")) {
                    // A UNC path "\\server\share\x" becomes "\\?\UNC\server\share\x". An already
                    // prefixed path is left alone.
                    path = "\\\\?\\UNC\\" + path.substring(2);
                }
            } else {
                path = "\\\\?\\" + path;
            }
        }
        return path;
    }

    /*
     * Determine if the named file exists, is a regular file and is not empty.
     */
    public static boolean nonEmptyFileExists(String fileName) {
        boolean nonEmptySimFileExists = false;
        if (fileName != null) {
            File f = new File(fileName);
            // Directories and zero-length files both give false.
            if (f.isFile() && f.length() > 0) {
                nonEmptySimFileExists = true;
            }
        }
        return nonEmptySimFileExists;
    }

    /*
     * Determine if the named file exists and is readable.
     */
    public static boolean fileIsReadable(String fileName) {
        boolean fileIsReadable = false;
        if (fileName != null) {
            File f = new File(fileName);
            fileIsReadable = f.canRead();
        }
        return fileIsReadable;
    }

    /**
     * Delete all files and subdirectories under a set of files
     *
     * @param files
     * @return true if all files were deleted successfully, false otherwise
     */
    public final static boolean deleteFiles(File... files) {
        boolean worked = true;
        final int numFiles = files.length;
        // Stops at the first failure, and later files are not attempted. true means every deletion
        // worked; an empty argument list also gives true.
        for (int i = 0; i < numFiles && worked; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                // Contents go first because File.delete fails on a non-empty directory.
                File[] children = f.listFiles();
                worked = children != null && deleteFiles(children);
            }
            if (worked) {
                worked = f.delete();
            }
        }
        return worked;
    }

    /**
     * Attempts to create the parent directory for a file if it does not already exist.
     *
     * @param file
     *            a file
     * @throws UserException
     *             if the parent directory does not exist and cannot be created.
     */
    public static void prepareForWrite(File file) throws UserException {
        File parent = NeoFileUtils.getCanonicalParentFile(file);
        // A file with no parent path needs nothing created.
        if (parent == null) {
            return;
        }
        // The mkdirs result is ignored because isDirectory covers both an existing and a newly
        // created directory.
        parent.mkdirs();
        if (!parent.isDirectory()) {
            throw new UserException(String.format(NeoFileUtils.PERMISSION_FORM, file.getPath()));
        }
    }

    /**
     * Rename the provided source file, adding unique number if necessary.
     *
     * @param source
     *            The {@link Path} of the file to rename.
     * @param targetName
     *            The desired name to rename the file.
     * @return The renamed {@link Path}.
     *
     * @throws IOException
     *             If an I/O error occurs while moving the file.
     */
    public static Path rename(Path source, String targetName) throws IOException {
        Path targetPath = source.resolveSibling(targetName);
        if (Files.exists(targetPath)) {
            Matcher m = FILE_NAME_PATTERN.matcher(targetName);
            // Only the last extension is split off, so "a.tar.gz" becomes "a.tar (1).gz". An
            // existing "(n)" keeps counting, so "r(2).txt" becomes "r (3).txt". A digit run too
            // large for an int throws NumberFormatException.
            if (m.matches()) {
                //creates a parentheses with a number if necessary
                String prefix = m.group(1);
                String last = m.group(2);
                String suffix = m.group(3);
                if (last != null && prefix.endsWith(" ")) {
                    prefix = prefix.substring(0, prefix.length() - 1);
                }

                if (suffix == null) {
                    suffix = "";
                }

                int count = last != null ? Integer.parseInt(last) : 0;

                // we'll keep trying to increment the count until we have a new name
                do {
                    count++;
                    targetName = String.format(OUTPUT_FILE_NAME_FORMAT, prefix, count, suffix);
                    targetPath = source.resolveSibling(targetName);
                } while (Files.exists(targetPath));
            }

        }
        // The existence check and the move are separate steps. Files.move without options throws
        // FileAlreadyExistsException if the target appears in between.
        return Files.move(source, targetPath);
    }

    /**
     * Removes the extension from the zip file name and unzips its contents into a directory of same name in the same location.
     *
     * @param zipFile
     * @return {@link Path} of the created directory.
     * @throws IOException
     */
    public static Path unzip(File zipFile) throws IOException {

        String unzipDirName = getNameMinusExtension(zipFile);

        // The directory sits beside the zip and is named after it without its extension.
        // getParent() is null for a file given without a directory, and Path.of then throws
        // NullPointerException.
        Path unzipDir = Path.of(zipFile.getParent(), unzipDirName);
        try (ZipFile file = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = file.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    // Normalising before the prefix check rejects entries such as "../x" that
                    // would land outside unzipDir.
                    Path unzipDirPath = unzipDir.resolve(entry.getName()).normalize();
                    if (!unzipDirPath.startsWith(unzipDir.normalize())) {
                        throw new IOException("Entry is outside the target dir: " + entry.getName());
                    }
                    Files.createDirectories(unzipDirPath);
                } else {
                    Path unzipFilePath = unzipDir.resolve(entry.getName()).normalize();
                    if (unzipFilePath.startsWith(unzipDir.normalize())) {
                        Path fileParent = unzipFilePath.getParent();
                        if (!Files.exists(fileParent)) { //for cases where not directory entry is included
                            Files.createDirectories(fileParent);
                        }
                        try (InputStream is = file.getInputStream(entry)) {
                            // Files.copy without options fails when the file already exists, so
                            // unzipping over an earlier result throws. Entries written before a
                            // failure stay on disk.
                            Files.copy(is, unzipFilePath);
                        }
                    } else { // reject entries that would escape the target dir
                        throw new IOException("Entry is outside the target dir: " + entry.getName());
                    }
                }
            }
        }
        return unzipDir;
    }
}
