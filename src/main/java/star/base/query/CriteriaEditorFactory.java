package star.base.query;

/**
 * Interface for factories that can produce a {@link CriteriaEditor}.
 *
 * @param <T> The type that this factory will create a criteria editor for.
 */
interface CriteriaEditorFactory<T> {
  /**
   * Create a criteria editor that edits values for the given criteria.
   * @param descriptor The criteria to edit.
   * @param context The editor context.
   * @return A new criteria editor.
   */
  CriteriaEditor<T> create(CriteriaDescriptor<T> descriptor, QueryEditorContextBase context);
}
