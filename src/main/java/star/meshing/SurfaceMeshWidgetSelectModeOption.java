/*
 * Two select modes whose journal symbol is the constant's name; toEnum maps any unknown ordinal to
 * DEFAULT.
 */
package star.meshing;

public enum SurfaceMeshWidgetSelectModeOption {
	DEFAULT,
	EDITCURVES;
	public String getJournalSymbol() {
		return toString();
	}

	public static SurfaceMeshWidgetSelectModeOption toEnum(int value) {
		if (value == DEFAULT.ordinal())
			return DEFAULT;
		if (value == EDITCURVES.ordinal())
			return EDITCURVES;
		return DEFAULT;
	}
}
