/*
 * Offers two radio buttons, choosing between all attached vertices and only feature vertices, plus
 * an Execute on OK box that starts checked. getSelectOption maps the radio state to a
 * SelectAction, and setSelectOption takes an int compared against the enum ordinals.
 */
package star.meshing.ui;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public
class SelectAttachedVerticesOptionsPanel
  extends JPanel
{
  ///////////////////////////////////////////////////////////////////////////
  ////    Constants
  //
  @StarField("Select All Vertices")
  public static final String SELECT_ALL_VERTS =
    Localizer.getField("SELECT_ALL_VERTS");

  @StarField("Select all vertices attached to the current face/edge selection")
  public static final String SELECT_ALL_VERTS_TIP =
    Localizer.getField("SELECT_ALL_VERTS_TIP");


  @StarField("Select Feature Vertices")
  public static final String SELECT_FEATURE_VERTS =
    Localizer.getField("SELECT_FEATURE_VERTS");

  @StarField("Select only feature vertices attached to the current face/edge selection")
  public static final String SELECT_FEATURE_VERTS_TIP =
    Localizer.getField("SELECT_FEATURE_VERTS_TIP");


  @StarField("Execute on OK")
  public static final String EXECUTE_ON_OK =
    Localizer.getField("EXECUTE_ON_OK");



  protected
  enum SelectAction {
    SELECTALL,
    SELECTFEATURE
  }

  ///////////////////////////////////////////////////////////////////////////
  ////    Instance data
  //
  private JRadioButton _selectAllVerts = null;
  private JRadioButton _selectFeatureVerts = null;
  private JCheckBox _executeOnOK = null;

  public
  SelectAttachedVerticesOptionsPanel(Simulation sim)
  {
    JPanel optionsPanel = NeoGui.createVerticalBoxPanel();

    // All vertices starts selected.
    _selectAllVerts = new JRadioButton(SELECT_ALL_VERTS, true);
    _selectAllVerts.setToolTipText(SELECT_ALL_VERTS_TIP);

    _selectFeatureVerts = new JRadioButton(SELECT_FEATURE_VERTS);
    _selectFeatureVerts.setToolTipText(SELECT_FEATURE_VERTS_TIP);

    // The group lets only one button be selected, so selecting one deselects the other.
    ButtonGroup selectButtonGroup = new ButtonGroup();
    selectButtonGroup.add(_selectAllVerts);
    selectButtonGroup.add(_selectFeatureVerts);

    _executeOnOK = new JCheckBox(EXECUTE_ON_OK, true);

    JPanel executePanel = NeoGui.createHorizontalBoxPanel();
    executePanel.add(_executeOnOK);

    optionsPanel.add(NeoGui.alignHorizontalLeft(_selectAllVerts, 10));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_selectFeatureVerts, 10));
    optionsPanel.add(NeoGui.relatedVerticalStrut());
    optionsPanel.add(executePanel);

    add(optionsPanel);
  } // end of ctor


  ///////////////////////////////////////////////////////////////////////////
  ////    Public methods
  //
  public
  SelectAction getSelectOption()
  {
    // Any state without All selected reports SELECTFEATURE.
    if (_selectAllVerts.isSelected()) {
      return SelectAction.SELECTALL;
    } else {
      return SelectAction.SELECTFEATURE;
    }
  }

  public
  void setSelectOption(int action)
  {
    // For example, 0 selects All, while 1 or any other int, including negatives, selects Feature.
    if (action == SelectAction.SELECTALL.ordinal()) {
      _selectAllVerts.setSelected(true);
    } else {
      _selectFeatureVerts.setSelected(true);
    }
  }

  public
  boolean isExecuteOnOKSelected()
  {
    return _executeOnOK.isSelected();
  }
}
