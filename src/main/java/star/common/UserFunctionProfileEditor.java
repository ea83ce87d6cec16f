/*
 * Offers the profile-type user functions as combo-box choices.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class UserFunctionProfileEditor extends NodeComboPropertyEditor {

  /**
   * Returns the collection of possible options.
   */
  @Override
  public Collection getOptions(Node node) {
    // Any exception while reaching the simulation or its function manager yields an empty list
    // instead of an error, so the combo shows no choices.
    try {
      return getSimulation().getUserFunctionManager().getProfileFunctions();
    } catch (Exception e) {
      return Collections.EMPTY_LIST;
    }
  }
}
