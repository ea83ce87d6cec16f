/*
 * Property editor that fills a combo box with the available types of the model part behind a node;
 * any exception, for example from a node that is not a ModelPartNode, yields an empty set.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;

import org.openide.nodes.Node;

import star.common.ui.ModelPartNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class ConditionTypeEditor extends NodeComboPropertyEditor {

  public Collection getOptions(Node node) {
    try {
      return ((ModelPartNode)(node)).getModelPart().getAvailableTypes();
    }
    catch (Exception e) {
      return Collections.EMPTY_SET;
    }

  }

}
