/*
 * Dialog with one selector of plane probe parts, where OK converts the selected parts into a CAE
 * model through the imported model manager. Selection changes enable Apply only while the
 * selection is non-empty. The panel's onApply resolves the selected parts and wraps them in an
 * operation whose performAction calls the manager. The panel gets its simulation object only from
 * update, which must run before onApply.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.common.FilterModel;
import star.common.ImportedModelManager;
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
import star.vis.PlaneProbePart;

/**
 * Macro dialog to allow for converting one or more plane probes to an imported model.
 * <p/>
 */
@StarDialog(title="New CAE model from Presentation Grid")
public class CreateCaeModelFromPlaneProbeDialog 
  extends OkCancelSimulationDialog
{

  private ImportedModelManager _imm;
  private CreateCaeModelPanel _panel;

  public CreateCaeModelFromPlaneProbeDialog(ImportedModelManager imm)
  {
    _imm = imm;
  }

  @Override
  protected SimulationPanel createPanel() {
    _panel = new CreateCaeModelPanel(_imm.getSimulation());
    return _panel;
  }

  /**
   * Responsible for 
   * invoking CreateCaeModelPanel.onApply
   */
  @Override
  protected void onOk() {
    // Delegates to the panel, so the OK path needs the panel's update to have run first.
    _panel.onApply();
  }
  
  private class CreateCaeModelPanel extends SimpleSimulationPanel {

    private ObjectSelector selector;
    /**
     * Null until update supplies it, and onApply dereferences it.
     */
    protected SimulationProcessObject _simDataObj = null;

    public CreateCaeModelPanel(Simulation sim) {
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, FilterModel.PlaneProbePartFilterModel).selected(new Vector()).build();
      selector = new ObjectSelector(descriptor);
      selector.addSelectionListener(new SelectionListener() {

        @Override
        public void selectionChanged(SelectionEvent e) {
          // Apply is enabled exactly while at least one part is selected, and clearing the
          // selection disables it.
          CreateCaeModelFromPlaneProbeDialog.this.enableApply(!selector.getSelected().isEmpty());
        }
      });

      setLayout(new BorderLayout());
      add(selector, BorderLayout.CENTER);

    }

    @Override
    public void onApply() {

      // Objects are resolved against the simulation held by the object from update, not the one
      // passed to the constructor.
      Collection<PlaneProbePart> entities = SelectorUtils.createObjects(_simDataObj.getSimulation(), selector.getSelected());
      // Copied into a list because the operation takes a List.
      List<PlaneProbePart> part_list = new ArrayList<PlaneProbePart>(entities);

      CreateCaeModelFromPlaneProbeDialog.this.execute(_simDataObj, part_list);
    }
    
    @Override
    public void update(SimulationProcessObject obj){
      _simDataObj = obj;
    }
  }

  private void execute(SimulationProcessObject simObj, List<PlaneProbePart> planeProbeParts){
    new ApplyOperation(simObj, planeProbeParts).execute();
  }
  
  /**
   * The operation creates a CAE model from the plane probe parts
   * selected in the panel
   */
  @StarOperation(title="Creating CAE model from presentation grid")
  private class ApplyOperation
    extends SimulationLockOperation
  {
    private List<PlaneProbePart> _planeProbeParts;

    public ApplyOperation(SimulationProcessObject sim, List<PlaneProbePart> planeProbeParts)
    {
      super(sim);
      // Wrapped read-only so the operation cannot change the part list it was given.
      _planeProbeParts = Collections.unmodifiableList(planeProbeParts);
    }

    @Override
    protected void performAction() {
        // Uses the outer dialog's manager, the one passed to its constructor.
        CreateCaeModelFromPlaneProbeDialog.this._imm.createCaeModelFromPlaneProbe(_planeProbeParts);
    }
  }
}
