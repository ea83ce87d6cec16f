/*
 * Keeps at most one context-menu customizer per concrete class and chains them in registration
 * order. Each customizer receives the action list returned by the one before it, so later
 * registrations see, and may replace, earlier results.
 */
package star.coremodule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;

import org.openide.nodes.ContextMenuCustomizer;
import org.openide.nodes.Node;

import star.annotation.Internal;

@Internal
public class ActionRegistry {

  /**
   * LinkedHashMap keeps insertion order, which fixes the chain order. A class that is unregistered
   * and registered again moves to the end.
   */
  private Map<Class<? extends ContextMenuCustomizer>, ContextMenuCustomizer> customizers =
      new LinkedHashMap<>();

  public ActionRegistry() {}

  public List<Action> getCustomizedMenuActions(Node node, List<Action> actions) {
    for (ContextMenuCustomizer customizer : customizers.values()) {
      // With no customizers registered, the incoming list is returned unchanged.
      actions = customizer.customizeMenuActions(node, actions);
    }
    return actions;
  }

  public List<Action> getCustomizedMenuActions(List<Node> nodes, List<Action> actions) {
    for (ContextMenuCustomizer customizer : customizers.values()) {
      actions = customizer.customizeMenuActions(nodes, actions);
    }
    return actions;
  }

  public boolean isMenuCustomizerRegistered(Class<? extends ContextMenuCustomizer> customizerClass) {
    Objects.requireNonNull(customizerClass, "Customizer class may not be null.");
    return customizers.containsKey(customizerClass);
  }

  public <T extends ContextMenuCustomizer> void registerMenuCustomizer(T customizer) {
    Objects.requireNonNull(customizer, "Customizer may not be null.");
    // The key is the runtime class, so a second instance of the same class is rejected, while an
    // instance of a subclass is accepted as a separate entry.
    if (isMenuCustomizerRegistered(customizer.getClass())) {
      throw new IllegalArgumentException(
          "Customizer has already been registered with key");
    }

    customizers.put(customizer.getClass(), customizer);
  }

  public void unregisterMenuCustomizer(Class<? extends ContextMenuCustomizer> customizerClass) {
    Objects.requireNonNull(customizerClass, "Customizer may not be unregistered with null key.");
    // Removing a class that was never registered leaves the map as it is.
    customizers.remove(customizerClass);
  }
}
