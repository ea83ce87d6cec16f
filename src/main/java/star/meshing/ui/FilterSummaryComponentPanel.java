/*
 * Builds one summary row for a repair query filter: a checkbox that toggles the filter's display,
 * and a colored split button showing the output count and a status icon. Clicking the main part of
 * the button selects the filter, and Ctrl-click adds it to the selection. Clicking the split part
 * queues an execution operation on the event thread. Two observers registered with the filter
 * refresh the count text and the status icon whenever the filter reports a change.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SplitButtonActionListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.RepairQueryFilter;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.vis.EdtUtils;

class FilterSummaryComponentPanel extends JPanel {

  @StarField("Toggle display of filter \"%1$s\"")
  public static final String TOGGLE_DISPLAY = Localizer.getField("TOGGLE_DISPLAY");

  @StarField("%1$s (has undefined root predicate)")
  public static final String COUNT_STATUS_TIP = Localizer.getField("COUNT_STATUS_TIP");

  /**
   * The filter this row shows and controls; every listener and observer in the row reads it.
   */
  private RepairQueryFilter _filter = null;

  //This button displays the filter number and its icon
  private RepairGradientSplitButton _countStatusButton = null;
  //This button toggles the display of the filter
  private JCheckBox _displayCheck = null;

  //The filter's status may need updating
  private FilterStatusChangeObserver _statusChangedObserver = null;
  //The filters output count may need updating
  private FilterCountChangeObserver _countChangedObserver = null;

  private SurfaceMeshRepairPanel _repairPanel = null;

  public FilterSummaryComponentPanel(RepairQueryFilter filter, SurfaceMeshRepairPanel panel) {
    super();
    _filter = filter;

    _repairPanel = panel;

    //Initialize the display check first
    _displayCheck = new JCheckBox("", filter.getIsDisplayed());

    // No border and no focus keep the checkbox compact within the row.
    _displayCheck.setBorder(null);
    _displayCheck.setFocusable(false);

    DisplayCheckboxListener checkboxListener = new DisplayCheckboxListener();
    _displayCheck.addActionListener(checkboxListener);

    // The filter's color index selects a row of the face color table, whose first three entries
    // are red, green and blue as floats; Color rejects values outside 0 to 1.
    int colorIndex = filter.getFilterColor();
    double[][] colorTable = SurfaceMeshWidgetThresholdBase.FaceColorTable;
    Color color = new Color((float) colorTable[colorIndex][0], (float) colorTable[colorIndex][1],
        (float) colorTable[colorIndex][2]);

    // The button is drawn in the filter's color.
    _countStatusButton = new RepairGradientSplitButton(color);

    _countStatusButton.setFocusable(false);

    // The split button reports clicks on its split part and on its main part separately.
    _countStatusButton.addSplitButtonActionListener(new SplitButtonActionListener() {
      @Override
      public void splitButtonClicked(ActionEvent e) {
        // Deferred to the event dispatch thread through EdtUtils rather than run inside the click
        // handler.
        EdtUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            ExecuteFilterOperation op = new ExecuteFilterOperation(_repairPanel);
            op.execute();
          }
        });
      }

      @Override
      public void buttonClicked(ActionEvent e) {
        //Ctrl-click appends the filter to the current selection
        final boolean append = (e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;

        // The filter's own manager performs the selection; append is true only when Ctrl was held.
        filter.getFilterManager().selectRepairQueryFilter(filter, append);
      }
    });

    List<List<? extends Component>> components;

    components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(_displayCheck, _countStatusButton));

    // Lays out the checkbox and the button side by side in one row.
    NeoGui.applyGroupLayoutTo(this, components, 6, 0);

    setFocusable(false);

    _displayCheck.setToolTipText(String.format(TOGGLE_DISPLAY, filter.getFilterName()));

    _displayCheck.setSelected(filter.getIsDisplayed());

    // When the root predicate is undefined, the tooltip adds that note to the filter name.
    _countStatusButton.setToolTipText(filter.isPredicateDefined() ? filter.getFilterName() :
        String.format(COUNT_STATUS_TIP, filter.getFilterName()));

    //Add observers
    _statusChangedObserver = new FilterStatusChangeObserver();
    // Registered here and not removed anywhere in this class.
    _filter.getStatusChangedObservable().addObserver(_statusChangedObserver);

    _countChangedObserver = new FilterCountChangeObserver();
    _filter.getOutputCountChangedObservable().addObserver(_countChangedObserver);

    //Finally update the UI states
    updateCountFields();
    // Count and icon are filled in once now, because the observers fire only on later changes.
    updateStatus();

    //widen the count status button's preferred size by the split size
    Dimension dim = _countStatusButton.getPreferredSize();

    // The preferred width is widened by the split size so the count text is not squeezed by the
    // split area; for example, a width of 40 with a split size of 12 becomes 52 at the same
    // height.
    Dimension newDim = new Dimension();
    newDim.setSize(dim.getWidth() + _countStatusButton.getSplitSize(),
        dim.getHeight());

    _countStatusButton.setPreferredSize(newDim);
  }

  /**
   * Picks the icon from the filter's current state, then revalidates and repaints because the icon
   * can change the button's size.
   */
  private void updateStatus() {
    _countStatusButton.setSplitIcon(FilterStatusIconUtil.getIcon(_filter));
    _countStatusButton.revalidate();
    _countStatusButton.repaint();
  }

  /**
   * Shows the output count as plain decimal text, for example 0 or 1234.
   */
  private void updateCountFields() {
    final int outputCount = _filter.getFilterOutputCount();

    final String count = Integer.toString(outputCount);

    _countStatusButton.setText(count);
    _countStatusButton.revalidate();
    _countStatusButton.repaint();
  }

  /**
   * Called by the filter's status-changed observable.
   */
  private class FilterStatusChangeObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      updateStatus();
    }
  }

  /**
   * Called by the filter's output-count-changed observable.
   */
  private class FilterCountChangeObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      updateCountFields();
    }
  }

  private class DisplayCheckboxListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // The filter is written only when the checkbox and the filter disagree.
      if (_filter.getIsDisplayed() != _displayCheck.isSelected()) {
        _filter.setIsDisplayed(_displayCheck.isSelected());
      }
    }
  }

  // The operation for executing a repair filter.
  @StarOperation(title = "Executing Repair Filter")
  private class ExecuteFilterOperation extends ManualRepairLockOperation {

    /**
     * Passes the panel's simulation process object and the panel to the lock operation base.
     */
    public ExecuteFilterOperation(SurfaceMeshWidgetPanel panel) {
      super(panel.getSimulationProcessObject(), panel);
    }

    /**
     * Execution is delegated to the filter's manager for this filter only.
     */
    @Override
    protected void performAction() {
      _filter.getFilterManager().executeRepairQueryFilter(_filter);
    }

    /**
     * Both the finish path and the error path notify the diagnostics summary button observers, so
     * listeners refresh whether execution succeeds or fails.
     */
    @Override
    protected void finish() {
      super.finish();

      _repairPanel.getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
    }

    /**
     * Observers are notified before the base class handles the error.
     */
    @Override
    protected void onError(Exception e) {
      _repairPanel.getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();

      super.onError(e);
    }

  }
}
