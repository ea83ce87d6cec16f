/*
 * Shows a dialog where the user picks regions and a representation, previews how many regions a
 * non-contiguous split would give, and then applies the split. The dialog copies the given regions
 * and takes the simulation from the first one. Its panel builds its widgets on the first update
 * call. Selection and combo box changes run updateOptions, which rebuilds the representation list
 * and enables or disables controls. Preview and apply run as simulation lock operations. Apply
 * splits through the mesh manager for a finite-volume representation; otherwise it splits through
 * the surface mesh proxy after confirmation prompts.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.FvRepresentation;
import star.common.MeshManager;
import star.common.ProxyRepresentation;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.ApplyCloseSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 * Dialog to allow user to preview splitting of non-contiguous regions
 *
 */
@StarDialog (title = "Split Non-Contiguous Regions")
public class SplitDiscontiguousRegionsDialog
  extends ApplyCloseSimulationDialog
{
  @StarField(value = "Regions")
  static final String REGIONS =
    Localizer.getField("REGIONS");

  @StarField(value = "Function")
  static final String FUNCTION =
    Localizer.getField("FUNCTION");

  @StarField(value = "This operation will remove all associated parts from " +
                     "the selected regions.  Do you wish to continue?")
  private static final String CLEAR_PARTS =
    Localizer.getField("CLEAR_PARTS");

  @StarField(value = "Confirm Clearing of Parts")
  private static final String CONFIRM_CLEAR =
    Localizer.getField("CONFIRM_CLEAR");

  // Regions given to the constructor; the panel uses them as the selector's initial selection.
  private Vector<Region> _regions = null;
  // Set by createPanel; onApply forwards to it, so the panel must exist before Apply is pressed.
  SimulationPanel        _panel   = null;
  private Simulation     _sim;

  // Casts every element to Region, so a non-Region element throws ClassCastException. An empty
  // collection fails at get(0), so at least one region is required. The first region's simulation
  // serves all later lookups.
  public SplitDiscontiguousRegionsDialog(Collection regs)
  {
    super();
    _regions = new Vector<Region>(regs.size());
    for (Object ro : regs) {
      _regions.add((Region)ro);
    }
    _sim = _regions.get(0).getSimulation();
  }

  protected SimulationPanel createPanel()
  {
    _panel = new SplitRegionsPanel();
    return _panel;
  }

  protected void onApply()
  {
    _panel.onApply();
  }

  @StarField (value = "Select Representation")
  private static final String SELECT_REP =
    Localizer.getField("SELECT_REP");

  @StarField (value = "Minimum Connected Face Area")
  private static final String MIN_FACE_AREA =
    Localizer.getField("MIN_FACE_AREA");

  // Widgets are created once, on the first update while _selector is still null; later updates
  // only refresh the options.
  private class SplitRegionsPanel
    extends SimpleSimulationPanel
  {
    private NeoComboBox _repComboBox;
    private DoubleWithUnitsField _minFaceAreaField;
    private PartSelectorPanel    _selector     = null;
    /**
     * Stored on each update and handed to the preview and apply operations.
     */
    private SimulationProcessObject _simDataObj;

    @StarField("Preview")
    private final String PREVIEW =
      Localizer.getField("PREVIEW");
    /**
     * PREVIEW is declared above this field, so it is already initialized when the button label is
     * read; field initializers run in textual order.
     */
    private JButton    _previewButton = new JButton(PREVIEW);
    private JTextField _statusField   = new JTextField(28);

    public SplitRegionsPanel()
    {
    }

    public void update(SimulationProcessObject simObj)
    {
      super.update(simObj);
      _simDataObj = simObj;
      // Guards the one-time layout so repeated updates do not add duplicate components or
      // listeners.
      if(_selector == null) {
        NeoGui.setVerticalLayout(this);
        _selector = new PartSelectorPanel(null);
        // The selector starts with the dialog's regions selected, filtered by
        // RegionMeshManipulationFilterModel.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder
          (_sim, FilterModel.RegionMeshManipulationFilterModel).
          selected(_regions).build();
        _selector.setModelDescriptor(descriptor);
        _selector.addSelectionListener(new SelectionListener() {
          public void selectionChanged(SelectionEvent e) {
            updateOptions();
          }
        });
        JLabel selectorLabel =
          NeoGui.createLabeledComponent(REGIONS, _selector);
        _repComboBox=new NeoComboBox();
        _repComboBox.addActionListener(repSelectedListener);
        JLabel repLabel =
          NeoGui.createLabeledComponent(SELECT_REP, _repComboBox);

        // A length exponent of 2 describes area. The field therefore shows the user's preferred
        // area units, while getSIValue later returns SI. The field starts at 0.0.
        Dimensions dims = new Dimensions();
        dims.setLength(2);
        Units unitsArea = _sim.getUnitsManager().
          getPreferredUnits(dims.getDimensions());
        _minFaceAreaField = new DoubleWithUnitsField(0.0, unitsArea);
        JLabel minFaceLabel =
          NeoGui.createLabeledComponent(MIN_FACE_AREA, _minFaceAreaField);

        _previewButton.addActionListener(previewButtonListener);
        _statusField.setEditable(false);

        JPanel prevButPanel = NeoGui.createHorizontalBoxPanel();
        prevButPanel.add(Box.createHorizontalGlue());
        prevButPanel.add(_previewButton);

        // Each inner list is one row of the group layout: a label or button panel, then its
        // component.
        List<List<? extends Component>> components=
          new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(selectorLabel, _selector));
        components.add(Arrays.asList(repLabel, _repComboBox));
        components.add(Arrays.asList(minFaceLabel, _minFaceAreaField));
        components.add(Arrays.asList(prevButPanel, _statusField));
        add(NeoGui.createGroupLayoutPanel(components));
      }
      // Runs on every update, so the representation list tracks the current simulation state.
      updateOptions();
    }

    /**
     * Refills the combo box with the non-proxy representations that describe every selected
     * region. For example, if regions A and B are selected and a representation describes only A,
     * it is left out. With nothing selected, the inner loop is empty and every non-proxy
     * representation is listed. The earlier choice is kept if it is still listed; otherwise the
     * last FvRepresentation found is chosen.
     */
    private void updateReps()
    {
      // Read before removeAllItems, which drops the current selection.
      Object  selectedRep = _repComboBox.getSelectedItem();
      boolean hasSelectedRep = false;
      Vector selectedRegions = new Vector(_selector.getSelected());
      _repComboBox.removeAllItems();
      Representation defaultRep = null;
      RepresentationManager rm = _sim.getRepresentationManager();
      for (Representation r : rm.getObjects()) {
        if (r instanceof ProxyRepresentation) {
          continue;
        }
        boolean useRep = true;
        for (Object o : selectedRegions) {
          if (!r.describesRegion((Region) o)) {
            useRep = false;
            break;
          }
        }
        if (useRep) {
          _repComboBox.addItem(r);
          if (r instanceof FvRepresentation) {
            defaultRep = r;
          }
          if (r.equals(selectedRep)) {
            hasSelectedRep = true;
          }
        }
      }
      // If neither case applies, the combo box keeps whatever selection its model set while items
      // were added.
      if (hasSelectedRep) {
        _repComboBox.setSelectedItem(selectedRep);
      } else if (defaultRep != null) {
        _repComboBox.setSelectedItem(defaultRep);
      }
      updateEnable();
    }

    /**
     * Apply needs both a chosen representation and at least one selected region.
     */
    private void updateEnable()
    {
      enableApply(_repComboBox.getSelectedItem() != null &&
                  _selector.hasSelection());
    }

    /**
     * The minimum face area and Preview apply only to an FvRepresentation. The status text is
     * cleared because any earlier preview result may no longer match the new choices.
     */
    public void updateOptions()
    {
      updateReps();
      Representation selectedRep =
        (Representation)_repComboBox.getSelectedItem();
      boolean isFvRep = selectedRep != null &&
        selectedRep instanceof FvRepresentation;
      _minFaceAreaField.setEnabled(isFvRep);
      _previewButton.setEnabled(isFvRep);
      _statusField.setText("");
    }

    /**
     * Created at construction, before update registers it on the combo box.
     */
    private ActionListener repSelectedListener=new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        updateOptions();
      }
    };
    private ActionListener previewButtonListener=new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        new PreviewOperation(_simDataObj).execute();
      }
    };

    /**
     * Posts the Swing changes through EdtUtils.invokeLater so they run on the event thread
     * whichever thread calls this.
     */
    protected void disableUI()
    {
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          _statusField.setText("");
          SplitRegionsPanel.this.getContent().setCursor(Cursor.getPredefinedCursor(Cursor.
            WAIT_CURSOR));
        }
      });
    }

    protected void enableUI(String msg)
    {
      // Final copy so the anonymous Runnable can capture the message.
      final String m = msg;
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          _statusField.setText(m);
          SplitRegionsPanel.this.getContent().setCursor(Cursor.getDefaultCursor());
        }
      });
    }

    /**
     * Counts the regions a split would produce and reports the count in the status field. For
     * example, with 2 regions selected and n = 5, the status reads "Splitting would result in 5
     * regions."; with n = 2 it reads that no new regions would be created.
     */
    @StarOperation(title = "Count Contiguous Regions")
    private class PreviewOperation
      extends SimulationLockOperation
    {
      @StarField(value = "Splitting would result in %d regions.")
      private final String CREATE_REGIONS_FMT = Localizer.getField("CREATE_REGIONS_FMT");

      @StarField(value = "No new regions would be created.")
      private final String NO_REGIONS_CREATED =
        Localizer.getField("NO_REGIONS_CREATED");

      public PreviewOperation(SimulationProcessObject simDataObj)
      {
        super(simDataObj);
      }

      @Override
      protected void performAction() {
        // Starts empty so that, if the preview throws, the finally block still restores the cursor
        // and leaves a blank status.
        String msg = "";

        try {
          disableUI();
          MeshManager mm = _sim.getMeshManager();
          Vector r = new Vector(SelectorUtils.createObjects(_sim,
                            _selector.getSelected()));
          int n=mm.previewNonContiguousRegions(r,
            _minFaceAreaField.getSIValue());
          // New regions exist only when the count exceeds the number of regions selected.
          msg = (n>r.size()) ? String.format(CREATE_REGIONS_FMT,n) :
                NO_REGIONS_CREATED;
        } finally {
          enableUI(msg);
        }
      }
    }

    /**
     * Does nothing without a representation. The regions and the SI face area are captured at
     * click time and passed to the operation.
     */
    public void onApply()
    {
      Representation selectedRep =
        (Representation)_repComboBox.getSelectedItem();
      if(selectedRep!=null) {
        new ApplyOperation(_simDataObj,selectedRep,
          new Vector(SelectorUtils.createObjects(_sim,_selector.getSelected())),
          _minFaceAreaField.getSIValue()).execute();
      }
    }

    protected JPanel getPanel()
    {
      return this;
    }

    @StarOperation(title = "Splitting regions")
    private class ApplyOperation
      extends SimulationLockOperation
    {
      @StarField(value = "Multiple surface mesh representations exist.\nOK to delete other surface mesh representations?")
      private final String CLEAR_OTHER_SURFACE_REPS_MSG =
        Localizer.getField("CLEAR_OTHER_SURFACE_REPS_MSG");
      @StarField(value = "Delete Other Surface Mesh Representations")
      private final String CLEAR_OTHER_SURFACE_REPS_TITLE =
        Localizer.getField("CLEAR_OTHER_SURFACE_REPS_TITLE");

      /**
       * This operation's own snapshot of the regions; it hides the dialog's field of the same
       * name.
       */
      private Vector<Region> _regions;
      private Representation       _rep;
      private double               _minFaceArea;

      public ApplyOperation(SimulationProcessObject sim,
                            Representation rep,
                            Vector<Region> regions,
                            double minFaceArea)
      {
        super(sim);
        _regions = regions;
        _rep = rep;
        _minFaceArea = minFaceArea;
      }

      /**
       * Returns true without asking unless hasSingleSurfaceRep is null and hasSurfaceRep is not.
       * In that case the user must press OK; Cancel or closing the prompt returns false.
       */
      private boolean singleSurfaceRep()
      {
        boolean result = true;
        RepresentationManager rm = getSimulation().getRepresentationManager();
        if (rm.hasSingleSurfaceRep()==null &&
            rm.hasSurfaceRep()!=null) {
          int o = JOptionPane.showConfirmDialog(
            getPanel(), CLEAR_OTHER_SURFACE_REPS_MSG,
            CLEAR_OTHER_SURFACE_REPS_TITLE, JOptionPane.OK_CANCEL_OPTION);
          result = o == JOptionPane.OK_OPTION;
        }
        return result;
      }

      /**
       * A finite-volume representation splits with the minimum face area. Any other representation
       * ignores that area and first needs singleSurfaceRep to pass. Then, if any selected region
       * has parts, the user must agree to clear them; answering no returns without splitting.
       */
      @Override
      protected void performAction()
      {
        if (_rep instanceof FvRepresentation) {
          _sim.getMeshManager().splitNonContiguousRegions(_regions,_minFaceArea);
        } else if (singleSurfaceRep()) {
          boolean hasPartAssociation=false;
          // Stops at the first region whose part group is not empty.
          for (Region r : _regions) {
            if (!r.getPartGroup().isEmpty()) {
              hasPartAssociation=true;
              break;
            }
          }
          if (hasPartAssociation &&
              !NeoGui.showYesNoDialog(CONFIRM_CLEAR, CLEAR_PARTS,
                                 getPanel()))
          {
            return;
          }
          _sim.getSurfaceMeshProxy().splitNonContiguousRegions(_regions);
        }
      }
    } // ApplyOperation
  } // SplitRegionsPanel
}
