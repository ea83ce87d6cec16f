/*
 * Options panel with a checkbox that turns on a zip-tolerance field shown in the simulation's
 * preferred length units. It is built either from a widget panel, reading the simulation from its
 * widget, or directly from a Simulation, as the zip-edges dialog does. enter copies the repair
 * controller's options into the controls and registers this panel as a listener; leave and onApply
 * write back only the values that differ. The tolerance is read and written in SI units and
 * converted through the field's DoubleWithUnits.
 */
package star.meshing.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetRepairOptions;

public class
ZipEdgesOptionsPanel extends RepairOptionsPanelBase
{
  /**
   * Initial value given to the tolerance field when it is built.
   */
  public static final double DEFAULT_ZIP_TOLERANCE = 0.001;

  @StarField("Zip Edges Options")
  public static final String ZIP_EDGES_OPTIONS = Localizer.getField("ZIP_EDGES_OPTIONS");

  @StarField("Zip Tolerance")
  private static final String ZIP_TOLERANCE = Localizer.getField("ZIP_TOLERANCE");

  @StarField("Specify Zip Tolerance")
  private static final String SPECIFY_ZIP_TOLERANCE = Localizer.getField("SPECIFY_ZIP_TOLERANCE");


  private Simulation _sim = null;
  private DoubleWithUnitsField _zipToleranceField = null;
  private JLabel _zipToleranceLabel = null;
  private JCheckBox _useZipTolerance = null;

  public ZipEdgesOptionsPanel(SurfaceMeshWidgetPanel panel)
  {
    super(panel);
    _sim = _panel.getWidget().getSimulation();
    makePanel();
  }

  public ZipEdgesOptionsPanel(Simulation sim){
    // No widget panel is passed here, so only the control getters and setters are used on this
    // path, as in ZipEdgesInFeatureCurvesDialog.
    super(null);
    _sim = sim;
    makePanel();
  }
  
  @Override
  public String
  getName()
  {
    return ZIP_EDGES_OPTIONS;
  }

  @Override
  public void
  enter()
  {
    setInitialState();
    addApplyListeners();
  }

  public void setInitialState(){
    SurfaceMeshWidgetRepairOptions opts = getWidget().getRepairController().getOptions();
    setZipTolerance(opts.getEdgeZipTolerance());
    setUseZipTolerance(opts.getUseEdgeZipTolerance());
  }

  public void addApplyListeners(){
    // Removing before adding keeps the panel from being registered twice when enter runs more than
    // once.
    _useZipTolerance.removeItemListener(this);
    _useZipTolerance.addItemListener(this);
    _zipToleranceField.getEditedObservable().addObserver(this);
  }

  @Override
  public void
  leave()
  {
    onApply();
  }

  @Override
  public void
  onApply()
  {
    SurfaceMeshWidgetRepairOptions opt = getWidget().getRepairController().getOptions();
    double zipTol = getZipTolerance();
    // A setter is called only when the value differs, so an unchanged option is not written again.
    if (zipTol != opt.getEdgeZipTolerance())
      opt.setEdgeZipTolerance(zipTol);
    boolean useZipTol = getUseZipTolerance();
    if (useZipTol != opt.getUseEdgeZipTolerance())
      opt.setUseEdgeZipTolerance(useZipTol);
  }

  @Override
  public void
  onClose()
  {
    // do nothing yet
  }

  public void
  makePanel()
  {
    // the zipping tolerance
    _useZipTolerance = new JCheckBox(SPECIFY_ZIP_TOLERANCE, false);
    // Keeps the field and its label enabled only while the checkbox is ticked.
    _useZipTolerance.addItemListener(new ItemListener()
    {
      public void
      itemStateChanged(ItemEvent e)
      {
        _zipToleranceField.setEnabled(_useZipTolerance.isSelected());
        _zipToleranceLabel.setEnabled(_useZipTolerance.isSelected());
      }
    });
    _zipToleranceField = new DoubleWithUnitsField(DEFAULT_ZIP_TOLERANCE, getLengthUnits(_sim));
    _zipToleranceLabel = NeoGui.createLabeledComponent(ZIP_TOLERANCE, 0, _zipToleranceField);
    final JPanel zipPanel = NeoGui.createHorizontalBoxPanel();
    zipPanel.add(_zipToleranceLabel);
    zipPanel.add(NeoGui.relatedHorizontalStrut());
    zipPanel.add(_zipToleranceField);

    final JPanel vPanel = NeoGui.createVerticalBoxPanel();

    vPanel.add(NeoGui.alignHorizontalLeft(_useZipTolerance, 10));
    vPanel.add(NeoGui.relatedVerticalStrut());
    vPanel.add(NeoGui.alignHorizontalLeft(zipPanel, 20));

    this.add(vPanel);

    // turn off zip tolerance initially
    setUseZipTolerance(false);
  }

  public double
  getZipTolerance()
  {
    DoubleWithUnits dwu = _zipToleranceField.getDoubleWithUnits();
    // Returns SI, whatever units the field shows.
    return(dwu.getSIValue());
  }

  public void
  setZipTolerance(double val)
  {
    // Converts SI to the field's units: with millimetres preferred, 0.002 becomes a raw value of
    // 2.
    DoubleWithUnits dwu = _zipToleranceField.getDoubleWithUnits();
    dwu.setSIValue(val);
    _zipToleranceField.setDoubleValueSilently(dwu.getRawValue());
  }

  public boolean
  getUseZipTolerance()
  {
    return _useZipTolerance.isSelected();
  }

  public void
  setUseZipTolerance(boolean useIt)
  {
    _useZipTolerance.setSelected(useIt);
    _zipToleranceField.setEnabled(useIt);
    _zipToleranceLabel.setEnabled(useIt);
  }

  private Units
  getLengthUnits(Simulation sim)
  {
    // A dimension with length exponent 1 makes the units manager return the preferred length
    // units.
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }


}
