/*
 * Holds integer codes for series marker shapes, with NONE as 0. The codes do not follow
 * declaration order: CIRCLE is 9 and SQUARE is 10.
 */
package star.common.graph;

/**
 * Symbol type constants for chart series.
 */

public class Symbols {
    public static final int BOX = 2;
    public static final int CIRCLE = 9;
    public static final int DOT = 1;
    public static final int TRIANGLE = 3;
    public static final int DIAMOND = 4;
    public static final int STAR = 5;
    public static final int VERT_LINE = 6;
    public static final int HORIZ_LINE = 7;
    public static final int CROSS = 8;
    public static final int SQUARE = 10;
    public static final int NONE = 0;
}
