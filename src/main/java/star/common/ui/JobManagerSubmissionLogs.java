/*
 * Provides one window, shared through the synchronized getInstance, that shows one log tab for
 * each job manager submission. showLog resolves the submission's task and docks and opens the
 * window when it is not already open. It then selects the existing tab for that submission or
 * creates a new one. A selection change restarts a one-shot timer, and the timer activates the
 * selected tab only while the window is showing. Showing or hiding the window activates or
 * deactivates the selected tab directly. Closing a tab removes its output component from the pane.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.openide.awt.TabbedPaneFactory;
import org.openide.windows.Mode;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.NeoFileUtils;
import star.coremodule.JobManagerSubmission;
import star.coremodule.ui.JobManagerUtilities;
import star.resourceclient.Task;

/**
 * TopComponent for displaying Job Manager Simulation logs.
 *
 * <b>NOTE:</b> This class is Internal and subject to change.
 *
 */
@Internal
@TopComponent.Description(
  preferredID = JobManagerSubmissionLogs.ID,
  persistenceType = TopComponent.PERSISTENCE_NEVER,
  iconBase = "org/netbeans/modules/search/res/find.gif"
)
@RetainLocation(JobManagerSubmissionLogs.DEFAULT_MODE_NAME)
public class JobManagerSubmissionLogs extends TopComponent {
  // Alphabetical order

  static final String DEFAULT_MODE_NAME = "output";
  static final String ID = "job-manager-simulation-logs";
  private static final String NAME_SEPARATOR = " - ";
  /**
   * This is the delay of the non-repeating timer. Because onTabSelected calls restart, several
   * selection changes inside this delay collapse into one activation.
   */
  private static final int SELECTED_TAB_DELAY_MS = 1;

  private JTabbedPane tabPane;

  private final Timer tabSelectedTimer;

  // Singleton instance
  private static JobManagerSubmissionLogs jmsl = null;

  @Internal
  public static synchronized JobManagerSubmissionLogs getInstance() {
    // The window is created on the first call. Because the method is synchronized, concurrent
    // first calls cannot build two windows.
    if (jmsl == null)
      jmsl = new JobManagerSubmissionLogs();

    return jmsl;
  }

  // All creation and initialization of member fields should be done within the constructor
  private JobManagerSubmissionLogs() {
    super();
    setName("Submission Logs");

    tabSelectedTimer = new Timer(SELECTED_TAB_DELAY_MS, e -> activateSelectedTab());
    tabSelectedTimer.setRepeats(false);

    setLayout(new BorderLayout());
    tabPane = TabbedPaneFactory.getDefault().createTabbedPane();
    add(tabPane, BorderLayout.CENTER);
    tabPane.addPropertyChangeListener(TabbedPaneFactory.PROP_CLOSE, this::onTabClosed);
    tabPane.addChangeListener(e -> onTabSelected());
  }

  private void initOutput() {
    if (!isOpened()) {
      // If the staroutput mode is not found, the window is opened without docking.
      Mode m = WindowManager.getDefault().findMode("staroutput");
      if (null != m) {
        m.dockInto(this);
      }
      open();
    }
  }

  private Optional<JobManagerSubmissionOutputComponent> getSelectedTab() {
    return Optional.ofNullable(tabPane.getSelectedComponent())
        .map(JobManagerSubmissionOutputComponent.class::cast);
  }

  private void onTabSelected() {
    tabSelectedTimer.restart();
  }

  private void activateSelectedTab() {
    // isShowing is passed so that a selection made while the window is hidden leaves the tab
    // inactive.
    getSelectedTab()
        .ifPresent(t -> t.setActive(isShowing()));
  }

  private void onTabClosed(final PropertyChangeEvent evt) {
    // Only a close event whose new value is an output component removes a tab. Any other value is
    // ignored.
    Optional.of(evt.getNewValue())
        .filter(JobManagerSubmissionOutputComponent.class::isInstance)
        .map(JobManagerSubmissionOutputComponent.class::cast)
        .ifPresent(tabPane::remove);
  }

  @Override
  protected void componentShowing() {
    super.componentShowing();
    getSelectedTab()
        .ifPresent(t -> t.setActive(true));
  }

  @Override
  protected void componentHidden() {
    super.componentHidden();
    getSelectedTab()
        .ifPresent(t -> t.setActive(false));
  }

  @Internal
  public void showLog(final JobManagerSubmission submission) {
    Task task;
    // If JobManagerUtilities returns no task, nothing happens. Otherwise the task is stored on the
    // submission before the tab is found or created, because the output component later reads it
    // through submission.getTask().
    if ((task = JobManagerUtilities.getTask(submission, null)) != null) {
      submission.setTask(task);
      initOutput();
      JobManagerSubmissionOutputComponent panel = findTab(submission)
          .orElseGet(() -> createTab(submission));
      tabPane.setSelectedComponent(panel);
      requestActive();
    }
  }

  private JobManagerSubmissionOutputComponent createTab(final JobManagerSubmission submission) {
    String jobName = submission.getJobName();
    String simulationName = NeoFileUtils.getNameMinusExtension(submission.getSimulationName());
    JobManagerSubmissionOutputComponent panel = new JobManagerSubmissionOutputComponent(submission);
    // The tab title is the job name, then " - ", then the simulation name with its extension
    // removed.
    tabPane.add(jobName + NAME_SEPARATOR + simulationName, panel);
    return panel;
  }

  private Optional<JobManagerSubmissionOutputComponent> findTab(final JobManagerSubmission submission) {
    // Tabs are matched by reference identity of the submission. Every tab component is cast, so
    // the pane must hold only JobManagerSubmissionOutputComponents.
    return IntStream.range(0, tabPane.getTabCount())
        .mapToObj(tabPane::getComponentAt)
        .map(JobManagerSubmissionOutputComponent.class::cast)
        .filter(t -> t.getSubmission() == submission)
        .findFirst();
  }
}
