package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;
import star.vis.PlaneProbePart;

/**
 * A property editor which gives the user the list of plane probe parts of the
 * simulation, followed by an empty (null) choice.
 */
public class PlaneProbePartEditor extends NodeComboPropertyEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    Vector options = new Vector();
    // Without a part manager the only option offered is the null choice.
    if (this.getSimulation().getPartManager() != null)
    {
      Iterator it = this.getSimulation().getPartManager().getObjects().iterator();
      while (it.hasNext())
      {
        Part part = (Part) it.next();
        if (part instanceof PlaneProbePart)
          options.add(part);
      }
    }

    // Null is added after the filtering, so it is always the last option, even when no plane probe
    // parts exist.
    options.add(null);

    return options;
  }
}
