/*
 * Holds the progress of one file transfer for a job submission: which file, its display name,
 * whether it was a download, and its status and duration. Status and duration are always read from
 * the current FileTransferHandler. The first handler is a read-only placeholder that is Pending
 * with zero duration. setTransferHandler swaps in a new handler and moves the forwarding listener
 * onto it, so that its STATUS_TAG changes are fired again to listeners registered on this object.
 */
package star.coremodule.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Objects;

import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.resourceclient.FileTransferHandler;
import star.resourceclient.FileTransferStatus;

@StarBean(display = "File Transfer Progress")
public class FileXferProgress
{

  @StarField("Value Undefined")
  private final static String UNDEFINED = Localizer.getField("UNDEFINED");
  
  public static final String STATUS_TAG = "Status";
  public static final String TRANSFER_TIME_TAG = "TransferTime";
  
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  
  private final JobManagerSubmission submission;
  private final Path path;
  private final String name;
  private final boolean download;
  private FileTransferHandler transferHandler;
  
  /**
   * One listener instance is kept in a field so that exactly the same object can be removed from a
   * handler that has been replaced.
   */
  private PropertyChangeListener forwardingListener = 
      (PropertyChangeEvent e) -> {
        forwardEvent(STATUS_TAG, e);
      };
  
  public FileXferProgress(JobManagerSubmission submission, Path path, boolean download){
    // The display name defaults to the last part of the path. A path with no file name part, such
    // as a root, makes getFileName return null, and toString then throws.
    this(submission, path, path.getFileName().toString(), download);
  }
  
  public FileXferProgress(JobManagerSubmission submission, Path path, String name, boolean download)
  {
    this.submission = submission;
    this.path = path;
    this.name = name;
    this.download = download;
    // No listener is attached to this placeholder, so status events start being forwarded only
    // after the first setTransferHandler.
    this.transferHandler = FileTransferHandler.createReadOnly(FileTransferStatus.Pending, Duration.ZERO);
  }
  
  public JobManagerSubmission getParent(){
    return submission;
  }
  
  public Path getPath()
  {
    return path; 
  }
  
  public File getFile(){
    return path.toFile();
  }
  
  public String getName()
  {
    return name;
  }

  //current status of the file transfer
  public FileTransferStatus getStatus()
  {
    // The value is read on each call, so it always reflects whichever handler was set most
    // recently.
    return getTransferHandler().getStatus();
  }
  
  public boolean wasADownload()
  {
    return download;
  }
  
  public Duration getTransferTime()
  {
    return getTransferHandler().getDuration();
  }
  
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(propertyName, listener);
  }
  
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(propertyName, listener);
  }
  
  private void forwardEvent(String propertyName, PropertyChangeEvent e){
    // The event is fired again with this object as its source. PropertyChangeSupport skips it when
    // the old and new values are equal and not null.
    pcs.firePropertyChange(propertyName, e.getOldValue(),e.getNewValue());
  }

  public FileTransferHandler getTransferHandler() {
    return transferHandler;
  }

  public void setTransferHandler(FileTransferHandler value) {
    // A null handler is rejected before any state changes, so the current handler and its listener
    // stay in place.
    Objects.requireNonNull(value, "handler may not be null");
    // The listener is detached from the old handler first, so that handler's later status changes
    // no longer reach this object's listeners.
    this.transferHandler.removePropertyChangeListener(STATUS_TAG, forwardingListener);
    this.transferHandler = value;
    this.transferHandler.addPropertyChangeListener(STATUS_TAG, forwardingListener);
  }

  
}
