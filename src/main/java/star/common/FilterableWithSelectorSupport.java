package star.common;

import star.coremodule.ui.treeselector.SelectorInput;

/**
 * A type that supports filter model via a pair of models, source provider and filter provider.
 *
 * @param <S> The SelectorInput type
 * @param <T> Type with filter model support
 * @deprecated Use {@link Filterable}
 */
@Deprecated
public interface FilterableWithSelectorSupport<S extends SelectorInput, T> extends Filterable<T> {
  /**
   * Update input after filter model change.
   *
   * @param input New Input
   * @deprecated Use {@link #updateInput(GroupInput)}
   */
  @Deprecated
  void updateInput(SelectorInput input);

  /** A type used for stores desired and available objects.
   * @return SelectorInput
   * @deprecated
   */
  @Deprecated
  S getSelectorInput();
}
