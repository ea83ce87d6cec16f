package star.meshing;

/**
 * Specifies how items are selected in the surface mesh widget.
 *
 */
public enum SurfaceMeshWidgetSelectionModeOption
    {
    /**
     * Selection of individual faces.
     */

    INDIVIDUAL,

    /**
     * Selection by patch.
     */
    PATCH;

    /**
     * Returns the option word to be used in the journal file.
     *
     * @return The journal file option word
     */
    public String getJournalSymbol()
        {
        // The journal symbol is the constant's name, e.g. "PATCH".
        return toString();
        }

    /**
     * This maps a stored ordinal back to a constant. Any value other than PATCH's ordinal,
     * including negatives, gives INDIVIDUAL.
     */
    public static SurfaceMeshWidgetSelectionModeOption toEnum(int val)
        {
        if (val == INDIVIDUAL.ordinal())
            return INDIVIDUAL;
        else if (val == PATCH.ordinal())
            return PATCH;
        else
            return INDIVIDUAL;
        }

    }
