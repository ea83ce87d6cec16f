/*
 * Stacks one ScalarThresholdPanel vertically. That panel is built for the given representation and
 * receives the given regions as its input parts.
 */
package star.common.ui;

import java.util.Collection;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.Representation;

public class CellSetThresholdPanel extends JPanel
{
  private ScalarThresholdPanel _scalarPanel = null;

  public CellSetThresholdPanel(Collection regions, Representation rep)
  {
    NeoGui.setVerticalLayout(this);

    _scalarPanel = new ScalarThresholdPanel(rep);
    _scalarPanel.setInputParts(regions);
    add(_scalarPanel);
  }

  public ScalarThresholdPanel getScalarThresholdPanel()
  {
    return _scalarPanel;
  }
  
  public FieldFunctionSelectorPanel getSelectorPanel()
  {
    // Returns the inner panel's field function selector.
    return _scalarPanel != null ? _scalarPanel.getSelectorPanel() : null;
  }
}
