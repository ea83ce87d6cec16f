/*
 * Builds the HTML label for a transfer: the status name in a status color, a value in parentheses,
 * then the file name. getHtmlDisplayName picks the text by status. After three seconds InProgress
 * shows the percent and a remaining-time estimate; Complete shows the elapsed time; every other
 * status shows only the colored status name and the name. The percentage calculator and duration
 * formatter are passed in as functions, and the last estimate is cached per percent value.
 */
package star.coremodule.ui;

import java.time.Duration;
import java.util.Map;
import java.util.function.LongFunction;
import java.util.function.ToIntBiFunction;

import star.common.Pair;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferHandler;
import star.resourceclient.FileTransferStatus;

public class FileXferProgressUtility {

    @StarField("&lt; 1")
    private static final String LESS_THAN_ONE_PERCENT = Localizer.getField("LESS_THAN_ONE_PERCENT");
    @StarField("%1$s more")
    private static final String MORE = Localizer.getField("MORE");
    @StarField("copying temp file")
    private static final String COPY_TMP = Localizer.getField("COPY_TMP");

    /**
     * Gives the percent followed by the estimate text, for example "42%" then the MORE text; the
     * doubled %% prints a literal percent sign.
     */
    private static final String PERCENT_DONE = "%1$s%% %2$s";
    /**
     * Arguments are color, status name, value and file name; STATUS skips the third argument, so
     * formatStatus can pass the same four arguments to both formats.
     */
    private static final String PROGRESS = "<b><font color=\"#%1$s\"> %2$s</font></b> (%3$s) %4$s";
    private static final String STATUS = "<b><font color=\"#%1$s\"> %2$s</font></b> %4$s";
    static final String RED = "FF0000";
    static final String GREEN = "006400";
    static final String BLUE = "0000FF";
    static final String ORANGE = "FFA500";

    /**
     * Blue for waiting states, orange while running, green when complete and red for failed or
     * cancelled.
     */
    private static final Map<FileTransferStatus, String> COLORS = Map.of(
        FileTransferStatus.Unknown, BLUE,
        FileTransferStatus.Pending, BLUE,
        FileTransferStatus.InProgress, ORANGE,
        FileTransferStatus.Complete, GREEN,
        FileTransferStatus.Failed, RED,
        FileTransferStatus.Cancelled, RED);

    /**
     * getStatusName chooses between this map and UPLOAD_STATUSES by wasADownload, so InProgress
     * reads as DOWNLOADING or UPLOADING.
     */
    private static final Map<FileTransferStatus, FileXferStatus> DOWNLOAD_STATUSES = Map.of(
        FileTransferStatus.Unknown, FileXferStatus.UNKNOWN,
        FileTransferStatus.Pending, FileXferStatus.PENDING,
        FileTransferStatus.InProgress, FileXferStatus.DOWNLOADING,
        FileTransferStatus.Complete, FileXferStatus.DOWNLOADED,
        FileTransferStatus.Failed, FileXferStatus.FAILED,
        FileTransferStatus.Cancelled, FileXferStatus.DOWNLOAD_CANCELLED);

    private static final Map<FileTransferStatus, FileXferStatus> UPLOAD_STATUSES = Map.of(
        FileTransferStatus.Unknown, FileXferStatus.UNKNOWN,
        FileTransferStatus.Pending, FileXferStatus.PENDING,
        FileTransferStatus.InProgress, FileXferStatus.UPLOADING,
        FileTransferStatus.Complete, FileXferStatus.UPLOADED,
        FileTransferStatus.Failed, FileXferStatus.FAILED,
        FileTransferStatus.Cancelled, FileXferStatus.UPLOAD_CANCELLED);

    /**
     * We want to be sure we're not estimating before we have time to reasonably
     * estimate
     */
    private static final Duration TIME_BEFORE_ESTIMATING = Duration.ofSeconds(3);

    private final FileXferProgress parent;

    private final ToIntBiFunction<Long, Long> pecentageCalculator;

    private final LongFunction<String> durationFormatter;

    public FileXferProgressUtility(FileXferProgress parent) {
        // The public constructor uses the default calculator and formatter; the package-private
        // one lets callers supply their own.
        this(parent, PercentageCalculator::calculate, DurationFormatter::format);
    }

    FileXferProgressUtility(FileXferProgress parent, ToIntBiFunction<Long, Long> pecentageCalculator, LongFunction<String> durationFormatter) {
        this.parent = parent;
        this.pecentageCalculator = pecentageCalculator;
        this.durationFormatter = durationFormatter;
    }

    private int getPercentComplete() {
        FileTransferHandler transferHandler = parent.getTransferHandler();
        // The percent comes from the handler's transferred and total sizes, as computed by the
        // injected calculator.
        return pecentageCalculator.applyAsInt(transferHandler.getTransferred(), transferHandler.getTotalSize());
    }

    private Duration getTransferTime() {
        return parent.getTransferTime();
    }

    private String getFormattedTransferTime(long timeInMilliseconds) {

        // Milliseconds become whole seconds by dividing by 1000.0 and truncating, so 2500 ms is
        // formatted as 2 seconds.
        return durationFormatter.apply((long) ((timeInMilliseconds) / 1000.0));
    }

    /**
     * Caches the estimate text for the last percent value, so the text only changes when the
     * percent moves rather than on every timer tick.
     */
    private Pair<Integer, String> previousTimeEstimate = null;

    private String getEstimatedTimeLeft(int percentDone) {

        // No estimate at 0 to 2 percent, where the elapsed time says too little, or at 100
        // percent.
        if (percentDone <= 2 || percentDone == 100) {
            return "";
        }

        if (previousTimeEstimate != null && previousTimeEstimate.getLeft() == percentDone) {
            return previousTimeEstimate.getRight();
        }

        // Example: 25 percent after 60000 ms gives a total estimate of 240000 ms, which leaves
        // 180000 ms, formatted as 180 seconds.
        double percent = percentDone / 100.0;
        double timeSoFar = getTransferTime().toMillis();
        double totalTimeEstimate = timeSoFar / percent;
        double timeLeft = totalTimeEstimate - timeSoFar;

        // A negative remainder yields no text and is not cached.
        if (timeLeft < 0) {
            return "";
        }
        String result = String.format(MORE, getFormattedTransferTime((long) timeLeft));
        previousTimeEstimate = new Pair<>(percentDone, result);

        return result;
    }

    private String getPercentageString(int percent) {
        // Zero percent shows the LESS_THAN_ONE_PERCENT text rather than "0".
        String percentStr = percent < 1 ? LESS_THAN_ONE_PERCENT
            : Integer.toString(percent);

        return String.format(PERCENT_DONE, percentStr, getEstimatedTimeLeft(percent));
    }

    private String formatStatus(String format, String value) {
        return String.format(format, getColor(), getStatusName(), value, getName());
    }

    private String getDefaultStatus() {
        return formatStatus(STATUS, "");
    }

    private String getInProgressStatus() {
        // For the first three seconds of a transfer only the status and name are shown, with no
        // percent or estimate.
        if (getTransferTime().minus(TIME_BEFORE_ESTIMATING).isNegative()) {
            return getDefaultStatus();
        }

        int percent = getPercentComplete();
        String value = getPercentageString(percent);

        // edge case when uploading is at 100% but the temp file is still being copied
        if (!parent.wasADownload() && percent == 100) {
            value += COPY_TMP;
        }

        return formatStatus(PROGRESS, value);
    }

    private String getCompleteStatus() {

        // A finished transfer shows its total elapsed time in place of the percent.
        String time = getFormattedTransferTime(getTransferTime().toMillis());
        return formatStatus(PROGRESS, time);
    }

    private String getColor() {
        return COLORS.get(parent.getStatus());
    }

    private String getStatusName() {
        Map<FileTransferStatus, FileXferStatus> map = parent.wasADownload()
            ? DOWNLOAD_STATUSES : UPLOAD_STATUSES;
        return map.get(parent.getStatus()).getPresentationName();
    }

    private String getName() {

        return parent.getName();
    }

    public String getHtmlDisplayName() {
        FileTransferStatus status = parent.getStatus();

        if (status == FileTransferStatus.InProgress) {
            return getInProgressStatus();
        } else if (status == FileTransferStatus.Complete) {
            return getCompleteStatus();
        } else {
            return getDefaultStatus();
        }
    }
}
