package star.base.neo;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A release number major.minor.patch, e.g. "15.02.009" (15, 2, 9), ordered numerically.
 */
public class VersionInfo implements Comparable<VersionInfo> {

    // The first run of dot-separated numbers; missing parts are 0 and trailing text is ignored,
    // so "15.02" gives 15.2.0 and "15.02.009-R8" gives 15.2.9.
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?");
    private static final Comparator<VersionInfo> COMPARATOR = Comparator.comparingInt(VersionInfo::getMajor)
            .thenComparingInt(VersionInfo::getMinor)
            .thenComparingInt(VersionInfo::getPatch);

    private final int major;
    private final int minor;
    private final int patch;

    public VersionInfo(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * @throws IllegalArgumentException if the string holds no version number
     */
    public static VersionInfo parseVersion(String version) {
        Matcher matcher = version == null ? null : VERSION_PATTERN.matcher(version);
        if (matcher == null || !matcher.find()) {
            throw new IllegalArgumentException("Not a version: " + version);
        }
        return new VersionInfo(part(matcher, 1), part(matcher, 2), part(matcher, 3));
    }

    private static int part(Matcher matcher, int group) {
        return matcher.group(group) == null ? 0 : Integer.parseInt(matcher.group(group));
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    @Override
    public int compareTo(VersionInfo o) {
        return COMPARATOR.compare(this, o);
    }

    /**
     * A null argument (no version known) counts as neither before nor after.
     */
    public boolean isAfter(VersionInfo o) {
        return o != null && compareTo(o) > 0;
    }

    @Override
    public String toString() {
        return String.format("%d.%02d.%03d", major, minor, patch);
    }
}
