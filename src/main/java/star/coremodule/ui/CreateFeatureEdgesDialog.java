/*
 * A modal OK/Cancel dialog that marks feature edges on the boundaries of one region. The region
 * comes in through the constructor. The inner panel builds its boundary selector and option
 * controls on the first update call that carries a process object, and Apply stays enabled only
 * while the selector holds a selection. On apply, the selected boundaries, the checkbox states and
 * the angle value go to the simulation's single surface representation. A feature curve it returns
 * is then shown in the currently selected scene through a new part displayer.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.FilterModel;
import star.common.Region;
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
import star.vis.PartDisplayer;
import star.vis.Scene;

@StarDialog(title="Mark Feature Edge Options")
public class CreateFeatureEdgesDialog extends OkCancelSimulationDialog
{
  @StarField("Feature Edge Options")
  private static final String FEATURE_EDGE_OPTIONS = Localizer.getField("FEATURE_EDGE_OPTIONS");
  @StarField("Mark Sharp Edges")
  private static final String MARK_SHARP_EDGES = Localizer.getField("MARK_SHARP_EDGES");
  @StarField("Feature Curve")
  private static final String FEATURE_CURVE = Localizer.getField("FEATURE_CURVE");
  @StarField("Mark Free Edges")
  private static final String MARK_FREE_EDGES = Localizer.getField("MARK_FREE_EDGES");
  @StarField("Mark Non-manifold Edges")
  private static final String MARK_NONMANIFOLD_EDGES = Localizer.getField("MARK_NONMANIFOLD_EDGES");
  @StarField("Mark Patch Perimeters")
  private static final String MARK_PATCH_PERIMETERS = Localizer.getField("MARK_PATCH_PERIMETERS");
  @StarField("Mark Boundary Perimeters")
  private static final String MARK_BOUNDARY_PERIMETERS = Localizer.getField("MARK_BOUNDARY_PERIMETERS");
  @StarField("Automatically Fix Feature Errors")
  private static final String AUTO_FIX_GLITCHES = Localizer.getField("AUTO_FIX_GLITCHES");
  @StarField("Sharp Edge Angle")
  private static final String SHARP_EDGE_ANGLE = Localizer.getField("SHARP_EDGE_ANGLE");
  @StarField("Remark Existing Edges")
  private static final String REMARK_EXISTING_EDGES = Localizer.getField("REMARK_EXISTING_EDGES");

  /**
   * Region whose boundaries are preselected and used as selector context; it must be non-null by
   * the time update builds the selector, because its boundary manager is read there.
   */
  Region _activeRegion = null;
  
  public CreateFeatureEdgesDialog(Region region)
  {
    _activeRegion = region;
  }

  @Override
  protected SimulationPanel createPanel() 
  {
    return new CreateFeatureEdgesPanel();
  }
  
  private class CreateFeatureEdgesPanel extends SimpleSimulationPanel
  {
    private ObjectSelector _selector = null;
    /**
     * Simulation captured in update and read by onApply, so apply depends on update having run
     * with a non-null process object.
     */
    Simulation _sim = null;
    
    private JCheckBox _sharpEdges = NeoGui.createCheckBox(MARK_SHARP_EDGES, 83, true);
    private JCheckBox _freeEdges = NeoGui.createCheckBox(MARK_FREE_EDGES, 70, true);
    private JCheckBox _nonManifoldEdges = NeoGui.createCheckBox(MARK_NONMANIFOLD_EDGES, 78, true);
    private JCheckBox _patchBoundaries = NeoGui.createCheckBox(MARK_PATCH_PERIMETERS, 80, true);
    private JCheckBox _boundaryPerimeter = NeoGui.createCheckBox(MARK_BOUNDARY_PERIMETERS, 66, true);
    private JCheckBox _autoFixGlitches = NeoGui.createCheckBox(AUTO_FIX_GLITCHES, 65, true);   
    /**
     * Unlike the other options, re-marking existing edges starts unchecked.
     */
    private JCheckBox _remarkExistingEdges = NeoGui.createCheckBox(REMARK_EXISTING_EDGES, 82, false);    
    private NeoDoubleField _sharpAngleField = new NeoDoubleField(0, 180, 3, 31);
    /**
     * The label and field start enabled to match the initially checked sharp-edge box; afterwards
     * the item listener added in update keeps them in step.
     */
    private JLabel _sharpAngleLabel = NeoGui.createLabeledComponent(SHARP_EDGE_ANGLE, 65, _sharpAngleField);

    public CreateFeatureEdgesPanel()
    {
    }
    
    /**
     * Update() is called to initialize the object selector
     */
    @Override
    public void update(SimulationProcessObject processObject)
    {
      super.update(processObject);

      // The guard makes the build run once: later update calls only reach super.update. A null
      // processObject skips setup and leaves _selector null.
      if (_selector == null && processObject != null)
      {
        Simulation sim = processObject.getSimulation();
        _sim = sim;
        
        // Limits choices to boundaries in the region and preselects all of them, so Apply starts
        // enabled unless the region has no boundaries.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, FilterModel.BoundariesInRegionFilterModel).
                              selected(_activeRegion.getBoundaryManager().getBoundaries()).
                              context(_activeRegion).
                              build();
        
        _selector = new ObjectSelector(descriptor);

        _selector.addSelectionListener(new SelectionListener() {
          public void selectionChanged(SelectionEvent e) {
            enableApply(_selector.hasSelection());
          }
        });

        // Initial sync is needed because the listener above fires only on later selection changes.
        enableApply(_selector.hasSelection());
        
        // Add itemListener to _sharpEdges checkbox to enable/disable sharp edge angle input box and label.
        _sharpEdges.addItemListener(new ItemListener()
        {
          // Label, enabled state and editability all follow the checkbox, so unchecking sharp
          // edges makes the angle unreachable while its last value stays in the field.
          public void itemStateChanged(ItemEvent e) {
            _sharpAngleLabel.setEnabled(_sharpEdges.isSelected());
            _sharpAngleField.setEnabled(_sharpEdges.isSelected());
            _sharpAngleField.setEditable(_sharpEdges.isSelected());
          }
        });
        
        // Create as a horizontal box panel to indent the sharp edge angle fields.
        JPanel sharpEdgeAnglePanel = NeoGui.createHorizontalBoxPanel();
        // The strut is as wide as the checkbox's label offset, so the angle label lines up under
        // the checkbox text rather than its box.
        sharpEdgeAnglePanel.add(Box.createHorizontalStrut(NeoGui.getLabelOffset(_sharpEdges)));            
        sharpEdgeAnglePanel.add(_sharpAngleLabel);
        sharpEdgeAnglePanel.add(NeoGui.relatedHorizontalStrut());
        sharpEdgeAnglePanel.add(_sharpAngleField);
        
        // Create vertical panel for options.
        JPanel vertPanel = NeoGui.createVerticalPanel();
        vertPanel.add(_sharpEdges);
        vertPanel.add(sharpEdgeAnglePanel);
        vertPanel.add(_freeEdges);
        vertPanel.add(_nonManifoldEdges);
        vertPanel.add(_patchBoundaries);
        vertPanel.add(_boundaryPerimeter);
        vertPanel.add(_autoFixGlitches);
        vertPanel.add(_remarkExistingEdges);
        
        JPanel optionsPanel = NeoGui.createCenteredHorizontalBoxPanel(vertPanel);
        optionsPanel.setBorder(NeoGui.createTitledBorder(FEATURE_EDGE_OPTIONS));


        // Selector fills the center and the options sit below it, with a 12-pixel vertical gap.
        setLayout(new BorderLayout(0, 12));
        add(_selector, BorderLayout.CENTER);
        add(optionsPanel, BorderLayout.SOUTH);
      }
    }
    
    @Override
    public void onApply()
    {
      // Relies on update having built _selector and stored _sim; the selection check repeats the
      // Apply-enable rule.
      if (_selector.hasSelection())
      {        
        // Turns the selector's entries into Boundary objects of the stored simulation.
        List<Boundary> boundaries = SelectorUtils.createObjects(_sim, _selector.getSelected());
        
        // Argument order is boundaries, sharp, free, non-manifold, patch perimeters, boundary
        // perimeters, auto-fix, angle, re-mark; the angle is passed even when sharp edges are
        // unchecked.
        FeatureCurve fc = _sim.getRepresentationManager().getSingleSurfaceRep().createFeatureEdgesOnBoundaries(new Vector(boundaries), _sharpEdges.isSelected(), 
                                                                 _freeEdges.isSelected(), _nonManifoldEdges.isSelected(), 
                                                                 _patchBoundaries.isSelected(), _boundaryPerimeter.isSelected(), 
                                                                 _autoFixGlitches.isSelected(), 
                                                                 _sharpAngleField.getDoubleValue(), _remarkExistingEdges.isSelected());
        
        // With no curve returned, nothing is displayed and the dialog adds no displayer.
        if (fc != null)
        {
          Scene currentScene = _sim.getSceneManager().getSelectedScene();
        
          // Without a selected scene the curve is still created but not shown.
          if (currentScene != null)
          {
            // Displayer titled with the localized feature-curve label, drawn as surface without
            // mesh at line width 2, holding only the new curve.
            PartDisplayer pd = currentScene.getDisplayerManager().createPartDisplayer(FEATURE_CURVE);
              
            pd.setSurface(true);
            pd.setMesh(false);
            pd.setLineWidth(2);
            pd.getParts().addPart(fc);        
          }
        }
      }
    }
  }
}
