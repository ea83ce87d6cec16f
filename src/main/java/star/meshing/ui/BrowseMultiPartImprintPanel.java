/*
 * Drives first, previous, next and last browsing over the rows of the imprint review table owned
 * by a parent review panel. Every action reads the entry count from the widget's merge-imprint
 * controller and the selected row from the parent panel, then asks the parent to select the new
 * row. Enablement is worked out in updateBrowseButtonStates for the buttons and again in each
 * action's isEnabled override, using the same thresholds. The parent must be stored before
 * defineButtonActions runs, because Swing's setAction queries the action's isEnabled, and that
 * reads the parent panel.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartContactDataWidgetInfo;

public class BrowseMultiPartImprintPanel extends SurfaceMeshWidgetBrowseButtons {

  @StarField("Reset view to the current browse area or displayed/selected area when using the table right-click menus")
  public static final String RESET_VIEW_TIP =
    Localizer.getField("RESET_VIEW_TIP");

  MultiPartImprintReviewPanel _parentPanel = null;

  public BrowseMultiPartImprintPanel(SurfaceMeshWidgetPanel panel, MultiPartImprintReviewPanel parent) {
    this(panel, false, parent);
  }

  public BrowseMultiPartImprintPanel(SurfaceMeshWidgetPanel panel, boolean vertical,
          MultiPartImprintReviewPanel parent) {
    super(panel, vertical);

    _parentPanel = parent;

    defineButtonActions();
  }

  /**
   * The reset-view request holds only when the caller allows it and the reset-view checkbox is
   * also selected; passing false always clears it.
   */
  public void allowResetView(boolean state) {
    _needsResetView = state && _resetView.isSelected();
  }

  /**
   * @see JBrowseButtons#defineButtonActions()
   */
  @Override
  public final void defineButtonActions() {
    FirstBrowseAction firstAction = new FirstBrowseAction(getPanel());
    _firstBrowseButton.setAction(firstAction);
    // Clearing the text that setAction copied from the action name leaves each button with only
    // its icon.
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

    PartContactDataWidgetInfo info = getPartContactDataWidgetInfo();
    // Initial enablement is coarse: with zero or one table entry there is nowhere to move, so all
    // four buttons start disabled. Otherwise all four start enabled until updateBrowseButtonStates
    // or isEnabled refines the state by the selected row.
    boolean state = info.getImprintReviewTableData().getTableEntriesSize() > 1;
    _firstBrowseButton.getAction().setEnabled(state);
    _previousBrowseButton.getAction().setEnabled(state);
    _nextBrowseButton.getAction().setEnabled(state);
    _lastBrowseButton.getAction().setEnabled(state);
  }

  public String getResetViewTip() {
    return (RESET_VIEW_TIP);
  }

  /**
   * @see SurfaceMeshWidgetBrowseButtons#addBrowseButtonKeyBindings()
   */
  @Override
  public void addBrowseButtonKeyBindings() {
    ((BasicAction) _firstBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_UP, InputEvent.SHIFT_MASK, true);
    ((BasicAction) _previousBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, true);
    ((BasicAction) _nextBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, true);
    ((BasicAction) _lastBrowseButton.getAction()).addKeyBinding(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK, true);
  }

  /**
   * Both the entry count and the table data come from this widget info, reached through the
   * widget's merge-imprint controller.
   */
  public PartContactDataWidgetInfo getPartContactDataWidgetInfo() {
    return (getWidget().getMergeImprintController().getImprintReviewWidgetInfo());
  }

  /**
   * @see BrowseButtons#updateBrowseButtonStates()
   */
  @Override
  public void updateBrowseButtonStates() {
    PartContactDataWidgetInfo info = getPartContactDataWidgetInfo();
    int count = info.getImprintReviewTableData().getTableEntriesSize();
    // The row index comes from the parent panel's table, while the count comes from the widget
    // info, so both must describe the same table.
    int selectedRow = _parentPanel.getImprintReviewTableSelectedRow();
    boolean atFirstRow = (selectedRow == 0);
    boolean atLastRow = (selectedRow == count - 1);

    // First and last need more than two entries, because with two a single step already reaches
    // either end. For example, with count 3 and selected row 0, first and previous are disabled
    // and next and last are enabled. With count 2 and row 1, only previous is enabled.
    _firstBrowseButton.getAction().setEnabled(count > 2 && !atFirstRow);
    _previousBrowseButton.getAction().setEnabled(count > 1 && !atFirstRow);
    _nextBrowseButton.getAction().setEnabled(count > 1 && !atLastRow);
    _lastBrowseButton.getAction().setEnabled(count > 2 && !atLastRow);
  }

  /**
   * The first browse action.
   *
   */
  public class FirstBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction {

    public FirstBrowseAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_FIRST_ROW, panel);
      addKeyBinding(KeyEvent.VK_UP, InputEvent.SHIFT_MASK, true);
      addActionIcon("SkipToStart.png");
    }

    /**
     * @param e Action event.
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      super.actionPerformedSpecific(e);

      // Jumps straight to index 0, whatever row is currently selected.
      _parentPanel.setImprintReviewTableSelectedRow(0, true, false);
    }

    @Override
    public boolean isEnabled() {

      PartContactDataWidgetInfo info = getPartContactDataWidgetInfo();
      int count = info.getImprintReviewTableData().getTableEntriesSize();
      final int selectedRow = _parentPanel.getImprintReviewTableSelectedRow();

      // Matches the first-button rule in updateBrowseButtonStates, so the key binding and the
      // button agree.
      return (count > 2 && selectedRow != 0);
    }
  }

  /**
   * The previous browse action.
   *
   */
  public class PreviousBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction {

    public PreviousBrowseAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_PREV_ROW, panel);
      addKeyBinding(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, true);
      addActionIcon("StepBack.png");
    }

    /**
     * @param e Action event.
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      super.actionPerformedSpecific(e);
      // The row is one less than the current selection; isEnabled keeps this action off while row
      // 0 is selected.
      final int newRow = _parentPanel.getImprintReviewTableSelectedRow() - 1;

      _parentPanel.setImprintReviewTableSelectedRow(newRow, true, false);
    }

    @Override
    public boolean isEnabled() {

      final int selectedRow = _parentPanel.getImprintReviewTableSelectedRow();

      PartContactDataWidgetInfo info = getPartContactDataWidgetInfo();
      int count = info.getImprintReviewTableData().getTableEntriesSize();
      // A single step backward needs only two entries and any row other than the first.
      return (count > 1 && selectedRow != 0);

    }

  }

  /**
   * The next browse action.
   *
   */
  public class NextBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction {

    public NextBrowseAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_NEXT_ROW, panel);
      addKeyBinding(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, true);
      addActionIcon("StepForward.png");
    }

    /**
     * @param e Action event.
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      super.actionPerformedSpecific(e);
      // The row is one more than the current selection; isEnabled keeps this action off while the
      // last row is selected.
      final int newRow = _parentPanel.getImprintReviewTableSelectedRow() + 1;

      _parentPanel.setImprintReviewTableSelectedRow(newRow, true, false);
    }

    @Override
    public boolean isEnabled() {

      PartContactDataWidgetInfo info = getPartContactDataWidgetInfo();
      int count = info.getImprintReviewTableData().getTableEntriesSize();
      final int selectedRow = _parentPanel.getImprintReviewTableSelectedRow();

      // For example, with count 4, next is enabled on rows 0 to 2 and disabled on row 3.
      return (count > 1 && selectedRow != count - 1);

    }

  }

  /**
   * The last browse action.
   *
   */
  public class LastBrowseAction extends SurfaceMeshWidgetBrowseButtons.BrowseAction {

    public LastBrowseAction(SurfaceMeshWidgetPanel panel) {
      super(SELECT_LAST_ROW, panel);
      addKeyBinding(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK, true);
      addActionIcon("SkipToEnd.png");
    }

    /**
     * @param e Action event.
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      super.actionPerformedSpecific(e);
      // The count is read fresh at click time, so the jump targets the current last index, count
      // minus one.
      final int count = getPartContactDataWidgetInfo().getImprintReviewTableData().getTableEntriesSize();

      _parentPanel.setImprintReviewTableSelectedRow(count - 1, true, false);
    }

    @Override
    public boolean isEnabled() {

      PartContactDataWidgetInfo info = getPartContactDataWidgetInfo();
      int count = info.getImprintReviewTableData().getTableEntriesSize();
      final int selectedRow = _parentPanel.getImprintReviewTableSelectedRow();

      // Like the first action, this needs more than two entries, so it stays off whenever a single
      // next step would land in the same place.
      return (count > 2 && selectedRow != count - 1);
    }
  }
}
