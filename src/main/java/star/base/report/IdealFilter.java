/*
 * Ideal filter specification whose journalChild returns exactly the superclass result, since the
 * prefix it builds first is overwritten.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Ideal Filter",
        hint = "Specification for the ideal filter")
public class IdealFilter extends Filter {

  public IdealFilter(final ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public String journalChild(final ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    j = super.journalChild(child);
    return j;
  }
}
