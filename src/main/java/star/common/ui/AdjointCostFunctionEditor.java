/*
 * Supplies the choices for a combo-box property editor: a null entry first, then each non-null
 * adjoint cost function held by the simulation's adjoint cost function manager, in that manager's
 * iteration order.
 */
package star.common.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.AdjointCostFunction;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class AdjointCostFunctionEditor extends NodeComboPropertyEditor {

  @Override
  public Collection getOptions(Node node)
  {
    Collection<AdjointCostFunction> collection =
      getSimulation().getAdjointCostFunctionManager().getObjects();

    AdjointCostFunction element;
    Vector<AdjointCostFunction> options = new Vector<AdjointCostFunction>();
    // Null is placed at index 0, so it always leads the list ahead of the manager's objects.
    options.add(0, null);

    Iterator itr = collection.iterator();
    while (itr.hasNext()) {
      element = (AdjointCostFunction)itr.next();

      // The instanceof test is false for null, so null elements from the manager are skipped and
      // only the leading entry is null.
      if (element instanceof AdjointCostFunction)
        options.add(element);
    }

    return options;
  }

  protected Class getEditedClass()
  {
    return AdjointCostFunction.class;
  }
}
