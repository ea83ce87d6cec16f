/*
 * Offers every user function from every library in the simulation as combo-box choices.
 */
package star.common;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class UserFunctionEditor extends NodeComboPropertyEditor {

  /**
   * Returns the collection of possible options.
   */
  @Override
  public Collection getOptions(Node node) {
    return getSimulation().getUserFunctionManager().getAllFunctions();
  }
}
