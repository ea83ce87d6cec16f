package star.meshing.ui;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.StarColor;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelectorField;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;
import star.meshing.SurfaceMeshWidgetMergeImprintOptions;
import star.meshing.SurfaceMeshWidgetSubsetModeType;

/**
 * Abstract base for the merge/imprint options panel. It keeps source and destination subsets,
 * button states and colors in step with the merge controller.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase extends RepairOptionsPanelBase
{
  @StarField(value = "Select all Source Faces")
  public static final String SELECT_ALL_SRC_FACES_TIP = Localizer.getField("SELECT_ALL_SRC_FACES_TIP");
  @StarField(value = "Select all Destination Faces")
  public static final String SELECT_ALL_DEST_FACES_TIP = Localizer.getField("SELECT_ALL_DEST_FACES_TIP");
  
  /**
   * Tells a selector dialog whether its chosen objects are added to or removed from a subset.
   */
  public enum SubsetMode{ADD, REMOVE};


  JButton _mergeButton = null;
  JButton _mergePairButton = null;
  JButton _swapButton = null;
  JButton _mergeMultiPartButton = null;
  JButton _createImprintOperationButton = null;
  SrcMergeSubsetPanel _srcMergeSetPanel = null;
  DestMergeSubsetPanel _destMergeSetPanel = null;
  SelectAndCreatePanelBase _targetBoundarySelection=null;

  /**
   * Counts of the current selection. When the matching count is below 1 in single-merge mode, the
   * add and remove actions open a selector dialog instead of using the selection.
   */
  int _numSelectedEdges = 0;
  int _numSelectedFaces = 0;

  JRadioButton _singleMerge;
  JPanel _dcPanel = null;
  JPanel _scPanel = null;

  SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;

  private class MergeAngleChangeObserver implements Observer
  {
    DoubleWithUnitsField _observedField;
    DoubleWithUnitsField _syncField;

    MergeAngleChangeObserver(DoubleWithUnitsField observedField, DoubleWithUnitsField syncField)
    {
      _observedField = observedField;
      _syncField = syncField;
    }

    public void update(Observable s, Object a)
    {
      // Stores the edited angle in the options, then mirrors it into the paired field.
      // setValueSilently is used so the mirrored field does not start another round of updates.
      getMergeImprintOptions().setMergeAngleQuantity(_observedField.getDoubleWithUnits());
      _syncField.setValueSilently(_observedField.getValue());
    }
  }

  private class ToleranceChangeObserver implements Observer
  {
    DoubleWithUnitsField _observedField;

    ToleranceChangeObserver(DoubleWithUnitsField observedField)
    {
      _observedField = observedField;
    }

    /**
     * Every change to the field is pushed to the options with its units.
     */
    public void update(Observable s, Object a)
    {
      getMergeImprintOptions().setToleranceQuantity(_observedField.getDoubleWithUnits());
    }

  }

  private class BoundaryChangedListener implements ActionListener
  {
    public BoundaryChangedListener() {}
    public void actionPerformed(ActionEvent e)
    {
      NamedObject b = _targetBoundarySelection.getSelectedBoundary();
      // With no boundary selected, the options keep their previous boundary and region names.
      if (b!=null)
      {
        SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
        opts.setBoundaryName(b.getPresentationName());
        // The region name is the part name of the boundary's surface parent, which each subclass
        // resolves in its own way.
        opts.setRegionName(getPartName(getSurfaceParent(b)));
      }
    }
  }
  
  protected abstract NamedObject getSurfaceParent(NamedObject boundary);

  @StarOperation(title = "Merge All Parts")
  private class MergeAllPartsOperation extends ManualRepairLockOperation
  {
    public MergeAllPartsOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
    {
      super(spo, panel);
    }
    protected void performAction()
    {
      // With no close parts generated, the operation does nothing.
      if (getMergeController().hasClosePartsGenerated())
        getMergeController().mergeAllCloseParts();
    }
  }

  private class SubsetsChangeObserver extends NeoObserver
  {
    SubsetsChangeObserver()
    {
    }

    public void update(NeoSubject s, Object a)
    {
      // The notification argument must be a NeoProperty carrying all three set-size keys.
      NeoProperty props = (NeoProperty)a;

      int numSrcFaces = props.getInt("FirstSetSize");
      int numDestFaces = props.getInt("SecondSetSize");
      int numMergedFaces = props.getInt("ResultSetSize");

      updateButtonsFromFaceCounts(numSrcFaces, numDestFaces, numMergedFaces);

      // Color indices are optional in a notification. Colors change only when both are present, so
      // a size-only update keeps the current colors.
      if (props.containsKey("SourceColorIndex") && props.containsKey("TargetColorIndex"))
      {
        int srcIndex = props.getInt("SourceColorIndex");
        int trgIndex = props.getInt("TargetColorIndex");
        updateButtonColors(srcIndex, trgIndex);
      }
    }
  }

  protected class SrcMergeSubsetPanel extends MergeSubsetPanel
  {
    SrcMergeSubsetPanel(String text, Color color)
    {
      super(text, SELECT_ALL_SRC_FACES_TIP, color);
    }

    public void selectFacesInSet(boolean isFloaterSel)
    {
      getMergeController().selectFirstFaceSet(isFloaterSel);
    }

    public void addSelectedFaces()
    {
      // Ordinal 0 is checked against the selected face count and ordinal 1 against the selected
      // edge count. In single-merge mode with nothing of that kind selected, a selector dialog
      // opens instead. Any other case, including other ordinals, acts on the current selection.
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected();

      // In single merge mode with nothing selected, let the user pick objects in a dialog
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.ADD,0);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.ADD,1);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().addSelectedToFirstFaceSet();
    }

    /**
     * Follows the same dialog rule as addSelectedFaces, but removes from the first set.
     */
    public void removeSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected();
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.REMOVE,0);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        SourceObjectSelector soc = new SourceObjectSelector(SubsetMode.REMOVE,1);
        soc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().removeSelectedFromFirstFaceSet();
    }

    public void clearAllFacesInSet()
    {
      getMergeController().clearFirstFaceSet();
    }

    public SurfaceMeshWidgetSubsetModeType getSetMode()
    {
      return getMergeImprintOptions().getSourceSetMode();
    }
  }

  protected class DestMergeSubsetPanel extends MergeSubsetPanel
  {
    DestMergeSubsetPanel(String text, Color color)
    {
      super(text, SELECT_ALL_DEST_FACES_TIP, color);
    }
    public SurfaceMeshWidgetSubsetModeType getSetMode()
    {
      return getMergeImprintOptions().getDestinationSetMode();
    }
    public void selectFacesInSet(boolean isFloaterSel)
    {
      getMergeController().selectSecondFaceSet(isFloaterSel);
    }

    /**
     * Follows the same dialog rule as the source panel, but targets the second set.
     */
    public void addSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected();
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.ADD,0);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.ADD,1);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().addSelectedToSecondFaceSet();
    }

    public void removeSelectedFaces()
    {
      int ordinal = getSetMode().getSelected();
      boolean flag = _singleMerge.isSelected();
      if (ordinal == 0 && _numSelectedFaces < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.REMOVE,0);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
      if (ordinal == 1 && _numSelectedEdges < 1 && flag == true)
      {
        DestObjectSelector doc = new DestObjectSelector(SubsetMode.REMOVE,1);
        doc.show(getPanel().getSimulationProcessObject());
      }
      else
        getMergeController().removeSelectedFromSecondFaceSet();
    }

    public void clearAllFacesInSet()
    {
      getMergeController().clearSecondFaceSet();
    }
  }

  /**
   * Merge needs both sets non-empty. When that holds, exactly one of the merge and merge-pair
   * buttons is enabled, depending on whether close parts have been generated. For example, 3
   * source and 0 destination faces disables all merge buttons but leaves swap enabled, because
   * swap needs only one non-empty set.
   */
  void updateButtonsFromFaceCounts(int numSrcFaces, int numDestFaces, int numMergedFaces)
  {
    _srcMergeSetPanel.setFaceCount(numSrcFaces);
    _destMergeSetPanel.setFaceCount(numDestFaces);

    boolean mergeEnabled = (numSrcFaces > 0 && numDestFaces > 0);
    boolean hasCloseParts = _mCont.hasClosePartsGenerated();

    _mergeButton.setEnabled(mergeEnabled && !hasCloseParts);
    _mergePairButton.setEnabled(mergeEnabled && hasCloseParts);
    _mergeMultiPartButton.setEnabled(mergeEnabled);
    // This button may not exist, and its state depends only on whether close parts exist, not on
    // the face counts.
    if (_createImprintOperationButton != null)
      _createImprintOperationButton.setEnabled(hasCloseParts);

    boolean swapEnabled = (numSrcFaces > 0) || (numDestFaces > 0);
    _swapButton.setEnabled(swapEnabled);
  }

  void updateButtonColors(int srcIndex, int trgIndex)
  {
    Color srcColor = getPanel().getColorTableColor(srcIndex);
    Color trgColor = getPanel().getColorTableColor(trgIndex);
    StarColor.setColorsForComponent(_srcMergeSetPanel.getCountButton(), srcColor);
    StarColor.setColorsForComponent(_destMergeSetPanel.getCountButton(), trgColor);
    if (getWidget() instanceof PartSurfaceMeshWidget)
    {
      boolean swapped = _mCont.getSrcAndDestSwapped();
      // When the controller reports the sets as swapped, the two panels exchange colors. Their
      // backgrounds then follow the swapped source and target rather than the fixed panel roles.
      _scPanel.setBackground(swapped==true ? trgColor : srcColor);
      _dcPanel.setBackground(swapped==true ? srcColor : trgColor);

      // The tip is derived from the panel color, so it must run after the backgrounds are set.
      updateTipFromPanelColor();
    }
  }

  /**
   * The ordinal chooses what kind of object the dialog selects. On apply, the chosen objects are
   * copied into a new Vector before going to the controller.
   */
  @StarDialog(title = "Source Object Selector")
  public class SourceObjectSelector extends InteractiveModeObjectSelector
  {
    private SubsetMode _subsetMode;

    public SourceObjectSelector(SubsetMode subsetMode, int nOrdinal)
    {
      super(nOrdinal);
      _subsetMode = subsetMode;
    }
    public void onApply()
    {
      if(_subsetMode == SubsetMode.ADD){
        getMergeController().addObjectsToFirstSubset(new Vector<>(getSelectedObjects()));
      }else{
        getMergeController().removeObjectsFromFirstSubset(new Vector<>(getSelectedObjects()));
      }
    }
  }

  /**
   * Same as the source selector, but it feeds the second subset.
   */
  @StarDialog(title = "Destination Object Selector")
  public class DestObjectSelector extends InteractiveModeObjectSelector
  {
    private SubsetMode _subsetMode;

    public DestObjectSelector(SubsetMode subsetMode, int nOrdinal) {
      super(nOrdinal);
      _subsetMode = subsetMode;
    }

    public void onApply() {
      if(_subsetMode == SubsetMode.ADD){
        getMergeController().addObjectsToSecondSubset(new Vector<>(getSelectedObjects()));
      }else{
        getMergeController().removeObjectsFromSecondSubset(new Vector<>(getSelectedObjects()));
      }
    }
  }

  private class ClosePartBrowserPanel extends JPanel
  {
    private class FirstPartPairButton extends BrowseButton
    {
      public FirstPartPairButton(SurfaceMeshWidgetPanel panel) {
        // setAction copies the action's name onto the button, so the text is cleared after it to
        // leave only the icon; moving setText above setAction would bring the label back. Browsing
        // runs through the action, which is why browse() is empty, and every browse button starts
        // disabled.
        super("SkipToStart.png", SELECT_FIRST_PART_PAIR, panel);
        FirstPartPairAction buttonAction = new FirstPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      }
      public void browse(){}
    }
    private class PreviousPartPairButton extends BrowseButton
    {
      public PreviousPartPairButton(SurfaceMeshWidgetPanel panel) {
        super("StepBack.png", SELECT_PREV_PART_PAIR, panel);
        PreviousPartPairAction buttonAction = new PreviousPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      }
      public void browse(){}
    }
    private class PreviousUnmergedPartPairButton extends BrowseButton
    {
      public PreviousUnmergedPartPairButton(SurfaceMeshWidgetPanel panel) {
        super("StepBackMulti.png", SELECT_PREV_UNIMP_PART_PAIR, panel);
        PreviousUnmergedPartPairAction buttonAction = new PreviousUnmergedPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      }
      public void browse(){}
    }
    private class NextPartPairButton extends BrowseButton
    {
      public NextPartPairButton(SurfaceMeshWidgetPanel panel) {
        super("StepForward.png", SELECT_NEXT_PART_PAIR, panel);
        NextPartPairAction buttonAction = new NextPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      }
      public void browse(){}
    }
    FirstPartPairButton _firstPartPairButton = null;
    PreviousUnmergedPartPairButton _previousUnmergedPartPairButton = null;
    PreviousPartPairButton _previousPartPairButton = null;
    NextPartPairButton _nextPartPairButton = null;
    NextUnmergedPartPairButton _nextUnmergedPartPairButton = null;
    LastPartPairButton _lastPartPairButton = null;
    JCheckBox _resetView = null;
    boolean _needsResetView = false;
    JCheckBox _resetDisplayed = null;
    JCheckBox _showNeighborhood = null;
    JButton _startClosePartBrowser = null;
    JButton _stopClosePartBrowser = null;
    JCheckBox _showNeighborParts = null;
    JCheckBox _selectAllSrcCloseToDest = null;
    JButton _removePairButton = null;
    JButton _priorityButton = null;
    JRadioButton _useAllParts = null;
    JRadioButton _useSpecifiedParts = null;
    ObjectSelectorField _surfaceSelector = null;
    ResetViewObserver _resetViewObserver = null;
    private static final boolean SHOW_DISPLAY_OPTIONS = false;
    SrcComboBoxListener _srcComboBoxListener = null;
    DestComboBoxListener _destComboBoxListener = null;
    ClosePartBrowserChangeObserver _browserChangeObserver = null;
    DestPartChangeObserver _destPartChangeObserver = null;
    SrcPartChangeObserver _srcPartChangeObserver = null;
    private Vector<SurfaceMeshWidgetButton> _browseButtons = new Vector<SurfaceMeshWidgetButton>();
  }
  
  
}
