/*
 * Builds a panel that creates or edits a point set generated from the volume of selected geometry
 * parts, together with a representation and a maximum point count. The constructor builds the
 * part-selector descriptor first, because makePanel reads it. If no existing point set is held,
 * createPointSet creates a new set through the PointSetManager. Otherwise it writes the panel
 * inputs into the existing set's VolumePartPointGenerator and regenerates it.
 * updatePanelFromPointSet copies the generator's values back into the widgets.
 */
package star.vis.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.PointSet;
import star.common.PointSetManager;
import star.common.Representation;
import star.common.Simulation;
import star.common.VolumePartPointGenerator;
import star.common.ui.StarIntegerField;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class VolumePartPointSetCreatePanel extends PointSetCreatePanel
{
  @StarField("Create Point Set from Part")
  static public final String CREATE_PART = 
    Localizer.getField("CREATE_PART");
    
  @StarField("Input Part")
  private static final String INPUT_PART = 
    Localizer.getField("INPUT_PART");
    
  @StarField("Offset from Part Surface")
  private static final String INCLUDE_OFFSET = 
    Localizer.getField("INCLUDE_OFFSET");
    
  private ObjectSelectorField _inputTargets = null;
  private StarIntegerField _edtMaximum;
  private SelectorDescriptor _dscptInputTrgts;
  private NeoComboBox _repBox;
  private JCheckBox _chkIncludeOffset;
  private JPanel _offsetPanel;
  
  /**
   * @param sim the Simulation partnering this dialog
   */
  public VolumePartPointSetCreatePanel(Simulation sim)
  {
    super(sim);

    FilterModel filterModel = FilterModel.AllGeometryPartsFilterModel;
    // The descriptor allows several parts to be picked at once, and draws them from all geometry
    // parts. It must exist before makePanel runs, because makePanel gives it to the selector
    // field.
    _dscptInputTrgts = new SelectorDescriptor.Builder(sim, filterModel).multiSelect(true).build();

    makePanel();
    
    setTitle(CREATE_PART);
  }
  
  @Override
  public String getCreateTitle()
  {
    return CREATE_PART;
  }
  
  @Override
  protected void setSceneSpecific() {}
  
  @StarField("No input parts selected.")
  private static final String ERR_NO_PARTS = 
    Localizer.getField("ERR_NO_PARTS");
  
  private void reportErrorNoParts()
  {
    // Shown by createPointSet when no part is selected; nothing is created or changed.
    new ErrorDialog(ERR_NO_PARTS).show();
  }
  
  @StarField("Volume Part Point Set")
  private static final String PART_POINT_SET =
    Localizer.getField("PART_POINT_SET");
  
  @Override
  protected void createPointSet()
  {
    Collection<NamedObject> objCol = _inputTargets.getSelectedInstances();
    Vector<NamedObject> objList = new Vector<NamedObject>(objCol);
    
    // Without a selection the method stops here, so neither creation nor regeneration takes place.
    if (!_inputTargets.hasSelection())
    {
      reportErrorNoParts();
      return;
    }
    int max = _edtMaximum.getIntegerValue();
    Representation rep = (Representation) _repBox.getSelectedItem();
    
    // With no held point set the panel is in create mode, and the new set is recorded in created.
    // Otherwise the held set is edited in place.
    if (_pSet == null)
    {
      PointSet pSet = _sim.get(PointSetManager.class).
          createVolumePartPointSet(PART_POINT_SET, objList, max, rep);
      created.add(pSet);
    }
    else
    {
      // The cast assumes the held set was generated from parts, as sets made by this panel are.
      VolumePartPointGenerator pointGen = (VolumePartPointGenerator) 
          _pSet.getPointGenerator();
      // All three inputs are written to the generator before the regenerate operation runs, so the
      // rerun uses the new parts, maximum and representation.
      pointGen.getInputParts().setObjects(objCol);
      pointGen.setMax(max);
      pointGen.setRepresentation(rep);
 
      new RegenerateOperation(getSimulationProcessObject(), 
          _pSet.getPointGenerator()).execute();
    }
  }

  // ---------------------------
  // GUI building methods
  @StarField("Representation")
  private static final String REP = 
    Localizer.getField("REP");
  
  @StarField("Maximum Number of Points")
  private static final String MAX = 
    Localizer.getField("MAX");
  
  @Override
  protected void makePanel()
  {
    // make some scratch dimensions so we can get the default units
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    
    _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    
    // The selector is enabled and compact, and it takes its candidates and multi-selection from
    // the descriptor built in the constructor.
    _inputTargets = new ObjectSelectorField();
    _inputTargets.setEnabled(true);
    _inputTargets.setCompact(true);
    _inputTargets.setModelDescriptor(_dscptInputTrgts);
    
    JPanel InputPart = 
      NeoGui.createNamedHorizontalPair(INPUT_PART, _inputTargets);
    InputPart.setBorder(NeoGui.createSpacedBorder());
    InputPart.setVisible(true);
        
    // add a representation selector box
    _repBox = new NeoComboBox<Representation>();
    Collection<Representation> reps = 
        _sim.getRepresentationManager().getLeafRepresentations();
    _repBox.setItems(reps);
    // Only leaf representations are listed, and the simulation's default finite-volume
    // representation is preselected.
    _repBox.setSelectedItem(
        _sim.getRepresentationManager().getDefaultFvRepresentation());
    
    JPanel repPanel = NeoGui.createNamedHorizontalPair(
        REP, 83, _repBox);
    
    // add a maximum number box
    _edtMaximum = new StarIntegerField(0, 1000000, 1000);
    JPanel lblMaximumCptn = NeoGui.createNamedHorizontalPair(
        MAX, 82, _edtMaximum);
        
    add(InputPart);
    add(NeoGui.relatedVerticalStrut());
    add(repPanel);
    add(NeoGui.relatedVerticalStrut());
    add(lblMaximumCptn);
    // The inherited displayer panel is added last, but it is hidden and set to have no displayer.
    _displayerPanel.setVisible(false);
    _displayerPanel.setNoDisplayer();
    
    add(NeoGui.unrelatedVerticalStrut());
    add(_displayerPanel);
  }
  
  @Override
  protected void updatePanelFromPointSet()
  {
    // In create mode there is no generator to read, so the widgets keep the defaults set in
    // makePanel.
    if (_pSet == null) return;
    
    VolumePartPointGenerator pointGen = (VolumePartPointGenerator) 
        _pSet.getPointGenerator();
    _inputTargets.setSelected(pointGen.getInputParts().getParts());
    _edtMaximum.setValue(pointGen.getMax());

    Representation rep = pointGen.getRepresentation();
    // A null representation leaves the combo box on whatever it already shows, for example the
    // default chosen in makePanel.
    if (rep != null)
      _repBox.setSelectedItem(pointGen.getRepresentation());
  }
}
