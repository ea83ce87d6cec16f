package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * This class is used to choose a coordinate system among the lab and Cartesian coordinate
 * systems of the simulation.
 *
 *
 */
public class CartesianCoordinateSystemEditor extends NodeComboPropertyEditor
{

  /**
   * Returns the list of options for this editor: the lab and Cartesian coordinate systems
   * of the simulation.
   *
   * @param node The node being edited
   * @return A list of options
   */
  @Override
  public Collection getOptions(Node node)
  {
    Collection usable = new Vector();

    // Only lab and Cartesian systems are offered, in manager order. Every managed object is cast
    // to CoordinateSystem.
    for (Object _o : getSimulation().getCoordinateSystemManager().getAllObjects())
    {
      CoordinateSystem cs = (CoordinateSystem) _o;
      if ((cs instanceof LabCoordinateSystem)
        || (cs instanceof CartesianCoordinateSystem))
      {
        usable.add(cs);
      }
    }
    return usable;
  }
}
