/*
 * Shows a dialog where the user picks regions and one field function, previews how many regions a
 * split by that function would give, and applies it. The panel builds its widgets only on the
 * first update that has a simulation object, then sets _regions to null so later updates skip the
 * build. Changes to either selector run enableOptions, which gates both Preview and Apply. Preview
 * and apply run as simulation lock operations. Each records the function name in a static field,
 * and the next dialog built pre-selects that function once.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import star.base.neo.NeoGui;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.FilterModel;
import star.common.MeshManager;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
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
 * Dialog to allow user to preview and perform splitting of regions by a
 * field function
 *
 */
@StarDialog(title="Split Regions by Function")
public class SplitRegionsByFunctionDialog
  extends ApplyCloseSimulationDialog
{

 /**
  * Initial selection for the region selector; set to null after the first build, which also marks
  * the layout as done.
  */
 private Vector<Region> _regions = null;

  private SplitRegionsByFunctionPanel _panel;
  /**
   * Static, so it is shared by every instance of this dialog. It is written by preview and apply,
   * read once by the next panel build, then cleared.
   */
  private static String _lastFunctionName=null;

  /**
   * Copies the collection as is, with no cast per element; an empty collection is accepted.
   */
  public SplitRegionsByFunctionDialog(Collection regs)
  {
    super();
    _regions = new Vector<Region>(regs);
  }

  protected SimulationPanel createPanel()
  {
    _panel = new SplitRegionsByFunctionPanel();
    return _panel;
  }

  protected void onApply()
  {
    _panel.onApply();
  }

  @StarField(value="Function")
  static final String FUNCTION =
    Localizer.getField("FUNCTION");

  private class SplitRegionsByFunctionPanel
    extends SimpleSimulationPanel
  {
    private FieldFunctionSelectorField _scalarManager;
    /**
     * One observer instance serves the function selector for the panel's lifetime.
     */
    private FunctionChangeObserver _scalarListener = new FunctionChangeObserver();

    @StarField(value="Regions")
    private final String REGIONS =
      Localizer.getField("REGIONS");
    @StarField(value="Preview")
    private final String PREVIEW =
      Localizer.getField("PREVIEW");
    /**
     * PREVIEW is initialized above, so the button label is set when this initializer runs.
     */
    private JButton    _previewButton = new JButton(PREVIEW);
    private JTextField _statusField   = new JTextField(20);
    private PartSelectorPanel    _selector = null;
    private SimulationProcessObject _simDataObj = null;

    public SplitRegionsByFunctionPanel()
    {
    }

    /**
     * The build needs three things: unconsumed regions, no selector yet, and a non-null simulation
     * object. _simDataObj is stored only here, so preview and apply use the object from the build.
     */
    public void update(SimulationProcessObject simDataObj)
    {
      super.update(simDataObj);

      if (_regions != null && _selector == null && simDataObj != null ) {
        _simDataObj = simDataObj;
        Simulation sim = _simDataObj.getSimulation();

        SelectorDescriptor descriptor = new SelectorDescriptor.Builder
          (sim,FilterModel.RegionMeshManipulationFilterModel).
          selected(_regions).build();
        _selector = new PartSelectorPanel(null);
        // Fixes the selector's preferred width at 300 while keeping its own preferred height.
        _selector.setPreferredSize(new Dimension(300,
                                                 _selector.
                                                 getPreferredSize().height));
        _selector.setModelDescriptor(descriptor);
        _selector.addSelectionListener(new SelectionListener() {
          public void selectionChanged(SelectionEvent e) {
            enableOptions();
          }
        });

        _previewButton.addActionListener(previewButtonListener);

        // build the selector for the scalar function
        FieldFunction selected=null;
        FieldFunctionManager ffm=_simDataObj.getSimulation().
          getFieldFunctionManager();
        // The function is restored only if it still exists by that name; otherwise the selector
        // starts with nothing selected.
        if (_lastFunctionName != null &&
          ffm.hasFunction(_lastFunctionName)) {
          selected = ffm.getFunction(_lastFunctionName);

          // clear the _lastFunctionName after restoring it once
          _lastFunctionName = null;
        }
        // Single-select, because the split works on one function.
        FieldFunctionSelectorDescriptor scalarDescriptor=
          new FieldFunctionSelectorDescriptor.Builder(_simDataObj.getSimulation()).
          multiSelect(false).
          selected(selected).
          build();
        _scalarManager = new FieldFunctionSelectorField(scalarDescriptor);
        _scalarManager.addSelectionListener(_scalarListener);

        List<List<? extends Component>> components= new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(NeoGui.createLabeledComponent(REGIONS,_selector),_selector));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(FUNCTION,
                                                _scalarManager),_scalarManager));
        components.add(Arrays.asList(_previewButton, _statusField));
        NeoGui.applyGroupLayoutTo(this,components);

        _statusField.setEditable(false);

        // Enables the "Ok" and "Preview" buttons if items are selected in
        // the Selector.
        //
        enableOptions();

        // Clear the _regions vector to prevent multiple
        // processing of this update between now and the time the dialog
        // is finally closed.
        //
        _regions = null;
      }
    }

    /**
     * Both buttons need at least one region and a function selected; either selector's listener
     * calls this.
     */
    private void enableOptions()
    {
      boolean enabled = _selector.hasSelection() &&
        _scalarManager.hasSelection();
      _previewButton.setEnabled(enabled);
      enableApply(enabled);
    }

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
    protected void disableUI() {
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          _statusField.setText("");
          SplitRegionsByFunctionPanel.this.getContent().setCursor(Cursor.getPredefinedCursor(Cursor.
            WAIT_CURSOR));
        }
      });
    }

    protected void enableUI(String msg) {
      // Final copy so the anonymous Runnable can capture the message.
      final String m = msg;
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          _statusField.setText(m);
          SplitRegionsByFunctionPanel.this.getContent().setCursor(Cursor.getDefaultCursor());
        }
      });
    }

    /**
     * Re-evaluates the button state whenever the function selection changes.
     */
    private class FunctionChangeObserver
      implements SelectionListener
    {
      public void selectionChanged(SelectionEvent e)
      {
        enableOptions();
      }
    }

    /**
     * Counts the regions a split by the chosen function would produce. For example, with 3 regions
     * selected and n = 7, the status reads "Splitting would result in 7 regions."; with n = 3 it
     * reads that no new regions would be created.
     */
    @StarOperation(title = "Count Regions")
    private class PreviewOperation
      extends SimulationLockOperation
    {
      @StarField(value = "Splitting would result in %d regions.")
      private final String CREATE_REGIONS_FMT =
        Localizer.getField("CREATE_REGIONS_FMT");

      @StarField(value = "No new regions would be created.")
      private final String NO_REGIONS_CREATED =
        Localizer.getField("NO_REGIONS_CREATED");

      public PreviewOperation(SimulationProcessObject simDataObj)
      {
        super(simDataObj);
      }

      @Override
      protected void performAction()
      {
        // Starts empty so the finally block can always restore the cursor, even if the preview
        // throws.
        String msg = "";

        try {
          disableUI();
          MeshManager mm=getSimulation().getMeshManager();
          Vector r = new Vector(SelectorUtils.createObjects(_simDataObj.getSimulation(),
                            _selector.getSelected()));
          FieldFunction f = _scalarManager.getSelectedFieldFunction();
          // Saved before the preview call, so the name is kept for the next dialog even if the
          // preview fails.
          _lastFunctionName = ((f != null) ? f.getFunctionName() : null);
          int n = mm.previewSplitRegions(f, r);
          msg = (n>r.size()) ? String.format(CREATE_REGIONS_FMT,n) :
                NO_REGIONS_CREATED;
        } finally {
          enableUI(msg);
        }
      }
    }

    /**
     * Regions are captured at click time, but the function is read only when the operation runs.
     */
    public void onApply()
    {
      new ApplyOperation(_simDataObj,
                         SelectorUtils.createObjects(_simDataObj.getSimulation(),_selector.getSelected())).
        execute();
    }

    @StarOperation(title = "Splitting regions")
    private class ApplyOperation
      extends SimulationLockOperation
    {
      private Vector _regions;

      public ApplyOperation(SimulationProcessObject sim,
                            Collection<? extends Object> regions)
      {
        super(sim);
        _regions = new Vector<Object>(regions);
      }

      /**
       * Reads the function at run time, records its name for the next dialog, then splits the
       * captured regions by it.
       */
      @Override
      protected void performAction()
      {
        FieldFunction f =
          _scalarManager.getSelectedFieldFunction();
        _lastFunctionName = ((f != null) ? f.getFunctionName() : null);
        getSimulation().getMeshManager().splitRegionsByFunction(f, _regions);
      }
    } // ApplyOperation
  } // SplitRegionsByFunctionPanel
}
