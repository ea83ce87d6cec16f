/*
 * Asks the user, through an option dialog, whether closing may go ahead while downloads or an
 * upload are in progress. Each check returns true when nothing is running or the user picks Yes.
 * Only in the download case does a Yes also cancel the in-progress items; for uploads the caller
 * acts on the result. The public overloads show a JOptionPane over the top frame, while the
 * package-private ones take a DialogProvider.
 */
package star.coremodule.web;

import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadState;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class BrowserUtils {

  @StarField("Download in Progress")
  private static final String DOWNLOAD_IN_PROGRESS_TITLE = Localizer.getField(
    "DOWNLOAD_IN_PROGRESS_TITLE");

  /**
   * The %s is filled with the product name passed by the caller.
   */
  @StarField("Closing %s will cancel all downloads currently in progress.\n" +
    "Are you sure you want to cancel these downloads?")
  private static final String DOWNLOAD_IN_PROGRESS_MESSAGE = Localizer.getField(
    "DOWNLOAD_IN_PROGRESS_MESSAGE");

  @StarField("Upload in Progress")
  private static final String UPLOAD_IN_PROGRESS_TITLE = Localizer.getField(
    "UPLOAD_IN_PROGRESS_TITLE");

  @StarField("Closing %s will cancel the job submission currently in progress.\n" +
    "Are you sure you want to cancel this job submission?")
  private static final String UPLOAD_IN_PROGRESS_MESSAGE = Localizer.getField(
    "UPLOAD_IN_PROGRESS_MESSAGE");

  @StarField("Yes")
  private static final String YES_OPTION = Localizer.getField("YES_OPTION");
  @StarField("No")
  private static final String NO_OPTION = Localizer.getField("NO_OPTION");

  public static boolean maybeCancelDownloads(List<Download> downloads, String productName) {
    return maybeCancelDownloads(downloads, productName, JOptionPane::showOptionDialog);
  }

  public static boolean maybeCancelUploads(boolean uploadInProgress, String productName) {
    return maybeCancelUploads(uploadInProgress, productName, JOptionPane::showOptionDialog);
  }

  static boolean maybeCancelDownloads(List<Download> downloads, String productName, DialogProvider dialogProvider) {
    // Only IN_PROGRESS counts; an empty list or finished downloads skip the dialog and return
    // true.
    boolean isInProgress = downloads.stream()
      .anyMatch(download -> download.state().equals(DownloadState.IN_PROGRESS));

    if (isInProgress) {
      // YES_OPTION and NO_OPTION are compared by reference below, so the chosen index must map
      // back to this exact array.
      Object[] options = {YES_OPTION, NO_OPTION};
      // DEFAULT_OPTION with a custom options array returns the index of the picked button, with No
      // preselected as options[1]; index 0 means Yes.
      int result = dialogProvider.showOptionDialog(
        NeoGui.getTopFrame(),
        String.format(DOWNLOAD_IN_PROGRESS_MESSAGE, productName),
        DOWNLOAD_IN_PROGRESS_TITLE,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null, options,
        options[1]);

      // a closed dialog (negative result) counts as "No"
      if (result >= 0 && options[result] == YES_OPTION) {
        //cancel the downloads still in progress
        downloads.stream()
          .filter(download -> download.state().equals(DownloadState.IN_PROGRESS))
          .forEach(download -> download.cancel());
        // Downloads that ended between the check and the answer are skipped by the second state
        // filter.
        return true;
      }
      //dialog returned false, downloads were not cancelled
      return false;
    }
    //OK to close no downloads were in progress
    return true;
  }

  static boolean maybeCancelUploads(boolean uploadInProgress, String productName, DialogProvider dialogProvider) {
    if (uploadInProgress) {

      Object[] options = {YES_OPTION, NO_OPTION};
      int result = dialogProvider.showOptionDialog(
        NeoGui.getTopFrame(),
        String.format(UPLOAD_IN_PROGRESS_MESSAGE, productName),
        UPLOAD_IN_PROGRESS_TITLE,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        options[1]);

      // a closed dialog (negative result) counts as "No"
      if (result >= 0 && options[result] == YES_OPTION) {
        // Unlike the download case, nothing is cancelled here; true only tells the caller that
        // closing may proceed.
        return true;
      }

      return false;
    }

    //OK to close no upload was in progress
    return true;
  }

  /**
   * Matches the signature of JOptionPane.showOptionDialog, so a method reference to it fits the
   * public overloads.
   */
  @FunctionalInterface
  interface DialogProvider {

    int showOptionDialog(
      Component parentComponent,
             Object message,
             String title,
             int optionType,
             int messageType,
             Icon icon,
             Object[] options,
             Object initialValue);
  }
}
