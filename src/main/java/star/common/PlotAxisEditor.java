package star.common;

import java.util.Collection;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * 
 * Property editor to select axes to attach to a variable.
 * 
 * <p>
 * The options are {@link #NULL_AXIS_STRING} followed by the presentation
 * names of the axes of the {@link AxisManager} the edited node belongs to.
 * 
 */
public class PlotAxisEditor extends NodeComboPropertyEditor<String>
{
  /**
   * The string that identifies no choice being made.
   */
  @Internal
  public static String NULL_AXIS_STRING = "None";

  @Override
  public Collection<String> getOptions(Node node)
  {
    Collection<Axis> options = new Vector<Axis>();

    AxisManager axisManager = getAxisManager(node);
    if (axisManager != null)
      options.addAll(axisManager.getObjectsOf(Axis.class));

    // NULL_AXIS_STRING always comes first, even without an axis manager. The options are
    // presentation names, not Axis objects.
    return Stream.concat(Stream.of(NULL_AXIS_STRING), options.stream().map(NamedObject::getPresentationName)).collect(Collectors.toList());
  }

  /**
   * Gets the axis manager of the client server object behind the node.
   * 
   * @param node Node to get the axis manager for.
   * @return Axis manager if found, null if not.
   */
  private static AxisManager getAxisManager(Node node)
  {
    // Nodes that do not wrap a ClientServerObject have no axis manager.
    return node instanceof ClientServerObjectNode ? getAxisManager(((ClientServerObjectNode) node).getClientServerObject()) : null;
  }

  /**
   * Travels up the parents starting at the CSO until the first
   * {@link StarPlot} or {@link AxisManager} is encountered. Returns that
   * {@link AxisManager}, or the axis manager of that {@link StarPlot}.
   * 
   * @param cso CSO to start the search from.
   * @return Axis manager if found, null if not.
   */
  @Internal
  public static AxisManager getAxisManager(ClientServerObject cso)
  {
    AxisManager axisManager = null;

    ClientServerObject plotObject = cso;
    // Stops at the nearest StarPlot or AxisManager, so a nearer plot wins over an AxisManager
    // further up. If neither is found before the top, plotObject ends as null and so does the
    // result.
    while (plotObject != null)
    {
      if (plotObject instanceof StarPlot || plotObject instanceof AxisManager)
        break;
      plotObject = plotObject.getParent();
    }

    if (plotObject instanceof AxisManager)
      axisManager = (AxisManager) plotObject;
    else if (plotObject instanceof StarPlot)
      axisManager = ((StarPlot) plotObject).getAxisManager();

    return axisManager;
  }
}
