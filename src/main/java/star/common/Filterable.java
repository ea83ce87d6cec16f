package star.common;

import java.util.Collection;

/**
 * A type that supports filter model via a pair of models, source provider and filter provider.
 * Behavior should be basically the same as {@link FilterableWithSelectorSupport}, but with additional
 * abstractions to work for both selector-based and non-selector based. These get implemented either by
 * corresponding SelectorSupport or not-selector support methods.
 *
 * @param <T> Type with filter model support
 */
public interface Filterable<T> extends CollectionFilterProvider<T> {
  /**
   * Get simulation.
   *
   * @return Simulation
   */
  Simulation getSimulation();

  /* ----------------------------------------------------- */
  /* ---------------------- Selector --------------------- */
  /* ----------------------------------------------------- */

  /**
   * Get all selector objects.
   *
   * @return all objects from selector
   */
  Collection<T> getObjects();

  /**
   * Get source provider for filterable.
   *
   * @return source provider
   */
  SourceProvider getSourceProvider();

  /**
   * Update input after filter model change.
   */
  void updateInput(GroupInput<T> input);

}
