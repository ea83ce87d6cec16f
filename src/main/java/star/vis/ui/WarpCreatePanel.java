/*
 * Editor panel that creates a warp surface from selected source parts or edits an existing one.
 * Its inputs are a vector field function, a scale factor, an auto-scale flag and a
 * relative-or-absolute coordinate choice. makeWarpPanel creates the numeric widgets in the
 * constructor. setSource copies an existing surface's values into those widgets and into plain
 * fields. setSceneSpecific resolves the displayer and calls rebuildPanel, which creates the combo
 * box and check box again and seeds them from those plain fields. createSpecific runs createWarp,
 * which either asks the part manager for a new surface or updates the source surface inside a
 * batch.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.ScalarRange;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.FilterModel;
import star.common.Part;
import star.common.RelativeOrAbsoluteWarpVectorOptions;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.common.ui.StarDoubleField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.Scene;
import star.vis.WarpSurface;

public class WarpCreatePanel extends DisplayerSourceEditorPanel {


  /** Holds value of property vectorManager. */
  private FieldFunctionSelectorField vectorManager = null;
  private StarDoubleField scaleFactorField;
  private RelativeOrAbsoluteWarpVectorOptions relativeOrAbsoluteEnum;
  /**
   * Seeds the check box each time rebuildPanel runs; createWarp overwrites it with the box's
   * current state.
   */
  private boolean autoScale;
  private StarDoubleField autoScaleValue;

  /**
   * Index of the coordinate choice: 0 for relative and 1 for absolute, matching the order in which
   * rebuildPanel adds the combo items.
   */
  private int relOrAbs;

  /**
   * Both widgets are created again in every rebuildPanel, so createWarp reads only the latest
   * instances.
   */
  private JCheckBox cb;
  private JComboBox combo;

  /**
   * Returned directly by getCreated. createWarp clears it once a function is selected and adds
   * only a newly created surface.
   */
  private final Vector created = new Vector();

  public WarpCreatePanel(Simulation sim) {
    makeWarpPanel( sim );
  }

  @StarField( "Create Warp Surface")
  public static final String CREATE_WARP = Localizer.getField( "CREATE_WARP");
  
  @StarField( "Warp")
  private static final String WARP = Localizer.getField( "WARP");
  
  @StarField( "Scale Factor")
  private static final String SCALE_FACTOR = Localizer.getField( "SCALE_FACTOR");
  
  @StarField( "Auto Scale")
  private static final String AUTO_SCALE = Localizer.getField( "AUTO_SCALE");
  
  @StarField( "Auto Scale Value")
  private static final String AUTO_SCALE_VALUE = Localizer.getField( "AUTO_SCALE_VALUE");
  
  @StarField( "Relative or Absolute")
  private static final String RELATIVE_OR_ABSOLUTE = Localizer.getField( "RELATIVE_OR_ABSOLUTE");
  
  @StarField( "Relative Coordinates")
  private static final String RELATIVE_COORDINATES = Localizer.getField( "RELATIVE_COORDINATES");
  
  @StarField( "Absolute Coordinates")
  private static final String ABSOLUTE_COORDINATES = Localizer.getField( "ABSOLUTE_COORDINATES");

  /**
   * Override to setSceneSpecific in the superclass
   * 
   * @param s
   *          scene
   */
  @Override
  @SuppressWarnings("unchecked")
  public void setSceneSpecific(Scene s) {
    WarpSurface surface = (WarpSurface) getSource();
    boolean nullDisplayerSelected = false;
    if (surface == null) {
      _needDisplayerPanel = true;
      setTitle( CREATE_WARP);
    } else {

      // When a displayer already shows the surface, the first one found is reused and made opaque,
      // and no displayer panel is needed.
      Collection displayers = s.getDisplayerManager().getDisplayersContaining( surface);
      if (displayers.size() > 0) {

        _pd = (Displayer) displayers.iterator().next();
        _pd.makeTransparent( false);
        _needDisplayerPanel = false; // displayer panel is unneeded
        _pd.initialize();
      } else {
        // Otherwise the user picks a displayer. On a choice the surface is attached if missing; on
        // cancel the flag makes the displayer panel start with no displayer.
        _pd = new SelectDisplayerDialog().selectDisplayer( _scene.getDisplayerManager(), WARP);
        _needDisplayerPanel = true;
        if (_pd != null) { // selected a Displayer
          _needDisplayerPanel = false; // displayer panel is unneeded
          _pd.initialize();
          if (!_pd.getParts().has( surface)) { // make sure the warp surface is added to the Displayer
            Vector v = new Vector();
            v.add( surface);
            _pd.makeTransparent( false);
            _pd.getParts().addObjects( v);
          }
        }else
        {
          nullDisplayerSelected=true;
        }
      }
      setTitle( String.format( EDIT_TITLE_FORMAT, surface.toString()));
    }

    // Builds a descriptor from the selector's current one and sets it back on the selector before
    // the layout is rebuilt.
    ModelDescriptor descriptor = new FieldFunctionSelectorDescriptor.Builder(vectorManager.getModelDescriptor()).build();
    vectorManager.setModelDescriptor(descriptor);
    
    _creatorGroup = _scene.getCreatorGroup();
    if (surface == null) {
      // A new surface starts with an empty source set; an edit keeps the creator group's current
      // contents.
      _creatorGroup.setObjects( new Vector() );
    }

    initSourceList( FilterModel.WarpSurfaceFilterModel);
    // The displayer panel is created at most once, so setNoDisplayer only applies on the call that
    // creates it; the displayer list is refreshed every time.
    if (_needDisplayerPanel) {
      if (_displayerPanel == null) {
        _displayerPanel = new SelectDisplayerPanel( WARP);
        if (nullDisplayerSelected) {
          _displayerPanel.setNoDisplayer();
        }
      }
      _displayerPanel.update( _scene.getDisplayerManager());
    }

    rebuildPanel();
  }

  /**
   * Sets the source part for this editor.
   * 
   * @param source
   *          source part of this editor
   */
  @Override
  public void setSource(Part source) {
    super.setSource( source );

    // The cast assumes the source is a WarpSurface. The numeric values go straight into their
    // fields. The auto-scale flag and combo index go into plain fields, because the check box and
    // combo are only created in rebuildPanel.
    WarpSurface surface = (WarpSurface) getSource();

    vectorManager.setSelected( surface.getFieldFunction() );
    scaleFactorField.setValue( surface.getScaleFactor() );

    relativeOrAbsoluteEnum = surface.getRelativeOrAbsoluteVectorWarpOptions();

    autoScale = surface.getAutoScale();
    autoScaleValue.setValue( surface.getAutoScaleValue() );

    relOrAbs = surface.getRelativeOrAbsoluteVectorWarpOptions().getSelected();

  }

  /**
   * Gets the parts created from this editor.
   * 
   * @return Vector of created parts
   */
  @Override
  public Vector getCreated() {
    return created;
  }

  /**
   * Creates the descriptor for the vector field function selector.
   */
  private FieldFunctionSelectorDescriptor createVectorSelectorDescriptor( Simulation sim ) {
    return new FieldFunctionSelectorDescriptor.Builder( sim )
    .multiSelect( false )
    .types( FieldFunctionTypeOption.Vector, FieldFunctionTypeOption.Array, FieldFunctionTypeOption.Position )
    .build();
  }

  /**
   * Creates all the panels in the Warp Panel.
   */
  public void makeWarpPanel(Simulation sim) {

    _sourceList = new PartSelectorPanel();
    vectorManager = new FieldFunctionSelectorField(createVectorSelectorDescriptor(sim));

    // Both numeric fields share a range of 0 to Double.MAX_VALUE. The auto-scale value field is
    // read-only because it shows the value held by the surface.
    ScalarRange range = new ScalarRange(0.0, Double.MAX_VALUE);
    scaleFactorField = new StarDoubleField(1.e-8, 1., range);
    autoScale = false;
    autoScaleValue = new StarDoubleField(1.e-8, 0., range);
    autoScaleValue.setEditable( false );
    // Relative coordinates are selected until setSource loads a surface.
    relOrAbs = 0;
  }

  @StarField( "Vector")
  private static final String VECTOR = Localizer.getField( "VECTOR");

  /**
   * Rebuilds the Warp Panel.
   */
  private void rebuildPanel() {

    // Starting with removeAll lets repeated scene changes rebuild the panel without stacking
    // widgets. The combo and check box are created anew, so any choices not yet applied come back
    // from relOrAbs and autoScale.
    removeAll();
    JPanel vectorPanel = new JPanel( new BorderLayout() );

    vectorPanel.add( vectorManager, BorderLayout.CENTER );
    vectorPanel.setBorder( NeoGui.createTitledBorder( VECTOR) );

    final JPanel scaleFactorPanel = NeoGui.createNamedHorizontalPair( SCALE_FACTOR, 83, scaleFactorField );

    combo = new JComboBox();
    combo.addItem( RELATIVE_COORDINATES );
    combo.addItem( ABSOLUTE_COORDINATES );
    combo.setSelectedIndex( relOrAbs );

    cb = new JCheckBox( AUTO_SCALE );
    cb.setSelected( autoScale );

    final JPanel autoScaleValuePanel = NeoGui.createNamedHorizontalPair( AUTO_SCALE_VALUE, 83, autoScaleValue );

    add( _sourceList );
    add( NeoGui.relatedVerticalStrut() );

    add( vectorPanel );
    add( NeoGui.unrelatedVerticalStrut() );

    add( scaleFactorPanel);

    add( NeoGui.unrelatedVerticalStrut() );
    add( combo );

    add( NeoGui.unrelatedVerticalStrut() );

    add( autoScaleValuePanel);
    add( NeoGui.unrelatedVerticalStrut() );
    add( NeoGui.createCenteredHorizontalBoxPanel( cb ) );

    // Usually built already by setSceneSpecific; if not, it is created here without the
    // no-displayer setting.
    if (_needDisplayerPanel) {
      if (_displayerPanel == null) {
        _displayerPanel = new SelectDisplayerPanel( WARP);
      }

      add( NeoGui.unrelatedVerticalStrut() );
      add( _displayerPanel );
    }
    add( Box.createVerticalGlue() );
    revalidate();
  }

  @StarField( "No vector selected. Please select a vector function.")
  public static final String ERR_MSG = Localizer.getField( "ERR_MSG");
  
  /**
   * Shows an error dialog reporting that no vector is selected.
   */
  private void reportErrorNoVector() {
    ErrorDialog e = new ErrorDialog( ERR_MSG);
    e.show();
  }

  /**
   * Checks that a vector function is selected.
   * 
   * @return true if the input is valid
   */
  @Override
  public boolean validateInput() {

    if (!super.validateInput()) {
      return false;
    }

    // Only the function is checked here. An empty source set passes, and createWarp then returns
    // without doing anything.
    if (vectorManager.getSelectedFieldFunction() == null) {
      reportErrorNoVector();
      return false;
    }

    return true;
  }

  /**
   * Creates the warp surface.
   */
  public void createWarp() {

    // These checks return silently. A missing function returns before created is cleared, so it
    // keeps the previous result. An empty source group returns with created empty.
    if (vectorManager.getSelectedFieldFunction() == null)
      return;
    FieldFunction fun = vectorManager.getSelectedFieldFunction();

    created.clear();

    Vector<NamedObject> sources = new Vector<NamedObject>( _creatorGroup.getObjects());
    if (sources.size() == 0)
      return;

    double sf = scaleFactorField.getDoubleValue();

    // The raw combo index is what gets passed to the part manager and to the option's setSelected,
    // so the order of the combo items decides the stored value.
    int comboOption = combo.getSelectedIndex();

    autoScale = cb.isSelected();

    WarpSurface surface = (WarpSurface) getSource();
    // A new surface comes from the part manager and is recorded in created; an existing surface is
    // updated in place and created stays empty.
    if (surface == null) {
      WarpSurface ds = _sm.getSimulation().getPartManager().createWarpSurface( sources, sf, fun, autoScale, comboOption);
      created.add( ds );
    } else {
      // The property changes run inside a batch, and the finally block ends the batch even if a
      // setter throws.
      surface.setBatched( true );
      try {
      surface.setFieldFunction( fun );
      surface.setScaleFactor( sf );
      surface.getRelativeOrAbsoluteVectorWarpOptions().setSelected( comboOption );
      surface.setAutoScale( autoScale );
      // With auto scale on, the read-only field shows the surface's value. With it off, both the
      // field and the surface's stored value are reset to 0.
      if (autoScale) {
        autoScaleValue.setValue( surface.getAutoScaleValue() );
      } else {
        autoScaleValue.setValue( 0.0 );
        surface.setAutoScaleValue( 0.0 );
      }

      surface.getInputParts().setObjects( sources);
      } finally {
      surface.setBatched( false );
      }
    }
  }

  @Override
  public void createSpecific() {
    createWarp();
  }

  @Override
  public void closeWidgets() {
  }

  @Override
  public void closeSpecific() {
  }
  
  @Override
  public void update( SimulationProcessObject simDataObj ) {
    update( simDataObj.getSimulation() );
  }

  /**
   * Only the scene manager and the selector's descriptor are rebound; the values in the widgets
   * are kept.
   */
  @Override
  public void update( Simulation sim ) {
    _sm = sim.getSceneManager();
    vectorManager.setModelDescriptor( createVectorSelectorDescriptor(sim) );
  }
}
