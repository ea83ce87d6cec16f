/*
 * Provides first, previous, next and last browse buttons that move the selected row of the volume
 * topology table owned by a parent diagnostics panel. The row count always comes from the
 * controller's total volume topology info, and the selected row always comes from the parent. Each
 * action recomputes isEnabled from those two values, and updateBrowseButtonStates applies the same
 * rules to the actions' enabled flags. First and last need more than two rows, because with two
 * rows previous and next already reach both ends.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import star.meshing.VolumeTopologyWidgetInfo;

public class SurfaceMeshWidgetVolumeTopologyBrowsePanel extends SurfaceMeshWidgetBrowseButtons
{
  /**
   * Reads the current selected row and receives the new row from every browse action.
   */
  VolumeTopologyDiagnosticsPanel _parentPanel = null;
  
  /**
   * Defaults to the horizontal layout.
   */
  public SurfaceMeshWidgetVolumeTopologyBrowsePanel(SurfaceMeshWidgetPanel panel, VolumeTopologyDiagnosticsPanel parent) {
    this(panel, false, parent);
  }

  public SurfaceMeshWidgetVolumeTopologyBrowsePanel(SurfaceMeshWidgetPanel panel, boolean vertical, VolumeTopologyDiagnosticsPanel parent) {
    super(panel, vertical);
    _parentPanel = parent;
    // Runs after _parentPanel is assigned, because the actions' isEnabled checks read the parent.
    defineButtonActions();
  }

  /**
   * Replaces the inherited button actions and clears their text, so only the action icons show.
   * The initial enabling is coarse: all four buttons are enabled exactly when the table has more
   * than one entry. With 1 entry all four are disabled.
   */
  @Override
  public final void defineButtonActions()
  {
    FirstBrowseAction firstAction = new FirstBrowseAction(getPanel());
    _firstBrowseButton.setAction(firstAction);
    _firstBrowseButton.setText("");

    PreviousBrowseAction previousAction = new PreviousBrowseAction(getPanel());
    _previousBrowseButton.setAction(previousAction);
    _previousBrowseButton.setText("");

    NextBrowseAction nextAction = new NextBrowseAction(getPanel());
    _nextBrowseButton.setAction(nextAction);
    _nextBrowseButton.setText("");

    LastBrowseAction lastAction = new LastBrowseAction(getPanel());
    _lastBrowseButton.setAction(lastAction);
    _lastBrowseButton.setText("");


		VolumeTopologyWidgetInfo info = getWidget().getVolumeTopologyController().getTotalVolumeTopologyInfo();
		// For example, 0 or 1 entries give false and 2 or more give true; updateBrowseButtonStates
		// later refines this by the selected row.
		boolean state = info.getVolumeTopologyTableData().getTableEntriesSize() > 1;
  	_firstBrowseButton.getAction().setEnabled(state);
  	_previousBrowseButton.getAction().setEnabled(state);
  	_nextBrowseButton.getAction().setEnabled(state);
  	_lastBrowseButton.getAction().setEnabled(state);
    
  }

  /**
   * Binds Shift plus an arrow key for each button, matching the bindings each action adds in its
   * constructor. The casts assume the installed actions are BasicAction instances.
   */
  @Override
  public void addBrowseButtonKeyBindings()
  {
    ((BasicAction) _firstBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_UP, InputEvent.SHIFT_MASK, true);
    ((BasicAction) _previousBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, true);
    ((BasicAction) _nextBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, true);
    ((BasicAction) _lastBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK, true);
  }

  public VolumeTopologyWidgetInfo getVolumeTopologyWidgetInfo()
  {
    return getWidget().getVolumeTopologyController().getTotalVolumeTopologyInfo();
  }

  /**
   * Example: with 2 entries and row 0 selected, first is off (count is not above 2), previous is
   * off (already at the first row), next is on, and last is off. With 5 entries and row 4
   * selected, first and previous are on, and next and last are off.
   */
  @Override
  public void updateBrowseButtonStates()
  {
    int count = getVolumeTopologyWidgetInfo().getVolumeTopologyTableData().getTableEntriesSize();
    int selectedRow = _parentPanel.getVolumeTopologyTableSelectedRow();
    boolean atFirstRow = selectedRow == 0;
    boolean atLastRow = (selectedRow == count - 1);
    _firstBrowseButton.getAction().setEnabled(count > 2 && !atFirstRow);
    _previousBrowseButton.getAction().setEnabled(count > 1 && !atFirstRow);
    _nextBrowseButton.getAction().setEnabled(count > 1 && !atLastRow);
    _lastBrowseButton.getAction().setEnabled(count > 2 && !atLastRow);
  }

  /**
   * Jumps to row 0; the two flags are passed to the parent's setter unchanged.
   */
  public class FirstBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction
  {
    public FirstBrowseAction(SurfaceMeshWidgetPanel panel)
    {
      super(SurfaceMeshWidgetBrowseButtons.SELECT_FIRST_ROW, panel);

      addKeyBinding(KeyEvent.VK_UP, InputEvent.SHIFT_MASK, true);
      addActionIcon("SkipToStart.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      super.actionPerformedSpecific(e);
      _parentPanel.setVolumeTopologyTableSelectedRow(0, true, false);
    }

    /**
     * Recomputed on every query from the live row count and selection, so it does not depend on
     * flags set earlier.
     */
    @Override
    public boolean isEnabled()
    {
      int count = getVolumeTopologyWidgetInfo().getVolumeTopologyTableData().getTableEntriesSize();
      int selectedRow = _parentPanel.getVolumeTopologyTableSelectedRow();
      return (count > 2) && (selectedRow != 0);
    }
  }

  public class PreviousBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction
  {
    public PreviousBrowseAction(SurfaceMeshWidgetPanel panel)
    {
      super(SurfaceMeshWidgetBrowseButtons.SELECT_PREV_ROW, panel);

      addKeyBinding(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, true);
      addActionIcon("StepBack.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      super.actionPerformedSpecific(e);
      // Steps back one row. With row 3 selected this requests row 2; isEnabled is false at row 0.
      int newRow = _parentPanel.getVolumeTopologyTableSelectedRow() - 1;
      
      _parentPanel.setVolumeTopologyTableSelectedRow(newRow, true, false);
    }

    @Override
    public boolean isEnabled()
    {
      int selectedRow = _parentPanel.getVolumeTopologyTableSelectedRow();
      int count = getVolumeTopologyWidgetInfo().getVolumeTopologyTableData().getTableEntriesSize();
      return count > 1 && selectedRow != 0;
    }
  }
  
  public class NextBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction
  {
    public NextBrowseAction(SurfaceMeshWidgetPanel panel)
    {
      super(SurfaceMeshWidgetBrowseButtons.SELECT_NEXT_ROW, panel);

      addKeyBinding(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, true);
      addActionIcon("StepForward.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      super.actionPerformedSpecific(e);
      // Steps forward one row. With row 3 of 5 selected this requests row 4; isEnabled is false at
      // the last row.
      int newRow = _parentPanel.getVolumeTopologyTableSelectedRow() + 1; 
      
      _parentPanel.setVolumeTopologyTableSelectedRow(newRow, true, false);
    }

    @Override
    public boolean isEnabled()
    {
      int count = getVolumeTopologyWidgetInfo().getVolumeTopologyTableData().getTableEntriesSize();
      int selectedRow = _parentPanel.getVolumeTopologyTableSelectedRow();
      return count > 1 && selectedRow != (count - 1);
    }
  }

  public class LastBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction
  {
    public LastBrowseAction(SurfaceMeshWidgetPanel panel)
    {
      super(SurfaceMeshWidgetBrowseButtons.SELECT_LAST_ROW, panel);

      addKeyBinding(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK, true);
      addActionIcon("SkipToEnd.png");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e)
    {
      super.actionPerformedSpecific(e);
      // The last index is count minus one. For example, 5 entries select row 4.
      int count = getVolumeTopologyWidgetInfo().getVolumeTopologyTableData().getTableEntriesSize();
      _parentPanel.setVolumeTopologyTableSelectedRow(count - 1, true, false);
    }

    @Override
    public boolean isEnabled()
    {
      int count = getVolumeTopologyWidgetInfo().getVolumeTopologyTableData().getTableEntriesSize();
      int selectedRow = _parentPanel.getVolumeTopologyTableSelectedRow();
      return count > 2 && selectedRow != (count - 1);
    }
  }

}
