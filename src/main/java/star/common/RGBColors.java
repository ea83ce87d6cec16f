/*
 * Builds lists of named colors from one table whose rows give a family, the family a standard
 * color joins, a name and an RGB array. Each family getter filters that table through select,
 * keeping table order, and wraps each matching row in a new StarColor inside a new list. getColors
 * instead lists the standard colors first and then every family row. Some names and arrays are
 * also public constants, so code can refer to a single color directly.
 */
package star.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Named colors (RGB in [0,1]) for the color choosers and the default object colors, in
 * families. The upper case constants are the names and the lower case ones the RGB values,
 * used together as <code>new StarColor(RGBColors.BRICK, RGBColors.brick)</code>. The standard
 * colors (black, white, gray and the primaries, secondaries and orange) belong to their
 * family only when a family is asked for with <code>inclStd</code> true.
 */
public class RGBColors
{
  /**
   * Each constant pair here is also used by its row in TABLE, so the table row holds these same
   * name and array objects. Black is a standard color that joins Grays when getGrays is called
   * with inclStd true.
   */
  public static final String BLACK = "Black";
  public static final double[] black = {0.0, 0.0, 0.0};
  public static final String GREEN = "Green";
  /**
   * Standard color that joins Greens only with inclStd true.
   */
  public static final double[] green = {0.0, 1.0, 0.0};
  public static final String BLUE = "Blue";
  /**
   * Standard color that joins Blues only with inclStd true.
   */
  public static final double[] blue = {0.0, 0.0, 1.0};
  public static final String ORANGE = "Orange";
  /**
   * Standard color that joins Oranges only with inclStd true.
   */
  public static final double[] orange = {1.0, 0.5, 0.0};
  /**
   * Its table row sits among the whites, so getWhites returns it under this constant's value.
   */
  public static final String EASTEREGG = "Eggshell";
  public static final double[] eggshell = {0.99, 0.9, 0.79};
  public static final String SLATE_GREY = "Slate Grey";
  public static final double[] slate_grey = {0.4392, 0.502, 0.5647};
  public static final String CHOCOLATE = "Chocolate";
  public static final double[] chocolate = {0.8235, 0.4118, 0.1176};
  public static final String FLESH_OCHRE = "Flesh Ochre";
  /**
   * Its row carries the Browns family, so getBrowns returns it and getOranges does not.
   */
  public static final double[] flesh_ochre = {1.0, 0.34, 0.13};
  public static final String ALIZARIN_CRIMSON = "Alizarin Crimson";
  public static final double[] alizarin_crimson = {0.89, 0.15, 0.21};
  public static final String BRICK = "Brick";
  /**
   * Its row is under Reds, so getReds returns it and getBrowns does not.
   */
  public static final double[] brick = {0.61, 0.4, 0.12};
  public static final String CADMIUM_LEMON = "Cadmium Lemon";
  public static final double[] cadmium_lemon = {1.0, 0.89, 0.01};
  public static final String MELON = "Melon";
  /**
   * Listed under Yellows in the table.
   */
  public static final double[] melon = {0.89, 0.66, 0.41};
  public static final String ORCHID_DARK = "Orchid Dark";
  /**
   * This color and violet are both listed under Magentas.
   */
  public static final double[] orchid_dark = {0.6, 0.1961, 0.8};
  public static final String VIOLET = "Violet";
  public static final double[] violet = {0.56, 0.37, 0.6};
  public static final String BLUE_LIGHT = "Blue Light";
  /**
   * This color and dodger_blue are listed under Blues, turquoise under Cyans, and spring_green
   * under Greens.
   */
  public static final double[] blue_light = {0.6784, 0.8471, 0.902};
  public static final String DODGER_BLUE = "Dodger Blue";
  public static final double[] dodger_blue = {0.1176, 0.5647, 1.0};
  public static final String TURQUOISE = "Turquoise";
  public static final double[] turquoise = {0.251, 0.8784, 0.8157};
  public static final String SPRING_GREEN = "Spring Green";
  public static final double[] spring_green = {0.0, 1.0, 0.498};

  /**
   * Family keys, compared with equals against the first two columns of each row. A row whose
   * family matches none of these would be returned by getColors but by no family getter.
   */
  private static final String WHITES = "Whites", GRAYS = "Grays", BROWNS = "Browns", PINKS = "Pinks",
      REDS = "Reds", YELLOWS = "Yellows", ORANGES = "Oranges", MAGENTAS = "Magentas", BLUES = "Blues",
      CYANS = "Cyans", GREENS = "Greens";

  /** Rows {family, or null for a standard color; the family a standard color joins; name; rgb}. */
  private static final Object[][] TABLE = {
    {null, GRAYS, BLACK, black},
    {null, WHITES, "White", new double[] {1.0, 1.0, 1.0}},
    {null, GRAYS, "Gray", new double[] {0.5, 0.5, 0.5}},
    {null, REDS, "Red", new double[] {1.0, 0.0, 0.0}},
    {null, GREENS, GREEN, green},
    {null, BLUES, BLUE, blue},
    {null, YELLOWS, "Yellow", new double[] {1.0, 1.0, 0.0}},
    {null, CYANS, "Cyan", new double[] {0.0, 1.0, 1.0}},
    {null, MAGENTAS, "Magenta", new double[] {1.0, 0.0, 1.0}},
    {null, ORANGES, ORANGE, orange},
    {WHITES, null, "Antique White", new double[] {0.9804, 0.9216, 0.8431}},
    {WHITES, null, "Azure", new double[] {0.9412, 1.0, 1.0}},
    {WHITES, null, "Bisque", new double[] {1.0, 0.8941, 0.7686}},
    {WHITES, null, EASTEREGG, eggshell},
    {WHITES, null, "Ivory", new double[] {1.0, 1.0, 0.9412}},
    {WHITES, null, "Linen", new double[] {0.9804, 0.9412, 0.902}},
    {WHITES, null, "Seashell", new double[] {1.0, 0.9608, 0.9333}},
    {WHITES, null, "Snow", new double[] {1.0, 0.9804, 0.9804}},
    {WHITES, null, "White Smoke", new double[] {0.9608, 0.9608, 0.9608}},
    {GRAYS, null, "Cold Grey", new double[] {0.5, 0.54, 0.53}},
    {GRAYS, null, "Dim Grey", new double[] {0.4118, 0.4118, 0.4118}},
    {GRAYS, null, "Light Grey", new double[] {0.8275, 0.8275, 0.8275}},
    {GRAYS, null, SLATE_GREY, slate_grey},
    {GRAYS, null, "Slate Grey Dark", new double[] {0.1843, 0.3098, 0.3098}},
    {GRAYS, null, "Slate Grey Light", new double[] {0.4667, 0.5333, 0.6}},
    {GRAYS, null, "Warm Grey", new double[] {0.5, 0.5, 0.41}},
    {BROWNS, null, "Beige", new double[] {0.64, 0.58, 0.5}},
    {BROWNS, null, "Brown", new double[] {0.5, 0.1647, 0.1647}},
    {BROWNS, null, "Burlywood", new double[] {0.8706, 0.7216, 0.5294}},
    {BROWNS, null, "Burnt Sienna", new double[] {0.54, 0.21, 0.06}},
    {BROWNS, null, CHOCOLATE, chocolate},
    {BROWNS, null, FLESH_OCHRE, flesh_ochre},
    {BROWNS, null, "Khaki", new double[] {0.9412, 0.902, 0.549}},
    {BROWNS, null, "Peru", new double[] {0.8039, 0.5216, 0.2471}},
    {BROWNS, null, "Raw Umber", new double[] {0.45, 0.29, 0.07}},
    {BROWNS, null, "Sandy Brown", new double[] {0.9569, 0.6431, 0.3765}},
    {BROWNS, null, "Sepia", new double[] {0.37, 0.15, 0.07}},
    {BROWNS, null, "Tan", new double[] {0.8235, 0.7059, 0.549}},
    {PINKS, null, "Deep Pink", new double[] {1.0, 0.0784, 0.5765}},
    {PINKS, null, "Hot Pink", new double[] {1.0, 0.4118, 0.7059}},
    {PINKS, null, "Pink", new double[] {1.0, 0.7529, 0.7961}},
    {PINKS, null, "Pink Light", new double[] {1.0, 0.7137, 0.7569}},
    {PINKS, null, "Raspberry", new double[] {0.53, 0.15, 0.34}},
    {PINKS, null, "Salmon", new double[] {0.9804, 0.502, 0.4471}},
    {REDS, null, ALIZARIN_CRIMSON, alizarin_crimson},
    {REDS, null, BRICK, brick},
    {REDS, null, "Coral", new double[] {1.0, 0.498, 0.3137}},
    {REDS, null, "English Red", new double[] {0.83, 0.24, 0.1}},
    {REDS, null, "Firebrick", new double[] {0.698, 0.1333, 0.1333}},
    {REDS, null, "Indian Red", new double[] {0.69, 0.09, 0.12}},
    {REDS, null, "Maroon", new double[] {0.6902, 0.1882, 0.3765}},
    {REDS, null, "Tomato", new double[] {1.0, 0.3882, 0.2784}},
    {REDS, null, "Venetian Red", new double[] {0.83, 0.1, 0.12}},
    {YELLOWS, null, "Banana", new double[] {0.89, 0.81, 0.34}},
    {YELLOWS, null, CADMIUM_LEMON, cadmium_lemon},
    {YELLOWS, null, "Cadmium Yellow", new double[] {1.0, 0.6, 0.07}},
    {YELLOWS, null, "Gold", new double[] {1.0, 0.8431, 0.0}},
    {YELLOWS, null, "Goldenrod", new double[] {0.8549, 0.6471, 0.1255}},
    {YELLOWS, null, MELON, melon},
    {YELLOWS, null, "Yellow Light", new double[] {1.0, 1.0, 0.8784}},
    {ORANGES, null, "Cadmium Orange", new double[] {1.0, 0.38, 0.01}},
    {ORANGES, null, "Carrot", new double[] {0.93, 0.57, 0.13}},
    {ORANGES, null, "Dark Orange", new double[] {1.0, 0.549, 0.0}},
    {ORANGES, null, "Mars Orange", new double[] {0.59, 0.27, 0.08}},
    {ORANGES, null, "Orange Red", new double[] {1.0, 0.2706, 0.0}},
    {ORANGES, null, "Yellow Ochre", new double[] {0.89, 0.51, 0.09}},
    {MAGENTAS, null, "Blue Violet", new double[] {0.5412, 0.1686, 0.8863}},
    {MAGENTAS, null, "Orchid", new double[] {0.8549, 0.4392, 0.8392}},
    {MAGENTAS, null, ORCHID_DARK, orchid_dark},
    {MAGENTAS, null, "Plum", new double[] {0.8667, 0.6275, 0.8667}},
    {MAGENTAS, null, "Purple", new double[] {0.6275, 0.1255, 0.9412}},
    {MAGENTAS, null, VIOLET, violet},
    {MAGENTAS, null, "Violet Dark", new double[] {0.5804, 0.0, 0.8275}},
    {MAGENTAS, null, "Violet Red", new double[] {0.8157, 0.1255, 0.5647}},
    {BLUES, null, BLUE_LIGHT, blue_light},
    {BLUES, null, "Blue Medium", new double[] {0.0, 0.0, 0.8039}},
    {BLUES, null, "Cobalt", new double[] {0.24, 0.35, 0.67}},
    {BLUES, null, "Cornflower", new double[] {0.3922, 0.5843, 0.9294}},
    {BLUES, null, DODGER_BLUE, dodger_blue},
    {BLUES, null, "Midnight Blue", new double[] {0.098, 0.098, 0.4392}},
    {BLUES, null, "Navy", new double[] {0.0, 0.0, 0.502}},
    {BLUES, null, "Royal Blue", new double[] {0.2549, 0.4118, 0.8824}},
    {BLUES, null, "Sky Blue", new double[] {0.5294, 0.8078, 0.9216}},
    {BLUES, null, "Slate Blue", new double[] {0.4157, 0.3529, 0.8039}},
    {BLUES, null, "Steel Blue", new double[] {0.2745, 0.5098, 0.7059}},
    {CYANS, null, "Aquamarine", new double[] {0.498, 1.0, 0.8314}},
    {CYANS, null, "Aquamarine Medium", new double[] {0.4, 0.8039, 0.6667}},
    {CYANS, null, "Cyan White", new double[] {0.8784, 1.0, 1.0}},
    {CYANS, null, TURQUOISE, turquoise},
    {CYANS, null, "Turquoise Dark", new double[] {0.0, 0.8078, 0.8196}},
    {CYANS, null, "Turquoise Pale", new double[] {0.6863, 0.9333, 0.9333}},
    {GREENS, null, "Chartreuse", new double[] {0.498, 1.0, 0.0}},
    {GREENS, null, "Emerald Green", new double[] {0.0, 0.79, 0.34}},
    {GREENS, null, "Forest Green", new double[] {0.1333, 0.5451, 0.1333}},
    {GREENS, null, "Green Dark", new double[] {0.0, 0.3922, 0.0}},
    {GREENS, null, "Green Pale", new double[] {0.5961, 0.9843, 0.5961}},
    {GREENS, null, "Lime Green", new double[] {0.1961, 0.8039, 0.1961}},
    {GREENS, null, "Mint", new double[] {0.74, 0.99, 0.79}},
    {GREENS, null, "Olive Drab", new double[] {0.4196, 0.5569, 0.1373}},
    {GREENS, null, "Sea Green", new double[] {0.1804, 0.5451, 0.3412}},
    {GREENS, null, SPRING_GREEN, spring_green},
    {GREENS, null, "Yellow Green", new double[] {0.6039, 0.8039, 0.1961}}
  };

  /**
   * Filters TABLE in row order. With standard true, it keeps rows whose first column is null and,
   * when family is non-null, only those joining that family. With standard false, it keeps the
   * family's own rows plus, if inclStd is set, the standard colors that join it. family must then
   * be non-null, since family.equals is called on it. Example: select(GRAYS, false, true) returns
   * Black and Gray first, because they sit earlier in the table, then Cold Grey through Warm Grey.
   */
  private static List<StarColor> select(String family, boolean standard, boolean inclStd)
  {
    List<StarColor> colors = new ArrayList<>();
    for (Object[] row : TABLE) {
      // A family row has null in its second column, so the inclStd test can only match standard
      // rows.
      boolean take = standard ? row[0] == null && (family == null || family.equals(row[1]))
                              : family.equals(row[0]) || (inclStd && family.equals(row[1]));
      if (take)
        colors.add(new StarColor((String) row[2], (double[]) row[3]));
    }
    return colors;
  }

  /** Every color: the standard colors, then the families. */
  public static List<StarColor> getColors()
  {
    // select builds a new ArrayList, so appending the family rows here changes no list held
    // elsewhere.
    List<StarColor> colors = getStandardColors();
    // Skips the standard rows that are already in the list, so each table row appears exactly
    // once: the standard colors first, then the families in table order.
    for (Object[] row : TABLE)
      if (row[0] != null)
        colors.add(new StarColor((String) row[2], (double[]) row[3]));
    return colors;
  }

  /**
   * Returns all ten standard colors in table order: Black, White, Gray, Red, Green, Blue, Yellow,
   * Cyan, Magenta, Orange.
   */
  public static List<StarColor> getStandardColors() { return select(null, true, false); }
  /**
   * With inclStd true the list starts with White, the only standard color that joins Whites.
   */
  public static List<StarColor> getWhites(boolean inclStd) { return select(WHITES, false, inclStd); }
  /**
   * With inclStd true the list starts with Black and then Gray.
   */
  public static List<StarColor> getGrays(boolean inclStd) { return select(GRAYS, false, inclStd); }
  /**
   * Takes no inclStd, since no standard row joins Browns.
   */
  public static List<StarColor> getBrowns() { return select(BROWNS, false, false); }
  /**
   * No standard row joins Pinks, so inclStd changes nothing here.
   */
  public static List<StarColor> getPinks(boolean inclStd) { return select(PINKS, false, inclStd); }
  /**
   * With inclStd true, Red comes first; the getters below likewise put Yellow, Orange, Magenta,
   * Blue, Cyan or Green at the head of their lists.
   */
  public static List<StarColor> getReds(boolean inclStd) { return select(REDS, false, inclStd); }
  public static List<StarColor> getYellows(boolean inclStd) { return select(YELLOWS, false, inclStd); }
  public static List<StarColor> getOranges(boolean inclStd) { return select(ORANGES, false, inclStd); }
  public static List<StarColor> getMagentas(boolean inclStd) { return select(MAGENTAS, false, inclStd); }
  public static List<StarColor> getBlues(boolean inclStd) { return select(BLUES, false, inclStd); }
  public static List<StarColor> getCyans(boolean inclStd) { return select(CYANS, false, inclStd); }
  public static List<StarColor> getGreens(boolean inclStd) { return select(GREENS, false, inclStd); }
}
