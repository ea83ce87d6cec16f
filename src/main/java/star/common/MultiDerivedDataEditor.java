package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.report.DerivedData;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/** Property editor offering the derived data of the simulation. */
public class MultiDerivedDataEditor extends NodeComboPropertyEditor {

  /** Default constructor. */
  public MultiDerivedDataEditor() {
  }

  /**
   * Returns the Derived Data options
   * 
   * @param node the selected node
   * @return the Derived Data Options
   */
  @Override
  public Collection getOptions(Node node) {
    // Every derived data object is copied in manager order, and null is appended last. With no
    // derived data the options hold only null.
    Vector options = new Vector();
    Collection derivedDatas = getSimulation().getDerivedDataManager().getObjects();

    Iterator it = derivedDatas.iterator();
    while (it.hasNext()) {
      DerivedData derivedData = (DerivedData) it.next();
      options.add(derivedData);
    }
    options.add(null);
    return options;
  }
}
