/*
 * Reports the software version in two ways, each cached in a static field once obtained.
 * getVersion takes the first double-quoted value on the first line of a release-notes file found
 * relative to the star.platformDir property. getInstalledProductVersionPlatform runs the server
 * command with "-version" and joins its output. Failures give null from the first method and the
 * exception message from the second.
 */
package star.base.neo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import star.common.StarCommandParser;

public class ClientVersion {
    private static final String RELEASE_NOTES = "RELEASE_NOTES";

    /**
     * The command comes from the star.serverCmd property, falling back to the built-in default
     * when it is unset.
     */
    private static final String VERSION_COMMAND = System.getProperty("star.serverCmd", "starccm+") + " -version";

    /**
     * Stays null if the file or the quoted value is missing, so the lookup is retried on the next
     * call.
     */
    private static String version = null;

    /**
     * Empty means not yet obtained; a run that produced no output is repeated on the next call.
     */
    private static String versionPlatform = "";

    /**
     * Get version of running software. This will be the version that is running the UI.
     * @return Version software.
     */
    public static String getVersion() {
        if (version == null) {
            final String pd = System.getProperty("star.platformDir");
            if (pd != null) {
                // Looks two directory levels above the platform directory first.
                File d = new File(pd).getParentFile().getParentFile();
                File f = new File(d, RELEASE_NOTES);
                if (!f.exists()) {
                    // Falls back to one level higher if the file is not found there.
                    f = new File(d.getParentFile(), RELEASE_NOTES);
                }
                if (f.exists()) {
                    BufferedReader input = null;
                    try {
                        input = new BufferedReader(new FileReader(f));

                        final String line = input.readLine();
                        if (line != null) {
                            // The version is the first double-quoted value on the line
                            String[] result = line.split("\"");
                            // A first line such as x "abc" y splits into ["x ", "abc", " y"],
                            // giving "abc". A line with no quote yields one element and leaves
                            // version null.
                            if (result.length > 1) {
                                version = result[1];
                            }
                        }
                    } catch (final IOException e) {
                    } finally {
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (final IOException e) {
                        }
                    }
                }
            }
        }
        return version;
    }

    /**
     * Get the version and platform of the installed software.  This will be the most default
     * version and platform that would be used.
     * @return The version and platform that would be run.
     */
    public static String getInstalledProductVersionPlatform() {
        if (versionPlatform.isEmpty()) {
            Process p = null;
            try {
                StarCommandParser parser = new StarCommandParser(VERSION_COMMAND);
                // Any "-v", "-vv" or "-vvv" tokens, which could come from the star.serverCmd
                // property, are dropped before the command is launched.
                parser.removeAll("-v");
                parser.removeAll("-vv");
                parser.removeAll("-vvv");

                ProcessBuilder builder = new ProcessBuilder(parser.getServerCommandTokens());
                // Error output is merged into the stream read below, so it becomes part of the
                // result as well.
                builder.redirectErrorStream(true);

                p = builder.start();
                final InputStream is = p.getInputStream();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(is));
                    String line = reader.readLine();
                    while (null != line) {
                        // Trimmed lines are joined with no separator, so "a \n b" becomes "ab".
                        versionPlatform += line.trim();
                        line = reader.readLine();
                    }
                } catch (final IOException re) {
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                    }
                }
            } catch (Exception ex) {
                // The exception message is returned only if nothing was read, and it is not
                // cached. If some output was read, that partial text is kept and returned.
                if (versionPlatform.isEmpty()) {
                    return ex.getMessage();
                }
            } finally {
                if (p != null) {
                    try {
                        // The process is destroyed in every case once reading ends or fails.
                        p.destroy();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return versionPlatform;
    }
}
