package star.meshing;

/**
 * This is a private enumerated type.
 */
public enum SurfaceMeshWidgetThresholdOperator {
  /**
   * toEnum(int) matches ordinals, so reordering these constants changes the mapping. Example:
   * BETWEEN is 2.
   */
  ABOVE, BELOW, BETWEEN, NOT_BETWEEN,
  EQUAL_TO, NOT_EQUAL_TO;


  /**
   * <I>Internal</I>
   * This is a private method.
   */
  public String getJournalSymbol() {
    // The constant name is the journal symbol, so renaming a constant changes recorded journals.
    return this.toString();
  }

  /**
   * <I>Internal</I>
   *
   * <p>
   * Maps the integer number of a value in the <code>enum</code> to the enumerated
   * value.
   * This is a private method.
   *
   * @param value The integer number of a enumerated value.
   * @return next The enumerated value.
   */
  public static SurfaceMeshWidgetThresholdOperator toEnum (int value) {
    // Any value that matches no ordinal (negative or 6 and up) maps to ABOVE.
    SurfaceMeshWidgetThresholdOperator next = SurfaceMeshWidgetThresholdOperator.ABOVE;

    if (value == ABOVE.ordinal()) {
      next = ABOVE;
    }
    else if (value == BELOW.ordinal()) {
      next = BELOW;
    }
    else if (value == BETWEEN.ordinal()) {
      next = BETWEEN;
    }
    else if (value == NOT_BETWEEN.ordinal()) {
      next = NOT_BETWEEN;
    }
    else if (value == EQUAL_TO.ordinal()) {
      next = EQUAL_TO;
    }
    else if (value == NOT_EQUAL_TO.ordinal()) {
      next = NOT_EQUAL_TO;
    }
    return next;
  }
}
