/*
 * Holds the shared part of editors for section parts. It builds a parameter panel that stacks
 * subclass section controls, a multi-value panel and a coordinate system selector, and maps a
 * displayer to the displayer type shown. Subclasses build their own controls in
 * createSectionParametersPanel and react to coordinate system choices in
 * notifyCoordinateSystemChanged, which the change handler calls. The value and coordinate system
 * helpers use panels that exist only after createParametersPanel has run.
 */
package star.vis.ui;

import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.FilterModel;
import star.common.PartManager;
import star.common.Simulation;
import star.common.ui.CoordinateSystemSelectionPanel;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.ImplicitPart;
import star.vis.MultiValuePanel;
import star.vis.PartDisplayer;
import star.vis.ScalarDisplayer;
import star.vis.StreamDisplayer;
import star.vis.VectorDisplayer;

public abstract class SectionEditorPanel extends DerivedPartEditorPanel {
  @StarField("Section")
  private static final String SECTION = Localizer.getField("SECTION");

  protected PartManager _mngrParts = _sim.getPartManager();
  protected MultiValuePanel _panSections;
  protected CoordinateSystemSelectionPanel _panCoordinateSystems;
  private ChangeEventHandler _hndlrChange = new SectionEditorPanel.ChangeEventHandler();

  protected SectionEditorPanel(Simulation sim) {
    super(sim);
    // Snap targets use the given filter model and allow only a single selection.
    SelectorDescriptor.Builder bldrSel = new SelectorDescriptor.Builder(sim,
        FilterModel.DerivedPartRegionBoundaryGeometryFilterModel);
    _dscptSnapTargets = bldrSel.multiSelect(false).build();
  }
  
  protected Map<String, Object> getValueMap() {
    return _panSections.getValueMap();
  }
  
  @Override
  final protected String getDisplayerPrefix() {
    return SECTION;
  }

  @Override
  final protected JPanel createParametersPanel() {
    // The panels are created here rather than in the constructor, so every method that reads them
    // depends on this having been called.
    _panSections = new MultiValuePanel(_sim);
    _panCoordinateSystems = new CoordinateSystemSelectionPanel(_sim);
    // The handler reacts only to events whose source is this selector.
    _panCoordinateSystems.addChangeListener(_hndlrChange);

    JPanel panSctnParams = createSectionParametersPanel();

    JPanel panParams = NeoGui.createVerticalPanel();
    panParams.add(panSctnParams);
    // Vertical order is subclass controls, then section values, then coordinate system.
    panParams.add(_panSections);
    panParams.add(_panCoordinateSystems);

    return panParams;
  }

  protected final void setSelectedCoordinateSystem(CoordinateSystem csys) {
    _panCoordinateSystems.setSelectedCoordinateSystem(csys);
  }

  protected final CoordinateSystem getSelectedCoordinateSystem() {
    return _panCoordinateSystems.getSelectedCoordinateSystem();
  }

  protected final void readSectionValuesFromPart(ImplicitPart part) {
    _panSections.getObjectValues(part);
  }
  
  protected final void writeSectionValuesToPart(ImplicitPart part) {
    _panSections.setObjectValues(part);
  }
  
  protected abstract JPanel createSectionParametersPanel();
  
  /**
   * Part, vector and stream displayers all map to the surface type and scalar displayers to the
   * scalar type; null or any other displayer gives NO_DISPLAYER.
   */
  protected final SelectDisplayerPanel.DisplayerType getTypeForDisplayer(Displayer dspl) {
    SelectDisplayerPanel.DisplayerType type = SelectDisplayerPanel.DisplayerType.NO_DISPLAYER;
    if (dspl != null) {
      if (dspl instanceof PartDisplayer) {
        type = SelectDisplayerPanel.DisplayerType.SURFACE_DISPLAYER;
      } else if (dspl instanceof ScalarDisplayer) {
        type = SelectDisplayerPanel.DisplayerType.SCALAR_DISPLAYER;
      } else if (dspl instanceof VectorDisplayer) {
        type = SelectDisplayerPanel.DisplayerType.SURFACE_DISPLAYER;
      } else if (dspl instanceof StreamDisplayer) { 
        type = SelectDisplayerPanel.DisplayerType.SURFACE_DISPLAYER;
      }
    }
    return type;
  }
  
  protected abstract void notifyCoordinateSystemChanged(CoordinateSystem coordinateSystem);

  @Override
  final protected FilterModel getInputPartsFilter() {
    return FilterModel.ExcludeSelfAndPartsFilterModel;
  }

  private class ChangeEventHandler implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent evt) {
      Object src = evt.getSource();
      if (src == _panCoordinateSystems) {
        notifyCoordinateSystemChanged(_panCoordinateSystems.getSelectedCoordinateSystem());
      }
    }
  }
}
