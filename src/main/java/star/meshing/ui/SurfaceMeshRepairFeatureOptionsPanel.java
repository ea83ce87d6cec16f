/*
 * Swing panel for the feature diagnostics settings. Five check boxes choose which feature checks
 * run, and four threshold controls hold the value used by the checks that take one. setOptions
 * copies a SurfaceMeshWidgetDiagnosticsOptions into the controls, and updateDiagnosticsController
 * writes the live control values into a SurfaceMeshWidgetDiagnosticsController. The panel
 * therefore carries settings from stored options to the controller. The constructor builds every
 * control, so each accessor can be called right after construction.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;
import star.meshing.SurfaceMeshWidgetDiagnosticsOptions;

/**
 * A panel to hold the settings for the diagnostic feature checks UI interface
 */
public class SurfaceMeshRepairFeatureOptionsPanel extends JPanel
{

  // Localized fields
  @StarField("Feature Diagnostics Options")
  public static final String FEATURE_DIAGNOSTICS = Localizer.getField("FEATURE_DIAGNOSTICS");
  @StarField("Check All")
  public static final String CHECK_ALL_Q = Localizer.getField("CHECK_ALL_Q");  
  @StarField("Check Number of Edges")
  public static final String CHECK_NUMBER_EDGES_Q = Localizer.getField("CHECK_NUMBER_EDGES_Q");
  @StarField("Check Length of Chain")
  public static final String CHECK_CHAIN_LENGTH_Q = Localizer.getField("CHECK_CHAIN_LENGTH_Q");
  @StarField("Check Angle")
  public static final String CHECK_ANGLE_Q = Localizer.getField("CHECK_ANGLE_Q");
  @StarField("Check Open Curve")
  public static final String CHECK_OPEN_CURVE_Q = Localizer.getField("CHECK_OPEN_CURVE_Q");
  @StarField("Check Small Regions")
  public static final String CHECK_SMALL_REGIONS_Q = Localizer.getField("CHECK_SMALL_REGIONS_Q");
  @StarField("Minimum Number")
  public static final String MIN_NUMBER_EDGES = Localizer.getField("MIN_NUMBER_EDGES");
  @StarField("Minimum Length")
  public static final String MINIMUM_LENGTH = Localizer.getField("MINIMUM_LENGTH");
  @StarField("Maximum Angle")
  public static final String MAXIMUM_ANGLE = Localizer.getField("MAXIMUM_ANGLE");
  @StarField("Minimum Region Size")
  public static final String MINIMUM_REGION_SIZE = Localizer.getField("MINIMUM_REGION_SIZE");

  
  /**
   * Each box toggles one feature check. All are created in buildPanel, so the accessors below use
   * them without null checks.
   */
  private JCheckBox _checkNumberEdges = null;
  private JCheckBox _checkLength      = null;
  private JCheckBox _checkAngle       = null;
  private JCheckBox _checkOpenCurve   = null;
  private JCheckBox _checkSmallRegions = null;

  /**
   * Each threshold control has a label that its check box's listener enables and disables along
   * with it. The open-curve check has no threshold and no such pair.
   */
  private JSpinner _minNumberSpinner = null;
  private JLabel   _minNumberLabel   = null;
  private NeoDoubleField _maxAngle         = null;
  private JLabel   _maxAngleLabel    = null;
  private NeoDoubleField _minLength        = null;
  private JLabel   _minLengthLabel   = null;
  private NeoDoubleField _minRegionSize    = null;
  private JLabel   _minRegionSizeLabel = null;

  
  /**
   * Access the various options
   */
  public boolean getCheckNumberEdges() { return _checkNumberEdges.isSelected();}
  public void setCheckNumberEdges(boolean val)
  {
    _checkNumberEdges.setSelected(val);
  };
  
  /**
   * The int is autoboxed to Integer, matching the type of the spinner model's initial value.
   */
  public void setNumberEdges(int val)
  {
    _minNumberSpinner.setValue(val);
  }
  
  /**
   * Reads the value through the SpinnerNumberModel as a Number and converts it with intValue, so
   * the caller always gets a primitive int.
   */
  public int getNumberEdges()
  {
    return ((SpinnerNumberModel) _minNumberSpinner.getModel()).getNumber().intValue();
  }
    
  public boolean getCheckLength(){ return _checkLength.isSelected(); }
  public void setCheckLength(boolean val)
  {
    _checkLength.setSelected(val);
  }
  
  public double getMinLength(){ return _minLength.getDoubleValue(); }
  public void setMinLength(double val)
  {
    _minLength.setValue(val);
  }
  
  public boolean getCheckAngle(){ return _checkAngle.isSelected(); }
  public void setCheckAngle(boolean val)
  {
    _checkAngle.setSelected(val);
  };
  
  public double getMaxAngle(){ return _maxAngle.getDoubleValue(); }
  public void setMaxAngle(double val)
  {
    _maxAngle.setValue(val);
  }
  
  public boolean getCheckOpenCurve(){ return _checkOpenCurve.isSelected(); }
  public void setCheckOpenCurve(boolean val)
  {
    _checkOpenCurve.setSelected(val);
  };
  
  public boolean getCheckSmallRegions(){ return _checkSmallRegions.isSelected(); }
  public void setCheckSmallRegions(boolean val)
  {
    _checkSmallRegions.setSelected(val);
  };
  
  public double getMinRegionSize(){ return _minRegionSize.getDoubleValue(); }
  public void setMinRegionSize(double val)
  {
    _minRegionSize.setValue(val);
  }
  
  
  /**
   * Store the diagnostics options into the UI
   */
  public void setOptions(SurfaceMeshWidgetDiagnosticsOptions options)
  {
    // Each flag is fetched by a controller constant, and only these five calls tie a flag to its
    // box. A new feature check therefore needs a line here and another in
    // updateDiagnosticsController.
    setCheckNumberEdges(options.getCheckFeatureOption(SurfaceMeshWidgetDiagnosticsController.FEATURE_NUMBER_EDGES));
    setCheckLength(options.getCheckFeatureOption(SurfaceMeshWidgetDiagnosticsController.FEATURE_LENGTH));
    setCheckAngle(options.getCheckFeatureOption(SurfaceMeshWidgetDiagnosticsController.FEATURE_ANGLE));
    setCheckOpenCurve(options.getCheckFeatureOption(SurfaceMeshWidgetDiagnosticsController.FEATURE_OPEN_CURVE));
    setCheckSmallRegions(options.getCheckFeatureOption(SurfaceMeshWidgetDiagnosticsController.FEATURE_SMALL_REGIONS));
    
    // Thresholds are written whether or not their check is on; the enabled state of the controls
    // is left as it was.
    setNumberEdges(options.getMinNumberEdges());
    setMaxAngle(options.getMaxFeatureAngle());
    setMinLength(options.getMinFeatureLength());
    setMinRegionSize(options.getMinRegionArea());
  }
 
  /**
   * Import the settings from the UI to the diagnostic controller
   * @param diag the controller to update
   */
  public void updateDiagnosticsController(SurfaceMeshWidgetDiagnosticsController diag)
  {
    // Mirrors setOptions: the five flags first, then the four thresholds. Each value is read from
    // the controls at call time, so whatever the user has typed is what the controller receives.
    diag.setCheckFeatureNumberEdges(getCheckNumberEdges());
    diag.setCheckFeatureLength(getCheckLength());
    diag.setCheckFeatureAngle(getCheckAngle());
    diag.setCheckFeatureOpenCurve(getCheckOpenCurve());
    diag.setCheckFeatureSmallRegions(getCheckSmallRegions());
    
    diag.setMinNumberEdges(getNumberEdges());
    // The length and angle thresholds go out in the opposite order from setOptions; each setter is
    // independent, so the order has no effect.
    diag.setMinFeatureLength(getMinLength());
    diag.setMaxFeatureAngle(getMaxAngle());
    // The controller's region-area setter receives the value shown in the minimum region size
    // field.
    diag.setMinFeatureRegionArea(getMinRegionSize());
  }
  
  public SurfaceMeshRepairFeatureOptionsPanel()
  {
    super();
    // Must run here because every getter and setter dereferences controls that only buildPanel
    // creates.
    buildPanel();
  }

  
  /**
   * Create the UI
   */
  private void buildPanel()
  {
    JPanel optionsPanel = NeoGui.createVerticalBoxPanel();
    optionsPanel.setBorder(NeoGui.createTitledBorder(FEATURE_DIAGNOSTICS));
    
    // Initial state: the edge count, angle and open curve checks are on; the chain length and
    // small regions checks are off.
    _checkNumberEdges = new JCheckBox(CHECK_NUMBER_EDGES_Q, true);
    _checkLength      = new JCheckBox(CHECK_CHAIN_LENGTH_Q, false);
    _checkAngle       = new JCheckBox(CHECK_ANGLE_Q, true);
    _checkOpenCurve   = new JCheckBox(CHECK_OPEN_CURVE_Q, true);
    _checkSmallRegions = new JCheckBox(CHECK_SMALL_REGIONS_Q,false);
    
    // SpinnerNumberModel arguments are value, minimum, maximum and step: it starts at 5, and the
    // arrows move it in steps of 1 between 1 and 100.
    _minNumberSpinner = new JSpinner( new SpinnerNumberModel(5,1,100,1));
    _minNumberLabel = new JLabel(MIN_NUMBER_EDGES);
    _maxAngle = new NeoDoubleField(0.0, 180.0, 3, 121.0);
    _maxAngleLabel = new JLabel(MAXIMUM_ANGLE);
    _minLength = new NeoDoubleField(0.0,100.0,5,0.0001);
    _minLengthLabel = new JLabel(MINIMUM_LENGTH);
    _minRegionSize = new NeoDoubleField(0.0, 100.0, 5, 0.0001);
    _minRegionSizeLabel = new JLabel(MINIMUM_REGION_SIZE);

    // The four listeners all follow one pattern: a box's selected state drives the enabled state
    // of its threshold control and label. Only user clicks fire an ActionEvent; calls to
    // setSelected do not reach these listeners.
    _checkNumberEdges.addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _minNumberSpinner.setEnabled(_checkNumberEdges.isSelected());
        _minNumberLabel.setEnabled(_checkNumberEdges.isSelected());
      }}
    );
    
    // Each row is a label, a fixed gap, the control, then glue, so the row stays packed to the
    // left instead of spreading out.
    JPanel minNumberPanel = NeoGui.createHorizontalBoxPanel();
    minNumberPanel.add(_minNumberLabel);
    minNumberPanel.add(NeoGui.unrelatedHorizontalStrut());
    minNumberPanel.add(_minNumberSpinner);
    minNumberPanel.add(Box.createHorizontalGlue());
    
    _checkLength.addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _minLength.setEnabled(_checkLength.isSelected());
        _minLengthLabel.setEnabled(_checkLength.isSelected());
      }}
    ); 
    JPanel minLengthPanel = NeoGui.createHorizontalBoxPanel();
    minLengthPanel.add(_minLengthLabel);
    minLengthPanel.add(NeoGui.unrelatedHorizontalStrut());
    minLengthPanel.add(_minLength);
    minLengthPanel.add(Box.createHorizontalGlue());

    _checkAngle.addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _maxAngle.setEnabled(_checkAngle.isSelected());
        _maxAngleLabel.setEnabled(_checkAngle.isSelected());
      }}
    );
    
    JPanel maxAnglePanel = NeoGui.createHorizontalBoxPanel();
    maxAnglePanel.add(_maxAngleLabel);
    maxAnglePanel.add(NeoGui.unrelatedHorizontalStrut());
    maxAnglePanel.add(_maxAngle);
    maxAnglePanel.add(Box.createHorizontalGlue());
    
    _checkSmallRegions.addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _minRegionSize.setEnabled(_checkSmallRegions.isSelected());
        _minRegionSizeLabel.setEnabled(_checkSmallRegions.isSelected());
      }}
    ); 
    JPanel minRegionPanel = NeoGui.createHorizontalBoxPanel();
    minRegionPanel.add(_minRegionSizeLabel);
    minRegionPanel.add(NeoGui.unrelatedHorizontalStrut());
    minRegionPanel.add(_minRegionSize);
    minRegionPanel.add(Box.createHorizontalGlue());

    
    // Boxes are indented 5 and their threshold rows 25, so each row sits under its box. The
    // display order is edges, angle, open curve, length, small regions, which differs from the
    // field order.
    optionsPanel.add(NeoGui.alignHorizontalLeft(_checkNumberEdges,5));
    optionsPanel.add(NeoGui.alignHorizontalLeft(minNumberPanel,25));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_checkAngle,5));
    optionsPanel.add(NeoGui.alignHorizontalLeft(maxAnglePanel,25));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_checkOpenCurve,5));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_checkLength,5));
    optionsPanel.add(NeoGui.alignHorizontalLeft(minLengthPanel,25));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_checkSmallRegions,5));
    optionsPanel.add(NeoGui.alignHorizontalLeft(minRegionPanel,25));
    
    // The titled box is added to this JPanel, which keeps its default FlowLayout, so the box
    // appears at its preferred size.
    add(optionsPanel);

  }
}
