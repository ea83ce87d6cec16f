package star.meshing.ui;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ImprintFaceOrientationOption;
import star.meshing.ImprintMergeImprintMethodOption;
import star.meshing.ImprintPartSurfacesOption;
import star.meshing.ImprintPartsOperationInterface;
import star.meshing.ImprintPreprocessOptionBase;
import star.meshing.ImprintResultingMeshTypeOption;
import star.meshing.ManualRepairLockOperation;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;
import star.meshing.SurfaceMeshWidgetMergeImprintOptions;
import star.meshing.SurfaceMeshWidgetMergedFaceOption;
import star.meshing.SurfaceMeshWidgetSubsetModeType;

public abstract class SurfaceMeshWidgetMergeImprintPanelBase
  extends RepairOptionsPanelBase {
@StarField("Merged Faces")
public static final String MERGED_FACE_OPTIONS = Localizer.getField("MERGED_FACE_OPTIONS");
@StarField("Option to determine what to do with the merged faces ")
public static final String MERGED_FACE_OPTIONS_TIP = Localizer.getField("MERGED_FACE_OPTIONS_TIP");
JButton _mergeAllParts = null;
JButton _createImprintOperationButton = null;
JButton _createImprintOperationButton2 = null;
SrcMergeSubsetPanel _srcMergeSetPanel = null;
DestMergeSubsetPanel _destMergeSetPanel = null;
DoubleWithUnitsField _toleranceField = null;
DoubleWithUnitsField _mergeAngleField = null;
protected NeoComboBox _contactTypeCombo;
protected NeoComboBox _faceImprintTypeCombo;
NeoComboBox _mergedFaceOption = null;
MergeModePanel _singleMergeOptionPanel = null;
SelectAndCreatePanelBase _targetBoundarySelection = null;
int _numSelectedEdges = 0;
int _numSelectedFaces = 0;
int _numSelectedVertices = 0;
SubsetsChangeObserver _subsetsObserver = null;
JRadioButton _browseMerge;
JPanel _dcPanel = null;
JPanel _scPanel = null;
ClosePartBrowserPanel _closePartBrowserPanel = null;
SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;
private MultiPartImprintReviewPanel _reviewModePanel = null;
// Display strings for the merged-face combo, indexed by option ordinal
private String[] _dispString;
/**
 * Keys passed to getTypeName, choosing the primary or secondary label and its case and plural
 * form.
 */
protected enum TypeNameString {
  PRIMARY_TITLECASE,
  SECONDARY_TITLECASE,
  PRIMARY_LOWERCASE,
  SECONDARY_LOWERCASE,
  PRIMARY_LOWERCASE_PLURAL,
  PRIMARY_TITLECASE_PLURAL
}
private class BoundaryChangedListener implements ActionListener {
  public BoundaryChangedListener() {
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    NamedObject b = _targetBoundarySelection.getSelectedBoundary();
    // With no boundary selected, the stored boundary and region names are left as they were.
    if (b != null) {
      SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
      opts.setBoundaryName(b.getPresentationName());
      // The region name is the subclass's getPartName of the boundary's surface parent.
      opts.setRegionName(getPartName(getSurfaceParent(b)));
    }
  }
}
JPanel createSingleRegionModePanel() {
  _targetBoundarySelection = createSelectAndCreateSurfacePanel(getTypeName(TypeNameString.PRIMARY_TITLECASE), getTypeName(TypeNameString.SECONDARY_TITLECASE));
  _targetBoundarySelection.addActionListener(new BoundaryChangedListener());
  String existingEnum = enumToComboStr(SurfaceMeshWidgetMergedFaceOption.EXISTING_BOUNDARY);
  String maintainEnum = enumToComboStr(SurfaceMeshWidgetMergedFaceOption.MAINTAIN_DEST_BOUNDARY);
  String delEnum = enumToComboStr(SurfaceMeshWidgetMergedFaceOption.DELETE_MERGED);
  _singleMergeOptionPanel = new MergeModePanel();
  _singleMergeOptionPanel.addMode(_targetBoundarySelection, existingEnum);
  // The maintain and delete options show an empty panel. Only the existing-boundary option shows
  // the boundary selector.
  _singleMergeOptionPanel.addMode(new JPanel(), maintainEnum);
  _singleMergeOptionPanel.addMode(new JPanel(), delEnum);
  _mergedFaceOption = new NeoComboBox<String>();
  _mergedFaceOption.setToolTipText(MERGED_FACE_OPTIONS_TIP);
  // This order is what the user sees, with maintain first. The mode panel is keyed by the same
  // strings, so the two orders need not agree.
  _mergedFaceOption.addItem(maintainEnum);
  _mergedFaceOption.addItem(delEnum);
  _mergedFaceOption.addItem(existingEnum);
  // The listener is attached only after all three items are added, so filling the combo does not
  // push a merge action into the options.
  _mergedFaceOption.addActionListener(new MergedFaceOptionListener());
  JLabel comboLabel = new JLabel(MERGED_FACE_OPTIONS);
  JPanel comboPanel = NeoGui.createGroupLayoutPanel(comboLabel, _mergedFaceOption);
  JPanel h = NeoGui.createHorizontalBoxPanel();
  h.add(Box.createHorizontalGlue());
  h.add(comboPanel);
  h.add(Box.createHorizontalGlue());
  JPanel singleModePanel = NeoGui.createVerticalPanel();
  singleModePanel.add(NeoGui.unrelatedVerticalStrut());
  singleModePanel.add(h);
  singleModePanel.add(NeoGui.relatedVerticalStrut());
  singleModePanel.add(_singleMergeOptionPanel);
  return singleModePanel;
}
JPanel createMultiRegionModePanel() {
  JPanel p = NeoGui.createHorizontalBoxPanel();
  // onClose relies on this panel having been created.
  _closePartBrowserPanel = new ClosePartBrowserPanel();
  p.add(_closePartBrowserPanel);
  return p;
}
JPanel createMultiPartModePanel() {
  return NeoGui.createHorizontalBoxPanel();
}
JPanel createMultiPartReviewPanel() {
  _reviewModePanel = new MultiPartImprintReviewPanel(getPanel());
  return _reviewModePanel;
}
/**
 * Matches on display text rather than combo position, because the combo lists the options in a
 * different order from the enum. The array index is taken as the enum ordinal. Text that matches
 * no entry, null included, falls back to MAINTAIN_DEST_BOUNDARY.
 */
protected SurfaceMeshWidgetMergedFaceOption comboStrToEnum(String comboStr) {
  for(int i = 0; i < _dispString.length; i++) {
    if (_dispString[i].equals(comboStr))
      return SurfaceMeshWidgetMergedFaceOption.toEnum(i);
  }
  return SurfaceMeshWidgetMergedFaceOption.MAINTAIN_DEST_BOUNDARY;
}
/**
 * _dispString must hold one entry per option in ordinal order and be filled before
 * createSingleRegionModePanel runs. A shorter array throws ArrayIndexOutOfBoundsException here.
 */
protected String enumToComboStr(SurfaceMeshWidgetMergedFaceOption opt) {
  return _dispString[opt.ordinal()];
}
public void updateAfterSelectionChange() {
  updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
}
@Override
public void updateAfterSelectionChange(int numSelectedFaces,
                                       int numSelectedEdges,
                                       int numSelectedVertices) {
  // Cached so that the no-argument overload and switchToNormalMergeSettings can replay the last
  // counts.
  _numSelectedEdges = numSelectedEdges;
  _numSelectedFaces = numSelectedFaces;
  _numSelectedVertices = numSelectedVertices;
  _destMergeSetPanel.updateAfterSelectionChange(numSelectedFaces,
                                                numSelectedEdges,
                                                numSelectedVertices);
  _srcMergeSetPanel.updateAfterSelectionChange(numSelectedFaces,
                                               numSelectedEdges,
                                               numSelectedVertices);
}
protected abstract String getPartName(NamedObject obj);
/**
 * Shows the merge set display while repair mode is active. disableRepairMode hides it again.
 */
public void enableRepairMode() {
  getMergeController().setMergeSetDisplayActive(true);
}
public void disableRepairMode() {
  getMergeController().setMergeSetDisplayActive(false);
}
public Simulation getSimulation() {
  return getWidget().getSimulation();
}
protected abstract void setPanelFromMergeImprintOptions();
SurfaceMeshWidgetMergeImprintOptions getMergeImprintOptions() {
  return getWidget().getRepairController().getOptions().getMergeImprintOptions();
}
protected abstract void setMergeImprintOptionsFromPanel();
@Override
public void onClose() {
  // Detaches the observers held by this panel, so a closed panel no longer receives mode, subset
  // or close-part changes. Both subset panels and the close-part browser panel must exist by now.
  _srcMergeSetPanel.removeSetModeChangeObserver();
  _destMergeSetPanel.removeSetModeChangeObserver();
  SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();
  mCont.getSubsetsChangedObservable().deleteObserver(_subsetsObserver);
  _closePartBrowserPanel.removeChangeObservers();
}
public SurfaceMeshWidgetMergeImprintControllerBase getMergeController() {
  return _mCont;
}
private Units getLengthUnits() {
  Dimensions dims = new Dimensions();
  dims.setLength(1);
  return getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
}
private Units getAngleUnits() {
  return getSimulation().getUnitsManager().getUnits("deg");
}
public void swapSrcAndDest() {
  getMergeController().swapFirstAndSecondFaces();
  // Panel colors are updated only for a PartSurfaceMeshWidget. The controller swap above happens
  // for every widget.
  if (getWidget() instanceof PartSurfaceMeshWidget) {
    // Once swapped, the source panel takes the target color and the destination panel the source
    // color, so each panel's color follows the set it now holds.
    if (_mCont.getSrcAndDestSwapped()) {
      _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
      _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
    }
    else {
      _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
      _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
    }
    // Called after both backgrounds are set, so the tip reflects the swapped colors.
    updateTipFromPanelColor();
  }
}
public void updateForModeChange() {
  SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
  boolean hasCloseParts = _mCont.hasClosePartsGenerated();
  // Controls are enabled only when both sets are in mode 0. The tolerance field stays enabled in
  // both branches.
  if (opts.getSourceSetMode().getSelected() == 0 &&
     opts.getDestinationSetMode().getSelected() == 0) {
    _targetBoundarySelection.setEnabled(true);
    _mergedFaceOption.setEnabled(true);
    _toleranceField.setEnabled(true);
    _mergeAngleField.setEnabled(true);
    // Merge-all and the first imprint button are enabled only when close parts exist. Without
    // close parts, merge-all keeps its current state in both branches.
    if (hasCloseParts) {
      _mergeAllParts.setEnabled(true);
      if (_createImprintOperationButton != null)
        _createImprintOperationButton.setEnabled(true);
    }
    // The second imprint button depends only on the set modes.
    if (_createImprintOperationButton2 != null)
      _createImprintOperationButton2.setEnabled(true);
  }
  else {
    _targetBoundarySelection.setEnabled(false);
    _mergedFaceOption.setEnabled(false);
    _toleranceField.setEnabled(true);
    _mergeAngleField.setEnabled(false);
    if (hasCloseParts) {
      _mergeAllParts.setEnabled(false);
    }
    // The first imprint button is disabled whether or not close parts exist.
    if (_createImprintOperationButton != null)
      _createImprintOperationButton.setEnabled(false);
    if (_createImprintOperationButton2 != null)
      _createImprintOperationButton2.setEnabled(false);
  }
}
public void updateSetModeStatus(boolean reset) {
  // Only a reset while browse merge is selected changes anything. A set mode of 1 is put back to
  // 0, and any other selection is kept.
  boolean resetToFaces = reset && _browseMerge.isSelected();
  if (resetToFaces) {
    SurfaceMeshWidgetSubsetModeType mode = _srcMergeSetPanel.getSetMode();
    if (mode.getSelected() == 1)
      mode.setSelected(0);
    mode = _destMergeSetPanel.getSetMode();
    if (mode.getSelected() == 1)
      mode.setSelected(0);
  }
}
void switchToEmptyBrowseMergeSettings() {
  // Zeros go straight to the subset panels and the cached counts are left untouched, so
  // switchToNormalMergeSettings can restore the real selection later.
  _srcMergeSetPanel.updateAfterSelectionChange(0, 0, 0);
  _destMergeSetPanel.updateAfterSelectionChange(0, 0, 0);
  _destMergeSetPanel.setClearButtonEnabled(false);
  _srcMergeSetPanel.setClearButtonEnabled(false);
  SurfaceMeshWidgetSubsetModeType mode = _srcMergeSetPanel.getSetMode();
  mode.setSelected(0);
  mode = _destMergeSetPanel.getSetMode();
  mode.setSelected(0);
  _srcMergeSetPanel.setModeSelectorEnabled(false);
  _destMergeSetPanel.setModeSelectorEnabled(false);
}
void switchToNormalMergeSettings(boolean resetEdgesMode) {
  _srcMergeSetPanel.updateAfterSelectionChange(_numSelectedFaces,
                                               _numSelectedEdges,
                                               _numSelectedVertices);
  _destMergeSetPanel.updateAfterSelectionChange(_numSelectedFaces,
                                                _numSelectedEdges,
                                                _numSelectedVertices);
  // A clear button is enabled only when its set holds faces. It is never enabled while browse
  // merge is selected and the preprocess type input is nonzero. The source set below follows the
  // same rule.
  boolean enabled = _destMergeSetPanel.getFaceCount() > 0;
  if (_browseMerge.isSelected() &&
      getMergeImprintOptions().getPreProcessTypeInput() != 0)
    enabled = false;
  _destMergeSetPanel.setClearButtonEnabled(enabled);
  enabled = _srcMergeSetPanel.getFaceCount() > 0;
  if (_browseMerge.isSelected() &&
      getMergeImprintOptions().getPreProcessTypeInput() != 0)
    enabled = false;
  _srcMergeSetPanel.setClearButtonEnabled(enabled);
  _srcMergeSetPanel.setModeSelectorEnabled(true);
  _destMergeSetPanel.setModeSelectorEnabled(true);
}
@StarOperation(title="Merge Faces")
private class MergeOperation extends ManualRepairLockOperation {
  public MergeOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
    super(spo, panel);
  }
  @Override
  protected void performAction() {
    getMergeController().merge();
  }
}
@StarOperation(title="Merge Current Pair")
private class MergePairOperation extends ManualRepairLockOperation {
  public MergePairOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
    super(spo, panel);
  }
  @Override
  protected void performAction() {
    getMergeController().mergeCurrentPair();
  }
}
@StarOperation(title="Merge Multi-Part Faces")
private class MergeMultiPartOperation extends ManualRepairLockOperation {
  public MergeMultiPartOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
    super(spo, panel);
  }
  @Override
  protected void performAction() {
    getMergeController().mergeMultiPart();
  }
}
@StarOperation(title="Create Imprint Operation")
private class CreateImprintOperation extends ManualRepairLockOperation {
  private ImprintPartsOperationInterface _ipo = null;
  public CreateImprintOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
    super(spo, panel);
  }
  @Override
  protected void performAction() {
    _ipo = getMergeController().createImprintOperation("Repair Imprint");
  }
  @Override
  protected void finish() {
    // Properties are copied onto the new operation after the base finish, using the options as
    // they stand at that point.
    super.finish();
    setImprintOperationProperties(_ipo);
  }
}
private void setImprintOperationProperties(ImprintPartsOperationInterface ipo) {
      ScalarPhysicalQuantity spq = getMergeImprintOptions().getToleranceQuantity();
      ipo.setToleranceQuantity(spq);
      ImprintMergeImprintMethodOption opt = getMergeImprintOptions().getMergeImprintMethod();
      ipo.setMergeImprintMethodInput(opt.getSelectedInput());
      ImprintResultingMeshTypeOption rmo = getMergeImprintOptions().getResultingMeshType();
      ipo.setResultingMeshTypeInput(rmo.getSelectedInput());
      ImprintPreprocessOptionBase pre = getMergeImprintOptions().getPreProcessType();
      ipo.setPreProcessOption(pre.getSelectedInput());
      // Resulting part surfaces are copied only when the contact type combo is at index 0.
      // Otherwise the operation keeps its own setting.
      if (_contactTypeCombo.getSelectedIndex() == 0) {
        ImprintPartSurfacesOption pso = getMergeImprintOptions().getResultingPartSurfaces();
        ipo.setResultingPartSurfacesOption(pso.getSelectedInput());
      }
      // Face orientation and merge angle are copied only when the face imprint combo is at index
      // 0.
      if (_faceImprintTypeCombo.getSelectedIndex() == 0) {
        ImprintFaceOrientationOption foo = getMergeImprintOptions().getFaceOrientation();
        ipo.setFaceOrientationOption(foo.getSelectedInput());
        ScalarPhysicalQuantity spq2 = getMergeImprintOptions().getMergeAngleQuantity();
        ipo.setMergeAngleQuantity(spq2);
      }
}
private class MergedFaceOptionListener implements ActionListener {
  @Override
  public void actionPerformed(ActionEvent e) {
    String optStr = (String)_mergedFaceOption.getSelectedItem();
    getMergeImprintOptions().setMergeAction(comboStrToEnum(optStr));
    // The mode panel is switched by the same display string that was stored as the merge action.
    _singleMergeOptionPanel.setMode(optStr);
  }
}
}
