/*
 * An action that downloads chosen result files of a single finished job manager submission.
 * performAction runs in order: obtain the task, pick files, pick a directory starting at the
 * submission's results directory, confirm overwriting each existing target, remember the
 * directory, then hand the remaining files to a JobManagerDownloader run through
 * EdtUtils.runAsync. A missing task, a cancelled dialog or an empty file list at any step ends the
 * action without downloading. enable admits only one selected submission node that is not running,
 * not uploading and finished normally.
 */
package star.coremodule.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.base.neo.NeoGui;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.Task;
import star.vis.EdtUtils;

public class DownloadJobManagerSubmitAction extends NodeAction
{
  private static final String DOWNLOAD_JOB_RESULTS = "DownloadJobResults";
  
  @StarField("Download Results")
  private static final String DOWNLOAD = Localizer.getField("DOWNLOAD");

  @StarField("Download Location")
  private static final String LOCATION = Localizer.getField("LOCATION");

  @StarField("Connect to ${Branding.RT_JOB_MANAGER} for download")
  private static final String MESSAGE = Localizer.getField("MESSAGE");

  @StarField("Select Files to Download")
  private static final String TITLE = Localizer.getField("TITLE");

  @StarField("File Exists")
  private static final String EXISTS = Localizer.getField("EXISTS");

  @StarField("File %s exists - overwrite it?")
  private static final String OVERWRITE = Localizer.getField("OVERWRITE");

  @StarField("Delete Failed")
  private static final String DELETE_FAILED = Localizer.getField("DELETE_FAILED");

  @StarField("Could not delete the file \"%1$s\".\n\"%2$s\" will be skipped.")
  private static final String DELETE_FAILED_MESSAGE = Localizer.getField("DELETE_FAILED_MESSAGE");
  
  @Override
  protected void performAction(Node[] activatedNodes) {
    // The cast of the first node relies on enable admitting exactly one JobManagerSubmissionNode.
    JobManagerSubmissionNode node = (JobManagerSubmissionNode) activatedNodes[0];
    JobManagerSubmission submission = node.getSubmission();
    
    Task task = getTask(submission);
    // A null task means no connection was made; the action ends quietly.
    if (task == null)
      return;

    SubmissionFileSelector selector = new SubmissionFileSelector(task);
    if (!NeoGui.showOkCancelDialog(TITLE, selector))
      return;

    List<Path> downloadFileList = selector.getSelectedFiles();
    if (downloadFileList.isEmpty())
      return;

    StarFileOpenChooser chooser = new StarFileOpenChooser(null, null, null, null, true);
    chooser.setDialogTitle(LOCATION);
    // Directories only, shown as a save dialog so the user picks a destination folder.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    
    File current = submission.getResultsDirectory();
    chooser.setCurrentDirectory(current);
    int returnVal = chooser.showSaveDialog(null);
    if (returnVal != JFileChooser.APPROVE_OPTION)
      return;
    
    File downloadDir = chooser.getSelectedFile();
    Path targetPath = downloadDir.getAbsoluteFile().toPath();
    // Confirming also deletes each accepted existing file. Example: three files selected, one
    // already present and the user answers No: two files remain.
    downloadFileList = downloadFileList.stream()
            .filter(p -> confirmOverwrite(targetPath, p))
            .collect(Collectors.toList());
    
    if (downloadFileList.isEmpty())
      return;

    /* Save for next downloading */
    submission.setLastDownloadDirectory(downloadDir);
    // The same directory is also stored as an absolute path on the submission's grandparent.
    submission.getParent().getParent().setLastDownloadReference(downloadDir.getAbsolutePath());
    
    JobManagerDownloader downloader = new JobManagerDownloader(targetPath,
                                                               submission,
                                                               task,
                                                               downloadFileList,
                                                               selector.isDeleteServerFiles());

    // The download runs asynchronously, so performAction returns before files arrive.
    EdtUtils.runAsync(downloader::doDownload);
  }
  
  private Task getTask(JobManagerSubmission submission) {
    return JobManagerUtilities.getTask(submission, MESSAGE);
  }
  
  private boolean confirmOverwrite(Path targetPath, Path displayPath) {
    // The server-relative display path resolves under the chosen directory.
    Path savePath = targetPath.resolve(displayPath);
    // With NOFOLLOW_LINKS a symbolic link at the path counts as existing even if its target is
    // missing.
    if (Files.notExists(savePath, LinkOption.NOFOLLOW_LINKS))
      return true;
    
    if (NeoGui.showYesNoDialog(EXISTS,
                               String.format(OVERWRITE, savePath),
                               null)) {
      try {
        // The existing file is removed before the download; if that fails, a message names both
        // paths and the file is left out.
        Files.delete(savePath);
        return true;
      } catch (IOException e) {
        String message = String.format(DELETE_FAILED_MESSAGE, savePath, displayPath);
        NeoGui.showMessageDialog(DELETE_FAILED, message, null);
      }
    }

    return false;
  }

  @Override
  public boolean asynchronous() {
    // Returning false makes the platform run performAction synchronously, where its dialogs are
    // shown.
    return false;
  }

  @Override
  protected boolean enable(Node[] activatedNodes)
  {
    if (activatedNodes.length != 1)
      return false;

    if (!(activatedNodes[0] instanceof JobManagerSubmissionNode)) 
      return false; 

    JobManagerSubmissionNode node = (JobManagerSubmissionNode) activatedNodes[0];
    return !node.getSubmission().isRunning() && !node.getSubmission().isUploading() && node.getSubmission().wasFinishedNormally(); 
  }

  @Override
  public String getName()
  {
    return DOWNLOAD;
  }

  @Override
  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(DOWNLOAD_JOB_RESULTS);
  }
}
