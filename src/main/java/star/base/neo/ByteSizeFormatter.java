package star.base.neo;

/**
 * Formats byte counts for display.
 */
public class ByteSizeFormatter {

    private static final String SI_PREFIXES = "kMGTPE";

    private ByteSizeFormatter() {
    }

    /**
     * Formats a byte count with SI (power of 1000) units and one decimal, e.g. 1500 gives "1.5 kB".
     * Counts below 1000 are given in bytes, e.g. "999 B".
     */
    public static String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        int prefix = 0;
        // 999,950 and above would round to "1000.0 k", so they move on to the next prefix.
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            prefix++;
        }
        return String.format("%.1f %cB", bytes / 1000.0, SI_PREFIXES.charAt(prefix));
    }
}
