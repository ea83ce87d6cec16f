/*
 * Lists the five inputs a surface mesh diagnostic can run on, gives each a journal symbol equal to
 * its constant name, and maps a stored int back to a constant.
 */
package star.meshing;

public enum SurfaceMeshWidgetDiagnosticInput
{
  ACTIVE_MODEL,
  SPECIFIED_PART,
  SPECIFIED_REGION,
  DISPLAYED_SET,
  SELECTION_SET;

  public String getJournalSymbol()
  {
    return this.toString();
  }

  // Converts an int to the matching enum value
  public static SurfaceMeshWidgetDiagnosticInput toEnum(int value) {
    // Each test compares against ordinal(), so the mapping follows declaration order; for example,
    // 3 gives DISPLAYED_SET and 9 falls through to ACTIVE_MODEL.
    if(value==ACTIVE_MODEL.ordinal()) {
        return ACTIVE_MODEL;
    }

    if(value==SPECIFIED_PART.ordinal()) {
        return SPECIFIED_PART;
    }

    if(value==SPECIFIED_REGION.ordinal()) {
        return SPECIFIED_REGION;
    }

    if(value==DISPLAYED_SET.ordinal()) {
        return DISPLAYED_SET;
    }

    if(value==SELECTION_SET.ordinal()) {
        return SELECTION_SET;
    }

    // Default to ACTIVE_MODEL.
    return ACTIVE_MODEL;
  }
}
