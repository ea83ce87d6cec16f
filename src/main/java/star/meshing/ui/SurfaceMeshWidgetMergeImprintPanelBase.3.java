package star.meshing.ui;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

/**
*A <CODE>SurfaceMeshWidgetMergeImprintPanelBase</CODE> is used to select "Merge/Imprint" tab in the SurfaceMeshWidget panel.
*/
public abstract class SurfaceMeshWidgetMergeImprintPanelBase extends RepairOptionsPanelBase
{
  @StarField("Merge/Imprint")
  public static final String MERGE_OVERLAPS =  Localizer.getField("MERGE_OVERLAPS");

  @StarField("Imprint the selected source set onto the destination set (Alt-I)")
  public static final String MERGE_OVERLAPS_TIP =  Localizer.getField("MERGE_OVERLAPS_TIP");

  @StarField("Interactive  ")
  public static final String INTERACTIVE_MERGE =  Localizer.getField("INTERACTIVE_MERGE");

  @StarField("Perform the single or multi-%1$s imprint interactively")
  public static final String INTERACTIVE_MERGE_TIP =  Localizer.getField("INTERACTIVE_MERGE_TIP");

  @StarField("Automated")
  public static final String BROWSE_MERGE =  Localizer.getField("BROWSE_MERGE");

  @StarField("Use automated tools to find, browse and imprint multiple %1$s")
  public static final String BROWSE_MERGE_TIP =  Localizer.getField("BROWSE_MERGE_TIP");

  @StarField("Review")
  public static final String REVIEW_IMPRINTS =  Localizer.getField("REVIEW_IMPRINTS");

  @StarField("Review imprints created in surface repair or via the Parts tree")
  public static final String REVIEW_IMPRINTS_TIP =  Localizer.getField("REVIEW_IMPRINTS_TIP");

  @StarField("Imprint Mode")
  public static final String MERGE_MODE =  Localizer.getField("MERGE_MODE");

  @StarField("%1$s Mode")
  public static final String PART_MODE =  Localizer.getField("PART_MODE");

  @StarField("Single %1$s  ")
  public static final String SINGLE_PART_IMPRINT =  Localizer.getField("SINGLE_PART_IMPRINT");

  @StarField("Merge together faces from the same %1$s")
  public static final String SINGLE_PART_IMPRINT_TIP =  Localizer.getField("SINGLE_PART_IMPRINT_TIP");

  @StarField("Multi-%1$s")
  public static final String MULTI_PART_IMPRINT =  Localizer.getField("MULTI_PART_IMPRINT");

  @StarField("Imprint together faces from two different %1$s")
  public static final String MULTI_PART_IMPRINT_TIP =  Localizer.getField("MULTI_PART_IMPRINT_TIP");

  @StarField("Select the Destination Part")
  public static final String DEST_PARTS_TIP =  Localizer.getField("DEST_PARTS_TIP");

  @StarField("Select the Destination Region")
  public static final String DEST_REGIONS_TIP =  Localizer.getField("DEST_REGIONS_TIP");

  @StarField("Select the Source Part")
  public static final String SRC_PARTS_TIP =  Localizer.getField("SRC_PARTS_TIP");

  @StarField("Select the Source Region")
  public static final String SRC_REGIONS_TIP =  Localizer.getField("SRC_REGIONS_TIP");

  @StarField("Create Operation")
  public static final String CREATE_IMPRINT_OP =  Localizer.getField("CREATE_IMPRINT_OP");

  @StarField("Create an imprint operation for the current multi-part imprint settings and inputs (Alt-Insert)")
  public static final String CREATE_IMPRINT_OP_TIP =  Localizer.getField("CREATE_IMPRINT_OP_TIP");

  @StarField("Imprint All")
  public static final String MERGE_ALL =  Localizer.getField("MERGE_ALL");

  @StarField("Boolean Subtract pre-process option selected. Manual edit of merge input sets not possible.")
  public static final String PRE_PROCESS_WARN1 =  Localizer.getField("PRE_PROCESS_WARN1");

  @StarField("Intersect Surfaces pre-process option selected. Manual edit of merge input sets not possible.")
  public static final String PRE_PROCESS_WARN2 =  Localizer.getField("PRE_PROCESS_WARN2");

  JButton _mergeButton = null;
  JButton _mergeAllParts = null;
  JButton _mergePairButton = null;
  DoubleWithUnitsField _mergeAngleAdvancedField = null;
  protected NeoComboBox _contactTypeCombo;
  protected NeoComboBox _faceImprintTypeCombo;
  protected NeoComboBox _preProcessTypeCombo;
  protected NeoComboBox _outputTypeCombo;
  protected NeoComboBox _mergeAngleTypeCombo;

  JRadioButton _singleMerge; // Interactive imprint
  JRadioButton _browseMerge; // Automatic multipart imprint
  JRadioButton _reviewImprints; // Review existing imprints
  JRadioButton _interactiveSinglePart=null;
  JRadioButton _interactiveMultiPart=null;
  JPanel       _scPanel=null;
  NeoComboBox  _destComboBox=null;
  /**
   * Read by the panel builders to decide which buttons exist, so it must hold its final value
   * before they run.
   */
  Boolean      _partsMode=true;

  SurfaceMeshWidgetMergeImprintControllerBase _mCont=null;

  /**
   * Performs the merge operation (inputs are previously selected surfaces)
   */
  @StarOperation(title="Merge Faces")
  private class MergeOperation extends ManualRepairLockOperation
  {
    public MergeOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
    {
      super(spo, panel);
    }

    @Override
    protected void performAction()
    {

      getMergeController().merge();
    }
  }

  /**
   * Picks the destination combo tooltip from the colour the selection panel shows. It defaults to
   * the source tip and switches to the destination tip only when the panel background equals the
   * colour at the controller's source colour index. If _scPanel is null the source tip stays.
   * Parts mode uses part wording, otherwise region wording.
   */
  private void updateTipFromPanelColor()
  {
    String destTip= _partsMode ? SRC_PARTS_TIP : SRC_REGIONS_TIP ;
    Color srcColor=getPanel().getColorTableColor(_mCont.getSourceColorIndex());
    if(_scPanel!=null && _scPanel.getBackground().equals(srcColor))
      destTip=_partsMode ? DEST_PARTS_TIP : DEST_REGIONS_TIP ;
    _destComboBox.setToolTipText(destTip);
  }

  /**
   * Keeps contact type and output type consistent. Contact index 0 re-enables the output choice
   * and moves pre-process index 2 back to 0, because pre-process 2 forces contact index 1. Contact
   * index 1 may not pair with output index 0, so output is moved to 1 and locked.
   */
  public void changedContactType()
  {
    if(_contactTypeCombo.getSelectedIndex()==0)
    {
      _outputTypeCombo.setEnabled(true);
      if(_preProcessTypeCombo.getSelectedIndex()==2)
      {
        _preProcessTypeCombo.setSelectedIndex(0);
        // Writes the forced index into the merge/imprint options so they match the combo.
        getMergeImprintOptions().setPreProcessTypeInput(_preProcessTypeCombo.getSelectedIndex());
      }
    }
    else if(_contactTypeCombo.getSelectedIndex()==1)
    {
      if(_outputTypeCombo.getSelectedIndex()==0)
      {
        _outputTypeCombo.setSelectedIndex(1);
        // Writes the forced output index into the options as well.
        getMergeImprintOptions().setResultingPartSurfacesInput(_outputTypeCombo.getSelectedIndex());
      }
      _outputTypeCombo.setEnabled(false);
    }
  }
  /**
   * The merge angle controls apply only to face imprint index 0; any other index disables both of
   * them.
   */
  public void changedFaceImprintType()
  {
    if(_faceImprintTypeCombo.getSelectedIndex()==0)
    {
      _mergeAngleTypeCombo.setEnabled(true);
      _mergeAngleAdvancedField.setEnabled(true);
    }
    else
    {
      _mergeAngleTypeCombo.setEnabled(false);
      _mergeAngleAdvancedField.setEnabled(false);
    }
  }
  
  /**
   * Pre-process index 2 and index 1 each print their warning to the simulation output only while
   * automated mode is selected. Index 2 also forces contact type 1, the only contact type it is
   * kept with.
   */
  public void changedPreProcessType()
  {
    if(_preProcessTypeCombo.getSelectedIndex()==2)
    {
      if(_browseMerge.isSelected())
        getPanel().getWidget().getSimulation().println(PRE_PROCESS_WARN2);
      if(_contactTypeCombo.getSelectedIndex()==0)
      {
        _contactTypeCombo.setSelectedIndex(1);
        getMergeImprintOptions().setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
      }
    }
    else if(_preProcessTypeCombo.getSelectedIndex()==1)
    {
      if(_browseMerge.isSelected())
        getPanel().getWidget().getSimulation().println(PRE_PROCESS_WARN1);
    }
    // Refreshes selection-dependent state for every pre-process index, including those that change
    // nothing above.
    updateAfterSelectionChange();
  }

  /**
   * Mirrors changedContactType: choosing output 0 while contact is 1 moves contact back to 0,
   * since that pair is never kept.
   */
  public void changedOutputType()
  {
    if(_outputTypeCombo.getSelectedIndex()==0 && _contactTypeCombo.getSelectedIndex()==1)
    {
      _contactTypeCombo.setSelectedIndex(0);
      getMergeImprintOptions().setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
    }
  }
  public void changedMergeAngleType()
  {
  }

  /**
   * Entries must follow TypeNameString order, with at least six of them.
   */
  protected abstract String[] getTypeStringArray();

  /**
   * Each ordinal is an index into getTypeStringArray(), so reordering or inserting constants
   * shifts every lookup. For example PRIMARY_LOWERCASE_PLURAL reads element 4.
   */
  protected enum TypeNameString {
    PRIMARY_TITLECASE,
    SECONDARY_TITLECASE,
    PRIMARY_LOWERCASE,
    SECONDARY_LOWERCASE,
    PRIMARY_LOWERCASE_PLURAL,
    PRIMARY_TITLECASE_PLURAL,
  }

  protected String getTypeName(TypeNameString type)
  {
    // Throws ArrayIndexOutOfBoundsException when the array is shorter than ordinal + 1.
    return getTypeStringArray()[type.ordinal()];
  }


  // Single and batch region selection panels
  JPanel createModeSelectPanel(){
    _singleMerge = new JRadioButton();
    _browseMerge = new JRadioButton();
    _reviewImprints=new JRadioButton();
    ButtonGroup buttonGroup0 = new ButtonGroup();

    buttonGroup0.add(_singleMerge);
    buttonGroup0.add(_browseMerge);

    // Review joins the group and the panel only in parts mode. Otherwise it is still created and
    // given the listener but never shown.
    if(_partsMode)
      buttonGroup0.add(_reviewImprints);

    JPanel modeSelectPanel=NeoGui.createHorizontalBoxPanel();
    _singleMerge.setText(INTERACTIVE_MERGE);
    _singleMerge.setToolTipText(String.format(INTERACTIVE_MERGE_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE)));
    _browseMerge.setText(BROWSE_MERGE);
    _browseMerge.setToolTipText(String.format(BROWSE_MERGE_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE_PLURAL)));

    _reviewImprints.setText(REVIEW_IMPRINTS);
    _reviewImprints.setToolTipText(REVIEW_IMPRINTS_TIP);

    modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    modeSelectPanel.add(_singleMerge);
    modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    modeSelectPanel.add(_browseMerge);
    modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    if(_partsMode) {
      modeSelectPanel.add(_reviewImprints);
      modeSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    }
    modeSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(MERGE_MODE));

    // One listener instance serves all three mode buttons.
    MergeModeItemListener modeListener = new MergeModeItemListener();
    _singleMerge.addItemListener(modeListener);
    _browseMerge.addItemListener(modeListener);
    _reviewImprints.addItemListener(modeListener);
    return modeSelectPanel;
  }

  // Single and multi-part selection panel
  JPanel createPartModeSelectPanel(){
    _interactiveSinglePart = new JRadioButton();
    _interactiveSinglePart.setText(String.format(SINGLE_PART_IMPRINT,getTypeName(TypeNameString.PRIMARY_TITLECASE)));
    _interactiveSinglePart.setToolTipText(String.format(SINGLE_PART_IMPRINT_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE)));
    // Single part starts selected; the group keeps exactly one of the two selected.
    _interactiveSinglePart.setSelected(true);
    _interactiveMultiPart = new JRadioButton();
    _interactiveMultiPart.setText(String.format(MULTI_PART_IMPRINT,getTypeName(TypeNameString.PRIMARY_TITLECASE)));
    _interactiveMultiPart.setToolTipText(String.format(MULTI_PART_IMPRINT_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE_PLURAL)));

    ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(_interactiveSinglePart);
    buttonGroup1.add(_interactiveMultiPart);
    JPanel partSelectPanel=NeoGui.createHorizontalBoxPanel();
    partSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    partSelectPanel.add(_interactiveSinglePart);
    partSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    partSelectPanel.add(_interactiveMultiPart);
    partSelectPanel.add(NeoGui.unrelatedHorizontalStrut());
    partSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(String.format(PART_MODE,getTypeName(TypeNameString.PRIMARY_TITLECASE))));
    PartModeItemListener modeListener = new PartModeItemListener();
    _interactiveSinglePart.addItemListener(modeListener);
    _interactiveMultiPart.addItemListener(modeListener);
    return partSelectPanel;
  }

  /**
   * Single part button panel
   * @return the simple button panel.
   */
  private JPanel createSingleRegionButtonPanel()
  {
    _mergeButton = new JButton(MERGE_OVERLAPS);
    _mergeButton.setToolTipText(MERGE_OVERLAPS_TIP);
    _mergeButton.setEnabled(false);
    // Alt-I matches the shortcut named in the tooltip.
    _mergeButton.setMnemonic(KeyEvent.VK_I);
    _mergeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        // A new operation is built per click; performAction hands the merge to the controller.
        new MergeOperation(getPanel().getSimulationProcessObject(),getPanel()).execute();
      }
    });
    _mergeButton.setAlignmentX(Component.CENTER_ALIGNMENT);

    JPanel singleMergeButtonHolder=NeoGui.createVerticalBoxPanel();
    singleMergeButtonHolder.add(Box.createVerticalGlue());
    singleMergeButtonHolder.add(_mergeButton);
    singleMergeButtonHolder.add(NeoGui.unrelatedVerticalStrut());
    singleMergeButtonHolder.add(Box.createVerticalGlue());
    singleMergeButtonHolder.setAlignmentX(Component.RIGHT_ALIGNMENT);
    return singleMergeButtonHolder;
  }

  /**
   * Multi-part button panel
   * @return the multi-part button panel
   */
  private JPanel createMultiPartButtonPanel()
  {
    _mergeAllParts = new JButton(MERGE_ALL);
    _mergeAllParts.setToolTipText(MERGE_ALL_TIP);
    _mergeAllParts.setMnemonic(KeyEvent.VK_L);
    _mergeAllParts.setEnabled(false);
    _mergeAllParts.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        new MergeAllPartsOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        // Refreshes the close button so it reflects the browser state after imprinting all.
        _closePartBrowserPanel.setEnabledFromBrowserState();
      }
    });

    _mergePairButton = new JButton(MERGE_PAIR);
    _mergePairButton.setMnemonic(KeyEvent.VK_P);
    _mergePairButton.setToolTipText(MERGE_PAIR_TIP);
    _mergePairButton.setEnabled(false);
    _mergePairButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e){
        new MergePairOperation(getPanel().getSimulationProcessObject(),getPanel()).execute();
      }
    });

    _mergePairButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    _mergeAllParts.setAlignmentX(Component.RIGHT_ALIGNMENT);

    // create imprint panel button
    if(_partsMode) {
      // The create-operation button exists only in parts mode; in other modes the field is never
      // assigned here.
      _createImprintOperationButton = new JButton(CREATE_IMPRINT_OP);
      _createImprintOperationButton.setMnemonic(KeyEvent.VK_INSERT);
      _createImprintOperationButton.setToolTipText(CREATE_IMPRINT_OP_TIP);
      _createImprintOperationButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
      _createImprintOperationButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          new CreateImprintOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }
      });
    }
    // for the cards
    JPanel regionBasedButtonHolder = new JPanel(new GridLayout(3,1,0,6));

    regionBasedButtonHolder.add(_mergePairButton);
    regionBasedButtonHolder.add(_mergeAllParts);
    if(_partsMode)
      regionBasedButtonHolder.add(_createImprintOperationButton);

    regionBasedButtonHolder.setAlignmentX(Component.RIGHT_ALIGNMENT);
    return regionBasedButtonHolder;
  }

  /**
   * Interactive multi-part button panel
   * @return the interactive multi-part button panel
   */
  private JPanel createInteractiveMultiPartButtonPanel()
  {
    _mergeMultiPartButton = new JButton(String.format(MERGE_MULTIPART,getTypeName(TypeNameString.PRIMARY_TITLECASE_PLURAL)));
    _mergeMultiPartButton.setToolTipText(String.format(MERGE_MULTIPART_TIP,getTypeName(TypeNameString.PRIMARY_LOWERCASE)));
    _mergeMultiPartButton.setEnabled(false);
    _mergeMultiPartButton.setMnemonic(KeyEvent.VK_EQUALS);
    _mergeMultiPartButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
    _mergeMultiPartButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new MergeMultiPartOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
      }
    });
    if(_partsMode) {
      _createImprintOperationButton2 = new JButton(CREATE_IMPRINT_OP);
      _createImprintOperationButton2.setMnemonic(KeyEvent.VK_INSERT);
      _createImprintOperationButton2.setToolTipText(CREATE_IMPRINT_OP_TIP);
      _createImprintOperationButton2.setAlignmentX(Component.RIGHT_ALIGNMENT);
      _createImprintOperationButton2.setEnabled(true);
      _createImprintOperationButton2.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          new CreateImprintOperation(getPanel().getSimulationProcessObject(), getPanel()).execute();
        }
      });
      // Gives the create button a fixed height of 22 and the multi-part button's preferred width,
      // so both rows match. The width is read before line 418 pins the multi-part button's own
      // size.
      _createImprintOperationButton2.setPreferredSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));
      _createImprintOperationButton2.setMaximumSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));
    }
    // Uses the button's own preferred width, so only its height changes to 22.
    _mergeMultiPartButton.setPreferredSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));
    _mergeMultiPartButton.setMaximumSize(new Dimension(_mergeMultiPartButton.getPreferredSize().width,22));

    // Two rows; the second stays empty outside parts mode.
    JPanel buttonPanel = new JPanel(new GridLayout(2,1,0,6));
    buttonPanel.add(_mergeMultiPartButton);
    if(_partsMode)
      buttonPanel.add(_createImprintOperationButton2);
    buttonPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

    JPanel holder=NeoGui.createVerticalBoxPanel();
    holder.add(Box.createVerticalGlue());
    holder.add(buttonPanel);
    holder.add(Box.createVerticalGlue());
    return holder;
  }

  /**
   * Creates the Merge/Imprint button panel as a cardLayout
   * @return the merge/imprint button panel
   */
  private JPanel createMergeModeButtonPanel()
  {
    JPanel mergeModeButtonPanel = NeoGui.createVerticalBoxPanel();
    // CardLayout replaces the box layout, with a horizontal gap of 1 and no vertical gap. Cards
    // are looked up by the names below, so any show call must use the same strings.
    mergeModeButtonPanel.setLayout(new CardLayout(1, 0));
    mergeModeButtonPanel.add(createSingleRegionButtonPanel(),"single_mode");
    mergeModeButtonPanel.add(createMultiPartButtonPanel(),"browse_mode");
    mergeModeButtonPanel.add(createInteractiveMultiPartButtonPanel(),"multipart_mode");
    return mergeModeButtonPanel;
  }

  /**
   * Creates the source/destination selection panel of the subclass
   */
  protected abstract SelectAndCreatePanelBase createSelectAndCreateSurfacePanel(String label, String toolTip);

  protected abstract void setUpdatedRegionList();
}
