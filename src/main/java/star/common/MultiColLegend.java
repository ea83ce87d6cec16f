package star.common;

import java.awt.Font;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.graph.IModel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Legend of a plot; its settings are server properties read and written through the string tags
 * below.
 */
@StarBean(display = "Legend", hint = "A legend")
public class MultiColLegend extends ClientServerObject implements IModel {
  /**
   * Property tags; VISIBLE must equal MultiColLegendKey.Visible.name(), because getVisible reads
   * one and setVisible writes the other.
   */
  private static final String FONT = "Font";
  private static final String ITEM_SPACING = "ItemSpacing";
  private static final String LEGEND_LAYOUT = "LegendLayout";
  private static final String NUM_COLUMNS = "NumColumns";
  private static final String NUM_ROWS = "NumRows";
  private static final String POSITION_OPTION = "ChartPositionOption";
  private static final String VISIBLE = "Visible";
  private static final String X_POSITION = "RelativeXPosition";
  private static final String Y_POSITION = "RelativeYPosition";

  /**
   * Returned by getKeys; the deprecated keys stay listed so their accessors keep working.
   */
  public enum MultiColLegendKey {
    Anchor, Orientation, Visible, ActualNumColumns, ActualNumRows, Font, GroupGap, InsideItemGap, ItemGap, MarginGap,
    NumColumns, NumRows, MapSymbolStyle, MapLineStyle
  }

  /**
   * The layout of the legend entries.
   */
  public static enum LegendLayout implements Localizable, SerializableEnum {
    @StarField("Horizontal")
    HORIZONTAL(0),
    @StarField("Vertical")
    VERTICAL(1);

    private final int value;
    private final String presentationName;

    /**
     * The deprecated orientation accessors use the same numbering, 0 for HORIZONTAL and 1 for
     * VERTICAL.
     */
    private LegendLayout(int value) {
      this.value = value;
      // Localized once per constant when the enum initializes, keyed by the constant name.
      presentationName = Localizer.getField(name());
    }

    // Returns the presentationName associated with the object
    @Override
    public String getPresentationName() {
      return presentationName;
    }

    // Returns the value of the object
    @Override
    public int getValue() {
      return value;
    }
  }

  /** Creates a new instance of MultiColLegend */
  public MultiColLegend(ClientServerObjectKey key) {
    super(key);
  }

  /** @return The plot that contains the object. */
  public final StarPlot getPlot() {
    // Assumes the parent is a StarPlot; any other parent makes the cast throw ClassCastException.
    return (StarPlot) getParent();
  }

  /**
   * getKeys
   * 
   * @return Object[]
   */
  @Override
  public Object[] getKeys() {
    return MultiColLegendKey.values();
  }

  /** @return Returns true if the object is visible on the screen, false otherwise. */
  @StarBeanProperty(display = "Visible", hint = "Control the legend visibility.")
  public boolean getVisible() {
    return getBoolean(VISIBLE);
  }

  /**
   * Forces the object to be displayed on the screen or hidden from the screen
   * 
   * @param v true or false
   */
  public void setVisible(boolean v) {
    set(MultiColLegendKey.Visible.name(), v);
  }

  /**
   * @return Positioning option for the legend.
   */
  @StarBeanProperty(display = "Position", hint = "Position the legend within the chart.")
  public EnumeratedOptionInput getChartPositionOptionInput() {
    // The legend keeps no position property of its own; the selection lives on the option child.
    return getChartPositionOption().getSelectedInput();
  }

  /**
   * Changes the position option of the legend.
   * 
   * @param newValue the new position
   */
  public void setChartPositionOptionInput(EnumeratedOptionInput newValue) {
    getChartPositionOption().setSelectedInput(newValue);
  }

  /** @return Positioning option object for the legend. */
  public ChartPositionOption getChartPositionOption() {
    // The position option is a child object, so journalChild names it by its own accessor.
    return (ChartPositionOption) getClientServerObject(POSITION_OPTION);
  }

  /** @return Layout of the legend. */
  @StarBeanProperty(display = "Layout", hint = "Legend layout.")
  public LegendLayout getLegendLayout() {
    return getEnum(LEGEND_LAYOUT, LegendLayout.class);
  }

  /**
   * Changes the layout of the legend.
   * 
   * @param newValue an enum from the LegendLayout enum
   */
  public void setLegendLayout(LegendLayout newValue) {
    set(LEGEND_LAYOUT, newValue);
  }

  /**
   * @return A new input class representing the ChartLegend 'LegendLayout' property.
   */
  @Deprecated
  public LegendLayoutOption getLegendLayoutOption() {
    // A new wrapper is built on every call and is not cached.
    return new LegendLayoutOption(this);
  }

  /** @return The font used in the text of the object. */
  @StarBeanProperty(display = "Font", hint = "Legend font.", expert = true)
  public Font getFont() {
    return getFont(FONT);
  }

  /**
   * Changes the font used in the text of the object
   * 
   * @param f the new font
   */
  public void setFont(Font f) {
    set(FONT, f);
  }

  /**
   * @return the Item Spacing of objects contained in the plot's legend.
   */
  @StarBeanProperty(display = "Item Spacing", hint = "Control the spacing applied around items in the legend.", expert = true)
  public int getItemSpacing() {
    return getInt(ITEM_SPACING);
  }

  /**
   * Sets the Item Spacing of objects contained in the plot's legend.
   * 
   * @param space the new value of the Item Spacing
   */
  public void setItemSpacing(int space) {
    set(ITEM_SPACING, space);
  }

  /**
   * @return Number of rows.
   */
  @StarBeanProperty(display = "Number of Rows", hint = "Specify the number of rows of entries (sets a horizontal layout).", expert = true)
  public int getNumRows() {
    return getInt(NUM_ROWS);
  }

  /**
   * Changes the number of rows.
   * 
   * @param r the number of rows
   */
  public void setNumRows(int r) {
    // Setting a row count also switches to horizontal layout. The layout is written first, as a
    // separate property write.
    setLegendLayout(LegendLayout.HORIZONTAL);
    set(NUM_ROWS, r);
  }

  /**
   * @return Number of columns.
   */
  @StarBeanProperty(display = "Number of Columns", hint = "Specify the number of columns of entries (sets a vertical layout).", expert = true)
  public int getNumColumns() {
    return getInt(NUM_COLUMNS);
  }

  /**
   * Changes the number of columns.
   * 
   * @param c the number of columns
   */
  public void setNumColumns(int c) {
    // Setting a column count also switches to vertical layout, mirroring setNumRows.
    setLegendLayout(LegendLayout.VERTICAL);
    set(NUM_COLUMNS, c);
  }

  /**
   * @return x-position defined on the interval [0,1].
   */
  @StarBeanProperty(display = "x-Position", hint = "Relative x-position on the screen, defined over the interval [0,1].", expert = true)
  @StarBeanBounded(min = 0d, max = 1d)
  public double getRelativeXPosition() {
    // The [0,1] range is only declared by the annotation; neither this getter nor its setter
    // clamps the value.
    return getDouble(X_POSITION);
  }

  /**
   * Change the x-position.
   * 
   * @param x Relative x-position on the screen, defined over the interval [0,1].
   */
  public void setRelativeXPosition(double x) {
    getChartPositionOption().setSelected(ChartPositionOption.CUSTOM);
    set(X_POSITION, x);
  }

  /**
   * @return y-position defined on the interval [0,1].
   */
  @StarBeanProperty(display = "y-Position", hint = "Relative y-position on the screen, defined over the interval [0,1].", expert = true)
  @StarBeanBounded(min = 0d, max = 1d)
  public double getRelativeYPosition() {
    return getDouble(Y_POSITION);
  }

  /**
   * Change the y-position.
   * 
   * @param y Relative y-position on the screen, defined over the interval [0,1].
   */
  public void setRelativeYPosition(double y) {
    getChartPositionOption().setSelected(ChartPositionOption.CUSTOM);
    set(Y_POSITION, y);
  }

  /**
   * Sets the x-y position on the chart and places the legend in a "CUSTOM" position.
   *
   * Custom legends have a position on the screen which is controlled by x and y-position. The values are normalized units and range bounded between 0 and 1.
   * 
   * @param x the x-position on the screen
   * @param y the y-position on the screen
   */
  public void setRelativePosition(double x, double y) {
    // The server applies x, y and CUSTOM in one command. Only x and y are journaled, because
    // replaying setRelativePosition implies CUSTOM. If the command throws, nothing is journaled.
    setPositionInfoCommand(x, y, ChartPositionOption.Type.CUSTOM);
    NeoJournableArgument[] argsArray = {new NeoPrimitiveArgument(x), new NeoPrimitiveArgument(y),};
    methodToJournal("setRelativePosition", argsArray);
  }

  /**
   * Change the position information, specifying the position on the screen, and the
   * default location (corner of the chart or custom position).
   *
   * @param x the relative x-position on the chart
   * @param y the relative y-position on the chart
   * @param position the default chart position of the legend
   *
   */
  public void setPositionInfo(double x, double y, ChartPositionOption.Type position) {
    // The command runs before journaling, so a failing command leaves no journal entry.
    setPositionInfoCommand(x, y, position);

    NeoJournableArgument[] argsArray = {new NeoPrimitiveArgument(x), new NeoPrimitiveArgument(y), new NeoEnumArg(position),};
    methodToJournal("setPositionInfo", argsArray);
  }

  /**
   * Changes the position without journaling; each public caller journals it under its own method
   * name.
   */
  private void setPositionInfoCommand(double x, double y, ChartPositionOption.Type position) {
    NeoProperty args = new NeoProperty();
    args.put("MultiColLegend", this);
    args.put(X_POSITION, x);
    args.put(Y_POSITION, y);
    args.put(POSITION_OPTION, position);
    // All three values go to the server in one request, so they are applied together.
    execute("MultiColLegend.setPositionInfo", args);
  }

  /**
   * @return always true
   */
  @Override
  public boolean isEmpty() {
    // Reported as empty regardless of its settings.
    return true;
  }

  /**
   * journalChild
   * 
   * @param child the child whose name is to be returned
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // Only the position option has a dedicated accessor in journal text; every other child falls
    // back to the inherited naming.
    String j = asJournalSymbol() + ".";
    if (child == getChartPositionOption()) {
      j += "getChartPositionOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Returns the anchor the ChartLegend; this is an integer from a finite set containing: 16 (NORTH_NORTH_WEST) 17 (NORTH) 1 (NORTH_EAST) 32 (SOUTH_NORTH_WEST) 33
   * (SOUTH) 34 (SOUTH_EAST) 18 (WEST) 2 (EAST) The anchor is used to determine where to locate the ChartLegend.
   * 
   * @deprecated use getChartPositionOption().getSelected() instead.
   */
  @Deprecated
  public int getAnchor() {
    // Maps option indices 0 to 7 onto the legacy anchor codes. Any other index, including the
    // custom one, returns -1.
    switch (getChartPositionOption().getSelected()) {
      case 0:
        return 16;
      case 1:
        return 17;
      case 2:
        return 1;
      case 3:
        return 33;
      case 4:
        return 32;
      case 5:
        return 34;
      case 6:
        return 2;
      case 7:
        return 18;
      default:
        return -1;
    }
  }

  /**
   * Changes the anchor of the ChartLegend; this should be an integer from a finite set containing: 16 (NORTH_NORTH_WEST) 17 (NORTH) 1 (NORTH_EAST) 32 (SOUTH_NORTH_WEST)
   * 33 (SOUTH) 34 (SOUTH_EAST) 18 (WEST) 2 (EAST) The anchor is used to determine where to locate the ChartLegend. If an unrecognised number is entered, no action is
   * taken.
   *
   * @param anchor integer value representing the location of the ChartLegend
   *
   * @deprecated use getChartPositionOption().setSelected() instead.
   */
  @Deprecated
  public void setAnchor(int anchor) {
    // Inverse of getAnchor: for example, anchor 33 selects index 3, and getAnchor then returns 33
    // again. Unknown codes leave the selection unchanged.
    switch (anchor) {
      case 1:
        getChartPositionOption().setSelected(2);
        break;
      case 2:
        getChartPositionOption().setSelected(6);
        break;
      case 16:
        getChartPositionOption().setSelected(0);
        break;
      case 17:
        getChartPositionOption().setSelected(1);
        break;
      case 18:
        getChartPositionOption().setSelected(7);
        break;
      case 32:
        getChartPositionOption().setSelected(4);
        break;
      case 33:
        getChartPositionOption().setSelected(3);
        break;
      case 34:
        getChartPositionOption().setSelected(5);
        break;
      default:
        break;
    }
  }

  /**
   * @return 0 for horizontal or 1 for vertical.
   */
  @Deprecated
  public int getOrientation() {
    // Switching on a null layout throws NullPointerException. The default branch only matters if a
    // layout constant is added.
    switch (getLegendLayout()) {
      case HORIZONTAL:
        return 0;
      case VERTICAL:
        return 1;
      default:
        return -1;
    }
  }

  /**
   * Changes the orientation to 0 for horizontal or 1 for vertical.
   * 
   * @param orient either 0 for horizontal or 1 for vertical
   */
  @Deprecated
  public void setOrientation(int orient) {
    // Any value other than 0, negatives included, selects vertical.
    switch (orient) {
      case 0:
        setLegendLayout(LegendLayout.HORIZONTAL);
        break;
      default:
        setLegendLayout(LegendLayout.VERTICAL);
        break;
    }
  }

  /**
   * Returns the item gap of the ChartLegend. The itemGap is the gap between an entry and the outside of the legend.
   * 
   * @return the item gap
   * 
   * @deprecated the ItemGap is obtained by calling getItemSpacing().
   */
  @Deprecated
  public int getItemGap() {
    // All four gap getters and setters share the single ItemSpacing value, so setting any one of
    // them changes them all.
    return getItemSpacing();
  }

  /**
   * Sets the item gap of the ChartLegend.
   * 
   * @deprecated the ItemGap is set by setItemSpacing().
   * 
   * @param g the new item gap
   */
  @Deprecated
  public void setItemGap(int g) {
    setItemSpacing(g);
  }

  /**
   * Returns the group gap of the ChartLegend. The group gap is the gap between disjoint groups of entries in the chart legend.
   * 
   * @return the group gap
   * 
   * @deprecated the GroupGap is obtained by calling getItemSpacing().
   */
  @Deprecated
  public int getGroupGap() {
    return getItemSpacing();
  }

  /**
   * Sets the group gap of the ChartLegend.
   *
   * @param g the new group gap
   * 
   * @deprecated the GroupGap is set by setItemSpacing().
   */
  @Deprecated
  public void setGroupGap(int g) {
    setItemSpacing(g);
  }

  /**
   * Returns the inside item gap of the ChartLegend. The inside item gap is the gap between an entry's symbol and its description (e.g. text or icon).
   * 
   * @return the inside item gap
   * 
   * @deprecated the InsideItemGap is obtained by calling getItemSpacing().
   */
  @Deprecated
  public int getInsideItemGap() {
    return getItemSpacing();
  }

  /**
   * Sets the inside item gap of the ChartLegend.
   * 
   * @param g the new inside item gap
   * 
   * @deprecated the InsideItemGap is set by setItemSpacing().
   */
  @Deprecated
  public void setInsideItemGap(int g) {
    setItemSpacing(g);
  }

  /**
   * Returns the margin gap of the ChartLegend. The margin gap is the gap between the inner rectangle of the legend and the edge of the legend.
   * 
   * @return the margin gap
   * 
   * @deprecated the MarginGap is obtained by calling getItemSpacing().
   */
  @Deprecated
  public int getMarginGap() {
    return getItemSpacing();
  }

  /**
   * Sets the margin gap of the ChartLegend.
   * 
   * @param g the new margin gap
   * 
   * @deprecated the MarginGap is set by setItemSpacing().
   */
  @Deprecated
  public void setMarginGap(int g) {
    setItemSpacing(g);
  }

  /**
   * Returns the actual number of rows the ChartLegend uses for a horizontal orientation.
   * 
   * @return the actual number of rows
   * 
   * @deprecated the ActualNumRows is obtained by calling getNumRows().
   */
  @Deprecated
  public int getActualNumRows() {
    return getNumRows();
  }

  /**
   * Sets the number of rows the ChartLegend uses for a horizontal orientation.
   * 
   * @param c the new number of rows
   * 
   * @deprecated the ActualNumRows is set by setNumRows().
   */
  @Deprecated
  public void setActualNumRows(int c) {
    // Goes through setNumRows, so this also forces horizontal layout.
    setNumRows(c);
  }

  /**
   * @return The actual number of columns the ChartLegend uses for a vertical orientation.
   * 
   * @deprecated the ActualNumColumns is obtained by calling getNumColumns().
   */
  @Deprecated
  public int getActualNumColumns() {
    return getNumColumns();
  }

  /**
   * Sets the number of columns the ChartLegend uses for a vertical orientation.
   * 
   * @param c the new number of columns
   * 
   * @deprecated the ActualNumColumns is set by setNumColumns().
   */
  @Deprecated
  public void setActualNumColumns(int c) {
    // Goes through setNumColumns, so this also forces vertical layout.
    setNumColumns(c);
  }

  /**
   * @return True 
   */
  @Deprecated
  public boolean isMapSymbolStyle() {
    // Always true; the matching setter ignores its argument.
    return true;
  }

  /**
   * @deprecated This method doesn't do anything.
   * 
   * @param mapSymbolStyle ignored
   */
  @Deprecated
  public void setMapSymbolStyle(boolean mapSymbolStyle) {
  }

  /**
   * @return True 
   */
  @Deprecated
  public boolean isMapLineStyle() {
    return true;
  }

  /**
   * @deprecated This method doesn't do anything.
   * 
   * @param mapLineStyle ignored
   */
  @Deprecated
  public void setMapLineStyle(boolean mapLineStyle) {
  }
}
