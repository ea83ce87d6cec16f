/*
 * Offers as combo-box choices the policies of the UpdateBase behind the edited node, or an empty
 * list when the node does not wrap one.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class UpdateFrequencyEditor extends NodeComboPropertyEditor {

  /**
   * Returns the collection of possible options.
   */
  @Override
  public Collection getOptions(Node node) {
    // Stays null unless the node is a ClientServerObjectNode whose object is an UpdateBase; any
    // other node type yields no options.
    UpdateBase updateBase = null;
    if (node instanceof ClientServerObjectNode) {
      ClientServerObject cso = ((ClientServerObjectNode) node).getClientServerObject();
      if (cso instanceof UpdateBase) {
        updateBase = (UpdateBase) cso;
      }
    }

    List<UpdateFrequency> policies = new ArrayList<>();
    if (updateBase != null) {
      for (UpdateFrequency policy : updateBase.getPolicies()) {
        policies.add(policy);
      }
    }

    return policies;
  }
}
