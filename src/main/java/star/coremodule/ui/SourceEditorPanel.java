package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;

import star.annotation.Internal;
import star.base.neo.EmbeddedMessagePanel;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CompiledValueFunction;
import star.common.DataSource;
import star.common.FvRepresentation;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.Representation;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Abstract parent for all per-object Source editors.
 */
@SuppressWarnings("serial")
public abstract class SourceEditorPanel extends JXTaskPaneContainer implements
    SimulationPanel, ButtonModeAndAuxiliaryPosition {

  @StarField("Lock")
  protected static final String LOCK = Localizer.getField("LOCK");

  @StarField("Select a corner to edit")
  protected static final String SELECT_CORNER = Localizer.getField("SELECT_CORNER");

  @StarField("Create a Seed Point")
  protected static final String CREATE_SEED_POINT = Localizer.getField("CREATE_SEED_POINT");

  @StarField("Seed Point")
  protected static final String SEED_POINT = Localizer.getField("SEED_POINT");

  @StarField("Start Radius")
  protected static final String START_RADIUS = Localizer.getField("START_RADIUS");

  @StarField("End Radius")
  protected static final String END_RADIUS = Localizer.getField("END_RADIUS");

  @StarField("Start Coordinate")
  protected static final String START_COORD = Localizer.getField("START_COORD");

  @StarField("End Coordinate")
  protected static final String END_COORD = Localizer.getField("END_COORD");

  @StarField("Start Circular Disc")
  protected static final String START_CIRCULAR_DISC = Localizer.getField("START_CIRCULAR_DISC");

  @StarField("End Circular Disc")
  protected static final String END_CIRCULAR_DISC = Localizer.getField("END_CIRCULAR_DISC");

  @StarField("Very Coarse")
  public static final String VERY_COARSE = Localizer.getField("VERY_COARSE");

  @StarField("Coarse")
  public static final String COARSE = Localizer.getField("COARSE");

  @StarField("Medium")
  public static final String MEDIUM = Localizer.getField("MEDIUM");

  @StarField("Fine")
  public static final String FINE = Localizer.getField("FINE");

  @StarField("Very Fine")
  public static final String VERY_FINE = Localizer.getField("VERY_FINE");

  @StarField("Mesh Density")
  protected static final String MESH_DENSITY = Localizer.getField("MESH_DENSITY");

  @StarField("Select a Region")
  protected static final String SELECT_REGION = Localizer.getField("SELECT_REGION");

  @StarField("One Boundary Per Face")
  protected static final String ONE_BOUNDARY = Localizer.getField("ONE_BOUNDARY");

  @StarField("General Parameters")
  protected static final String GENL_PARAMS = Localizer.getField("GENL_PARAMS");

  @StarField("Cylinder/Cone Volume")
  protected static final String CYL_CONE_VOLUME = Localizer.getField("CYL_CONE_VOLUME");

  @StarField("1st Coordinate")
  protected static final String FIRST_COORD = Localizer.getField("FIRST_COORD");

  @StarField("2nd Coordinate")
  protected static final String SECOND_COORD = Localizer.getField("SECOND_COORD");

  @StarField("Select a coordinate to edit")
  protected static final String SELECT_COORD = Localizer.getField("SELECT_COORD");

  @StarField("Edit %1$s")
  protected static final String EDIT_TITLE_FORMAT = Localizer.getField("EDIT_TITLE_FORMAT");

  @StarField("The following values were converted from expressions...\n%1$s\nAny committed changes will override the original expressions.")
  protected static final String MULTI_EXPRESSION_WARNING_FORMAT = Localizer.getField("MULTI_EXPRESSION_WARNING_FORMAT");

  @StarField("%1$s was converted from an expression.\nAny committed changes will override the original expression.")
  protected static final String SINGLE_EXPRESSION_WARNING_FORMAT = Localizer.getField("SINGLE_EXPRESSION_WARNING_FORMAT");

  @StarField("OK")
  public static final String OK = Localizer.getField("OK");

  @StarField("Cancel")
  public static final String CANCEL = Localizer.getField("CANCEL");

  @StarField("Apply")
  public static final String APPLY = Localizer.getField("APPLY");

  @StarField("Close")
  public static final String CLOSE = Localizer.getField("CLOSE");

  @StarField("Return")
  public static final String RETURN = Localizer.getField("RETURN");

  @StarField("Help")
  public static final String HELP = Localizer.getField("HELP");

  protected ListSelectionListener _listListener = new MyListSelectionListener();

  protected Scene _scene;

  protected PartGroup _creatorGroup = null;

  /**
   * Volatile because it can be set around the background onApply while the highlight methods read
   * it on the event thread. While it is true, highlighting is left unchanged.
   */
  protected volatile boolean _inApply = false;

  protected ApplyEnabler _applyEnabler = new ApplyEnabler();

  protected Displayer _sourceGetter = null;

  private JButton acceptButton;
  private JButton closeButton;
  private JButton helpButton;
  private Mode mode;
  private JXPanel buttonPanel;
  private JPanel leftAuxPanel;
  private JPanel rightAuxPanel;
  private JXBusyLabel busyLabel;
  private EmbeddedMessagePanel msgPanel;
  /**
   * Shared by every panel and keyed by container, so disable and enable must be paired one to one
   * for each container. Entries remain until enable removes them.
   */
  private static java.util.Map<Container, List<JComponent>> _containers = new HashMap<>();

  /**
   * Constructor.
   */
  public SourceEditorPanel() {
    NeoGui.setVerticalLayout(this);
    this.setBackground(UIManager.getColor("JPanel.backgroundColor"));
    initialize();
  }

  /**
   * Sets the panel title as a titled border.
   *
   * @param title the title.
   */
  public void setTitle(String title) {
    setBorder(NeoGui.createTitledBorder(title));
  }

  /**
   * Returns the title.
   *
   * @return always an empty string.
   */
  public String getTitle() {
    return "";
  }

  /**
   * VisualPanels are required to define this.
   *
   * @param trueFalse true for expansion. false for contraction.
   */
  public void setExpanded(boolean trueFalse) {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   *
   * @param active start preview if the value is true, or stop if it is false.
   */
  public void setPreviewActive(boolean active) {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   *
   * @return this
   */
  @Override
  public Container getContent() {
    return this;
  }

  public JButton getAcceptButton() {
    return acceptButton;
  }

  /**
   * VisualPanels are required to define this.
   *
   * @param simDataObj the source object.
   */
  @Override
  public void update(SimulationProcessObject simDataObj) {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   *
   * @param sim the simulation.
   */
  public void update(Simulation sim) {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   */
  public void preApply() {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this
   * @return true if the input is valid, else false.
   */
  public boolean validateInput() {
    return true;
  }

  /**
   * VisualPanels are required to define this.
   */
  @Override
  public void onApply() {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   */
  public void postApply() {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   */
  public void onUpdate() {
    // abstracted from VisualPanel
  }

  /**
   * Sets the source part.
   *
   * @param source the source part.
   */
  public void setSource(Part source) {
    // abstracted from VisualPanel
  }

  /**
   * Returns the source part.
   *
   * @return null.
   */
  public Part getSource() {
    return null;
  }

  /**
   * Start preview if it has not been started
   */
  public void postPreview() {
  }

  /**
   * Sets the scene.
   *
   * @param scene the scene.
   */
  public void setScene(Scene scene) {
    this._scene = scene;
  }

  /**
   * Returns the scene.
   *
   * @return the scene.
   */
  public Scene getScene() {
    return this._scene;
  }

  /**
   * VisualPanels are required to define this.
   */
  public void onOpen() {
    // abstracted from VisualPanel
  }

  /**
   * VisualPanels are required to define this.
   */
  @Override
  public void onClose() {
    // abstracted from VisualPanel
  }

  /*
   * Pre cancel Action
   */
  public void preCancel() {
    // abstracted from VisualPanel

  }

  /*
   * Post cancel Action: closes the scene widget
   */
  private void postCancel() {
    if (null != _scene) {
      _scene.getSceneWidgetControl().applyWidgetClose();
    }
  }

  /*
   * Needs to be called at start of Panels internal regeneration activity
   */
  public void startPanelWait() {
    // abstracted from VisualPanel

  }

  /*
   * Needs to be called at end of Panels internal regeneration activity
   */
  public void stopPanelWait() {
    // abstracted from VisualPanel

  }

  /*
   * Needs to be called at start of Panels Preview regeneration activity
   */
  public void startPanelWait(boolean isPreview) {
    // abstracted from VisualPanel

  }

  /*
   * Needs to be called at end of Panels Preview regeneration activity
   */
  public void stopPanelWait(boolean isPreview) {
    // abstracted from VisualPanel

  }

  /**
   * VisualPanels are required to define this.
   */
  public void onCancel() {
    // abstracted from VisualPanel
  }

  /**
   * Clears the source getter for current session.
   */
  protected void clearSourceGetter() {
    if (_scene != null) {
      if (_sourceGetter != null) {
        // Empties the creator displayer's parts and drops the getter, so the next getDataSources
        // binds it again.
        _scene.getCreatorDisplayer().getParts().setObjects(new NamedObject[0]);
        _sourceGetter = null;
      }
    }
  }

  /**
   * Returns the Displayer's bounds.
   *
   * @return the Displayer's bounds.
   */
  protected double[] getDisplayerBounds() {
    if (_scene != null) {
      if (_sourceGetter != null) {
        return _sourceGetter.getBoundingBox().toDoubleArray();
      }
    }
    // Callers get null when there is no scene or getDataSources has not run yet.
    return null;
  }

  /**
   * VisualPanels are required to define this.
   */
  protected void stopProgress() {
    // abstracted from VisualPanel
  }

  /**
   * Notifies the source part that the editing has finished.
   */
  public void finish() {
    Part part = getSource();
    if (part != null) {
      part.editorFinished();
    }
  }

  /**
   * Highlights the current part in the scene.
   */
  protected void highlightCurrentPart() {
    // _creatorGroup must be non-null whenever a scene is set and no apply is running.
    if (_scene != null && !_inApply) {
      _scene.highlightPart(_creatorGroup.getObjects());
    }
  }

  /**
   * Returns the help context.
   *
   * @return the help context.
   */
  public HelpCtx getHelpContext() {
    return new HelpCtx(this.getClass());
  }

  /**
   * Unhighlights the scene.
   */
  protected void unHighlight() {
    if (_scene != null && !_inApply) {
      _scene.highlightPart(Collections.emptyList());
    }
  }

  /**
   * Adds the apply enabler.
   *
   * @param displayer the displayer.
   */
  protected void addApplyEnabler(Displayer displayer) {
    // The old enabler is killed so that late events from a previously watched displayer are
    // ignored. Only the newest one acts.
    if (_applyEnabler != null) {
      _applyEnabler.kill();
    }
    _applyEnabler = new ApplyEnabler();
    // The displayer holds the listener only weakly. This field is the strong reference that keeps
    // it alive.
    displayer.addPropertyChangeListener(
        WeakListeners.propertyChange(_applyEnabler, displayer));
  }

  /**
   * Sets the widget controls enabled.
   *
   * @param trueFalse true for enabling. false for disabling.
   */
  protected void setWidgetControlsEnabled(boolean trueFalse) {
    if (_scene != null && _scene.getSceneWidgetControl() != null) {
      _scene.getSceneWidgetControl().setAcceptEnabled(trueFalse);
    }
  }

  /**
   * Sets the scene widget control accepted.
   */
  public void setSceneWidgetControlAccepted() {
  }

  /**
   * Returns the data sources.
   *
   * @param sources the source objects.
   * @return the data sources, or an empty set if there is no scene.
   */
  protected Collection<DataSource> getDataSources(
      Collection<NamedObject> sources) {
    if (_scene != null) {
      if (_sourceGetter == null) {
        // Bound lazily to the creator displayer and kept until clearSourceGetter resets it.
        _sourceGetter = _scene.getCreatorDisplayer();
      }
      Representation rep =
          _scene.getSimulation().getRepresentationManager()
              .getDefaultFvRepresentation();
      // When there is no default Fv representation, the displayer keeps whatever representation it
      // already had.
      if (rep != null) {
        _sourceGetter.setRepresentation(rep);
      }
      // Regions are expanded in place, so the caller's collection must be modifiable and is
      // changed by this call.
      if (!(_sourceGetter.getRepresentation() instanceof FvRepresentation)) {
        replaceRegionsWithBoundaries(sources);
      }
      Collection<DataSource> ret = _sourceGetter.getDataSources(sources);
      // A count mismatch means the displayer does not yet show all sources. The sources are made
      // its parts and queried once more, and the second result is returned even if it still
      // differs.
      if (ret.size() != sources.size()) {
        _sourceGetter.getParts().setObjects(sources);
        ret = _sourceGetter.getDataSources(sources);
      }
      return ret;
    } else {
      return Collections.<DataSource>emptySet();
    }
  }

  /**
   * Replaces regions with boundaries of themselves
   *
   * @param sources the objects to modify in place.
   */
  private void replaceRegionsWithBoundaries(Collection<NamedObject> sources) {
    // Each region is replaced by all of its boundaries. Order is kept and duplicates are not
    // removed.
    ArrayList<NamedObject> notRegions = new ArrayList<>();
    for (final NamedObject obj : sources) {
      if (obj instanceof Region) {
        notRegions.addAll(((Region) obj).getBoundaryManager().getBoundaries());
      } else {
        notRegions.add(obj);
      }
    }
    sources.clear();
    sources.addAll(notRegions);
  }

  /**
   * Highlights the current part once a list selection change has settled.
   */
  private class MyListSelectionListener implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
      // Highlights once per finished selection change, not for every intermediate adjustment
      // event.
      if (!e.getValueIsAdjusting()) {
        highlightCurrentPart();
      }
    }
  }

  /**
   * Listens to progress on the parent creator panel and when it is finished
   * re-enables the widget controls.
   */
  protected class ApplyEnabler implements PropertyChangeListener {

    private boolean _isKill = false;

    /**
     * Constructor.
     */
    public ApplyEnabler() {
    }

    /**
     * Kills the apply enabler.
     */
    public void kill() {
      _isKill = true;
    }

    /**
     * Re-enables the widget controls when the task is finished.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();

      // check if we have asked to kill the apply enabler
      //
      if ((propertyName == null) || (_isKill)) {
        return;
      }

      // When task is finished we proceed to setting the widget controls
      // enabled again
      //
      if (propertyName.equals("taskFinished")) {
        // Kill before posting, so that repeated taskFinished events re-enable the controls only
        // once.
        _isKill = true;
        // The event may arrive off the event thread. invokeLater moves the Swing calls onto it.
        EdtUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            setWidgetControlsEnabled(true);
            stopProgress();
          }
        });
      }
    }
  }

  /**
   * Help Action
   */
  public class HelpAction extends AbstractAction {

    public HelpAction() {
      putValue(AbstractAction.NAME, HELP);
    }

    /**
     * Implements of AbstractAction.actionPerformed(ActionEvent). Pops up the
     * help window for the current view.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
      HelpCtx helpCtx = getHelpContext();
      if (helpCtx != null) {
        helpCtx.display();
      }
    }
  }

  private void initialize() {
    // The busy label must exist and be hidden before setMode, because rebuildButtonPanel reads its
    // visibility.
    busyLabel = new JXBusyLabel();
    showBusyLabel(false);

    acceptButton = new JButton(APPLY);
    acceptButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // validateInput and preApply run on the event thread. onApply runs later on a SwingWorker
        // background thread, so it must not touch Swing directly.
        if (validateInput()) {
          preApply();
          EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
              new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                  onApply();
                  return null;
                }

                // done runs on the event thread. Only Ok and OkCancel close the widget and call
                // postApply, so in ApplyClose mode postApply is never reached from this button.
                @Override
                protected void done() {
                  if (mode == Mode.Ok || mode == Mode.OkCancel) {
                    try {
                      get();
                    } catch (InterruptedException | ExecutionException ex) {
                      throw new RuntimeException(ex);
                    }
                    // A scene must be set in these modes, or this line throws.
                    getScene().getSceneWidgetControl().applyWidgetClose();
                    postApply();
                  }
                }
              }.execute();
            }
          });
        }
      }
    });

    closeButton = new JButton(CLOSE);
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // The cancel hooks run only in Ok and OkCancel modes. postCancel always runs and closes
        // the scene widget when a scene is set.
        if (mode == Mode.Ok || mode == Mode.OkCancel) {
          preCancel();
          onCancel();
        }
        postCancel();
      }
    });

    helpButton = new JButton(HELP);
    // setAction replaces the button's text with the action's NAME and makes the action its
    // handler.
    helpButton.setAction(new HelpAction());

    buttonPanel = new JXPanel();
    buttonPanel.setLayout(new BorderLayout());
    msgPanel = new EmbeddedMessagePanel.Builder().build();
    msgPanel.setBorder(NeoGui.createSpacedBorder());
    // Called last because rebuildButtonPanel needs all three buttons and msgPanel.
    setMode(Mode.ApplyClose);
  }

  private JPanel centeredHorizontalPanel(List<Component> components) {
    final JPanel panel = new JPanel();
    final GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);
    layout.setAutoCreateGaps(true);
    // This is the vertical group: one row with every component centred on a common axis.
    final GroupLayout.ParallelGroup rowGroup =
        layout.createParallelGroup(GroupLayout.Alignment.CENTER);
    final GroupLayout.SequentialGroup columnGroup = layout.createSequentialGroup();
    AbstractButton prevButton = null;
    for (final Component component : components) {
      // -2, -1, -2 are GroupLayout PREFERRED_SIZE, DEFAULT_SIZE and PREFERRED_SIZE, so each
      // component's height is fixed at its preferred height.
      rowGroup.addComponent(component, -2, -1, -2);
      final GroupLayout.ParallelGroup componentGroup =
          layout.createParallelGroup(GroupLayout.Alignment.CENTER);
      componentGroup.addComponent(component);
      columnGroup.addGroup(componentGroup);
      if (component instanceof AbstractButton) {
        final AbstractButton button = (AbstractButton) component;
        // Only consecutive one-word buttons get equal widths, for example "Apply" and "Close".
        // prevButton skips non-buttons, so an aux panel between two buttons does not break the
        // link.
        if (textHasOneWord(prevButton) && textHasOneWord(button)) {
          layout.linkSize(SwingConstants.HORIZONTAL, prevButton, button);
        }
        prevButton = button;
      }
    }
    layout.setHorizontalGroup(columnGroup);
    layout.setVerticalGroup(layout.createSequentialGroup().addGroup(rowGroup));
    // Components narrower than a button's height are widened to it. If buttons are 25 high, a
    // 16-wide busy label gets a minimum width of 25.
    final int btnHeight = acceptButton.getPreferredSize().height;
    for (final Component component : components) {
      final Dimension minSize = component.getPreferredSize();
      if (minSize.width < btnHeight) {
        minSize.width = btnHeight;
        component.setMinimumSize(minSize);
      }
    }
    panel.setBorder(NeoGui.createSpacedBorder(6));
    // Capping the maximum at the minimum keeps the row from stretching inside the centring box.
    panel.setMaximumSize(panel.getMinimumSize());
    return NeoGui.createCenteredHorizontalBoxPanel(panel);
  }

  private boolean textHasOneWord(AbstractButton button) {
    final String text;
    if (button == null || button.getText() == null) {
      text = "";
    } else {
      text = button.getText().trim();
    }
    // Splits on single spaces only. "Apply" gives 1 and "Select all" gives 2. A null or blank text
    // gives false, so the first button never links.
    if (text.isEmpty() || text.split(" ").length != 1) {
      return false;
    } else {
      return true;
    }
  }

  @Internal
  public void setMode(Mode mode) {
    this.mode = mode;
    // Button texts follow the mode before the row is rebuilt.
    mode.updateButtonText(acceptButton, closeButton);
    rebuildButtonPanel();
  }

  @Internal
  public void rebuildButtonPanel() {
    // Every rebuild re-enables all three buttons, undoing any earlier setAcceptEnabled(false) or
    // setAcceptCloseEnabled(false).
    buttonPanel.removeAll();
    acceptButton.setEnabled(true);
    closeButton.setEnabled(true);
    helpButton.setEnabled(true);

    final List<Component> components = new ArrayList<Component>();
    // The label is placed only if it is visible at rebuild time. showBusyLabel does not rebuild by
    // itself.
    if (busyLabel.isVisible()) {
      busyLabel.setBusy(false);
      components.add(busyLabel);
    }
    if (leftAuxPanel != null) {
      components.add(leftAuxPanel);
    }
    // Ok shows accept and help. OkCancel and ApplyClose show accept, close and help. Any other
    // mode shows close and help only.
    if (mode == Mode.Ok || mode == Mode.OkCancel || mode == Mode.ApplyClose) {
      components.add(acceptButton);
    }
    if (mode != Mode.Ok) {
      components.add(closeButton);
    }
    components.add(helpButton);
    if (rightAuxPanel != null) {
      components.add(rightAuxPanel);
    }

    // removeAll also removed the message panel, so it is added back on every rebuild.
    buttonPanel.add(msgPanel, BorderLayout.CENTER);
    buttonPanel.add(centeredHorizontalPanel(components), BorderLayout.SOUTH);
  }

  @Internal
  public void showBusyLabel(boolean visible) {
    busyLabel.setVisible(visible);
  }

  @Internal
  public void setAcceptText(String text) {
    acceptButton.setText(text);
  }

  @Internal
  public void setCloseText(String text) {
    closeButton.setText(text);
  }

  @Internal
  public JComponent getButtonPanel() {
    return buttonPanel;
  }

  @Internal
  public void setAuxPanel(JPanel panel) {
    setAuxPanel(panel, AuxiliaryPosition.Right);
  }

  @Internal
  public JPanel getAuxPanel() {
    return getAuxPanel(AuxiliaryPosition.Right);
  }

  @Internal
  public void setAuxPanel(JPanel panel,
      AuxiliaryPosition position) {
    // A null panel clears both sides, whatever position is given.
    if (panel == null) {
      rightAuxPanel = null;
      leftAuxPanel = null;
    } else {
      if (position == AuxiliaryPosition.Right) {
        rightAuxPanel = panel;
      } else {
        leftAuxPanel = panel;
      }
    }
    rebuildButtonPanel();
  }

  @Internal
  public JPanel getAuxPanel(AuxiliaryPosition position) {
    if (position == AuxiliaryPosition.Right) {
      return rightAuxPanel;
    } else {
      return leftAuxPanel;
    }
  }

  @Internal
  public void setAcceptEnabled(boolean value) {
    acceptButton.setEnabled(value);
    // The busy animation runs exactly while accept is disabled, and only when the label is
    // visible.
    if (busyLabel.isVisible()) {
      if (!value) {
        busyLabel.setBusy(true);
      } else {
        busyLabel.setBusy(false);

      }
    }
  }

  @Internal
  public boolean isAcceptEnabled() {
    return acceptButton.isEnabled();
  }

  @Internal
  public void setAcceptCloseEnabled(boolean trueFalse) {
    acceptButton.setEnabled(trueFalse);
    closeButton.setEnabled(trueFalse);
  }

  @Internal
  public void setCloseEnabled(boolean val) {
    closeButton.setEnabled(val);
  }

  @Internal
  public void setMessage(String message, Level level) {
    msgPanel.setMessage(message, level);
  }

  @Internal
  public Mode getButtonMode() {
    return mode;
  }

  /**
   * Shows a warning message if any of the values is a converted field,
   * i.e. an expression. All values are checked and the names of the
   * converted fields are listed in the warning to the user.
   *
   * @param values A list of values that may contain one or more
   * CompiledValueFunction
   */
  public void showConvertedFieldsMessage(Map<String, Object> values) {
    String converted = null;
    boolean isMulti = false;
    // Names are joined with ", " in the map's iteration order. Keys "Radius" and "Height" give
    // "Radius, Height" with the multi-value format.
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof CompiledValueFunction) {
        CompiledValueFunction function = (CompiledValueFunction) value;
        if (function.getIsExpression()) {
          if (converted == null) {
            converted = entry.getKey();
          } else {
            converted = converted + ", " + entry.getKey();
            isMulti = true;
          }
        }
      }
    }
    String format = isMulti
        ? MULTI_EXPRESSION_WARNING_FORMAT
        : SINGLE_EXPRESSION_WARNING_FORMAT;
    // When no value is an expression, null is passed as the message.
    String msg = (converted != null)
        ? String.format(format, converted)
        : null;
    setMessage(msg, Level.WARNING);
  }

  /**
   * Disables the enabled input components in the container and remembers
   * them so they can be enabled again.
   */
  public void disable(Container container) {
    List<JComponent> components = new ArrayList<JComponent>();
    getDescendantsOfType(container, components);
    if (!components.isEmpty()) {
      List<JComponent> enabledComponents = new ArrayList<JComponent>();
      // The entry is stored before any component is disabled, even when none is enabled. A later
      // enable then restores nothing and still removes the entry.
      _containers.put(container, enabledComponents);
      for (JComponent component : components) {
        if (component.isEnabled()) {
          enabledComponents.add(component);
          component.setEnabled(false);
        }
      }
    }
  }

  protected void getDescendantsOfType(Container container, List<JComponent> descendants) {
    Component[] components = container.getComponents();
    for (Component component : components) {
      // Every JComponent is a Container, so the walk visits the whole Swing subtree.
      if (component instanceof Container) {
        getDescendantsOfType((Container) component, descendants);
      }
      // Recursion runs before this type check, so matching components nested inside other matching
      // ones are collected as well, such as a button inside a combo box.
      if (component instanceof JButton || component instanceof JToggleButton || component instanceof JComboBox || component instanceof JTextField || component instanceof JCheckBox || component instanceof JList || component instanceof JRadioButton) {
        descendants.add((JComponent) component);
      }
    }
  }

  /**
   * Re-enables the components previously disabled in the container.
   */
  public void enable(Container container) {
    List<JComponent> enabledComponents = _containers.get(container);
    if (enabledComponents != null) {
      for (JComponent component : enabledComponents) {
        component.setEnabled(true);
      }
      _containers.remove(container);
    }
  }

}
