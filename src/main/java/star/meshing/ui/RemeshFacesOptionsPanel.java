/*
 * Edits the surface remesher settings kept in the repair controller's options: quad faces,
 * free-edge modification, an optional target size, and optional curvature refinement with points
 * per circle and a minimum size. The constructor builds all widgets once. enter copies the stored
 * options into them and attaches listeners. leave applies the widget values back and detaches the
 * listeners. Lengths are shown in the simulation's preferred length units but exchanged with the
 * options in SI. The quad checkbox exists only when the owning panel shows quad tools.
 */
package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetRepairOptions;

public class RemeshFacesOptionsPanel extends RepairOptionsPanelBase {

  @StarField("Remesh Faces Options")
  public final static String REMESH_FACES_OPTIONS =
      Localizer.getField("REMESH_FACES_OPTIONS");

  @StarField("Create Quad Faces")
  public final static String USE_QUAD_FACES =
      Localizer.getField("USE_QUAD_FACES");

  @StarField("Modify Free Edges")
  public final static String MODIFY_FREE_EDGES =
      Localizer.getField("MODIFY_FREE_EDGES");

  @StarField("Allow the surface remesher to modify free edges. Disable to lock free edges.")
  public final static String MODIFY_FREE_EDGES_TIP =
      Localizer.getField("MODIFY_FREE_EDGES_TIP");

  @StarField("Create quad faces instead of triangular faces")
  public final static String USE_QUAD_FACES_TIP =
      Localizer.getField("USE_QUAD_FACES_TIP");

  @StarField("Specify Target Size")
  public final static String SPECIFY_TARGET_SIZE =
      Localizer.getField("SPECIFY_TARGET_SIZE");

  @StarField("Allow a target surface size to be specified for remeshing")
  public final static String SPECIFY_TARGET_SIZE_TIP =
      Localizer.getField("SPECIFY_TARGET_SIZE_TIP");

  @StarField("Target Size")
  public final static String TARGET_SIZE = Localizer.getField("TARGET_SIZE");

  @StarField("Do Curvature Refinement")
  public final static String SPECIFY_CURVATURE =
      Localizer.getField("SPECIFY_CURVATURE");

  @StarField("Include curvature refinement during remeshing")
  public final static String SPECIFY_CURVATURE_TIP =
      Localizer.getField("SPECIFY_CURVATURE_TIP");

  @StarField("#Pts/Circle")
  public final static String NUMBER_OF_POINTS_IN_CIRCLE =
      Localizer.getField("NUMBER_OF_POINTS_IN_CIRCLE");

  @StarField("Minimum Size")
  public final static String MINIMUM_SIZE =
      Localizer.getField("MINIMUM_SIZE");

  /**
   * _sim is set before makePanel because makePanel uses it to pick the length units for the size
   * fields.
   */
  public RemeshFacesOptionsPanel(SurfaceMeshWidgetPanel panel) {
    super(panel);
    _sim = _widget.getSimulation();
    makePanel();
  }

  @Override public String getName() {
    return REMESH_FACES_OPTIONS;
  }

  /**
   * The stored options are loaded first, and the listeners are added only if they are not already
   * attached. The flag stops listeners from being registered twice when enter runs again without a
   * leave in between.
   */
  @Override public void enter() {
    setInitialState();
    if (!_applyListenersAdded) {
      addApplyListeners();
      _applyListenersAdded = true;
    }
  }

  /**
   * Reads all seven remesh settings from the repair options and pushes them into the widgets. The
   * setters for the two checkboxes also enable or disable the fields that depend on them.
   */
  public void setInitialState() {
    SurfaceMeshWidgetRepairOptions opts = _widget.getRepairController().getOptions();
    boolean useQuadFaces = opts.getUseQuadsInRemesher();
    boolean modifyFreeEdges = opts.getModifyRemesherFreeEdges();
    boolean specifyRemeshSize = opts.getRemeshToSize();
    double remeshTargetSize = opts.getTargetRemeshSize();
    boolean specifyCurvature = opts.getRemeshToCurvature();
    double nPtsInCircle = opts.getRemeshNptsInCircle();
    double minSize = opts.getRemeshMinSize();
    setUseQuadsInRemesher(useQuadFaces);
    setModifyRemesherFreeEdges(modifyFreeEdges);
    setSpecifyTargetSize(specifyRemeshSize);
    setTargetSize(remeshTargetSize);
    setSpecifyCurvature(specifyCurvature);
    setNumPtsInCircle(nPtsInCircle);
    setMinSize(minSize);
  }

  /**
   * The same panel instance is registered as action listener, observer and property-change
   * listener. The quad checkbox is skipped when it was never created.
   */
  public void addApplyListeners() {
        if (_useQuadsForRemesher != null)
            _useQuadsForRemesher.addActionListener(this);
        _modifyFreeEdges.addActionListener(this);
    _specifyTargetSize.addActionListener(this);
    _targetSize.getEditedObservable().addObserver(this);
    _specifyCurvatureSizing.addActionListener(this);
    _numPtsInCircle.addPropertyChangeListener("value", this);
    _minSize.getEditedObservable().addObserver(this);
  }

  /**
   * onApply runs before the listeners are removed, so the last edits are written to the options.
   * Clearing the flag lets the next enter attach the listeners again.
   */
  @Override public void leave() {
    onApply();
    if (_useQuadsForRemesher != null)
      _useQuadsForRemesher.removeActionListener(this);
    _modifyFreeEdges.removeActionListener(this);
    _specifyTargetSize.removeActionListener(this);
    _targetSize.getEditedObservable().deleteObserver(this);
    _specifyCurvatureSizing.removeActionListener(this);
    _numPtsInCircle.removePropertyChangeListener("value", this);
    _minSize.getEditedObservable().deleteObserver(this);
    _applyListenersAdded = false;
  }
 
  /**
   * Each widget value is compared with the stored option and written only when it differs, so
   * unchanged settings are not set again. Size values are compared in SI, as the getters return
   * them.
   */
  @Override public void onApply() {
    SurfaceMeshWidgetRepairOptions opts = _widget.getRepairController().getOptions();
        boolean useQuads = getUseQuadsInRemesher();
      // Quad use is written only while quad tools are shown. When the checkbox is absent the
      // getter returns false, and this guard keeps that false from overwriting the stored setting.
      if (useQuads != opts.getUseQuadsInRemesher() && getPanel().showQuadTools())
            opts.setUseQuadsInRemesher(useQuads);
      boolean modifyFreeEdges = getModifyRemesherFreeEdges();
      if (modifyFreeEdges != opts.getModifyRemesherFreeEdges())
            opts.setModifyRemesherFreeEdges(modifyFreeEdges);
    boolean hasSize = getSpecifyTargetSize();
    if (hasSize != opts.getRemeshToSize())
        opts.setRemeshToSize(hasSize);
    double targetSize = getTargetSize();
    // The comparison is an exact double comparison, so any difference after unit conversion,
    // however small, triggers a set.
    if (targetSize != opts.getTargetRemeshSize())
        opts.setTargetRemeshSize(targetSize);
    boolean doCurvature = getSpecifyCurvature();
    if (doCurvature != opts.getRemeshToCurvature())
        opts.setRemeshToCurvature(doCurvature);
    double nPtsInCircle = getNumPtsInCircle();
    if (nPtsInCircle != opts.getRemeshNptsInCircle())
        opts.setRemeshNptsInCircle(nPtsInCircle);
    double minSize = getMinSize();
    if (minSize != opts.getRemeshMinSize())
        opts.setRemeshMinSize(minSize);
  }
 
  @Override public void onClose() { }

  /**
   * Builds the checkboxes, fields and labels, then stacks them vertically. The size and curvature
   * fields start disabled to match their unchecked checkboxes, and the two checkbox listeners keep
   * them in step later.
   */
  public final void makePanel() {
    JPanel p = NeoGui.createVerticalBoxPanel();
    // When quad tools are hidden the checkbox stays null, and every later access checks for that.
    if (getPanel().showQuadTools()) {
                _useQuadsForRemesher = new JCheckBox(USE_QUAD_FACES, false);
                _useQuadsForRemesher.setToolTipText(USE_QUAD_FACES_TIP);
            }
            _modifyFreeEdges = new JCheckBox(MODIFY_FREE_EDGES, true);
            _modifyFreeEdges.setToolTipText(MODIFY_FREE_EDGES_TIP);
    _specifyTargetSize = new JCheckBox(SPECIFY_TARGET_SIZE, false);
    _specifyTargetSize.setToolTipText(SPECIFY_TARGET_SIZE_TIP);
    _specifyTargetSize.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { 
  // If the target size field holds text that failed to commit, its value is reset from the stored
  // options before the field is enabled or disabled. This way a disabled field never keeps an
  // invalid entry.
  if (_targetSize.getCommitError() != null) {
          double val = _panel.getWidget().getRepairController().getOptions().getTargetRemeshSize();
            setTargetSize(val);
        }
      _targetSize.setEnabled(_specifyTargetSize.isSelected());
      _targetSizeLabel.setEnabled(_specifyTargetSize.isSelected());
      } });
        // The default of 0.0 is expressed in the preferred length units found by getLengthUnits.
        DoubleWithUnits dwu1 = new DoubleWithUnits(0.0, getLengthUnits(_sim));
    _targetSize = new DoubleWithUnitsField(dwu1, ScalarRange.GREATER_THAN_ZERO);
    _targetSizeLabel = new JLabel(TARGET_SIZE);
      _targetSize.setEnabled(false);
      _targetSizeLabel.setEnabled(false);
    _specifyCurvatureSizing = new JCheckBox(SPECIFY_CURVATURE, false);
    _specifyCurvatureSizing.setToolTipText(SPECIFY_CURVATURE_TIP);
    _specifyCurvatureSizing.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { 
  // The same reset is done for both curvature fields, each restored from its own stored option,
  // before all four curvature widgets follow the checkbox state.
  if (_numPtsInCircle.getCommitError() != null) {
          double val = _panel.getWidget().getRepairController().getOptions().getRemeshNptsInCircle();
            setNumPtsInCircle(val);
        }
  if (_minSize.getCommitError() != null) {
          double val = _panel.getWidget().getRepairController().getOptions().getRemeshMinSize();
            setMinSize(val);
        }
      _minSize.setEnabled(_specifyCurvatureSizing.isSelected());
      _minSizeLabel.setEnabled(_specifyCurvatureSizing.isSelected());
      _numPtsInCircleLabel.setEnabled(_specifyCurvatureSizing.isSelected());
      _numPtsInCircle.setEnabled(_specifyCurvatureSizing.isSelected());
      } });
        DoubleWithUnits dwu2 = new DoubleWithUnits(0.25, getLengthUnits(_sim));
    _minSize = new DoubleWithUnitsField(dwu2, ScalarRange.GREATER_THAN_ZERO);
    _minSizeLabel = new JLabel(MINIMUM_SIZE);
      _minSize.setEnabled(false);
      _minSizeLabel.setEnabled(false);
    _numPtsInCircle = new NeoDoubleField(0.0, 360.0, 3, 36.0);
    _numPtsInCircleLabel = new JLabel(NUMBER_OF_POINTS_IN_CIRCLE);
      _numPtsInCircle.setEnabled(false);
      _numPtsInCircleLabel.setEnabled(false);
    JPanel p2 = NeoGui.createHorizontalBoxPanel();
    p2.add(_targetSizeLabel);
    p2.add(NeoGui.relatedHorizontalStrut());
        p2.add(_targetSize);
        JPanel p31 = NeoGui.createHorizontalBoxPanel();
        // The layout is swapped for a grid so the two label and field pairs line up in rows.
        p31.setLayout(new JCGridLayout(2,2,2,5));
    p31.add(_numPtsInCircleLabel);
    p31.add(_numPtsInCircle);
    p31.add(_minSizeLabel);
    p31.add(_minSize);
        if (_useQuadsForRemesher != null) {
            p.add(NeoGui.alignHorizontalLeft(_useQuadsForRemesher, 10));
            p.add(NeoGui.relatedVerticalStrut());
        }
        p.add(NeoGui.alignHorizontalLeft(_modifyFreeEdges, 10));
        p.add(NeoGui.relatedVerticalStrut());
    p.add(NeoGui.alignHorizontalLeft(_specifyTargetSize, 10));
    p.add(NeoGui.relatedVerticalStrut());
        p.add(NeoGui.alignHorizontalLeft(p2, 20));
    p.add(NeoGui.unrelatedVerticalStrut());
    p.add(NeoGui.alignHorizontalLeft(_specifyCurvatureSizing, 10));
    p.add(NeoGui.alignHorizontalLeft(p31, 20));
    add(p);
  }

  /**
   * A Dimensions object with length exponent 1 describes plain length, and the units manager
   * returns the user's preferred unit for it.
   */
  private Units getLengthUnits(Simulation sim) {
       Dimensions dims = new Dimensions();
       dims.setLength(1);
       return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
  }

  public void setUseQuadsInRemesher(boolean val) {
     if (_useQuadsForRemesher != null) 
            _useQuadsForRemesher.setSelected(val);
    }

    /**
     * Returns false when the checkbox was not created, so callers always get a value.
     */
    public boolean getUseQuadsInRemesher() { 
      if (_useQuadsForRemesher != null)
      return _useQuadsForRemesher.isSelected();
      else
         return false;
    }

    public void setModifyRemesherFreeEdges(boolean val) {
        _modifyFreeEdges.setSelected(val);
    }

    public boolean getModifyRemesherFreeEdges() {
        return _modifyFreeEdges.isSelected();
    }

  public void setSpecifyTargetSize(boolean val) {
    _specifyTargetSize.setSelected(val);
    _targetSize.setEnabled(val);
    _targetSizeLabel.setEnabled(val);
  }

  public boolean getSpecifyTargetSize() {
    return _specifyTargetSize.isSelected();
  }

  /**
   * Converts an SI value into the field's display units before showing it. For example, with
   * millimetres preferred, 0.002 set as SI becomes a raw value of 2.0. The value is set silently,
   * so no edit notification is raised.
   */
  public void setTargetSize(double val) {
    DoubleWithUnits dwu = _targetSize.getDoubleWithUnits();
    dwu.setSIValue(val);
    _targetSize.setDoubleValueSilently(dwu.getRawValue());
}

  /**
   * Reads the field's value back as SI, matching what the repair options store.
   */
  public double getTargetSize() {
    DoubleWithUnits dwu = _targetSize.getDoubleWithUnits();
    return dwu.getSIValue();
  }

  /**
   * Enabling follows the checkbox, so the minimum size and points-per-circle widgets are editable
   * only while curvature refinement is on.
   */
  public void setSpecifyCurvature(boolean val) {
    _specifyCurvatureSizing.setSelected(val);
      _minSize.setEnabled(val);
      _minSizeLabel.setEnabled(val);
      _numPtsInCircle.setEnabled(val);
      _numPtsInCircleLabel.setEnabled(val);
  }

  public boolean getSpecifyCurvature() {
    return _specifyCurvatureSizing.isSelected();
  }

  public void setMinSize(double val) {
    DoubleWithUnits dwu = _minSize.getDoubleWithUnits();
    dwu.setSIValue(val);
    _minSize.setDoubleValueSilently(dwu.getRawValue());
  }

  public double getMinSize() {
    DoubleWithUnits dwu = _minSize.getDoubleWithUnits();
    return dwu.getSIValue();
  }

  /**
   * This field has no units, so its value is passed through without conversion.
   */
  public double getNumPtsInCircle() {
    return _numPtsInCircle.getDoubleValue();
  }

  public void setNumPtsInCircle(double val) {
    _numPtsInCircle.setValue(val);
  }

    private JCheckBox _useQuadsForRemesher = null;
    private JCheckBox _specifyTargetSize = null;
    private JCheckBox _modifyFreeEdges = null;
  private DoubleWithUnitsField _targetSize = null;
  private JLabel _targetSizeLabel = null;
  private JCheckBox _specifyCurvatureSizing = null;
  private NeoDoubleField _numPtsInCircle = null;
  private DoubleWithUnitsField _minSize = null;
  private JLabel _numPtsInCircleLabel = null;
  private JLabel _minSizeLabel = null;
  private Simulation _sim = null;
  /**
   * Tracks whether the listeners are attached, so that enter and leave stay paired.
   */
  private boolean _applyListenersAdded = false;
}
