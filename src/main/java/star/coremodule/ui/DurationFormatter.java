package star.coremodule.ui;

import java.text.MessageFormat;
import java.time.Duration;
import java.time.temporal.ChronoUnit;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Util class to format duration
 */
@Internal
public class DurationFormatter {
    @StarField("second")
    private static final String SECOND = Localizer.getField("SECOND");
    @StarField("seconds")
    private static final String SECONDS = Localizer.getField("SECONDS");
    @StarField("minute")
    private static final String MINUTE = Localizer.getField("MINUTE");
    @StarField("minutes")
    private static final String MINUTES = Localizer.getField("MINUTES");
    @StarField("hour")
    private static final String HOUR = Localizer.getField("HOUR");
    @StarField("hours")
    private static final String HOURS = Localizer.getField("HOURS");
    @StarField("day")
    private static final String DAY = Localizer.getField("DAY");
    @StarField("days")
    private static final String DAYS = Localizer.getField("DAYS");
    @StarField("&lt; 1 second")
    private static final String UNDER_A_SECOND = Localizer.getField("UNDER_A_SECOND");
    /**
     * The choice maps any value up to 1 to the singular ("1 day") and anything above 1 to the
     * count plus the plural ("3 days"). Callers only pass values of at least 1.
     */
    private static final MessageFormat DURATION_FORMAT = new MessageFormat("{0,choice,0#1 {1}|1<{0,number,integer} {2}}");

    private DurationFormatter() {
    }

    /**
     * @param seconds duration in seconds
     * @return duration formatted such that largest units with non-zero values are shown.
     * E.g.:
     * If seconds < 60, duration "x" seconds is shown
     * If 60<=seconds<60*60, duration "y" minutes is shown
     * Similarly exists for hours ("z" hours) and days ("w" days)
     * @deprecated Use {@link DurationFormatter#formatTimeRemaining(Duration)}, since this method can not handle fractions of seconds
     */
    @Deprecated
    public static String format(long seconds) {
        // Only whole seconds arrive here, so the "< 1 second" branch is never reached, and 0 gives
        // "".
        return formatTimeRemaining(Duration.ofSeconds(seconds));
    }

    /**
     * @param timeRemaining durations
     * @return if at least a second:
     * the duration in the first non-zero unit.
     * Units used: days, hours, minutes, seconds.
     * Days and hours are rounded (half up) using the next smaller unit; minutes and seconds are truncated.
     * E.g.:
     * If seconds < 60, duration "x" seconds is shown, all fractions of seconds are removed
     * If 60<=seconds<60*60, duration "y" minutes is shown
     * Similarly exists for hours ("z" hours) and days ("w" days)
     * <p>
     * if less than a second but at least a millisecond return "&lt; 1 second", otherwise an empty string
     */
    public static String formatTimeRemaining(Duration timeRemaining) {
        // A null duration throws NullPointerException here. The hours part is 0..23, and days is
        // the whole-day count.
        long days = timeRemaining.toDaysPart();
        int hours = timeRemaining.toHoursPart();
        //round up to nearest day
        if (days > 0 && hours >= ChronoUnit.DAYS.getDuration().toHours() / 2) {
            days++;
        }
        if (days > 0) {
            return format(days, DAY, DAYS);
        }

        // This is reached only when days is 0, so hours is the full hour count (0..23).
        int minutes = timeRemaining.toMinutesPart();
        //round up to nearest hour
        if (hours > 0 && minutes >= ChronoUnit.HOURS.getDuration().toMinutes() / 2) {
            hours++;
        }
        if (hours > 0) {
            return format(hours, HOUR, HOURS);
        }

        // Minutes are truncated, so 1 min 59 s gives "1 minute".
        if (minutes > 0) {
            return format(minutes, MINUTE, MINUTES);
        }

        // Fractions are dropped, so 5.9 s gives "5 seconds".
        int seconds = timeRemaining.toSecondsPart();
        // remaining time is rounded down to nearest second
        if (seconds > 0) {
            return format(seconds, SECOND, SECONDS);
        }
        // The duration is below one second here, and the result is "< 1 second" only when at least
        // 1 ms is left.
        int milliseconds = timeRemaining.toMillisPart();
        if (milliseconds > 0) {
            return UNDER_A_SECOND;
        }

        //duration less than a millisecond
        return "";
    }

    /**
     * Fills the shared DURATION_FORMAT pattern with the count and both unit words.
     */
    private static String format(long num, String singular, String plural) {
        return DURATION_FORMAT.format(new Object[]{num, singular, plural});
    }
}
