package star.common;

/**
 * Ordinals are passed as ints; toEnum maps them back.
 */
public enum SplitByContactMode
{
  PATCH,
  PART_SURFACE,
  PART;


  /**
   * Get the java journaling symbol for this class
   *
   * @return java journaling symbol;
   */
  public String getJournalSymbol()
  {
    return this.toString();
  }

  /**
   *
   * @param ordinal the int value
   * @return the enum that has ordinal corresponding to ordinal
   */
  public static SplitByContactMode toEnum(int ordinal)
  {
    if (ordinal == PART_SURFACE.ordinal())
      return PART_SURFACE;
    if (ordinal == PART.ordinal())
      return PART;
    // Any ordinal other than PART_SURFACE or PART, including negative or too large values, falls
    // back to PATCH.
    return PATCH;
  }
}
