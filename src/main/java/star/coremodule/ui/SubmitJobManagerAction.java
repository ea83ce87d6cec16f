/*
 * Lets the user submit a simulation run to a job manager server chosen in the node tree.
 * performAction or submit builds a modal dialog and stores its widgets in instance fields, so the
 * listeners, the validation methods and submitJob can read them later. Any edit re-runs validate,
 * which enables or disables OK. Pressing OK runs onButtonPress, which checks the files locally or
 * on the server before the dialog may close. After an OK close, submitJob passes the values to
 * SubmitRunnable, which creates the job and task, adds a JobManagerSubmission under the node and
 * starts the upload or the remote run.
 */
package star.coremodule.ui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.base.neo.EmbeddedMessagePanel;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.InfoWarningErrorDataBaseFactory;
import star.coremodule.ApplicationManager;
import star.coremodule.JobManagerSubmission;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.Job;
import star.resourceclient.ResourceManagerSession;
import star.resourceclient.ResourceType;
import star.resourceclient.Task;
import star.resourceclient.TaskCreationArgs;
import star.resourceclient.TaskStatus;
import star.vis.EdtUtils;

/**
 * Action that submits a job to a remote Job Manager server.
 *
 * This class also contains the functionality to submit a file to the job
 * manager.
 *
 */
public class SubmitJobManagerAction extends NodeAction {

  /**
   * First command-line option of every task that createJobTask builds; it comes before the macro
   * or run argument.
   */
  private static final String BATCH = "-batch";
  /**
   * Help topic id returned by getHelpCtx.
   */
  private static final String SUBMIT_A_SIMULATION_JOB_TO_JOB_MANAGER =
      "SubmitASimulationJobToJobManager";
  private static final Logger logger =
      Logger.getLogger(SubmitJobManagerAction.class.getName());

  /**
   * Logged when the submission node cannot be created or added under the job manager.
   */
  @StarField("Cannot add submit node")
  public static final String CANNOT_ADD_SUBMIT_NODE =
      Localizer.getField("CANNOT_ADD_SUBMIT_NODE");

  @StarField("Cannot find results directory")
  public static final String CANNOT_FILE_RESULTS_DIR =
      Localizer.getField("CANNOT_FILE_RESULTS_DIR");

  @StarField("Status update failed")
  public static final String STATUS_UPDATE_FAILED =
      Localizer.getField("STATUS_UPDATE_FAILED");

  @StarField("Submission Template")
  private static final String SUBMISSION_TEMPLATE =
      Localizer.getField("SUBMISSION_TEMPLATE");

  @StarField("Simulation File")
  private static final String SIMULATION_FILE =
      Localizer.getField("SIMULATION_FILE");

  @StarField("Use Remote File System")
  private static final String USE_REMOTE_FS =
      Localizer.getField("USE_REMOTE_FS");

  @StarField("Macro File")
  private static final String MACRO_FILE =
      Localizer.getField("MACRO_FILE");

  @StarField("...")
  private static final String CHOOSER =
      Localizer.getField("CHOOSER");

  @StarField("Simulation")
  private static final String SIMULATION =
      Localizer.getField("SIMULATION");

  /**
   * Format string with one argument, the exception's localized message; it is logged when a
   * submission fails.
   */
  @StarField("Launch failed - %1$s")
  private static final String LAUNCH_FAILED =
      Localizer.getField("LAUNCH_FAILED");

  /**
   * Logged at INFO when marking a submission as failed throws in turn.
   */
  @StarField("setStatus failed")
  private static final String SET_STATUS_FAILED =
      Localizer.getField("SET_STATUS_FAILED");

  @StarField("Macro File (Optional)")
  private static final String MACRO =
      Localizer.getField("MACRO");

  @StarField("Number of Processes")
  private static final String NUM_PROCESSES =
      Localizer.getField("NUM_PROCESSES");

  // File was not found on the remote file system that is attached to the
  // job manager
  @StarField("File Not Found : ")
  private static final String FILE_NOT_FOUND =
      Localizer.getField("FILE_NOT_FOUND");


  /**
   * Tooltip for the remote file system checkbox when the server API does not support it and the
   * box is disabled.
   */
  @StarField("Upgrade to ${Branding.RT_JOB_MANAGER} version 2021.2 or later to enable")
  private static final String RFS_NEEDS_JM_UPGRADE =
      Localizer.getField("RFS_NEEDS_JM_UPGRADE");

  /**
   * Upper bound of the process spinner, whose model keeps values between 1 and this.
   */
  private static final int MAX_NUMBER_OF_PROCESSES = 10000;

  /**
   * Each call to submit replaces these widgets, and the listeners, onButtonPress,
   * validateRemoteFiles and submitJob read them later.
   */
  private NeoComboBox<String> combo;
  private JCheckBox useRemoteFS;
  private JTextField sim;
  private JSpinner numProcesses;
  private JTextField macro;
  private JButton simChooser;
  private JButton macroChooser;
  private DialogDescriptor descriptor;
  private EmbeddedMessagePanel errorPanel;
  /**
   * Session for the node's job manager key, set by submit and used to fetch templates and to check
   * remote files.
   */
  private ResourceManagerSession session;
  /**
   * Kept so that validateRemoteFiles can repack the dialog after it shows an error message.
   */
  private Dialog dialog;

  /**
   * Active root object, used to prefill the sim path, to seed the file chooser and to pass to
   * JobManagerSubmission.submit.
   */
  private RootObject getRootObject() {
    return InfoWarningErrorDataBaseFactory.getActiveRootObject();
  }

  @Override
  protected void performAction(Node[] activatedNodes) {
    // The cast holds because enable allows the action only when exactly one JobManagerNode is
    // selected.
    JobManagerNode jmn = (JobManagerNode) activatedNodes[0];

    RootObject rootObject = getRootObject();
    // Stays null, leaving the field empty, unless the active root is a Simulation whose file is
    // not a RemoteFile.
    String simFilePath = null;
    if (rootObject instanceof Simulation) {
      File f = rootObject.getRootProcessObject().getFile();
      if (!(f instanceof RemoteFile))
        simFilePath = f.getAbsolutePath();
    }

    submit(jmn, simFilePath);
  }

  /**
   * Shows the dialog for submitting a simulation to the job manager and
   * submits the job when it is confirmed.
   *
   * @param jmn the job manager node to submit to
   * @param simFilePath the initial simulation file path, or null
   */
  public void submit(JobManagerNode jmn, String simFilePath) {
    String key = jmn.getJobManager().getKey();
    // If no session can be obtained for this key, the method returns before any dialog is built.
    this.session = JobManagerUtilities.getResourceManagerSession(key);
    if (this.session == null)
      return;

    JPanel panel = new JPanel();

    // The file path of the simulation.
    final JLabel simLabel = new JLabel(SIMULATION_FILE);
    this.sim = new JTextField(30);

    // The text is set before the listener is attached, so no validate runs yet; validate needs the
    // descriptor and the widgets that are created further down.
    if (simFilePath != null)
      this.sim.setText(simFilePath);

    // Every edit of the path revalidates, so the OK button follows the text.
    sim.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        validate();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        validate();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        validate();
      }
    });

    // The macro file that runs the simulation.
    final JLabel macroLabel = new JLabel(MACRO);
    this.macro = new JTextField(30);
    // An empty macro is allowed; validate checks the macro as a file only when it has text.
    macro.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        validate();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        validate();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        validate();
      }
    });

    final JLabel comboLabel = new JLabel(SUBMISSION_TEMPLATE);
    this.combo = new NeoComboBox<>();
    // Changing the template revalidates, because a local submission needs a selected template.
    combo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        validate();
      }
    });

    final JLabel numProcessesLabel = new JLabel(NUM_PROCESSES);
    // Starts at 1 with step 1; getNumProcesses reads this value for both the requested resources
    // and the task.
    this.numProcesses = new JSpinner(
        new SpinnerNumberModel(1, 1, MAX_NUMBER_OF_PROCESSES, 1));

    this.useRemoteFS = new JCheckBox();
    useRemoteFS.setText(USE_REMOTE_FS);
    // Toggling revalidates, which also hides the file chooser buttons while the remote file system
    // is selected.
    useRemoteFS.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        validate();
      }
    });
    // When the server API lacks remote file system support, the box is forced off and disabled, so
    // only local submission is possible.
    if(!session.getApiVersionInfo().isRemoteFileSystemSupported()) {
      useRemoteFS.setSelected(false);
      useRemoteFS.setEnabled(false);
      useRemoteFS.setToolTipText(RFS_NEEDS_JM_UPGRADE);
    }

    // The choosers filter on the sim and java extensions and write the chosen absolute path back
    // into their field.
    this.simChooser = makeChooserButton(sim, SIMULATION_FILE, "sim");
    this.macroChooser = makeChooserButton(macro, MACRO_FILE, "java");

    // Shows the file errors and exception messages from validateRemoteFiles.
    this.errorPanel =
        new EmbeddedMessagePanel.Builder().level(Level.SEVERE).build();

    // Horizontally, one column holds every label and control, with each path field beside its
    // chooser button. Vertically, the widgets stack as template, remote toggle, sim, macro,
    // processes and error panel.
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);

    layout.setHorizontalGroup(layout.createParallelGroup(
        GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                combo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                useRemoteFS, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
                layout.createSequentialGroup().addComponent(sim).addPreferredGap(
                    LayoutStyle.ComponentPlacement.RELATED).addComponent(
                    simChooser)).addGroup(layout.createSequentialGroup().addComponent(
                macro, GroupLayout.DEFAULT_SIZE, 272,
                Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                macroChooser)).addComponent(numProcesses,
                GroupLayout.Alignment.TRAILING).addComponent(errorPanel,
                GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                        comboLabel).addComponent(simLabel).addComponent(
                        macroLabel).addComponent(numProcessesLabel).addComponent(
                        errorPanel)).addGap(0, 0, Short.MAX_VALUE))).addContainerGap()));
    layout.setVerticalGroup(layout.createParallelGroup(
        GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addComponent(
            comboLabel).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addComponent(combo,
            GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE).addPreferredGap(
            LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
            useRemoteFS).addPreferredGap(
            LayoutStyle.ComponentPlacement.UNRELATED).addComponent(simLabel).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                sim, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addComponent(
                simChooser)).addPreferredGap(
            LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
            macroLabel).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
                macro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addComponent(
                macroChooser)).addPreferredGap(
            LayoutStyle.ComponentPlacement.UNRELATED).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addPreferredGap(
            LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
            numProcessesLabel).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addComponent(numProcesses,
            GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addComponent(errorPanel,
            GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
            GroupLayout.PREFERRED_SIZE).addContainerGap(
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    // Created before the template fetch and the button listener below, because both validate and
    // onButtonPress call into it.
    this.descriptor = NeoGui.getOkCancelDialogDescriptor(
        JobManagerSubmission.SUBMIT, panel, true, false, true);

    // Templates are fetched through EdtUtils.supplyAsync, and the callback fills the combo and
    // revalidates; until it runs the combo is empty, so a local submission cannot be confirmed.
    EdtUtils.supplyAsync(
        session::getSubmissionTemplates,
        t -> {
          combo.setItems(t);
          validate();
        });

    descriptor.setButtonListener(this::onButtonPress);

    // At first only Cancel closes the dialog, and OK keeps it open until onButtonPress accepts the
    // files and clears these options.
    descriptor.setClosingOptions(new Object[]{NotifyDescriptor.CANCEL_OPTION});
    // The dialog is modal, so setVisible blocks until it closes and its result can be read on the
    // next line.
    this.dialog = NeoGui.createDialog(descriptor, true, null);
    dialog.setVisible(true);

    // Submission happens only after an OK close; cancelling or closing the window submits nothing.
    if (descriptor.getValue() == NotifyDescriptor.OK_OPTION)
      submitJob(jmn, session);
  }

  // Validates the selected files when OK is pressed; the dialog only closes
  // once they are valid.
  private void onButtonPress(ActionEvent e) {
    // Buttons other than OK are ignored here; Cancel closes the dialog through the closing
    // options.
    if (e.getSource() != NotifyDescriptor.OK_OPTION)
      return;

    boolean valid = true;
    // Remote paths are checked by asking the server. A local file is checked by the validator only
    // when it is already open as a root process object in this application.
    if (useRemoteFS.isSelected()) {
      valid = validateRemoteFiles();
    } else {
      File f = new File(sim.getText());
      // Looks for an open root process object whose file equals the chosen path and runs
      // JobManagerSubmissionValidator on it. With no match the result is true, so a file that is
      // not open passes straight through.
      boolean submit = ApplicationManager.getSingleton().getAllRootProcessObjects().stream()
          .filter(r -> r.getFile().equals(f))
          .findAny()
          .map(JobManagerSubmissionValidator::validate)
          .orElse(true);

      // When the local check fails, the method returns without setting validity or closing
      // options, so the dialog stays open as it is.
      if (!submit)
        return;
    }

    // For a local file that passed, valid is still true at this point.
    descriptor.setValid(valid);

    // Clearing the closing options lets this OK press close the dialog.
    if (valid)
      descriptor.setClosingOptions(null);
  }

  /**
   * Enables OK from the current field values and shows the chooser buttons only for local files.
   * With the remote file system on, only a non-empty sim path is needed here, because the server
   * check runs in onButtonPress. For local files, the sim path must be a readable regular file,
   * the macro must be empty or such a file, and a template must be selected; a directory path or
   * an empty combo disables OK.
   */
  private void validate() {
    boolean valid = !sim.getText().isEmpty();

    boolean useRemoteFile = useRemoteFS.isSelected();

    if (!useRemoteFile) {
      valid = isValidFile(sim.getText()) &&
          (macro.getText().isEmpty() || isValidFile(macro.getText())) &&
          (combo.getSelectedItem() != null);
    }

    descriptor.setValid(valid);

    simChooser.setVisible(!useRemoteFile);
    macroChooser.setVisible(!useRemoteFile);
  }

  /**
   * Returns true only when the path is readable and is a regular file; directories and missing
   * paths give false.
   */
  private boolean isValidFile(String path) {
    Path p = Paths.get(path);
    return Files.isReadable(p) && Files.isRegularFile(p) && !Files.isDirectory(p);
  }

  /**
   * Asks the server whether the sim path exists for the chosen template, and the macro path too
   * when one is given. Missing paths are joined one per line after FILE_NOT_FOUND in the error
   * panel, and the dialog is repacked to fit the message. Any exception puts its message in the
   * panel instead. Returns true only when every path sent is reported present.
   */
  private boolean validateRemoteFiles(){

    String submissionTemplate = (String) combo.getSelectedItem();
    String simPath = sim.getText();
    String macroPath = macro.getText();

    List<String> paths = new ArrayList<>();
    paths.add(simPath);
    if(!macroPath.isEmpty())
      paths.add(macroPath);

    try {
      JsonObject result = session.commonFilesExist(paths, submissionTemplate);
      List<String> failedPaths = new ArrayList<>();
      // The result is read with each path as a key, so the reply must hold a boolean for every
      // path that was sent.
      if(!result.getBoolean(simPath))
        failedPaths.add(simPath);
      if(!macroPath.isEmpty() && !result.getBoolean(macroPath))
        failedPaths.add(macroPath);

      if(failedPaths.isEmpty())
        return true;

      String err = failedPaths.stream().collect(Collectors.joining("\n"));
      errorPanel.setMessage(FILE_NOT_FOUND + err, Level.SEVERE);
      dialog.pack();
      return false;
    }
    catch (Exception e){
      errorPanel.setMessage(e.getMessage());
      return false;
    }
  }

  /**
   * Return true if this action is performed asynchronously.
   * @return true if this action is performed asynchronously
   */
  @Override
  public boolean asynchronous() {
    // Returning false keeps performAction from running asynchronously, so it runs on the calling
    // thread.
    return false;
  }

  @Override
  protected boolean enable(Node[] activatedNodes) {
    // Enabled only for a single selected JobManagerNode, which the cast in performAction relies
    // on.
    return activatedNodes.length == 1 &&
        activatedNodes[0] instanceof JobManagerNode;
  }

  @Override
  public String getName() {
    return JobManagerSubmission.SUBMIT;
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(SUBMIT_A_SIMULATION_JOB_TO_JOB_MANAGER);
  }


  /**
   * Builds a button that opens a file chooser for one extension. The chooser starts at the field's
   * current file when that file exists. When a file is selected, its absolute path goes into the
   * field and the dialog is revalidated.
   */
  private JButton makeChooserButton(final JTextField tField, final String description,
                                    final String extension) {
    final JButton choose = new JButton(CHOOSER);
    choose.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A path that does not exist becomes null, so the chooser opens at its default location.
        File file = new File(tField.getText());
        if (!file.exists())
          file = null;

        StarFileOpenChooser fc = new StarFileOpenChooser(
            new String[]{extension}, new String[]{description}, file,
            getRootObject(), true);

        if (fc.fileIsSelected()) {
          File selectedFile = fc.getSelectedFile();
          tField.setText(selectedFile.getAbsolutePath());
          validate();
        }
      }
    });

    return choose;
  }

  /**
   * Reads the spinner through its number model, whose bounds keep the result between 1 and
   * MAX_NUMBER_OF_PROCESSES.
   */
  private int getNumProcesses() {
    return ((SpinnerNumberModel) numProcesses.getModel()).getNumber().intValue();
  }

  /**
   * Collects the dialog values on the calling thread and starts SubmitRunnable in the background;
   * if no template is selected, nothing is submitted. With the spinner at 8, for example, the job
   * request is {"compute": 8} and the task asks for 8 Compute resources.
   */
  private void submitJob(JobManagerNode node,
                         ResourceManagerSession ses) {
    JsonObjectBuilder requestedResources = Json.createObjectBuilder();
    // SubmitRunnable reads the same spinner when it is built, so the "compute" request matches
    // the task's ResourceType.Compute count.
    requestedResources.add("compute", getNumProcesses());

    String submissionTemp = (String) combo.getSelectedItem();
    if (submissionTemp == null)
      return;

    // Submit the job in the background.
    EdtUtils.runAsync(
        new SubmitRunnable(node, ses, submissionTemp, requestedResources,
            sim.getText(), macro.getText(), useRemoteFS.isSelected()));
  }

  /**
   * Runs the submission away from the dialog: it creates the job and its task, adds a
   * JobManagerSubmission node, then hands the files to it. The paths and the flag are passed in as
   * values, so later changes to the widgets do not reach it.
   */
  private class SubmitRunnable implements Runnable {

    private final JobManagerNode node;
    private final ResourceManagerSession session;
    private final String submissionTemplate;
    private final JsonObjectBuilder requestedResources;
    private final String simFilePath;
    private String macroFilePath;
    private boolean useRemoteFileSystem;
    // Read while the runnable is built, so it matches the "compute" value sent by submitJob.
    private final int computeCount = getNumProcesses();

    public SubmitRunnable(JobManagerNode node,
                          ResourceManagerSession session,
                          String submissionTemplate,
                          JsonObjectBuilder requestedResources,
                          String simFilePath,
                          String macroFilePath,
                          boolean useRemoteFileSystem) {
      this.node = node;
      this.session = session;
      this.submissionTemplate = submissionTemplate;
      this.requestedResources = requestedResources;
      this.simFilePath = simFilePath;
      this.macroFilePath = macroFilePath;
      this.useRemoteFileSystem = useRemoteFileSystem;
    }

    @Override
    public void run() {
      // Declared outside the try so the outer catch can mark an already added submission as
      // failed.
      JobManagerSubmission jms = null;
      try {
        // The job is created from the chosen template and the built resource request before the
        // task is added to it.
        Job job = session.createJob(submissionTemplate,
            requestedResources.build());
        Task task = createJobTask(job,
            simFilePath,
            macroFilePath,
            useRemoteFileSystem,
            computeCount);

        // First we create the job submission asset so that the calling thread
        // can monitor upload status.
        try {
          // The node is added to the tree before submit so its status can be watched; the status
          // reads pending for remote files and uploading for local ones.
          jms = new JobManagerSubmission(node.getJobManager(),
              JobManagerSubmission.getFileName(simFilePath),
              JobManagerSubmission.getFileName(macroFilePath),
              task);
          jms.setStatus(
              useRemoteFileSystem ?
                  TaskStatus.Pending.getPresentationName() :
                  JobManagerSubmission.UPLOADING_FILE,
              true);

          node.getJobManager().addChild(jms);
        } catch (IntrospectionException e) {
          logger.log(Level.SEVERE, CANNOT_ADD_SUBMIT_NODE, e);
          // No submit is attempted when the node cannot be created.
          return;
        }

        // Passes the active root object, both paths and the job to the submission, which then
        // performs the upload or the remote run.
        jms.submit(getRootObject(),
            simFilePath,
            macroFilePath, job);

      } catch (Exception e) {
        // Only a submission that was created can be marked failed; failures while creating the job
        // or task are only logged.
        if (jms != null) {
          try {
            jms.setStatus(JobManagerSubmission.SUBMISSION_FAILED,
                true);
          } catch (IntrospectionException e1) {
            logger.log(Level.INFO, SET_STATUS_FAILED);
          }
        }

        // With the default text, an exception whose message is "timeout" logs "Launch failed -
        // timeout" at SEVERE with its stack trace.
        String message = String.format(LAUNCH_FAILED, e.getLocalizedMessage());
        logger.log(Level.SEVERE, message, e);
      }
    }
  }

  /**
   * Public entry that reads the process count from the spinner, so it needs the dialog that submit
   * builds.
   */
  public Task createJobTask(Job job,
                            String simFilePath,
                            String macroFilePath,
                            boolean useRemoteFileSystem) {
    return createJobTask(job, simFilePath, macroFilePath, useRemoteFileSystem,
        getNumProcesses());
  }

  /**
   * Builds the task's command line and resource map. For example, remote sim /a/b/case.sim with
   * macro /a/m.java gives [-batch, /a/m.java, /a/b/case.sim]. A local case.sim with no macro gives
   * [-batch, run, case.sim]. Compute is set to computeCount in both cases.
   */
  private Task createJobTask(Job job,
                             String simFilePath,
                             String macroFilePath,
                             boolean useRemoteFileSystem,
                             int computeCount) {

    Map<ResourceType, Integer> requiredResources = new HashMap<>();
    // The caller passes the count, so it matches the "compute" value sent by submitJob.
    requiredResources.put(ResourceType.Compute, computeCount);

    List<String> cmdOptions = new ArrayList<>();

    cmdOptions.add(BATCH);

    // A null macro path, or one that NeoFileUtils finds lacks the java extension, falls back to
    // run.
    if (macroFilePath != null && NeoFileUtils.hasExtension(macroFilePath, "java")) {

      // Clients can submit the macro file for execution.
      if (useRemoteFileSystem) {
        cmdOptions.add(macroFilePath);

      } else {
        // Here, we are running a previously uploaded simulation and storing
        // a call to the macro file.
        cmdOptions.add(JobManagerSubmission.getFileName(macroFilePath));
      }

    } else {
      // Run the simulation in its entirety from batch mode.
      cmdOptions.add("run");
    }

    // Next we must decide whether to upload the simulation file or run
    // a previously uploaded simulation.

    TaskCreationArgs.Builder taskArgsBuilder = new TaskCreationArgs.Builder();

    // Remote runs use the full sim path and set both the working directory and the repository path
    // from JobManagerSubmission.getParentName of that path.
    if (useRemoteFileSystem) {
      cmdOptions.add(simFilePath);

      // Use the simulation's parent directory as the current working
      // directory and the repository path.
      String path = JobManagerSubmission.getParentName(simFilePath);
      taskArgsBuilder.currentWorkingDir(path);
      taskArgsBuilder.repoPath(path);
    } else {
      // Here, we are running from a local file, so only the file name is
      // passed on the command line.
      cmdOptions.add(new File(simFilePath).getName());
    }

    taskArgsBuilder.cmdOptions(cmdOptions);

    // Create the task for the job.
    return job.createTask("StarCCMp", requiredResources, taskArgsBuilder.build());
  }

}
