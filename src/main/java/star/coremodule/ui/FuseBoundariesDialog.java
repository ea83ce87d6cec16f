/*
 * Presents a dialog for choosing boundaries and fusing them through the simulation's mesh manager,
 * using a tolerance and a conformal-only flag. The constructor copies the initial boundaries into
 * _boundaries, and createPanel supplies the inner panel. That panel's update builds the selector
 * and option widgets only once: on the first call that has both a process object and a pending
 * boundary list. It then clears that list. onApply clears the simulation view's selection on the
 * event thread, gathers and sorts the selected objects, and starts the fuse on a new thread, so it
 * returns before fusing finishes.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.Region;
import star.common.RegionManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Fuse Boundaries
 *
 */
@StarDialog (title="Fuse Boundaries")
public class FuseBoundariesDialog extends OkCancelSimulationDialog
{
  // Boundaries to preselect in the selector. The no-argument constructor leaves this null, and
  // update then never builds the selector. update sets it to null once consumed.
  private List<Boundary> _boundaries;

  public FuseBoundariesDialog(Collection boundaries)
  {
    // The caller's collection is copied, so later changes to it do not alter the preselection.
    _boundaries = new ArrayList<Boundary>(boundaries);
  }

  public FuseBoundariesDialog()
  {

  }

  protected SimulationPanel createPanel()
  {
    return new FuseBoundariesPanel();
  }

  /**
   * Localized field names.
   */
  @StarField("Fuse Conformal Faces Only")
  private static final String FUSE_CONFORMAL = Localizer.getField("FUSE_CONFORMAL");

  @StarField("Tolerance")
  private static final String TOLERANCE = Localizer.getField("TOLERANCE");

  /**
   *The main panel
   */
  private class FuseBoundariesPanel extends SimpleSimulationPanel
  {
    private ObjectSelector _selector = null;

    Simulation _sim = null;

    SimulationProcessObject _simDataObj = null;

    /**
     * Tolerance input with a starting value of 0.02. onApply passes its value unchanged to
     * fuseBoundaries.
     */
    private NeoDoubleField _toleranceField = new NeoDoubleField(0.02);

    private JCheckBox _conformalCheck =
      NeoGui.createCheckBox(
        FUSE_CONFORMAL,
        KeyEvent.VK_C,
        false);

    /**
     * Apply starts disabled and is only re-enabled by update once a selector exists and has a
     * selection.
     */
    FuseBoundariesPanel()
    {
      enableApply(false);
    }

    public void update(SimulationProcessObject simDataObj)
    {
      super.update(simDataObj);

      //======== Object selector ========

      if (_selector == null && simDataObj != null &&
          _boundaries != null) {
        // Reached only while no selector exists, a process object is given and boundaries are
        // still pending. This makes the panel construction below a one-time step.
        _simDataObj = simDataObj;

        _sim = _simDataObj.getSimulation();

        Region context = null;

        if (!_boundaries.isEmpty()) {
          // The first boundary's region becomes the selector context. For example, boundaries
          // taken from region R make the selector list the boundaries in R. An empty list leaves
          // both context values null.
          context = _boundaries.get(0).getRegion();
        }

        SelectorDescriptor descriptor =
          new SelectorDescriptor.Builder(
            _sim,
            FilterModel.BoundariesInRegionFilterModel)
            .selected(_boundaries)
            .context(context, _boundaries.isEmpty() ? null : _boundaries.get(0))
            .build();

        _selector = new ObjectSelector(descriptor);

        // Re-checks Apply on every selection change, so it is enabled exactly while something is
        // selected.
        _selector.addSelectionListener(new SelectionListener() {
          public void selectionChanged(SelectionEvent e)
          {
            enableApply(_selector.hasSelection());
          }
        });

        // Sets the initial Apply state for the preselected boundaries, which do not raise a
        // selection event.
        enableApply(_selector.hasSelection());

        //======== Check box panel ========

        _conformalCheck.setBorder(null);

        JPanel optionsPanel = NeoGui.createVerticalPanel();
        optionsPanel.add(_conformalCheck);
        optionsPanel.add(NeoGui.unrelatedVerticalStrut());
        optionsPanel.add(
          NeoGui.createNamedHorizontalPair(TOLERANCE, KeyEvent.VK_T, _toleranceField));
        // Caps the options panel at its preferred size so the enclosing layout does not stretch
        // it.
        optionsPanel.setMaximumSize(optionsPanel.getPreferredSize());

        //======== Build main panel ========

        setLayout(new BorderLayout(0, 12));
        add(_selector, BorderLayout.CENTER);
        add(
          NeoGui.createCenteredHorizontalBoxPanel(optionsPanel),
          BorderLayout.SOUTH);

        // Nulling the list, together with the now non-null selector, keeps later update calls from
        // rebuilding the panel.
        _boundaries = null;
      }
    }

    /**
     * Apply the changes
     */
    public void onApply()
    {
      // Deselect everything in the simulation view before fusing.
      try {
        // Any exception while clearing the view selection is swallowed, so a failed deselect does
        // not stop the fuse below.
        final SimulationView simulationView =
          _simDataObj.getSimulationProcessNode().getSimulationView();
        // invokeAndWait blocks until the deselect has run on the event thread, so it finishes
        // before the fuse thread starts.
        EdtUtils.invokeAndWait(
          new Runnable() {
            public void run()
            {
              simulationView.deselectAll();
            }
          });
       }
      catch (Exception ex) {
      }

      try {
        final double tolerance = _toleranceField.getDoubleValue();
        final boolean conformalOnly = _conformalCheck.isSelected();
        
        // Converts the selector's choices into simulation objects, then sorts them with the region
        // manager's child comparator. The fuse therefore receives them in that comparator's order,
        // not in selection order.
        Vector objects = new Vector(SelectorUtils.createObjects(_sim, _selector.getSelected()));
        RegionManager regionManager = _sim.getRegionManager();
        Collections.sort(objects, regionManager.getChildrenComparator());
        
        // A final copy is needed for capture by the anonymous thread.
        final Vector finalObjects = objects;
        Thread actionThread = new Thread()
        {
          public void run()
          {
            // Runs on the new thread, so exceptions here are outside the surrounding try. That try
            // only covers reading the fields, building the list and starting the thread.
            _sim.getMeshManager().fuseBoundaries(tolerance, conformalOnly, finalObjects);
          }
        };

        actionThread.start();
     }
      catch (Exception e) {
        // Failures in reading the inputs or collecting the objects are reported through the error
        // manager, and no fuse is started.
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }
}
