package star.meshing.ui;

import java.util.Map;
import java.util.Vector;

public abstract class SurfaceMeshRepairMode
{
  /**
   * Set once in the constructor and shared with subclasses.
   */
  protected SurfaceMeshRepairPanel _panel;

  /**
   * Create the mode object.  Does not create the panes.
   */
  public SurfaceMeshRepairMode(SurfaceMeshRepairPanel panel)
  {
    _panel = panel;
  }
  
  public SurfaceMeshRepairPanel getPanel()
  {
    return _panel;
  }
  
  /**
   * Get the order in which the widget panes should appear.
   * @return a map of the panel classnames to the relative order in the pane,
   * which defines the default widget order for subclasses.  This relies on 
   * there only being one widget pane of a certain type in the mode.
   */
  public abstract Map<String,Integer> getPaneDefaultPositionMap();
  
  /**
   * A mode shown in a list or combo box is displayed by its name.
   */
  @Override
  public String toString()
  {
    return getName();
  }

  /**
   * The name is also the display text, through toString.
   */
  public abstract String getName();
  public abstract Vector<SurfaceMeshWidgetPane> getPanes();
  
  public abstract void enter();
  public abstract void leave();
  public abstract void onClose();

}
