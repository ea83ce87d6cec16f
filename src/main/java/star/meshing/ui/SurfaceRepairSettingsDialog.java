/*
 * Builds a settings dialog for surface repair: Smart Select break options (feature curves,
 * non-manifold edges, sharp angles with a break angle in degrees) and source/target highlight
 * colors, plus a button that resets the inputs to built-in defaults. The values persist in the
 * StarSettings singleton as two groups, each a NeoProperty written and read as a whole. The
 * constructor builds the components, loads the stored groups into them (or stores the current
 * values when a group is empty) and pushes the colors to the panel's widget. OK saves both groups
 * and pushes the colors again; Cancel reloads the components from the stored groups.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.HelpCtx;

import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.DoubleWithUnits;
import star.common.StarSettings;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.HelpAction;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetThresholdBase;

@StarDialog(
    title = "Repair User Settings"
)
public class SurfaceRepairSettingsDialog
        extends OkCancelDialog
{
  /**
   * Label and tooltip strings shown in the dialog, each read through Localizer.getField under the
   * constant's own name.
   */
  @StarField("Smart Select Break Options")
  public static final String SMART_SELECT_OPTIONS = Localizer.getField("SMART_SELECT_OPTIONS");

  @StarField("Break at Feature Curves")
  public static final String BREAK_AT_CURVES = Localizer.getField("BREAK_AT_CURVES");

  @StarField("Break at Non-manifold Edges")
  public static final String BREAK_AT_NME = Localizer.getField("BREAK_AT_NME");

  @StarField("Break at Sharp Angles")
  public static final String BREAK_AT_SHARP_ANGLES = Localizer.getField("BREAK_AT_SHARP_ANGLES");

  @StarField("Angle")
  public static final String BREAK_ANGLE = Localizer.getField("BREAK_ANGLE");

  /**
   * Keys of the Smart Select group in stored settings; save and restore use the same constants, so
   * a renamed key is simply treated as missing on restore.
   */
  @StarField("BreakAtFeatureCurves")
  private static final String BREAKATFEATURECURVES = Localizer.getField("BREAKATFEATURECURVES");

  @StarField("BreakAtNonManifoldEdges")
  private static final String BREAKATNONMANIFOLDEDGES = Localizer.getField("BREAKATNONMANIFOLDEDGES");

  @StarField("BreakAtSharpAngles")
  private static final String BREAKATSHARPANGLES = Localizer.getField("BREAKATSHARPANGLES");

  @StarField("BreakAngle")
  private static final String BREAKANGLE = Localizer.getField("BREAKANGLE");

  @StarField("Source Color")
  public static final String SOURCE_COLOR = Localizer.getField("SOURCE_COLOR");

  @StarField("Choose the color for all source faces and edges in the scene")
  public static final String SOURCE_COLOR_TIP = Localizer.getField("SOURCE_COLOR_TIP");

  @StarField("Target Color")
  public static final String TARGET_COLOR = Localizer.getField("TARGET_COLOR");

  @StarField("Choose the color for all target/destination faces and edges in the scene")
  public static final String TARGET_COLOR_TIP = Localizer.getField("TARGET_COLOR_TIP");

  @StarField("Source/Target Color Options")
  public static final String SOURCE_TARGET_COLOR_OPTIONS = Localizer.getField("SOURCE_TARGET_COLOR_OPTIONS");

  /**
   * Keys of the color group in stored settings, written by saveComponentValuesToStarSettings and
   * looked up by restoreComponentValuesFromStarSettings.
   */
  @StarField("SourceColor")
  public static final String SOURCECOLOR = Localizer.getField("SOURCECOLOR");

  @StarField("TargetColor")
  public static final String TARGETCOLOR = Localizer.getField("TARGETCOLOR");

  @StarField("Restore Defaults")
  public static final String RESTORE_DEFAULTS = Localizer.getField("RESTORE_DEFAULTS");

  @StarField("Restore the default state and values of all dialog inputs")
  public static final String RESTORE_DEFAULTS_TIP = Localizer.getField("RESTORE_DEFAULTS_TIP");

  /**
   * Owning panel; its widget supplies the simulation for the degree units and receives the
   * source/target colors, so it must be set before any component is built.
   */
  private SurfaceMeshWidgetPanel _panel = null;

  private JPanel _contentPanel = null;

  private JCheckBox _breakAtFeatureCurves = null;
  private JCheckBox _breakAtNonManifoldEdges = null;
  private JCheckBox _breakAtSharpAngles = null;
  private DoubleWithUnitsField _breakAngleField = null;
  /**
   * Filled lazily by getDegreeAngleUnits and reused afterwards.
   */
  private Units _degreeAngleUnits = null;
  private JLabel _breakAngleLabel = null;
  private ColorMenuPanel _sourceColorPanel = null;
  private ColorMenuPanel _targetColorPanel = null;

  private JButton _restoreDefaultsButton = null;

  // Fixed '.' decimal separator so the formatted text can be parsed back by Double.valueOf
  private final DecimalFormat _doubleFormatter = new DecimalFormat( "###.######", DecimalFormatSymbols.getInstance( Locale.ROOT ) );

  /**
   * Built-in defaults used both when the components are created and by Restore Defaults; the angle
   * values are in degrees.
   */
  private static final boolean DEFAULT_BREAK_AT_FEATURE_CURVES = true;
  private static final boolean DEFAULT_BREAK_AT_NON_MANIFOLD_EDGES = true;
  private static final boolean DEFAULT_BREAK_AT_SHARP_ANGLES = true;
  private static final double DEFAULT_ANGLE = 45.0;
  private static final double MIN_ANGLE = 0.0;
  private static final double MAX_ANGLE = 180.0;

  /**
   * Default indices into the face color table given to the color panels; stored settings hold
   * panel indices minus 2.
   */
  private static final int DEFAULT_SOURCE_COLOR = 1;
  private static final int DEFAULT_TARGET_COLOR = 0;

  /**
   * Chooses which stored group saveComponentValuesToStarSettings writes; AllValues writes both.
   */
  private enum UserSetting {
    AllValues,
    SmartSelectValues,
    SourceTargetColors
  }

  /**
   * Order matters: _panel is needed by getDegreeAngleUnits while the components are created, and
   * restoring needs the components to exist before it can set them.
   */
  public SurfaceRepairSettingsDialog( SurfaceMeshWidgetPanel panel )
  {
    _panel = panel;

    createPanelComponents();
    restoreComponentValuesFromStarSettings();
    updateServerProperties();
  }

  /**
   * Resets only the components, not the stored settings: the defaults are saved only when OK is
   * pressed, and Cancel reloads the previous stored values.
   */
  public final void restoreDefaultComponentValues()
  {
    _breakAtFeatureCurves.setSelected( DEFAULT_BREAK_AT_FEATURE_CURVES );
    _breakAtNonManifoldEdges.setSelected( DEFAULT_BREAK_AT_NON_MANIFOLD_EDGES );
    _breakAtSharpAngles.setSelected( DEFAULT_BREAK_AT_SHARP_ANGLES );
    _breakAngleField.set( DEFAULT_ANGLE, getDegreeAngleUnits() );
    // Sync the angle field and label by hand, because setSelected does not fire the checkbox's
    // action listener.
    _breakAngleField.setEnabled( DEFAULT_BREAK_AT_SHARP_ANGLES );
    _breakAngleLabel.setEnabled( DEFAULT_BREAK_AT_SHARP_ANGLES );

    _sourceColorPanel.setColor( DEFAULT_SOURCE_COLOR );
    _targetColorPanel.setColor( DEFAULT_TARGET_COLOR );

    // Redraw and relayout so the reset values appear at once.
    _contentPanel.repaint();
    _contentPanel.revalidate();
  }

  /**
   * Each key is applied only if present, so a missing key leaves its component at the current
   * value; an empty group is seeded from the current component values, which on first use are the
   * defaults set in createPanelComponents.
   */
  private final void restoreComponentValuesFromStarSettings()
  {
    // If there are not settings in starsettings, store the current (default)
    // settings

    // Restore the Smart Select options. They are stored together.
    NeoProperty allValues = StarSettings.getSingleton().getRepairSmartSelectValues();
    if( allValues.isEmpty() )
      saveComponentValuesToStarSettings( UserSetting.SmartSelectValues );
    else {
      if( allValues.containsKey( BREAKATFEATURECURVES ) )
      {
        boolean state = allValues.getBoolean( BREAKATFEATURECURVES );
        _breakAtFeatureCurves.setSelected( state );
      }
      if( allValues.containsKey( BREAKATNONMANIFOLDEDGES ) )
      {
        boolean state = allValues.getBoolean( BREAKATNONMANIFOLDEDGES );
        _breakAtNonManifoldEdges.setSelected( state );
      }
      if( allValues.containsKey( BREAKATSHARPANGLES ) )
      {
        boolean state = allValues.getBoolean( BREAKATSHARPANGLES );
        _breakAtSharpAngles.setSelected( state );
        // Enable the angle inputs here as well, since setSelected does not trigger the checkbox's
        // action listener.
        _breakAngleField.setEnabled( state );
        _breakAngleLabel.setEnabled( state );
      }
      if( allValues.containsKey( BREAKANGLE ) )
      {
        double angle = allValues.getDouble( BREAKANGLE );
        _breakAngleField.set( angle, getDegreeAngleUnits() );
      }
    }

    // Restore the Source and Target Colors. They are stored together.
    NeoProperty colorValues = StarSettings.getSingleton().getRepairSourceTargetColorIndices();
    if( colorValues.isEmpty() )
      saveComponentValuesToStarSettings( UserSetting.SourceTargetColors );
    else {
      if( colorValues.containsKey( SOURCECOLOR ) )
      {
        int scol = colorValues.getInt( SOURCECOLOR );
        // Stored indices are 2 lower than panel indices: a stored 3 sets the panel to 5, matching
        // the minus 2 in getClientSourceColor and getClientTargetColor.
        _sourceColorPanel.setColor( scol + 2 );
      }
      if( colorValues.containsKey( TARGETCOLOR ) )
      {
        int tcol = colorValues.getInt( TARGETCOLOR );
        _targetColorPanel.setColor( tcol + 2 );
      }
    }
  }

  /**
   * Each selected group is rebuilt as a new NeoProperty and replaces the stored group whole, so
   * only the keys written here remain stored.
   */
  private final void saveComponentValuesToStarSettings( UserSetting setting )
  {
    if( setting == UserSetting.SmartSelectValues || setting == UserSetting.AllValues )
    {
      NeoProperty allValues = new NeoProperty();
      allValues.put( BREAKATFEATURECURVES, getBreakAtFeatureCurves());
      allValues.put( BREAKATNONMANIFOLDEDGES, getBreakAtNonManifoldEdges());
      allValues.put( BREAKATSHARPANGLES, getBreakAtSharpAngles());
      // Stored in degrees, already rounded by getBreakAngle.
      allValues.put( BREAKANGLE, getBreakAngle());
      StarSettings.getSingleton().setRepairSmartSelectValues( allValues );
    }

    if( setting == UserSetting.SourceTargetColors || setting == UserSetting.AllValues )
    {
      NeoProperty colorValues = new NeoProperty();
      colorValues.put( SOURCECOLOR, getClientSourceColor());
      colorValues.put( TARGETCOLOR, getClientTargetColor());
      StarSettings.getSingleton().setRepairSourceTargetColorIndices( colorValues );
    }
  }

  private final void updateServerProperties()
  {
    // Sends the panel indices, not the offset values kept in stored settings, to the widget.
    _panel.getWidget().setSubsetSourceAndTargetColors( _sourceColorPanel.getColor(), _targetColorPanel.getColor() );
  }

  private final void createPanelComponents()
  {
    // Builds every component once; all other methods assume these fields are non-null afterwards.
    _contentPanel = NeoGui.createVerticalPanel();

    // 'Smart Select' options panel
    JPanel smartSelectPanel = NeoGui.createVerticalPanel();
    smartSelectPanel.setBorder( NeoGui.createTitledBorder( SMART_SELECT_OPTIONS ) );

    _breakAtFeatureCurves = new JCheckBox(BREAK_AT_CURVES, DEFAULT_BREAK_AT_FEATURE_CURVES);
    _breakAtNonManifoldEdges = new JCheckBox( BREAK_AT_NME, DEFAULT_BREAK_AT_NON_MANIFOLD_EDGES );
    _breakAtSharpAngles = new JCheckBox( BREAK_AT_SHARP_ANGLES, DEFAULT_BREAK_AT_SHARP_ANGLES );
    // Keeps the angle field and label enabled only while breaking at sharp angles is selected.
    _breakAtSharpAngles.addActionListener ( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _breakAngleField.setEnabled( _breakAtSharpAngles.isSelected() );
        _breakAngleLabel.setEnabled( _breakAtSharpAngles.isSelected() );
      }
    }
    );

    // Created with the 45 degree default and with MIN_ANGLE and MAX_ANGLE passed as its bounds.
    _breakAngleField = new DoubleWithUnitsField( DEFAULT_ANGLE, getDegreeAngleUnits(), MIN_ANGLE, MAX_ANGLE );
    _breakAngleField.setEnabled( DEFAULT_BREAK_AT_SHARP_ANGLES);
    _breakAngleLabel = new JLabel( BREAK_ANGLE );

    JPanel breakAnglePanel = NeoGui.createHorizontalBoxPanel();
    breakAnglePanel.add( _breakAngleLabel);
    breakAnglePanel.add( NeoGui.relatedHorizontalStrut() );
    breakAnglePanel.add( _breakAngleField );

    // Add all Smart Select options to the Smart Select Options Panel
    smartSelectPanel.add( NeoGui.alignHorizontalLeft( _breakAtFeatureCurves, 10 ) );
    smartSelectPanel.add( NeoGui.alignHorizontalLeft( _breakAtNonManifoldEdges, 10 ) );
    smartSelectPanel.add( NeoGui.alignHorizontalLeft( _breakAtSharpAngles, 10 ) );
    smartSelectPanel.add( NeoGui.alignHorizontalLeft( breakAnglePanel, 30 ) );

    smartSelectPanel.add( NeoGui.relatedVerticalStrut() );

    // Add the Smart Select Options Panel to the main dialog panel
    _contentPanel.add(smartSelectPanel);
    _contentPanel.add( NeoGui.relatedVerticalStrut() );

    // Source/Target Color options panel
    List<JLabel> labels = new ArrayList<JLabel>();
    List<Component> components = new ArrayList<Component>();

    labels.add( new JLabel( SOURCE_COLOR) );
    // Both color panels pick from the same face color table.
    _sourceColorPanel = new ColorMenuPanel( SurfaceMeshWidgetThresholdBase.FaceColorTable, DEFAULT_SOURCE_COLOR);
    _sourceColorPanel.setToolTipText( SOURCE_COLOR_TIP );

    JPanel subPanel1 = NeoGui.createHorizontalPanel();
    subPanel1.add( _sourceColorPanel );
    subPanel1.add(Box.createHorizontalGlue());
    components.add( subPanel1 );

    labels.add( new JLabel( TARGET_COLOR) );
    _targetColorPanel = new ColorMenuPanel( SurfaceMeshWidgetThresholdBase.FaceColorTable, DEFAULT_TARGET_COLOR);
    _targetColorPanel.setToolTipText( TARGET_COLOR_TIP );

    JPanel subPanel2 = NeoGui.createHorizontalPanel();
    subPanel2.add( _targetColorPanel );
    subPanel2.add(Box.createHorizontalGlue());
    components.add( subPanel2);

    JPanel colorOptionsPanel = NeoGui.createVerticalPanel();
    colorOptionsPanel.setBorder( NeoGui.createTitledBorder( SOURCE_TARGET_COLOR_OPTIONS) );
    colorOptionsPanel.add( NeoGui.createGroupLayoutPanel( labels, components, 6 ) );
    _contentPanel.add(colorOptionsPanel);
    _contentPanel.add(NeoGui.relatedVerticalStrut());

    // Restore Defaults button
    JPanel restoreDefaultsPanel = NeoGui.createHorizontalBoxPanel();
    _restoreDefaultsButton = new JButton( RESTORE_DEFAULTS);
    _restoreDefaultsButton.setToolTipText( RESTORE_DEFAULTS_TIP );
    _restoreDefaultsButton.setEnabled( true );
    _restoreDefaultsButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        restoreDefaultComponentValues();
      }
    }
    );
    restoreDefaultsPanel.add( Box.createHorizontalGlue() );
    restoreDefaultsPanel.add( _restoreDefaultsButton );
    restoreDefaultsPanel.add( Box.createHorizontalGlue() );

    _contentPanel.add( restoreDefaultsPanel );
  }

  public boolean getBreakAtFeatureCurves()
  {
    return _breakAtFeatureCurves.isSelected();
  }

  public boolean getBreakAtNonManifoldEdges()
  {
    return _breakAtNonManifoldEdges.isSelected();
  }

  public boolean getBreakAtSharpAngles()
  {
    return _breakAtSharpAngles.isSelected();
  }

  public double getBreakAngle()
  {
    DoubleWithUnits dwu = _breakAngleField.getDoubleWithUnits();
    // The SI value of an angle is in radians; it is converted to degrees, formatted to at most six
    // decimals and parsed back, so a value like 45.0000000001 comes out as 45.0.
    return Double.valueOf( _doubleFormatter.format ( Math.toDegrees( dwu.getSIValue() ) ) );
  }

  private Units getDegreeAngleUnits()
  {
    // Looked up once from the simulation's units manager and cached; needs _panel and its widget
    // to be available.
    if (_degreeAngleUnits==null)
    {
      _degreeAngleUnits = _panel.getWidget().getSimulation().getUnitsManager().getUnits("deg");
    }
    return _degreeAngleUnits;
  }

  public int getClientSourceColor()
  {
    // Converts the panel index to the stored index; a panel index of 5 returns 3.
    return _sourceColorPanel.getColor() - 2;
  }

  public int getClientTargetColor()
  {
    return _targetColorPanel.getColor() - 2;
  }

  protected void processResult(Object result)
  {
    // Dispatches on the button that closed the dialog: OK saves and pushes colors, Help opens the
    // dialog's help topic or the default one when none is set, and Cancel reverts the components.
    if (LBL_OK.equals(result))
    {
      onOk();
    }
    else if (LBL_HELP.equals(result))
    {
      HelpCtx helpCtx = getHelpContext();
      if (helpCtx != null)
      {
        HelpAction.displayHelpTopic( helpCtx.getHelpID() );
      } else  {
        // Just show the default help contents...
        HelpAction.displayHelpTopic( HelpCtx.DEFAULT_HELP.getHelpID() );
      }
    }
    else if (LBL_CANCEL.equals(result))
    {
      onCancel();
    }
  }

  protected void onOk()
  {
    // Save before pushing so the stored settings and the widget colors agree.
    saveComponentValuesToStarSettings( UserSetting.AllValues );
    updateServerProperties();
  }

  protected void onCancel()
  {
    // Reverts unsaved edits, including a Restore Defaults, by reloading the components from the
    // stored groups.
    restoreComponentValuesFromStarSettings();
  }

  protected Component getContent(SimulationProcessObject simDataObj)
  {
    // Returns the panel built in the constructor; the argument is not used.
    return _contentPanel;
  }

  public void show(SimulationProcessObject simDataObj)
  {
    super.show(simDataObj);
  }

}
