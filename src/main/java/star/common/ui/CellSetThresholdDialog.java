/*
 * Dialog that selects cells by a scalar field threshold and applies the selection to a cell set.
 * getContent builds one panel lazily. The panel's field function selector turns Apply on or off as
 * its selection changes. applySpecific reads the chosen scalar, extraction mode and range, then
 * runs the threshold operation that matches the boolean mode. After OK or Cancel, the threshold
 * panel is reset so the next use starts empty.
 */
package star.common.ui;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.common.CellSet;
import star.common.CellSetManager;
import star.common.FieldFunction;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Threshold")
public class CellSetThresholdDialog extends CellSetDialogBase
{
  public CellSetThresholdDialog(CellSetManager csm)
  {
    super(csm);
  }

  public CellSetThresholdDialog(CellSet cellSet, int booleanMode)
  {
    super(cellSet, booleanMode);
  }

  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    // The panel is built once and reused, so choices made in it persist until onOk or onCancel
    // resets them.
    if (null == _panel)
      _panel = new Panel(this, simDataObj.getSimulation());

    return _panel;
  }

  @Override
  protected void applySpecific()
  {
    ScalarThresholdPanel stp = _panel.getThresholdPanel();
    FieldFunction scalar = stp.getScalar();

    if (scalar == null)
      throw new UserException(NO_SCALAR);

    int extractionMode = stp.getExtractionMode();
    // minMax[0] and minMax[1] are passed as the lower and upper bounds of the range.
    double[] minMax = stp.getExtractionMinMax();

    // boolean modes: 0 subset, 1 add, 2 remove, 3 replace, 4 create new cell set
    if (_booleanMode == 0)
    {
      _cellSet.subsetThreshold(scalar, extractionMode, minMax[0], minMax[1]);
    }
    else if (_booleanMode == 1)
    {
      _cellSet.addThreshold(scalar, extractionMode, minMax[0], minMax[1]);
    }
    else if (_booleanMode == 2)
    {
      _cellSet.removeThreshold(scalar, extractionMode, minMax[0], minMax[1]);
    }
    else if (_booleanMode == 3)
    {
      _cellSet.replaceThreshold(scalar, extractionMode, minMax[0], minMax[1]);
    }
    else if (_booleanMode == 4)
    {
      // In create mode, _cellSet is replaced by a new empty set, so adding the threshold leaves it
      // holding only the matching cells; a mode outside 0 to 4 changes nothing.
      _cellSet = _cellSetManager.createEmptyCellSet();
      _cellSet.addThreshold(scalar, extractionMode, minMax[0], minMax[1]);
    }
  }

  @Override
  protected void onOk()
  {
    super.onOk();
    // Runs after the base handling and relies on getContent having already built _panel.
    _panel.getThresholdPanel().reset();
  }

  protected void onCancel()
  {
    super.onCancel();
    _panel.getThresholdPanel().reset();
  }

  private class Panel extends JPanel
  {
    public Panel(CellSetDialogBase dlg, Simulation sim)
    {
      // Stacks the threshold panel and the optional displayer panel vertically with a gap of 12.
      NeoGui.setVerticalLayout(this, 12);

      Collection regions = sim.getRegionManager().getObjects();

      // Thresholding runs on the manager's finite-volume representation, with every region of the
      // simulation as input.
      _thresholdPanel = new ScalarThresholdPanel(_cellSetManager.getFvRepresentation());

      _thresholdPanel.setInputParts(regions);

      final FieldFunctionSelectorPanel selector = _thresholdPanel.getSelectorPanel();

      selector.addSelectionListener(new SelectionListener()
      {
        public void selectionChanged(SelectionEvent e)
        {
          // Apply stays usable only while a field function is selected.
          enableApply(selector.hasSelection());
        }
      });

      // Sets the initial Apply state before any selection event has arrived.
      enableApply(selector.hasSelection());

      add(_thresholdPanel);

      if (getSelectDisplayerPanel() != null)
        add(getSelectDisplayerPanel());
    }

    public ScalarThresholdPanel getThresholdPanel()
    {
      return _thresholdPanel;
    }

    private ScalarThresholdPanel _thresholdPanel = null;
  }

  private Panel _panel = null;

  @StarField ("No Scalar Field Selected")
  public static final String NO_SCALAR = Localizer.getField("NO_SCALAR");
}
