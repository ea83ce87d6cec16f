/*
 * Supplies the choices for a data focus combo box: a leading null entry, then every DataFocus held
 * by the simulation's data focus manager.
 */
package star.vis.datafocus;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class DataFocusEditor extends NodeComboPropertyEditor 
{

  public Collection getOptions(Node node) 
  {
    Vector options = new Vector();
    options.add((Object)null);
    options.addAll(this.getSimulation().getDataFocusManager().getObjectsOf(DataFocus.class));
    return options;
  }
}
