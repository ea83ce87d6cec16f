/*
 * An OK/Cancel simulation dialog for splitting boundaries by a field function: the user picks
 * boundaries and one field function, can preview how many new boundaries a split would create, and
 * applies the split through the mesh manager. The inner panel holds an object selector seeded with
 * the given boundaries and a single-select field-function selector. Selection changes in either
 * one call enableOptions, which turns Preview and Apply on only when both have a selection.
 * Preview runs PreviewOperation, which writes a count message to a read-only status field. The
 * static _lastFunctionName is written by preview and apply and read by update, so a later dialog
 * can preselect the same function.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.FilterModel;
import star.common.MeshManager;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

@StarDialog(title = "Split Boundaries by Function")
public class SplitBoundariesByFunctionDialog extends OkCancelSimulationDialog
{
  /**
   * Static, so it is shared by every instance of this dialog. Preview and apply set it, and update
   * reads it and resets it to null once the function is found, so the remembered function is
   * preselected only once.
   */
  private static String _lastFunctionName = null;

  /**
   * Used only to preselect these boundaries in the source selector.
   */
  private Collection<Boundary> _boundaries = null;

  /**
   * Handed to PreviewOperation, which runs under this process object's simulation lock.
   */
  SimulationProcessObject _simDataObj = null;



  private Simulation _sim;

  public SplitBoundariesByFunctionDialog(SimulationProcessObject simDataObj, Collection<Boundary> bnds)
  {
    _simDataObj = simDataObj;
    // The simulation is fetched at construction, so simDataObj must be non-null.
    _sim = simDataObj.getSimulation();
    _boundaries = bnds;
  }

  @Override
  protected SimulationPanel createPanel()
  {
    return new SplitBoundariesByFunctionPanel();
  }

  private class SplitBoundariesByFunctionPanel extends SimpleSimulationPanel
  {
    private FunctionChangeObserver _scalarListener
      = new FunctionChangeObserver();

    private ObjectSelector _selector;

    private FieldFunctionSelectorField _scalarManager;

    @StarField("Preview")
    private final String PREVIEW = Localizer.getField("PREVIEW");

    private JButton _previewButton = new JButton(PREVIEW);


    private JTextField _statusField = new JTextField(20);

    public SplitBoundariesByFunctionPanel()
    {


      // The source selector.
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder
                                        (_sim,
                                         FilterModel.SplitBoundariesByFunctionFilterModel)
                                        .selected(_boundaries)
                                        .build();
      _selector = new ObjectSelector(descriptor);

      _selector.addSelectionListener(new SelectionListener() {
        @Override
        public void selectionChanged(SelectionEvent e) {
          enableOptions();
        }
      });

      // Built from createScalarSelectorDescriptor, so only one field function can be selected at a
      // time.
      _scalarManager
        = new FieldFunctionSelectorField(createScalarSelectorDescriptor(_sim));

      _scalarManager.addSelectionListener(_scalarListener);




      _previewButton.addActionListener(previewButtonListener);

      _statusField.setEditable(false);

      JLabel functionLabel
        = NeoGui.createLabeledComponent(SplitRegionsByFunctionDialog.FUNCTION, _scalarManager);

      List<List<? extends Component>> components
        = new ArrayList<List<? extends Component>>();

      // Two layout rows: the function label with its selector, then the Preview button with the
      // status field.
      components.add(Arrays.asList(new JComponent[] {functionLabel, _scalarManager}));
      components.add(Arrays.asList(new JComponent[] {_previewButton, _statusField}));

      setLayout(new BorderLayout(0, 12));
      add(_selector, BorderLayout.CENTER);
      add(NeoGui.createGroupLayoutPanel(components), BorderLayout.SOUTH);

      // Initial call, so Preview and Apply start disabled unless both selectors already have a
      // selection.
      enableOptions();
    }


    private FieldFunctionSelectorDescriptor
      createScalarSelectorDescriptor(Simulation sim)
    {
      return new FieldFunctionSelectorDescriptor.Builder(sim)
                                                .multiSelect(false)
              .build();
    }

    /**
     * Rebuilds the function selector's descriptor from its current one, adding the default
     * finite-volume representation (null when there is no representation manager). It also adds
     * the remembered function when it still exists in the field function manager. If that name is
     * no longer present, it stays stored and nothing is preselected.
     */
    @Override
    public void update(SimulationProcessObject simDataObj) {

      Representation fvrep = null;
      RepresentationManager repManager = _sim.getRepresentationManager();

      if (repManager != null)  {
        fvrep = repManager.getDefaultFvRepresentation();
      }

      FieldFunction selected = null;

      FieldFunctionManager ffm = _sim.getFieldFunctionManager();

      if ( (_lastFunctionName != null) &&
           (ffm.hasFunction(_lastFunctionName) ) ) {

        selected = ffm.getFunction(_lastFunctionName);
        _lastFunctionName = null;

      }


      ModelDescriptor descriptor
        = new FieldFunctionSelectorDescriptor.Builder(_scalarManager.getModelDescriptor())
                                             .representation(fvrep)
                                             .selected(selected)
                                             .build();

      _scalarManager.setModelDescriptor(descriptor);
    }

    /**
     * Shared by both selection listeners and the constructor. Apply and Preview both need at least
     * one boundary and a function.
     */
    private void enableOptions() {

      boolean enabled = _selector.hasSelection() &&
                        _scalarManager.hasSelection();

      _previewButton.setEnabled(enabled);
      enableApply(enabled);
    }


    private class FunctionChangeObserver implements SelectionListener
    {
      @Override
      public void selectionChanged(SelectionEvent e) {
          enableOptions();
      }
    }

    /** The listner for the preview button. */
    private ActionListener previewButtonListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new PreviewOperation(_simDataObj).execute();
      }
    };


    /**
     * Clears the old count and shows the wait cursor. The work is queued with EdtUtils.invokeLater
     * rather than done inline.
     */
    protected void disableUI() {

      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          _statusField.setText("");
          getContent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
      });

    }

    /**
     * msg is final because the queued Runnable captures it. The wait cursor is replaced with the
     * default one.
     */
    protected void enableUI(final String msg) {

      EdtUtils.invokeLater(new Runnable() {
        public void run() {

          SplitBoundariesByFunctionPanel.this._statusField.setText(msg);

          getContent().setCursor(Cursor.getDefaultCursor());
        }
      });

    }

    /** Preview operation. */
    @StarOperation(title = "Count Boundaries")
    private class PreviewOperation extends SimulationLockOperation
    {
      @StarField("%d new boundaries would be created.")
      private final String CREATE_BOUNDARIES_FMT
        = Localizer.getField("CREATE_BOUNDARIES_FMT");

      @StarField("One new boundary would be created.")
      private final String ONE_BOUNDARY_CREATED
        = Localizer.getField("ONE_BOUNDARY_CREATED");

      @StarField("No new boundaries would be created.")
      private final String NO_BOUNDARIES_CREATED
        = Localizer.getField("NO_BOUNDARIES_CREATED");

      public PreviewOperation(SimulationProcessObject simDataObj)
      {
        super(simDataObj);
      }

      /**
       * msg starts as "" so the finally block always has a value to post. If anything throws, the
       * status is cleared and the cursor is still restored.
       */
      @Override
      protected void performAction() {

        String msg = "";

        try {

          disableUI();

          MeshManager mm = getSimulation().getMeshManager();

          // Turns the selector's current selection into Boundary objects, the same way onApply
          // does.
          Collection<Boundary> boundaries
            = SelectorUtils.createObjects(_sim,
                                          _selector.getSelected());


          Vector<Boundary> r = new Vector<Boundary>(boundaries);

          FieldFunction f = _scalarManager.getSelectedFieldFunction();

          _lastFunctionName = (f != null) ? f.getFunctionName() : null;

          // Only counts the boundaries that would be created; nothing is split here.
          int n = mm.previewSplitBoundariesByFunction(f, r);

          // The count picks the message. 0 and 1 use fixed texts, and anything else is formatted,
          // so n = 3 gives "3 new boundaries would be created."
          if (n == 0) {
            msg = NO_BOUNDARIES_CREATED;
          } else if (n == 1) {
            msg = ONE_BOUNDARY_CREATED;
          } else {
            msg = String.format(CREATE_BOUNDARIES_FMT, n);
          }

        } finally {
          enableUI(msg);
        }
      }
    }


    /**
     * Does the same selection-to-boundary conversion as preview, but calls
     * splitBoundariesByFunction to change the mesh. It also remembers the function for the next
     * dialog.
     */
    @Override
    public void onApply()
    {
      Collection<Boundary> boundaries
        = SelectorUtils.createObjects(_sim,
                                      _selector.getSelected());


      FieldFunction f = _scalarManager.getSelectedFieldFunction();
      _lastFunctionName = (f != null) ? f.getFunctionName() : null;

      _sim.getMeshManager().splitBoundariesByFunction(f, new Vector<Boundary>(boundaries));

    }
  }
}
