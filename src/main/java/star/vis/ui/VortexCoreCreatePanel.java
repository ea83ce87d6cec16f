/*
 * Editor panel that creates a vortex core part or edits an existing one. It collects a vector
 * field function, source parts and three line thresholds, and passes them to a FeatureLineCreator.
 * makePanel builds the widgets once, in the constructor. setSource loads an existing part's values
 * into those widgets. setSceneSpecific finds a displayer or asks for one, sets the default
 * function and sources, and lays out the panel through rebuildPanel. validateInput checks the
 * function with the creator, and createSpecific then applies the settings, either to a new part or
 * to the source in modify mode. The update methods rebind the panel to another simulation.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Part;
import star.common.PartsProviderUtilities;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.PartSelectorPanel;
import star.common.ui.StarDoubleField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.FeatureLineCreator;
import star.vis.Scene;
import star.vis.VortexCorePart;

public class VortexCoreCreatePanel extends DisplayerSourceEditorPanel {

  private Simulation _sim;
  /**
   * Does the actual extraction. Each update call replaces it, so getCreated reports only what the
   * current instance produced.
   */
  private FeatureLineCreator _creator = null;
  private FieldFunctionSelectorField _vectorManager;
  private StarDoubleField _qualityAngle;
  private StarDoubleField _strength;
  private DoubleWithUnitsField _length;
  private JLabel _qualityAngleLabel;
  private JLabel _strengthLabel;
  private JLabel _lengthLabel;
  
  @StarField( "No vector function selected. Please select a vector function.")
  private static final String ERR_NO_FUNCTION = Localizer.getField( "ERR_NO_FUNCTION");

  @StarField( "Vector Field")
  private static final String VECTOR_FIELD = Localizer.getField( "VECTOR_FIELD");

  @StarField( "Vortex Core Options")
  private static final String VORTEX_CORE_OPTIONS = Localizer.getField( "VORTEX_CORE_OPTIONS");

  @StarField( "Extract Vortex Cores")
  public static final String CREATE_VORTEX_CORE = Localizer.getField( "CREATE_VORTEX_CORE");
  
  @StarField( "Vortex Quality")
  private static final String ANGLE_LABEL = Localizer.getField( "ANGLE_LABEL");
  
  @StarField( "Vortex Strength")
  private static final String STRENGTH_LABEL = Localizer.getField( "STRENGTH_LABEL");
  
  @StarField( "Minimum Core Length")
  private static final String LENGTH_LABEL = Localizer.getField( "LENGTH_LABEL");
  
  @StarField( "Vortex cores")
  private static final String VORTEX_CORE = Localizer.getField( "VORTEX_CORE");

  public VortexCoreCreatePanel( Simulation sim) {
    _sim = sim;
    _sm = sim.getSceneManager();
    _creator = new FeatureLineCreator( sim);
    makePanel();
  }

  @Override
  public void setSource(Part ds) {
    super.setSource(ds);
    // The cast assumes the source is a VortexCorePart, and another part type throws
    // ClassCastException here, after the superclass has already stored it.
    VortexCorePart vortexCore = (VortexCorePart) getSource();
    _vectorManager.setSelected( vortexCore.getFieldFunction() );
    _qualityAngle.setValue( vortexCore.getLineQuality() );
    _strength.setValue( vortexCore.getLineStrength() );
    // The length is copied with its own units, so the field shows the part's units rather than the
    // preferred length units chosen in makePanel.
    _length.set( vortexCore.getLineLength().getValue(), vortexCore.getLineLength().getUnits() );
    
    // The length quantity is keyed by its label so showConvertedFieldsMessage can name the field
    // it refers to.
    Map< String, Object > functionMap = new HashMap< String, Object >();
    functionMap.put( LENGTH_LABEL, vortexCore.getLineLength() );
    showConvertedFieldsMessage( functionMap );
    
  }

  @Override
  public void setSceneSpecific(Scene s) {
    // Becomes true only when an existing core has no displayer and the user picks none in the
    // dialog; the displayer panel is then created with no displayer selected.
    boolean nullDisplayerSelected = false;
    VortexCorePart vortexCore = (VortexCorePart) getSource();
    if (vortexCore == null) {
      _needDisplayerPanel = true;
      setTitle(CREATE_VORTEX_CORE);
    } else {
      // When a displayer already shows the core, the first one found is reused and made opaque,
      // and no displayer panel is needed.
      Collection<Displayer> displayers = s.getDisplayerManager().getDisplayersContaining(vortexCore);
      if (displayers.size() > 0) {
        _pd = displayers.iterator().next();
        _pd.makeTransparent(false);
        _needDisplayerPanel = false; // displayer panel is unneeded
        _pd.initialize();
      } else {
        // Otherwise the user chooses a displayer; if one is chosen, the core is attached to it
        // when not already present.
        _pd = new SelectDisplayerDialog( true).selectDisplayer( _scene.getDisplayerManager(), VORTEX_CORE);
        _needDisplayerPanel = true;
        if (_pd != null) { // selected a Displayer
          _needDisplayerPanel = false; // displayer panel is unneeded
          _pd.initialize();
          if (!_pd.getParts().has(vortexCore)) { // make sure the vortex core
            // is added to the Displayer
            Vector<VortexCorePart> vcpart_vec = new Vector<VortexCorePart>();
            vcpart_vec.add( vortexCore );
            _pd.makeTransparent( false );
            _pd.getParts().addObjects( vcpart_vec );
          }
        }else
        {
          nullDisplayerSelected=true;
        }
      }
      setTitle(String.format(EDIT_TITLE_FORMAT, vortexCore.toString()));
    }
    // A new core starts with the field function looked up by the name Velocity; an edited core
    // keeps the function loaded by setSource.
    if (vortexCore == null) {
      FieldFunction vel = _sim.getFieldFunctionManager().getFunction( "Velocity");
      _vectorManager.setSelected( vel);
    }

    _creatorGroup = _scene.getCreatorGroup();
    if (vortexCore == null) {
      // A new core starts with every physics region part as its source; an edited core keeps
      // whatever the scene's creator group already holds.
      _creatorGroup.setObjects( PartsProviderUtilities.getPhysicsRegionParts( _sim ) );
    }
    
    initSourceList( FilterModel.VortexCorePartFilterModel);
    // The displayer panel is created at most once, so setNoDisplayer only applies on the call that
    // creates it; later calls just refresh its displayer list.
    if (_needDisplayerPanel) {
      if (_displayerPanel == null) {
        _displayerPanel = new SelectDisplayerPanel( VORTEX_CORE);
        _displayerPanel.setUseStreamDisplayer();
        if (nullDisplayerSelected) {
          _displayerPanel.setNoDisplayer();
        }
      }
      _displayerPanel.update( _scene.getDisplayerManager() );
    }
    rebuildPanel();
  }

  /**
   * Allows a single selection among vector, array and position field functions. Called again by
   * update so the choices come from the new simulation.
   */
  private FieldFunctionSelectorDescriptor createVectorSelectorDescriptor(Simulation sim) {
    return new FieldFunctionSelectorDescriptor.Builder(sim).multiSelect(false)
        .types(FieldFunctionTypeOption.Vector, FieldFunctionTypeOption.Array, FieldFunctionTypeOption.Position)
        .build();
  }

  public final void makePanel() {

    NeoGui.setVerticalLayout(this, 6);

    _vectorManager = new FieldFunctionSelectorField(createVectorSelectorDescriptor(_sim));
    
    _qualityAngle = new StarDoubleField( 0.0, 90.0, 2, 90.0 );
    _strength = new StarDoubleField( 0.0, 1.0, 2, 0.0 );

    // A Dimensions with length exponent 1 asks the units manager for the preferred length unit,
    // which the minimum length field starts in.
    Dimensions dims = new Dimensions();
    dims.setLength( 1 );
    Units units = _sim.getUnitsManager().getPreferredUnits( dims.getDimensions() );
    _length = new DoubleWithUnitsField( 0.0, 1.0e12, 2, 0.0, units );

    _qualityAngleLabel = new JLabel( ANGLE_LABEL );
    _strengthLabel = new JLabel( STRENGTH_LABEL );
    _lengthLabel = new JLabel( LENGTH_LABEL );

    // Only creates the widgets; rebuildPanel places them, and setSceneSpecific is what calls it.
    _sourceList = new PartSelectorPanel();
  }

  /**
   * Removes every child and adds them back in a fixed order: vector selector, source list, options
   * grid, then the displayer panel when needed. Starting with removeAll lets each scene change
   * rebuild the panel without duplicating widgets.
   */
  private void rebuildPanel() {

    removeAll();

    JPanel vectorPanel = new JPanel( new BorderLayout() );
    vectorPanel.add( _vectorManager, BorderLayout.CENTER );
    vectorPanel.setBorder( NeoGui.createTitledBorder( VECTOR_FIELD ) );
    add( vectorPanel );

    add( _sourceList );

    // Each inner list is one label and field row for the group layout, here with 3 rows.
    List< List< ? extends Component > > components = new ArrayList< List< ? extends Component > >();

    components.add( Arrays.asList( new JComponent[] { _qualityAngleLabel, _qualityAngle } ) );
    components.add( Arrays.asList( new JComponent[] { _strengthLabel, _strength } ) );
    components.add( Arrays.asList( new JComponent[] { _lengthLabel, _length } ) );

    final JPanel filterPanel = NeoGui.createGroupLayoutPanel( components, 6, 2 );
    filterPanel.setBorder( NeoGui.createTitledBorder( VORTEX_CORE_OPTIONS ) );
    add( filterPanel );

    // Normally setSceneSpecific has already built this; the fallback here creates one without the
    // no-displayer setting.
    if (_needDisplayerPanel) {
      if (_displayerPanel == null) {
        _displayerPanel = new SelectDisplayerPanel( VORTEX_CORE );
        _displayerPanel.setUseStreamDisplayer();
      }
      add( _displayerPanel );
    }
    revalidate();
  }

  @Override
  public Vector<?> getCreated() {
    // Wraps the creator's result in a new Vector.
    return new Vector<Object>( _creator.getCreated() );
  }

  @Override
  public void createSpecific() {
    createVortexCore();
  }

  @Override
  public boolean validateInput() {

    // Superclass checks run first. A missing function shows an error dialog. Otherwise the
    // function is set on the creator before its own validateInput, which checks it.
    if (!super.validateInput()) {
      return false;
    }

    if (_vectorManager.getSelectedFieldFunction() == null) {
      new ErrorDialog( ERR_NO_FUNCTION ).show();
      return false;
    }

    FieldFunction fun = _vectorManager.getSelectedFieldFunction();
    _creator.setFieldFunction( fun );
    return _creator.validateInput();
  }

  /**
   * Loads every input into the creator and applies it. With a source part the creator modifies
   * that part; without one it builds a new core from the creator group's parts. In the create case
   * the modify source is reset to null, so a creator used earlier for an edit does not change the
   * old part.
   */
  private void createVortexCore() {

    FieldFunction fun = _vectorManager.getSelectedFieldFunction();
    _creator.setFieldFunction( fun );

    // set sources and line parameters

    _creator.setSources( new Vector<>( _creatorGroup.getObjects() ) );
    // The thresholds are read from the fields at apply time, so edits made after validateInput
    // still take effect.
    _creator.setLineQuality( _qualityAngle.getDoubleValue() );
    _creator.setLineStrength( _strength.getDoubleValue() );
    _creator.setLineLength( _length.getDoubleValue(), _length.getUnits() );
    _creator.setFeatureLineType( FeatureLineCreator.featureLineType.VORTEX_CORE );

    VortexCorePart vortexCore = (VortexCorePart) getSource();
    if (vortexCore != null) {
      // modify the existing vortex core
      _creator.setModify( true );
      _creator.setModifySource( vortexCore );
    } else {
      _creator.setModify( false );
      _creator.setModifySource( null );
    }

    // A NeoException from apply goes to the error manager and is not rethrown, so createSpecific
    // returns normally either way.
    try {
      _creator.apply();
    } catch (NeoException ex) {
      NeoErrorManager.getSingleton().notify(ex);
      return;
    }
    
  }

  @Override
  public void closeSpecific() {

  }

  @Override
  public void closeWidgets() {
  }
  
  @Override
  public void update( SimulationProcessObject simDataObj ) {
    update( simDataObj.getSimulation() );
  }

  /**
   * Rebinds to another simulation: the creator is replaced, which drops its created list, and the
   * selector gets a descriptor built from the new simulation. Values already in the fields stay as
   * they were.
   */
  @Override
  public void update(Simulation sim) {
    _sim = sim;
    _sm = sim.getSceneManager();
    _creator = new FeatureLineCreator( sim);
    _vectorManager.setModelDescriptor( createVectorSelectorDescriptor( sim ) );
  }

}
