package star.vis;

import java.util.Hashtable;
import java.util.Vector;

import star.common.RGBColors;
import star.common.StarColor;

/**
 * Gives each distinct name the next color of a fixed cycle, then returns that same color for the
 * name on every later call.
 */
public class StringIndexedColorManager {
	/**
	 * Mapping from Strings to StarColor objects.
	 */
	private Hashtable<String, StarColor> colorMap = new Hashtable<String, StarColor>();

	/**
	 * Vector container for colors, ordered by cycle through color list
	 */
	private Vector<StarColor> colors = new Vector<StarColor>();

	
	/**
	 * counter
	 */
	private int count = 0;

 public	StringIndexedColorManager() {
	 createDefaultColors();
 }
 
 /**
  * Clears the name assignments and restarts the cycle, but keeps the color list.
  */
 private void reset() { colorMap.clear(); count = 0; }
 
 /**
  * Appends to the list, so another call adds the twelve colors again, while getColor only picks
  * among the first twelve.
  */
 public void createDefaultColors() {
    colors.add(new StarColor(RGBColors.BLUE, RGBColors.blue));
    colors.add(new StarColor(RGBColors.SLATE_GREY, RGBColors.slate_grey));
    colors.add(new StarColor(RGBColors.BRICK, RGBColors.brick));
    colors.add(new StarColor(RGBColors.GREEN, RGBColors.green));
    colors.add(new StarColor(RGBColors.SPRING_GREEN, RGBColors.spring_green));
    colors.add(new StarColor(RGBColors.CADMIUM_LEMON, RGBColors.cadmium_lemon));
    colors.add(new StarColor(RGBColors.VIOLET, RGBColors.violet));
    colors.add(new StarColor(RGBColors.ORANGE, RGBColors.orange));
    colors.add(new StarColor(RGBColors.ORCHID_DARK, RGBColors.orchid_dark));
    colors.add(new StarColor(RGBColors.EASTEREGG, RGBColors.eggshell));
    colors.add(new StarColor(RGBColors.BLUE_LIGHT, RGBColors.blue_light));
    colors.add(new StarColor(RGBColors.ALIZARIN_CRIMSON,
                           RGBColors.alizarin_crimson));
  }

	/**
	 * Get a StarColor for the given name.
	 * 
	 * If the map already contains that StarColor, then return it. Otherwise
	 * assign the next color of the cycle to the name.
	 */
  public StarColor getColor(String name) {
    // A null name gets no color and does not advance the cycle.
    if (name == null) {
      return null;
    }
    if (colorMap.containsKey(name)) {
      return colorMap.get(name);
    } else {
      // The modulus 12 matches the twelve default colors. The 13th new name (count 12) gets index
      // 0, the first color, again.
      StarColor c = colors.get(count % 12);
      colorMap.put(name, c);
      count++;
      return c;
    }
  }
}
