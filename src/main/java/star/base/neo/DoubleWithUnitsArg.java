/*
 * Journals a DoubleWithUnits argument by delegating both asJournal forms to the wrapped value,
 * with the no-argument form passing a null journal.
 */
package star.base.neo;

import star.common.DoubleWithUnits;

@Deprecated
public class DoubleWithUnitsArg implements NeoJournableArgument {
  DoubleWithUnits _dwu;

  public DoubleWithUnitsArg(final DoubleWithUnits dwu) {
    _dwu = dwu;
  }

  @Override
  public String asJournal() {
    return asJournal(null);
  }

  @Override
  public String asJournal(final NeoJournal journal) {
    return _dwu.asJournal(journal);
  }
}
