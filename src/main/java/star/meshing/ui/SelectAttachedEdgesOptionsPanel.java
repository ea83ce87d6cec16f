/*
 * Offers check boxes for which attached edges to select, plus an Execute on OK box. Select All
 * Edges and the three specific kinds (perimeter, feature, free) exclude each other through
 * enabling. Checking All disables the specific boxes, and checking any specific box disables All.
 * All is enabled again only once none of the three is checked. Listeners apply this rule to
 * clicks, and the setters apply only its disabling half when given true. Getters report each box's
 * checked state.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public
class SelectAttachedEdgesOptionsPanel
  extends JPanel
{

  ///////////////////////////////////////////////////////////////////////////
  ////    Constants
  //
  @StarField("Select All Edges")
  public static final String SELECT_ALL_EDGES =
    Localizer.getField("SELECT_ALL_EDGES");

  @StarField("Select all edges attached to the current face and/or vertex selection")
  public static final String SELECT_ALL_EDGES_TIP =
    Localizer.getField("SELECT_ALL_EDGES_TIP");


  @StarField("Select Perimeter Edges")
  public static final String SELECT_PERIMETER_EDGES =
    Localizer.getField("SELECT_PERIMETER_EDGES");

  @StarField("Select the perimeter edges for the current face selection")
  public static final String SELECT_PERIMETER_EDGES_TIP =
    Localizer.getField("SELECT_PERIMETER_EDGES_TIP");

  @StarField("Select Feature Edges")
  public static final String SELECT_FEATURE_EDGES =
    Localizer.getField("SELECT_FEATURE_EDGES");

  @StarField("Select the feature edges attached to the current face and/or vertex selection")
  public static final String SELECT_FEATURE_EDGES_TIP =
    Localizer.getField("SELECT_FEATURE_EDGES_TIP");

  @StarField("Select Free Edges")
  public static final String SELECT_FREE_EDGES =
    Localizer.getField("SELECT_FREE_EDGES");

  @StarField("Execute on OK")
  public static final String EXECUTE_ON_OK =
    Localizer.getField("EXECUTE_ON_OK");

  @StarField("Execute the tool command on pressing the OK button")
  public static final String EXECUTE_ON_OK_TIP =
    Localizer.getField("EXECUTE_ON_OK_TIP");



  ///////////////////////////////////////////////////////////////////////////
  ////    Instance data
  //
  private JCheckBox _selectAllEdges = null;
  private JCheckBox _selectPerimeterEdges = null;
  private JCheckBox _selectFeatureEdges = null;
  private JCheckBox _selectFreeEdges = null;
  /**
   * Starts checked and is only read through isExecuteOnOKSelected.
   */
  private JCheckBox _executeOnOK = null;


  ///////////////////////////////////////////////////////////////////////////
  ////    Contructors
  //
  public
  SelectAttachedEdgesOptionsPanel(Simulation sim)
  {
    JPanel optionsPanel = NeoGui.createVerticalBoxPanel();

    // Select All Edges starts checked.
    _selectAllEdges = new JCheckBox(SELECT_ALL_EDGES, true);
    _selectAllEdges.setToolTipText(SELECT_ALL_EDGES_TIP);
    _selectAllEdges.addActionListener
      (new ActionListener() {
        @Override
        public void actionPerformed (ActionEvent e)
         {
          // The specific boxes are enabled exactly when All is unchecked; for example, unchecking
          // All gives state true and enables all three.
          boolean state = !_selectAllEdges.isSelected();
          _selectPerimeterEdges.setEnabled(state);
          _selectFeatureEdges.setEnabled(state);
          _selectFreeEdges.setEnabled(state);
         }
       });

    _selectPerimeterEdges = new JCheckBox(SELECT_PERIMETER_EDGES, false);
    _selectPerimeterEdges.setToolTipText(SELECT_PERIMETER_EDGES_TIP);
    _selectPerimeterEdges.addActionListener
    (new ActionListener() {
      @Override
      public void actionPerformed (ActionEvent e)
      {
        // For example, checking perimeter disables All. Unchecking it enables All again only if
        // feature and free are also unchecked.
        if (_selectPerimeterEdges.isSelected()) {
          _selectAllEdges.setEnabled(false);
        }
        if (canSelectAllEdgesBeEnabled()) {
          _selectAllEdges.setEnabled(true);
        }
      }
    });

    _selectFeatureEdges = new JCheckBox(SELECT_FEATURE_EDGES, false);
    _selectFeatureEdges.setToolTipText(SELECT_FEATURE_EDGES_TIP);
    _selectFeatureEdges.addActionListener
    (new ActionListener() {
      @Override
      public void actionPerformed (ActionEvent e)
      {
        // Same rule as for perimeter: any checked specific box keeps All disabled.
        if (_selectFeatureEdges.isSelected()) {
          _selectAllEdges.setEnabled(false);
        }
        if (canSelectAllEdgesBeEnabled()) {
          _selectAllEdges.setEnabled(true);
        }
      }
    });
    
    // Free edges starts unchecked, like the other specific kinds.
    _selectFreeEdges = new JCheckBox(SELECT_FREE_EDGES, false);
    _selectFreeEdges.addActionListener
      (new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Same rule as the other two specific boxes.
          if (_selectFreeEdges.isSelected()) {
            _selectAllEdges.setEnabled(false);
          }
          if (canSelectAllEdgesBeEnabled()) {
            _selectAllEdges.setEnabled(true);
          }
        }
      });

    // Execute on OK starts checked.
    _executeOnOK = new JCheckBox(EXECUTE_ON_OK, true);
    _executeOnOK.setToolTipText(EXECUTE_ON_OK_TIP);

    JPanel executePanel = NeoGui.createHorizontalBoxPanel();
    executePanel.add(_executeOnOK);

    // Each option row is left-aligned with an indent of 10.
    optionsPanel.add(NeoGui.alignHorizontalLeft(_selectAllEdges, 10));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_selectPerimeterEdges, 10));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_selectFeatureEdges, 10));
    optionsPanel.add(NeoGui.alignHorizontalLeft(_selectFreeEdges, 10));
    optionsPanel.add(NeoGui.relatedVerticalStrut());
    optionsPanel.add(executePanel);


    add(optionsPanel);
  }
  
  
  ///////////////////////////////////////////////////////////////////////////
  ////    Private methods
  //
  private
  boolean canSelectAllEdgesBeEnabled()
  {
    // True only when none of the perimeter, feature or free boxes is checked.
    return (!_selectPerimeterEdges.isSelected() && !_selectFeatureEdges.isSelected() && !_selectFreeEdges.isSelected());
  }

  ///////////////////////////////////////////////////////////////////////////
  ////    Public methods
  //
  public
  boolean getSelectAllEdges()
  {
    // Reports the checked state only; a box can be checked while disabled.
    return _selectAllEdges.isSelected();
  }
  
  public
  boolean getSelectPerimeterEdges()
  {
    return _selectPerimeterEdges.isSelected();
  }

  public
  boolean getSelectFeatureEdges()
  {
    return _selectFeatureEdges.isSelected();
  }

  public
  boolean getSelectFreeEdges()
  {
    return _selectFreeEdges.isSelected();
  }

  public
  boolean isExecuteOnOKSelected()
  {
    return _executeOnOK.isSelected();
  }
  
  public
  void setSelectAllEdges(boolean val)
  {
    // setSelected does not fire ActionListeners, so the setter disables the specific boxes itself.
    // Passing false leaves their enabled state unchanged.
    _selectAllEdges.setSelected(val);
    if (val) {
      _selectPerimeterEdges.setEnabled(false);
      _selectFeatureEdges.setEnabled(false);
      _selectFreeEdges.setEnabled(false);
    }
  }

  public
  void setSelectPerimeterEdges(boolean val)
  {
    // Passing false neither re-enables All nor checks the other two boxes, even when all three end
    // up unchecked.
    _selectPerimeterEdges.setSelected(val);
    if (val) {
      _selectAllEdges.setEnabled(false);


    }
  }

  public
  void setSelectFeatureEdges(boolean val)
  {
    _selectFeatureEdges.setSelected(val);
    if (val) {
      _selectAllEdges.setEnabled(false);
    }
  }

  public
  void setSelectFreeEdges(boolean val)
  {
    _selectFreeEdges.setSelected(val);
    if (val) {
      _selectAllEdges.setEnabled(false);
    }
  }
}
