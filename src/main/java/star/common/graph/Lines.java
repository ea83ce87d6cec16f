/*
 * Integer codes for line dash styles, passed to a data set line style's setStyle, with 0 meaning
 * no line.
 */
package star.common.graph;

public class Lines {
    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int LONG_DASH = 2;
    public static final int SHORT_DASH = 3;
    public static final int LSL_DASH = 4;
    public static final int DASH_DOT = 5;
}
