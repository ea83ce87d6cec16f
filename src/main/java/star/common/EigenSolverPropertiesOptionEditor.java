/*
 * Supplies the combo-box choices for an eigensolver property. When the node's client-server object
 * implements EigenSolverPropertiesOptionProvider, these are that object's options; otherwise the
 * list is empty. The options are copied into a new list, so the returned collection is separate
 * from the provider's vector.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class EigenSolverPropertiesOptionEditor extends NodeComboPropertyEditor {

  @Override
  public Collection getOptions(Node n) {
    EigenSolverPropertiesOptionProvider provider = null;
    if (n instanceof ClientServerObjectNode) {
      ClientServerObject cso = ((ClientServerObjectNode) n).getClientServerObject();
      if (cso instanceof EigenSolverPropertiesOptionProvider) {
        provider = (EigenSolverPropertiesOptionProvider) cso;
      }
    }
    Collection<EigenSolverPropertiesOption> options =
        new ArrayList<EigenSolverPropertiesOption>();
    if (provider != null) {
      options.addAll(provider.getOptionVector());
    }
    return options;
  }
}
