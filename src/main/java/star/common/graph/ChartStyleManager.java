package star.common.graph;

import java.awt.Color;

/**
 * <p>The ChartStyleManager hands out a new ChartStyle for each data set that
 * is added, cycling through its colors, line patterns and symbols based on
 * how many styles have already been generated.
 *
 */
public class ChartStyleManager {
    /**
     * Count of styles handed out, also used as the index into every list. A nonzero starting value
     * skips that many entries.
     */
    private int numDataSets = 0;
    /** List of RGB Colors that are already in a good order for use. */
    private Color[] colors = {Color.red, Color.green, Color.blue, Color.orange,
                                        Color.magenta, Color.cyan, Color.black, Color.green.darker(),
                                       Color.red.darker(), new Color(0.030f, 0.18f, 0.33f),
                              Color.orange.darker(), new Color(0.6275f, 0.1255f, 0.9412f),
                              new Color(0.36f, 0.14f, 0.43f)};
    /** The line patterns to used in the manager. */
    private int[] linePatterns = {0, 1, 2, 3, 4, 5};
    /** The symbol type to use. */
    private int[] symbols = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * The Constructor for the ChartStyleManager object.
     */
    public ChartStyleManager(int nDataSets) {
        numDataSets = nDataSets;
    }
    /**
     * Gets the ColorList.
     *
     * @return The ColorList
     */
    public Color[] getColorList() {
        // This is the internal array itself, so changes made by a caller affect styles generated
        // later.
        return (colors);
    }
    /**
     * Gets the CurrentColor.
     *
     * @return The CurrentColor
     */
    private Color getCurrentColor() {
        // Equivalent to taking the count modulo the list length: with 13 colors, a count of 15
        // picks colors[2]. A negative count throws ArrayIndexOutOfBoundsException.
        if (numDataSets < colors.length) {
            return (colors[numDataSets]);
        }
        return (colors[numDataSets % colors.length]);
    }
    /**
     * Gets the CurrentSymbol.
     *
     * @return The CurrentSymbol
     */
    private int getCurrentSymbol() {
        // The 13 colors, 10 symbols and 6 patterns cycle independently, so a full combination
        // repeats only after 390 styles.
        if (numDataSets < symbols.length) {
            return (symbols[numDataSets]);
        }
        return (symbols[numDataSets % symbols.length]);
    }
    /**
     * Gets the CurrentLinePattern.
     *
     * @return The CurrentLinePattern
     */
    private int getCurrentLinePattern() {
        if (numDataSets < linePatterns.length) {
            return (linePatterns[numDataSets]);
        }
        return (linePatterns[numDataSets % linePatterns.length]);
    }
    /**
     * Gets the CurrentChartStyle.
     *
     * @return The CurrentChartStyle
     */
    public ChartStyle getCurrentChartStyle() {
        // The style is detached, so values stay local to it. Line and symbol share one color. The
        // counter advances only after all four reads, so they all use the same index.
        ChartStyle cs = new ChartStyle();
        cs.setLinePattern(getCurrentLinePattern());
        cs.setSymbolShape(getCurrentSymbol());
        cs.setSymbolColor(getCurrentColor());
        cs.setLineColor(getCurrentColor());
        numDataSets++;
        return (cs);
    }
    /**
     * Starts over with the first of the manager's colors, line patterns and
     * symbols.
     */
    public void reset() {
        // The next style uses the first entry of each list.
        numDataSets = 0;
    }
}
