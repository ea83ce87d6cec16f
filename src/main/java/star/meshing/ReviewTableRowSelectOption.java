/*
 * Names the row-selection modes of the review table and turns a stored ordinal back into a mode,
 * with ROW_SELECT_DEFAULT as the fallback.
 */
package star.meshing;

public enum ReviewTableRowSelectOption {
  ROW_SELECT_NONE,
  ROW_SELECT_DEFAULT,
  ROW_SELECT_BASE_PART,
  ROW_SELECT_ALL_PARTS,
  ROW_SELECT_CONTACTS;

  public String getJournalSymbol() {
    return toString();
  }

  public static ReviewTableRowSelectOption toEnum(int index) {
    if(index == ROW_SELECT_NONE.ordinal()) {
      return ROW_SELECT_NONE;
    }
    if(index == ROW_SELECT_DEFAULT.ordinal()) {
      return ROW_SELECT_DEFAULT;
    }
    if(index == ROW_SELECT_BASE_PART.ordinal()) {
      return ROW_SELECT_BASE_PART;
    }
    if(index == ROW_SELECT_ALL_PARTS.ordinal()) {
      return ROW_SELECT_ALL_PARTS;
    }
    if(index == ROW_SELECT_CONTACTS.ordinal()) {
      return ROW_SELECT_CONTACTS;
    }
    // Out-of-range input, such as 5 or -1, gives ROW_SELECT_DEFAULT rather than ROW_SELECT_NONE.
    return ROW_SELECT_DEFAULT;
  }
}
