/*
 * Maps a ModelDescriptor class to a function that builds the Actions for a given ObjectSelector;
 * registering again under the same class replaces the earlier provider.
 */
package star.coremodule.objectselector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.Action;

import star.annotation.Internal;

@Internal
public class ObjectSelectorActionRegistry {
  /**
   * Keys match by exact class, so a subclass of a registered descriptor class is not found.
   */
  private Map<Class<? extends ModelDescriptor>, Function<ObjectSelector, List<Action>>> actionProviders = new HashMap<>();

  /**
   * Returns null when no provider is registered for the class.
   */
  public Function<ObjectSelector, List<Action>> getActionProviders(Class<? extends ModelDescriptor> clazz) {
    return actionProviders.get(clazz);
  }

  public void unregisterActionProviders(Class<? extends ModelDescriptor> clazz) {
    Objects.requireNonNull(clazz, "ActionProvider may not be unregistered with null key.");
    actionProviders.remove(clazz);
  }

  public void registerActionProviders(Class<? extends ModelDescriptor> clazz, Function<ObjectSelector, List<Action>> actionProvider) {
    Objects.requireNonNull(clazz, "ActionProvider key may not be null.");
    Objects.requireNonNull(actionProvider, "ActionProvider may not be null.");
    actionProviders.put(clazz, actionProvider);
  }
}
