package star.vis;

import java.awt.Color;

/**
 * This class provides common methods to convert between doubles in the range
 * [0,1] and ints in the range [0,255]
 */
public class ColorUtils {

    /**
     * Values at or below 0 map to 0 and values at or above 1 map to 255. Otherwise the result
     * rounds to nearest, so 0.5 gives 128.
     */
    public static int normalizedToInt(double normVal) {
        if (normVal <= 0) {
            return 0;
        }
        if (normVal >= 1) {
            return 255;
        }
        return (int) (normVal * 255 + 0.5);
    }

    /**
     * Clamps to [0,255] before dividing. For example, 128 gives about 0.502.
     */
    public static double normalize(int colorVal) {
        if (colorVal <= 0) {
            return 0;
        }
        if (colorVal >= 255) {
            return 1;
        }
        return colorVal / 255.0;
    }

    /**
     * Get a color as a hex string
     *
     * @param color the color to convert
     * @return the color as a hex string
     */
    public static String getColorAsHexString(Color color) {
        // the form RRGGBB
        String hex = String.format("%06x", color.getRGB() & 0xFFFFFF);
        return hex;
    }

    /**
     * Get a color from a hex string
     *
     * @param hexString the hex string to be parsed
     * @return the color, or null if malformed
     */
    public static Color getColorFromHexString(String hexString) {
        // Strings shorter than six characters give null. Characters after the sixth are ignored.
        if (hexString.length() < 6) {
            return null;
        }
        try {
            return new Color(Integer.valueOf(hexString.substring(0, 2), 16),
                    Integer.valueOf(hexString.substring(2, 4), 16),
                    Integer.valueOf(hexString.substring(4, 6), 16));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private ColorUtils() {
    }
}
