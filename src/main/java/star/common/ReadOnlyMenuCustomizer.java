/*
 * Trims context-menu actions when a selection touches read-only objects. The menu is always
 * requested, and if any selected StarBeanNode reports read-only, only the actions that pass the
 * read-only predicate are kept.
 */
package star.common;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.Action;

import org.openide.nodes.Node;

import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActionPredicates;

public class ReadOnlyMenuCustomizer extends AbstractMenuCustomizer {
  
  private final Predicate<Action> isReadOnly;
  
  public ReadOnlyMenuCustomizer() {
    this(ActionPredicates::isReadOnly);
  }
  
  /**
   * Lets code in this package supply its own predicate in place of ActionPredicates::isReadOnly.
   */
  ReadOnlyMenuCustomizer(Predicate<Action> isReadOnly) {
    this.isReadOnly = isReadOnly;
  }

  @Override
  protected boolean needContextMenu(List<Node> list) {
    return true;
  }

  @Override
  protected void modifyActions(Node node, List<Action> actions) {
    
  }

  @Override
  protected void modifyActions(List<Node> nodes, List<Action> actions) {
    // Selected nodes that are not StarBeanNode instances are ignored, so a selection with none of
    // them leaves the action list untouched.
    boolean inReadOnly = nodes.stream()
            .filter(StarBeanNode.class::isInstance)
            .map(StarBeanNode.class::cast)
            .anyMatch(StarBeanNode::isReadOnly);
    
    if (inReadOnly) {
      actions.removeIf(Predicate.not(isReadOnly));
    }
  }
  
}
