/*
 * Shows a dialog where the user selects regions. On OK, it extracts a boundary surface for those
 * regions from the given representation, inside a simulation lock operation. The panel builds its
 * region selector the first time update is called, with all regions preselected. Apply is enabled
 * only while something is selected. The chain of calls is onOk, then the panel's onApply, then
 * execute, then ApplyOperation.performAction, which calls extractBoundarySurface on the
 * representation.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import star.common.FilterModel;
import star.common.FvRepresentation;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

@StarDialog(title = "Extract Boundary Surface")
public class ExtractBoundarySurfaceDialog extends OkCancelSimulationDialog
{

  private FvRepresentation _rep;
  private ExtractBoundarySurfacePanel _panel;

  public ExtractBoundarySurfaceDialog(FvRepresentation rep)
  {
    _rep = rep;
  }

  protected SimulationPanel createPanel()
  {
    _panel = new ExtractBoundarySurfacePanel();
    return _panel;
  }

  protected void onOk()
  {
    _panel.onApply();
  }

  private void execute(SimulationProcessObject simObj, List<Region> regions)
  {
    new ApplyOperation(simObj, regions).execute();
  }

  @StarOperation(title = "Extracting Boundary Surface")
  private class ApplyOperation extends SimulationLockOperation
  {
    private List<Region> _regions;

    public ApplyOperation(SimulationProcessObject sim, List<Region> regions)
    {
      super(sim);
      // The operation keeps an unmodifiable view of the list it was given.
      _regions = Collections.unmodifiableList(regions);
    }

    protected void performAction()
    {
      _rep.extractBoundarySurface(_regions);
    }
  }

  private class ExtractBoundarySurfacePanel extends SimpleSimulationPanel
  {
    private ObjectSelector _selector = null;
    private Simulation _sim = null;
    private SimulationProcessObject _simDataObj = null;

    public ExtractBoundarySurfacePanel()
    {
    }

    public void update(SimulationProcessObject simObj)
    {
      // Only the first call builds the selector; later calls return without using the new simObj.
      if (_selector == null) {
        setLayout(new BorderLayout());
        _simDataObj = simObj;
        _sim = simObj.getSimulation();
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, FilterModel.RegionsFilterModel).
          selected(_sim.getRegionManager().getRegions()).
          build();
        _selector = new ObjectSelector(descriptor);
        _selector.addSelectionListener(new SelectionListener()
        {

          public void selectionChanged(SelectionEvent e)
          {
            enableApply(_selector.hasSelection());
          }
        });
        // Sets Apply's initial state, because the listener fires only on later selection changes.
        enableApply(_selector.hasSelection());
        this.add(_selector, BorderLayout.CENTER);
      }
    }

    public void onApply()
    {
      List<Region> regions = SelectorUtils.createObjects(_sim, _selector.getSelected());
      // A null or empty list runs no operation.
      if (regions != null && !regions.isEmpty()) {
        ExtractBoundarySurfaceDialog.this.execute(_simDataObj, regions);
      }
    }
  }
}
