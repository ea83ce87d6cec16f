/*
 * Dialog that creates a new cell set from a zone given by screen points and a view matrix, both
 * supplied at construction. Its content shows only the optional displayer panel. Applying works
 * only in create mode, where it adds the zone to a fresh empty cell set.
 */
package star.common.ui;

import java.awt.Component;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.common.CellSetManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;

@StarDialog(title = "Zone")
public class CellSetZoneDialog extends CellSetDialogBase
{
  public CellSetZoneDialog(CellSetManager csm, DoubleVector zonePoints, DoubleVector viewMatrix)
  {
    super(csm);
    // The points and matrix are kept unchanged until applySpecific passes them to addZone.
    _zonePoints = zonePoints;
    _viewMatrix = viewMatrix;
  }

  @Override
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    if (null == _panel)
      _panel = new Panel(simDataObj.getSimulation());

    return _panel;
  }

  @Override
  protected void applySpecific()
  {
    // only the create mode is handled for zones
    if (_booleanMode == 4)
    {
      // In any other boolean mode Apply leaves the cell sets as they are.
      _cellSet = _cellSetManager.createEmptyCellSet();
      _cellSet.addZone(_zonePoints, _viewMatrix);
    }
  }

  private class Panel extends JPanel
  {
    public Panel(Simulation sim)
    {
      JPanel p;

      p = NeoGui.createVerticalBoxPanel();

      // With no displayer panel the content is an empty vertical box.
      if (getSelectDisplayerPanel() != null)
      {
        p.add(NeoGui.unrelatedVerticalStrut());
        p.add(getSelectDisplayerPanel());
      }

      add(p);
    }
  };

  private Panel         _panel             = null;
  private DoubleVector  _zonePoints        = null;
  private DoubleVector  _viewMatrix        = null;
}
