package star.resourceclient;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Holds Resource Manager Service API version information that follows semantic versioning (major, minor)
 * This class consolidates various pieces of code that handles the checking and formatting of version information.
 */
public class ApiVersionInfo implements Comparable<ApiVersionInfo> {

   @StarField(value = "%s is not a valid ${Branding.RT_JOB_MANAGER} version.")
   public static final String VERSION_ERROR_FMT = Localizer.getField("VERSION_ERROR_FMT");

   private static final String VERSION_FMT = "%d.%d";
   // Regex string to support two positive integers separated by a period
   private static final String VERSION_REGEX = "(\\d+)\\.(\\d+)";
   private static final String VERSION_REGEX_MAJOR_ONLY = "(\\d+)";
   private static final Pattern VERSION_PATTERN = Pattern.compile(VERSION_REGEX);
   // Regex pattern which is supportive if only the major version is provided with no period e.g. 2. (handled in parseVersion())
   private static final Pattern VERSION_PATTERN_MAJOR_ONLY = Pattern.compile(VERSION_REGEX_MAJOR_ONLY);
   private static final Comparator<ApiVersionInfo> COMPARATOR = Comparator.comparingInt(ApiVersionInfo::getMajor)
           .thenComparingInt(ApiVersionInfo::getMinor);

   private final int major;
   private final int minor;

   public ApiVersionInfo(int major, int minor) {
      this.major = major;
      this.minor = minor;
   }

   /**
    * Static utility to construct an ApiVersionInfo by parsing a version string.
    * @param version The string representing version
    * @return An instance of ApiVersionInfo based on the parsing
    * @throws IllegalArgumentException If the version string is invalid
    */
   public static ApiVersionInfo parseVersion(String version){
      // find matches anywhere in the string, so "v2.3-beta" gives 2.3 and surrounding text is
      // ignored.
      Matcher matcher = VERSION_PATTERN.matcher(version);

      // VERSION_PATTERN not matching 2.3 format, try VERSION_PATTERN_MAJOR_ONLY
      if (!matcher.find()) {
         // Fallback for a bare major number, so "2" gives 2.0.
         matcher = VERSION_PATTERN_MAJOR_ONLY.matcher(version);
         // VERSION_PATTERN_MAJOR_ONLY not matching 2 format, throw exception
         if (!matcher.find()) {
            // Reached only when the string contains no digit at all.
            throw new IllegalArgumentException(String.format(VERSION_ERROR_FMT, version));
         }
      }

      // A number beyond the int range makes parseInt throw NumberFormatException.
      int major = Integer.parseInt(matcher.group(1));
      int minor =  0;
      // groupCount is fixed by the pattern, 2 for the full form and 1 for major-only, so minor
      // stays 0 only on the fallback path.
      if (matcher.groupCount() > 1) {
         minor =  Integer.parseInt(matcher.group(2));
      }

      return new ApiVersionInfo(major, minor);
   }

   public int getMajor() {
      return this.major;
   }

   public int getMinor() {
      return this.minor;
   }


   @Override
   public int compareTo(ApiVersionInfo o) {
      // Orders by major, then minor, numerically: 1.10 is after 1.9.
      return COMPARATOR.compare(this, o);
   }

   public boolean isBefore(ApiVersionInfo o) {
      // A null argument counts as neither before nor after.
      return o != null && compareTo(o) < 0;
   }

   public boolean isAfter(ApiVersionInfo o) {
      return o != null && compareTo(o) > 0;
   }

   @Override
   public String toString() {
      return String.format(VERSION_FMT, getMajor(), getMinor());
   }

   public boolean isRemoteFileSystemSupported() {
      // True for any version after 1.0, such as 1.1 or 2.0; 1.0 itself returns false.
      return new ApiVersionInfo(1, 0).isBefore(this);
   }
}
