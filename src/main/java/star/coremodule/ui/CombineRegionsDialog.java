/*
 * Combines the given regions of one simulation through its mesh manager. The panel is built on the
 * first update with a region selector, preselected with those regions, and a set of options. The
 * options are to combine similarly named boundaries and to fuse adjacent boundaries, the latter
 * with a conformal-only flag and a tolerance. Fuse stays available only while every selected
 * region can fuse, and its sub-options only while it is both enabled and checked. Apply checks
 * that all chosen regions share the same representations, clears the view selection, sorts the
 * regions and calls combineRegions.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.common.FilterModel;
import star.common.Region;
import star.common.RegionManager;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarDialog(title = "Combine Regions")
public class CombineRegionsDialog extends OkCancelSimulationDialog {
   private Vector<Region> _regions = null;


   /**
    * The first region supplies the simulation for the panel, so the vector must hold at least one
    * region when createPanel runs; an empty one makes firstElement throw.
    */
   public CombineRegionsDialog(Vector<Region> regions) {
      _regions = regions;
   }


   @Override
   protected SimulationPanel createPanel() {
      return new CombineRegionsPanel(_regions.firstElement().getSimulation());
   }


   /**
    * Labels and messages are read from the localizer by key.
    */
   @StarField("Fuse Adjacent Boundaries")
   private static final String FUSE_BOUNDARIES = Localizer.getField("FUSE_BOUNDARIES");

   @StarField("Fuse Conformal Faces Only")
   private static final String FUSE_FACES_ONLY = Localizer.getField("FUSE_FACES_ONLY");

   @StarField("Combine Boundaries With Similar Names")
   private static final String COMBINE_BOUNDARIES = Localizer.getField("COMBINE_BOUNDARIES");

   @StarField("Tolerance")
   private static final String TOLERANCE = Localizer.getField("TOLERANCE");

   @StarField("Regions")
   private static final String REGIONS = Localizer.getField("REGIONS");

   @StarField("The selected regions must have the same mesh representations.")
   private static final String REPS_DIFFER = Localizer.getField("REPS_DIFFER");

   private class CombineRegionsPanel extends SimpleSimulationPanel {
      /**
       * Tolerance starts at 0.02 and is read only for the combine call. The checkboxes start with
       * fuse off, conformal-only on, and combine-by-name on.
       */
      private NeoDoubleField _toleranceField = new NeoDoubleField(0.02);

      private JCheckBox _fuseBoundaries = NeoGui.createCheckBox(CombineRegionsDialog.FUSE_BOUNDARIES,
                                                                'F', false);

      private JCheckBox _conformalCheck = NeoGui.createCheckBox(CombineRegionsDialog.FUSE_FACES_ONLY,
                                                                'C', true);
      private JCheckBox _combineBoundariesCheck = NeoGui.createCheckBox(CombineRegionsDialog.COMBINE_BOUNDARIES, 
                                                                        'B', true);
   
      private Simulation _sim = null;
      private PartSelectorPanel _selector = null;
      private SimulationProcessObject _simDataObj;
      private JLabel _toleranceLabel = null;


      CombineRegionsPanel(Simulation sim) {
         _sim = sim;

         _toleranceLabel = NeoGui.createLabeledComponent(CombineRegionsDialog.TOLERANCE, 'T', _toleranceField);

         // Fuse starts unchecked, so its dependent controls start disabled; enableFuseBoundaries
         // and the listener keep them in step afterwards.
         _toleranceLabel.setEnabled(false);
         _conformalCheck.setEnabled(false);
         _toleranceField.setEditable(false);
         _toleranceField.setEnabled(false);

         _fuseBoundaries.addItemListener(new ItemListener() {
               @Override
               public void itemStateChanged(ItemEvent e) {
                  // The dependent controls follow fuse being both checked and enabled, so a
                  // checked but disabled fuse leaves them off.
                  _conformalCheck.setEnabled(_fuseBoundaries.isSelected() &&
                                             _fuseBoundaries.isEnabled());
                  _toleranceLabel.setEnabled(_fuseBoundaries.isSelected() && _fuseBoundaries.isEnabled());
                  _toleranceField.setEditable(_fuseBoundaries.isSelected() && _fuseBoundaries.isEnabled());
                  _toleranceField.setEnabled(_fuseBoundaries.isSelected() && _fuseBoundaries.isEnabled());
               }
            });
      }


      /**
       * Fuse is allowed only if every selected region reports canFuse, and one region that cannot
       * fuse disables it. An empty selection, or no selector yet, leaves it enabled.
       */
      private void enableFuseBoundaries() {
         boolean enableFuse = true;

         if (_selector != null) {
            for (ClientServerObject cso : _selector.getSelectedInstances()) {
               Region r = (Region)cso;

               if (!r.canFuse()) {
                  enableFuse = false;
                  break;
               }
            }
         }

         _fuseBoundaries.setEnabled(enableFuse);
         // The dependent controls are recomputed here too, because an item listener fires only on
         // check-state changes, not when enabling changes.
         _conformalCheck.setEnabled(enableFuse && _fuseBoundaries.isSelected());
         _toleranceLabel.setEnabled(enableFuse && _fuseBoundaries.isSelected());
         _toleranceField.setEditable(enableFuse && _fuseBoundaries.isSelected());
         _toleranceField.setEnabled(enableFuse && _fuseBoundaries.isSelected());
      }


      /**
       * Builds the UI only on the first call, while _selector is still null. Every call records
       * the process object, which onApply needs to reach the simulation view.
       */
      @Override
      public void update(SimulationProcessObject simDataObj) {
         super.update(simDataObj);

         _simDataObj = simDataObj;

         if (_selector == null) {
            setLayout(new BorderLayout(0,12));

            // The selector is limited by the region mesh-manipulation filter model and preselected
            // with the dialog's regions.
            SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, 
                                                                           FilterModel.RegionMeshManipulationFilterModel)
               .selected(_regions).build();
            _selector = new PartSelectorPanel(null);
            _selector.setModelDescriptor(descriptor);

            _selector.addSelectionListener(new SelectionListener() {
                  @Override
                  public void selectionChanged(SelectionEvent e) {
                     // Apply is usable only while something is selected.
                     CombineRegionsDialog.this.enableApply(_selector.hasSelection());
                     
                     // Check to enable/disable Fuse Adjacent Boundaries 
                     enableFuseBoundaries();
                  }
               });
            // The listener covers only later changes, so the starting state is set once here from
            // the preselected regions.
            CombineRegionsDialog.this.enableApply(_selector.hasSelection());

            // Check for Fuse Adjacent Boundaries
            enableFuseBoundaries();

            JPanel verticalPanel = NeoGui.createVerticalPanel();

            verticalPanel.add(_combineBoundariesCheck);
            verticalPanel.add(NeoGui.relatedVerticalStrut());
            verticalPanel.add(_fuseBoundaries);
            verticalPanel.add(NeoGui.relatedVerticalStrut());
            verticalPanel.add(_conformalCheck);
            verticalPanel.setMaximumSize(verticalPanel.getPreferredSize());

            // Group-layout rows: the label with the selector, the centered option column, and the
            // tolerance label with its field.
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.<JComponent>asList(
                                new JLabel(CombineRegionsDialog.REGIONS),
                                _selector));
            components.add(Arrays.asList(
                                NeoGui.createCenteredHorizontalBoxPanel(verticalPanel)));
            components.add(Arrays.<JComponent>asList(
                                _toleranceLabel,
                                _toleranceField));
            JPanel panel = NeoGui.createGroupLayoutPanel(components);
            // Width is 3/2 of the option column's preferred width, so 200 pixels gives 300; the
            // computed height is kept.
            panel.setPreferredSize(new Dimension(verticalPanel.getPreferredSize().width * 3 / 2,
                                                 panel.getPreferredSize().height));

            add(panel, BorderLayout.CENTER);
         }
      }


      @Override
      public void onApply() {
         // Check: All the reps should be the same.
         List<Region> regions = SelectorUtils.<Region>createObjects(_sim, _selector.getSelected());
         // Regions come from the selector's current selection. Each region's list gathers the
         // representations that describe it in the manager's order, so the lists compare position
         // by position with Vector.equals.
         RepresentationManager repManager = _sim.getRepresentationManager();
         Collection<Representation> allReps = repManager.getObjects();
         Vector<Representation> firstReps = null;

         for (Object o : regions) {
            Region r = (Region)o;

            Vector<Representation> reps = new Vector<Representation>();
            for (Representation rep : allReps) {
               if (rep.describesRegion(r)) {
                  reps.add(rep);
               }
            }
            // The first region sets the reference list. If region A is described by R1 and R2 but
            // region B only by R1, the lists differ, an error is reported, and nothing is
            // combined.
            if (firstReps == null) {
               firstReps = reps;
            } else if (!firstReps.equals(reps)) {
               NeoErrorManager.getSingleton().notify(
                  new UserException(CombineRegionsDialog.REPS_DIFFER));
               return;
            }
         }

         try {
            // The view selection is cleared on the event thread, and this call waits for that to
            // finish before combining.
            final SimulationView simulationView = _simDataObj.getSimulationProcessNode().getSimulationView();
            EdtUtils.invokeAndWait(new Runnable() {
               @Override
               public void run() {
                  simulationView.deselectAll();
               }
            });
         } catch (Exception e) {
            // It's ok. We were just trying to deselect
         }

         RegionManager regionManager = _sim.getRegionManager();
         // Copied before sorting, so the selector's list is left as it is; the region manager's
         // child comparator sets the order passed to combineRegions.
         Vector vr = new Vector<Region>(regions);
         Collections.sort(vr, regionManager.getChildrenComparator());

         // Passes the regions and then the current control values in this order: fuse,
         // conformal-only, tolerance, combine-by-name.
         _sim.getMeshManager().combineRegions(vr,
                                              _fuseBoundaries.isSelected(),
                                              _conformalCheck.isSelected(),
                                              _toleranceField.getDoubleValue(),
                                              _combineBoundariesCheck.isSelected());
      }
   }
}
