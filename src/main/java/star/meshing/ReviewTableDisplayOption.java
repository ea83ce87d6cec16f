/*
 * Names the thirteen display and selection actions for the contact review table, and maps a stored
 * integer back to one of them. toEnum finds a constant by its declaration position, so reordering
 * the constants changes what every saved index means.
 */
package star.meshing;

public enum ReviewTableDisplayOption {
  DISPLAY_BASE_PART,
  DISPLAY_CONTACT_PART,
  DISPLAY_CONTACTING_PARTS,
  DISPLAY_BOTH_PARTS,
  DISPLAY_ALL_PARTS,
  DISPLAY_CONTACTS,
  SELECT_ROW_RESULT,
  SELECT_BASE_PART,
  SELECT_CONTACT_PART,
  SELECT_CONTACTING_PARTS,
  SELECT_BOTH_PARTS,
  SELECT_ALL_PARTS,
  SELECT_CONTACTS;

  /**
   * Nothing here overrides toString, so the journal symbol is the constant's own name, such as
   * "DISPLAY_BOTH_PARTS".
   */
  public String getJournalSymbol() {
    return toString();
  }

  /**
   * Compares the index with each constant's ordinal in declaration order, so 3 gives
   * DISPLAY_BOTH_PARTS and 12 gives SELECT_CONTACTS.
   */
  public static ReviewTableDisplayOption toEnum(int index) {
    if(index == DISPLAY_BASE_PART.ordinal()) {
      return DISPLAY_BASE_PART;
    }
    if(index == DISPLAY_CONTACT_PART.ordinal()) {
      return DISPLAY_CONTACT_PART;
    }
    if(index == DISPLAY_CONTACTING_PARTS.ordinal()) {
      return DISPLAY_CONTACTING_PARTS;
    }
    if(index == DISPLAY_BOTH_PARTS.ordinal()) {
      return DISPLAY_BOTH_PARTS;
    }
    if(index == DISPLAY_ALL_PARTS.ordinal()) {
      return DISPLAY_ALL_PARTS;
    }
    if(index == DISPLAY_CONTACTS.ordinal()) {
      return DISPLAY_CONTACTS;
    }
    if(index == SELECT_ROW_RESULT.ordinal()) {
      return SELECT_ROW_RESULT;
    }
    if(index == SELECT_BASE_PART.ordinal()) {
      return SELECT_BASE_PART;
    }
    if(index == SELECT_CONTACT_PART.ordinal()) {
      return SELECT_CONTACT_PART;
    }
    if(index == SELECT_CONTACTING_PARTS.ordinal()) {
      return SELECT_CONTACTING_PARTS;
    }
    if(index == SELECT_BOTH_PARTS.ordinal()) {
      return SELECT_BOTH_PARTS;
    }
    if(index == SELECT_ALL_PARTS.ordinal()) {
      return SELECT_ALL_PARTS;
    }
    if(index == SELECT_CONTACTS.ordinal()) {
      return SELECT_CONTACTS;
    }
    // Any index outside 0 to 12, such as -1 or 13, falls back to SELECT_ROW_RESULT instead of
    // throwing.
    return SELECT_ROW_RESULT;
  }
}
