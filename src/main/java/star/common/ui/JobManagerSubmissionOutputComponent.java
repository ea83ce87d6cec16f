/*
 * Shows a submission's log in a read-only monospaced text area and streams new output into it
 * through a JobManagerTaskOutputMonitor while the component is active. setActive starts a monitor
 * that resumes after the text already shown, and cancels it on deactivation. Hiding or removing
 * the component also deactivates it. While the component is in a hierarchy, it listens to the
 * submission's parent and removes itself from its container when its own submission is removed.
 */
package star.common.ui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import star.coremodule.JobManagerSubmission;
import star.coremodule.JobManagerTreeSupportListener;

/**
 * A scrollable text area suitable for use by JobManagerSubmissionLogs.
 *
 */
class JobManagerSubmissionOutputComponent extends JScrollPane
    implements JobManagerTreeSupportListener<JobManagerSubmission> {

  /**
   * The lock is static and shared by all instances, so starting and stopping monitors is
   * serialized across every component.
   */
  private static final Object MONITOR_LOCK = new Object();

  private final JobManagerSubmission submission;
  private JobManagerTaskOutputMonitor monitor;
  private JTextArea textArea;

  public JobManagerSubmissionOutputComponent(final JobManagerSubmission submission) {
    this.submission = Objects.requireNonNull(submission, "submission may not be null");
    this.textArea = createTextArea();
    setViewportView(textArea);
  }

  private static JTextArea createTextArea() {
    JTextArea textArea = new JTextArea();
    textArea.setFont(new Font("Monospaced", Font.PLAIN, textArea.getFont().getSize()));
    textArea.setEditable(false);
    textArea.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(final FocusEvent e) {
        textArea.getCaret().setVisible(true);
      }
    });
    textArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    return textArea;
  }

  public JobManagerSubmission getSubmission() {
    return submission;
  }

  public void setActive(final boolean active) {
    synchronized (MONITOR_LOCK) {
      // A start is skipped when a monitor already exists, and a stop is skipped when none exists,
      // so repeating a call with the same flag does nothing.
      if (active && monitor == null) {

        monitor = new JobManagerTaskOutputMonitor(submission.getTask(), textArea::append);

        // Only seek to the current length of the document
        monitor.setStartIndex(textArea.getText().length());

        // Go!
        monitor.execute();
      } else if (!active && monitor != null) {
        // cancel(false) does not interrupt a fetch that is running. The worker loop notices the
        // cancellation at its next isCancelled check.
        monitor.cancel(false);
        monitor = null;
      }
    }
  }

  @Override
  public void setVisible(final boolean isVisible) {
    super.setVisible(isVisible);
    if (!isVisible())
      setActive(false);
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // The listener added here is paired with its removal in removeNotify.
    submission.getParent().addListener(this);
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
    setActive(false);
    submission.getParent().removeListener(this);
  }

  @Override
  public void childAdded(final JobManagerSubmission child) {
    // not tracked
  }

  @Override
  public void childRemoved(final JobManagerSubmission child) {
    if (child == submission)
      getParent().remove(this);
  }
}
