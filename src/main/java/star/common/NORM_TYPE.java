/*
 * Enumerates norm kinds, each holding an integer code that also indexes a shared label table.
 */
package star.common;

/** Norm type enumeration. */
enum NORM_TYPE {
  NORM_INF(0), NORM_1(1), NORM_2(2), NORM_FROB(3), NUM_NORM_TYPES(4);

  private final int _type;
  private static final String[] _labels = {"Infinity", "1", "2", "Frobenius", "Unknown"};

  NORM_TYPE(int type) {
    _type = type;
  }

  public int getValue() {
    return _type;
  }

  public String getString() {
    // Codes run 0 to 4 over five labels, so NUM_NORM_TYPES yields "Unknown".
    return _labels[_type];
  }
}
