package star.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import star.annotation.Internal;

/**
 * Objects class whose data should be displayed in a table.
 *
 */

@Internal
public class ObjectColorTableData {
    /**
     * List of object ids.
     */
    public ArrayList<Long> objectIds = new ArrayList<>();

    /**
     * List of pretty names for the objects.
     */
    public ArrayList<String> objectNames = new ArrayList<>();

    /**
     * A current color for each corresponding object.
     */
    public ArrayList<Color> colors = new ArrayList<>();

    /**
     * A map of objectIds and any color changes the user has made.
     */
    public HashMap<Long, Color> modifiedColors = new HashMap<>();
}
