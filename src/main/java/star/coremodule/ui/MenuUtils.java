package star.coremodule.ui;

import star.annotation.Internal;

/**
 * Convenience class for standardizing treatment of names in menus.
 */
@Internal
public final class MenuUtils {
    /** Maximum length of names in menu. */
    private static final int MAX_UNCLIPPED_NAME_LENGTH = 42;

    /**
     * Option that indicates how long names should be clipped.
     */
    public enum ClippingOption {
        /** Option to clip name in the middle, so first 21 and last 21 characters are included. */
        MIDDLE,

        /** Option to clip name at end, so first 42 characters are included. */
        END
    }

    /**
     * Gets the name suitable for presentation in menu.
     * <p>
     * If the name length is greater than 42 characters, the name is clipped
     * according to the clipping option and an ellipsis (...) is inserted.
     * @param name name
     * @param option how to clip long names
     * @return name suitable for presentation in menu
     */
    public static String getMenuPresentationName(String name, ClippingOption option) {
        // A null name falls through and is returned as null.
        if (name != null) {
            final int nameLength = name.length();
            if (nameLength > MAX_UNCLIPPED_NAME_LENGTH) {
                // Only END clips at the end. MIDDLE, and also a null option, take the middle
                // branch.
                if (option == ClippingOption.END) {
                    final String start = name.substring(0, MAX_UNCLIPPED_NAME_LENGTH);
                    // The result is 45 characters: the first 42 plus the ellipsis. For example, a
                    // 50-character name loses its last 8 characters.
                    return start + "...";
                } else {
                    // Half of 42 is 21, so the result is 21 + 3 + 21 = 45 characters. If the
                    // maximum were odd, the floor would drop one character from the total.
                    int partLength = (int) Math.floor((double) MAX_UNCLIPPED_NAME_LENGTH / 2);
                    final String start = name.substring(0, partLength);
                    final String end = name.substring(nameLength - partLength, nameLength);
                    return start + "..." + end;
                }
            }
        }
        // Names of 42 characters or fewer are returned unchanged.
        return name;
    }

    /**
     * Gets the name suitable for presentation in menu.
     * <p>
     * If the name length is greater than 42 characters, the first 21 and
     * the last 21 characters are kept with an ellipsis (...) between them.
     * @param name name
     * @return name suitable for presentation in menu
     */
    public static String getMenuPresentationName(String name) {
        return getMenuPresentationName(name, ClippingOption.MIDDLE);
    }

    /**
     * Constructor (hidden).
     */
    private MenuUtils() {
        super();
    }
}
