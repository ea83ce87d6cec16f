package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The Tools folder of a simulation: it shows the managers of the simulation that are marked as
 * ToolsManager (tables, field functions, coordinate systems, views, ...).
 */
@StarBean(display = "Tools", hint = "Tools Folder", visualId = "defaultFolder")
public class SimulationTools extends RootObjectTools implements SimulationChild {

  public SimulationTools(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Collection<Object> getChildren() {
    Vector<Object> objs = new Vector<Object>();
    for (ClientServerObject o : getRootObject().getManagerManager().getObjects()) {
      if (o instanceof ToolsManager) {
        objs.add(o);
      }
    }
    return objs;
  }

  @Override
  public boolean childVisible() {
    return true;
  }

  /**
   * Places the folder after the other children of the simulation.
   */
  @Override
  public int childOrder() {
    return 1000;
  }
}
