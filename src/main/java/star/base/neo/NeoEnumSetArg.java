/*
 * Journals a set of enum constants, giving NeoCollectionArg "EnumSet.of" as its creation prefix
 * and writing each element through NeoEnumArg. An empty set is written as EnumSet.noneOf with the
 * element type instead.
 */
package star.base.neo;

import java.util.EnumSet;
import java.util.Set;

public class NeoEnumSetArg<E extends Enum<E>> extends NeoCollectionArg<E> {

  private static final String ENUM_SET_OF = "EnumSet.of";
  private static final String EMPTY_SET_FORMAT = "EnumSet.noneOf(%1$s)";

  @SafeVarargs
  public NeoEnumSetArg(E first, E... rest) {
    // EnumSet.of needs at least one element, hence the separate first argument. getDeclaringClass
    // gives the enum type even for constants with bodies.
    super(first.getDeclaringClass(), EnumSet.of(first, rest));
  }

  public NeoEnumSetArg(Class<E> type, Set<E> items) {
    super(type, items);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected String getCreationPrefix() {
    return ENUM_SET_OF;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String asJournalItem(E item, NeoJournal journal) {
    return new NeoEnumArg(item).asJournal(journal);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String asJournal(NeoJournal journal) {

    // An empty set has no elements to pass to EnumSet.of, so only the type is journaled.
    if (getItems().isEmpty()) {
      NeoClassArgument typeArg = new NeoClassArgument(getItemType());
      return String.format(EMPTY_SET_FORMAT, typeArg.asJournal(journal));
    } else
      return super.asJournal(journal);
  }

  /**
   * {@inheritDoc}
   * 
   * @see #asJournal(NeoJournal)
   */
  @Override
  public String asJournal() {
    return asJournal(null);
  }

}
