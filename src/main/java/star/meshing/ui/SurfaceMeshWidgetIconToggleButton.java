/*
 * Base for icon toggle tools that share one repair tab panel and switch its current tool.
 * showOptions deselects the previous current button, makes this one current and calls the
 * subclass's enter. hideOptions clears the current tool and calls leave. The selection-change and
 * display-change hooks and onClose do nothing unless overridden.
 */
package star.meshing.ui;

import java.awt.Insets;

import javax.swing.ImageIcon;

import org.openide.util.Utilities;

import star.base.neo.SplitButton;

public abstract class SurfaceMeshWidgetIconToggleButton extends SplitButton
{
  protected SurfaceMeshWidgetPanel _panel = null;
  protected SurfaceMeshRepairTabPanelBase _tabPanel = null;

  protected int _numSelectedFaces = 0;
  protected int _numSelectedEdges = 0;
  protected int _numSelectedVertices = 0;

  public SurfaceMeshWidgetIconToggleButton(String iconName, SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
  {
    _panel = panel;
    _tabPanel = tabPanel;

    setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/" + iconName)));
    setMargin(new Insets(2, 2, 2, 2));
    setFocusable(false);
    setSplitSize(0); // remove arrow
    setTogglable(true);
  }

  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
  }

  public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
  {
  }

  public SurfaceMeshWidgetPanel getPanel()
  {
    return _panel;
  }

  /**
   * The cast throws ClassCastException unless the panel given to the constructor is a
   * SurfaceMeshRepairPanel.
   */
  public SurfaceMeshRepairPanel getRepairPanel()
  {
    return (SurfaceMeshRepairPanel)_panel;
  }

  public void showOptions()
  {
    // The previous button is only deselected, without a leave call, before this button becomes
    // current and enter runs.
    if (_tabPanel.getCurrentToggleButton() != null)
    {
      _tabPanel.getCurrentToggleButton().setSelected(false);
      _panel.updateActionsAfterOptionsChange();
    }
    _tabPanel.setCurrentToggleButton(this);
    enter();
  }

  public void hideOptions()
  {
    _tabPanel.setCurrentToggleButton(null);
    leave();
  }

  public abstract void enter();

  public abstract void leave();

  public void onClose()
  {

  }
}
