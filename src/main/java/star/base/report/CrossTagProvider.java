/*
 * Lists the tags that can be chosen, reads the current tag, and stores a chosen one.
 */
package star.base.report;

import java.util.Vector;

public interface CrossTagProvider
{
  Vector getCrossTags();
  String getCrossTag();
  void setCrossTag(String tag);
}
