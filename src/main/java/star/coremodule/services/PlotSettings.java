package star.coremodule.services;

import java.awt.Color;
import java.awt.Font;

import org.openide.util.HelpCtx;

import star.annotation.StarBeanBounded;
import star.base.neo.NeoProperty;
import star.common.LinePatternOption;
import star.common.LinePatternOptionRenderer;
import star.common.graph.TitleRotationEditor;
import star.coremodule.beaninfo.FontEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DefaultPlotColorMapEditor;
import star.vis.NoSizeFontEditor;

/**
 * Defines a collection of user-defined options for plots.
 */
@StarBean(
        display = "Plotting",
        hint = "Plot Settings"
)
public class PlotSettings extends ViewObjectSettings {
    /**
     * INSTANCE is built before the non-constant defaults below are assigned: TITLE_FONT_DEFAULT
     * and the Color and LinePatternOption defaults are still null while the constructor runs. The
     * constructor must therefore use only compile-time constants, as it does with
     * DEFAULT_COLOR_MAP and BLUE_RED_UNIFORM_PERCEP_INDEX.
     */
    private static PlotSettings INSTANCE = new PlotSettings();

    private static final String SETTINGS_FILE_NAME = "plotSettings.props";
    private static final String SETTINGS_FILE_HEADER = " Simcenter STAR-CCM+ Plot Settings";

    private static final String LINE_WIDTH = "LineWidth";
    private static final int LINE_WIDTH_DEFAULT = 3;

    private static final String SYMBOL_SIZE = "SymbolSize";
    private static final int SYMBOL_SIZE_DEFAULT = 12;

    private static final String TITLE_FONT = "TitleFont";
    /**
     * Unlike the other font defaults, which are bare family names, this one carries an explicit
     * plain style and a size of 14.
     */
    private static final String TITLE_FONT_DEFAULT =
        NoSizeFontEditor.getFontStringWithSize(new Font("Siemens Sans Global", Font.PLAIN, 14));

    private static final String LEGEND_FONT = "LegendFont";
    private static final String LEGEND_FONT_DEFAULT = "Siemens Sans Global";

    private static final String AXES_TITLE_FONT = "AxesTitleFont";
    private static final String AXES_TITLE_FONT_DEFAULT = "Siemens Sans Global";

    /**
     * Kept only so that stored values under this key can be migrated by getComponentLabelFont and
     * cleared by setComponentLabelFont; nothing else reads it.
     */
    @Deprecated
    private static final String AXES_LABEL_FONT = "AxesLabelFont";
    private static final String AXES_LABEL_FONT_DEFAULT = "Siemens Sans Global";
    private static final String COMPONENT_LABEL_FONT = "ComponentLabelFont";
    private static final String COMPONENT_LABEL_FONT_DEFAULT = "Siemens Sans Global";

    private static final String YAXIS_TITLE_ROTATION = "YAxisTitleRotation";
    private static final int YAXIS_TITLE_ROTATION_DEFAULT = 1;

    private static final String AXES_GRID_LINE_WIDTH = "AxesGridLineWidth";
    private static final int AXES_GRID_LINE_WIDTH_DEFAULT = 1;

    private static final String AXES_GRID_PATTERN = "AxesGridPattern";
    private final static LinePatternOption.Type AXES_GRID_PATTERN_DEFAULT = LinePatternOption.Type.SOLID;

    private static final String AXES_GRID_COLOR = "AxesGridColor";
    private static final Color AXES_GRID_COLOR_DEFAULT = new Color(200, 200, 200, 255);

    private static final String AXES_TICK_COUNT = "AxesTickCount";
    /**
     * Counts minor ticks between major ticks, so 0 is allowed, while the widths start at 1.
     */
    private static final int AXES_TICK_COUNT_DEFAULT = 3;

    private static final String AXES_MINOR_GRID_LINE_WIDTH = "AxesMinorGridLineWidth";
    private static final int AXES_MINOR_GRID_LINE_WIDTH_DEFAULT = 1;

    private static final String AXES_MINOR_GRID_PATTERN = "AxesMinorGridPattern";
    private final static LinePatternOption.Type AXES_MINOR_GRID_PATTERN_DEFAULT = LinePatternOption.Type.SOLID;

    private static final String AXES_MINOR_GRID_COLOR = "AxesMinorGridColor";
    /**
     * The minor grid default (220 per channel) is lighter than the major grid default (200), and
     * both are fully opaque.
     */
    private static final Color AXES_MINOR_GRID_COLOR_DEFAULT = new Color(220, 220, 220, 255);

    private static final String DEFAULT_BUBBLE_COLOR_MAP_PROPERTY = "DefaultColorMapProperty";
    private static final String DEFAULT_BUBBLE_COLOR_MAP_PROPERTY_DEFAULT = "blue-red uniform perception";

    private static final String DEFAULT_COLOR_MAP = "DefaultColorMap";
    private static final int BLUE_RED_UNIFORM_PERCEP_INDEX = 31;

    /**
     * Returns the default instance of <code>PlotSettings</code>.
     *
     * @return the default instance of <code>PlotSettings</code>.
     */
    public static PlotSettings getDefault() {
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    protected PlotSettings() {
        // Takes the same file name that loadSettings then reads.
        checkFirstRun(getFileName());
        loadSettings();
        // Runs after loadSettings so that a colour map read from the file is kept, and only an
        // absent entry is filled in.
        if (!this.hasProperty(DEFAULT_COLOR_MAP))
        {
            this.setDefaultColorMap(BLUE_RED_UNIFORM_PERCEP_INDEX);
        }
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(PlotSettings.class.getName());
    }

    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }

    @Override
    protected String getComment() {
        return SETTINGS_FILE_HEADER;
    }

    /**
     * Always reports true; the stored settings are never consulted.
     */
    @Deprecated
    public boolean getAntiAliasing() {
        return true;
    }

    /**
     * Accepts and ignores the flag, so existing callers still compile and run.
     */
    @Deprecated
    public void setAntiAliasing(boolean flag) {
    }

    /**
     * Gets the line width used for data series within the chart.
     *
     * @return The line width used for data series within the chart.
     */
    @StarBeanProperty(
            display = "Line Width",
            hint = "Define the default line width for data series within the chart."
    )
    @StarBeanBounded(
            min = 1
    )
    public int getLineWidth() {
        // The setter stores any int; the lower bound of 1 is declared only through the annotation.
        return this.getProperty(
                LINE_WIDTH,
                LINE_WIDTH_DEFAULT
        );
    }

    /**
     * Sets the line width used for data series within the chart.
     *
     * @param width The line width used for data series within the chart.
     */
    public void setLineWidth(int width) {
        this.putProperty(
                LINE_WIDTH,
                width
        );
    }

    /**
     * Gets the symbol size used for data series within the chart.
     *
     * @return The symbol size used for data series within the chart.
     */
    @StarBeanProperty(
            display = "Symbol Size",
            hint = "Define the default symbol size for data series within the chart."
    )
    @StarBeanBounded(
            min = 1
    )
    public int getSymbolSize() {
        return this.getProperty(
                SYMBOL_SIZE,
                SYMBOL_SIZE_DEFAULT
        );
    }

    /**
     * Sets the symbol size used for data series within the chart.
     *
     * @param size The symbol size used for data series within the chart.
     */
    public void setSymbolSize(int size) {
        this.putProperty(
                SYMBOL_SIZE,
                size
        );
    }

    /**
     * Gets the font for the title.
     *
     * @return The font for the title.
     */
    @StarBeanProperty(
            display = "Title Font",
            hint = "Define the chart's default font for the title.",
            booleanValues = {@StarBeanProperty.BooleanValue(
              key = "UseLocalFonts",
              value = true
            )},
            editor = FontEditor.class
    )
    public Font getTitleFont() {
        return this.getFont(
                TITLE_FONT,
                TITLE_FONT_DEFAULT
        );
    }

    /**
     * Sets the font for the title.
     *
     * @param font The font for the title.
     */
    public void setTitleFont(Font font) {
        this.setFontWithSize(
                TITLE_FONT,
                font
        );
    }

    /**
     * Gets the font for the legend.
     *
     * @return The font for the legend.
     */
    @StarBeanProperty(
            display = "Legend Font",
            hint = "Define the chart's default font for the legend.",
            booleanValues = {@StarBeanProperty.BooleanValue(
              key = "UseLocalFonts",
              value = true
            )},
            editor = FontEditor.class
    )
    public Font getLegendFont() {
        return this.getFont(
                LEGEND_FONT,
                LEGEND_FONT_DEFAULT
        );
    }

    /**
     * Sets the font for the legend.
     *
     * @param font The font for the legend.
     */
    public void setLegendFont(Font font) {
        this.setFontWithSize(
                LEGEND_FONT,
                font
        );
    }

    /**
     * Gets the font for the axes titles.
     *
     * @return The font for the axes titles.
     */
    @StarBeanProperty(
            display = "Axes Titles Font",
            hint = "Define the chart's default font for the axes titles.",
            booleanValues = {@StarBeanProperty.BooleanValue(
              key = "UseLocalFonts",
              value = true
            )},
            editor = FontEditor.class
    )
    public Font getAxesTitleFont() {
        return this.getFont(
                AXES_TITLE_FONT,
                AXES_TITLE_FONT_DEFAULT
        );
    }

    /**
     * Sets the font for the axes titles.
     *
     * @param font The font for the axes titles.
     */
    public void setAxesTitleFont(Font font) {
        this.setFontWithSize(
                AXES_TITLE_FONT,
                font
        );
    }

    /**
     * Gets the font for the axes labels.
     *
     * @return The font for the axes labels.
     */
    @Deprecated
    public Font getAxesLabelFont() {
        // Delegates, so calling this also runs the migration of the old key.
        return this.getComponentLabelFont();
    }

    /**
     * Gets the font for the axis or component labels.
     *
     * @return The font for the axis or component labels.
     */
    @StarBeanProperty(
            display = "Label Font",
            hint = "Define the chart's default font for axis and component labels.",
            booleanValues = {@StarBeanProperty.BooleanValue(
              key = "UseLocalFonts",
              value = true
            )},
            editor = FontEditor.class
    )
    public Font getComponentLabelFont() {
        // Migrate the deprecated axes label font to the component label font.
        if (this.hasProperty(AXES_LABEL_FONT))
        {
            // A getter that changes state: the old entry is read, removed and rewritten under
            // COMPONENT_LABEL_FONT. After that hasProperty fails, so the migration happens at most
            // once per stored value.
            Font f = getFont(AXES_LABEL_FONT, AXES_LABEL_FONT_DEFAULT);
            this.remove(AXES_LABEL_FONT);
            // Written as name, style string and size joined by hyphens; a 12-point font named
            // Dialog with style string S becomes "Dialog-S-12".
            putPropertySilent(COMPONENT_LABEL_FONT, String.format("%1$s-%2$s-%3$d", f.getName(), getFontStyleString(f.getStyle()), f.getSize()));

        }
        return this.getFont(
                COMPONENT_LABEL_FONT,
                COMPONENT_LABEL_FONT_DEFAULT
        );
    }

    /**
     * Sets the font for the axis or component labels.
     *
     * @param font The font for the axis or component labels.
     */
    public void setComponentLabelFont(Font font) {
        // The old key must be dropped before the new font is stored. Otherwise the next
        // getComponentLabelFont call would migrate the stale axes label font over the value just
        // set.
        this.removeProperty(
                AXES_LABEL_FONT
        );
        this.setFontWithSize(
                COMPONENT_LABEL_FONT,
                font
        );
    }

    /**
     * Gets the rotation for the chart's y-axis title.
     *
     * @return The rotation for the chart's y-axis title.
     */
    @StarBeanProperty(
            display = "Y-Axis Title Rotation",
            hint = "Define the default rotation for the chart's y-axis title.",
            editor = TitleRotationEditor.class
    )
    public int getYAxisTitleRotation() {
        return this.getProperty(
                YAXIS_TITLE_ROTATION,
                YAXIS_TITLE_ROTATION_DEFAULT
        );
    }

    /**
     * Sets the rotation for the chart's y-axis title.
     *
     * @param rotation The rotation for the chart's y-axis title.
     */
    public void setYAxisTitleRotation(int rotation) {
        this.putProperty(
                YAXIS_TITLE_ROTATION,
                rotation
        );
    }

    /**
     * Gets the line width for the chart's grid.
     *
     * @return The line width for the chart's grid.
     */
    @StarBeanProperty(
            display = "Major Grid Width",
            hint = "Define the default line width for the chart's major grid."
    )
    @StarBeanBounded(
            min = 1
    )
    public int getAxesGridWidth() {
        return this.getProperty(
                AXES_GRID_LINE_WIDTH,
                AXES_GRID_LINE_WIDTH_DEFAULT
        );
    }

    /**
     * Sets the line width for the chart's grid.
     *
     * @param width The line width for the chart's grid.
     */
    public void setAxesGridWidth(int width) {
        this.putProperty(
                AXES_GRID_LINE_WIDTH,
                width
        );
    }

    /**
     * Gets the line pattern for the chart's grid.
     *
     * @return The line pattern for the chart's grid.
     */
    @StarBeanProperty(
            display = "Major Grid Style",
            hint = "Define the default line style for the chart's major grid.",
            instanceValues = {@StarBeanProperty.InstanceValue(
              key = "listCellRenderer",
              value = LinePatternOptionRenderer.class
            )}
    )
    public LinePatternOption.Type getAxesGridPattern() {
        return this.getProperty(
                AXES_GRID_PATTERN,
                LinePatternOption.Type.class,
                AXES_GRID_PATTERN_DEFAULT
        );
    }

    /**
     * Sets the line pattern for the chart's grid.
     *
     * @param value The line pattern for the chart's grid.
     */
    public void setAxesGridPattern(LinePatternOption.Type value) {
        this.putProperty(
                AXES_GRID_PATTERN,
                value
        );
    }

    /**
     * Gets the line color for the chart's grid.
     *
     * @return The line color for the chart's grid.
     */
    @StarBeanProperty(
            display = "Major Grid Color",
            hint = "Define the default color for the chart's major grid."
    )
    public Color getAxesGridColor() {
        return this.getProperty(
                AXES_GRID_COLOR,
                AXES_GRID_COLOR_DEFAULT
        );
    }

    /**
     * Sets the line color for the chart's grid.
     *
     * @param color The line color for the chart's grid.
     */
    public void setAxesGridColor(Color color) {
        this.putProperty(
                AXES_GRID_COLOR,
                color
        );
    }

    /**
     * Gets the number of minor ticks between major ticks on the chart's axes.
     *
     * @return The number of minor ticks between major ticks on the chart's axes.
     */
    @StarBeanProperty(
            display = "Tick Count",
            hint = "Define the number of minor ticks between major ticks on the chart's axes."
    )
    @StarBeanBounded(
            min = 0
    )
    public int getAxesTickCount() {
        return this.getProperty(
                AXES_TICK_COUNT,
                AXES_TICK_COUNT_DEFAULT
        );
    }

    /**
     * Sets the number of minor ticks between major ticks on the chart's axes.
     *
     * @param count The number of minor ticks between major ticks on the chart's axes.
     */
    public void setAxesTickCount(int count) {
        this.putProperty(
                AXES_TICK_COUNT,
                count
        );
    }

    /**
     * Gets the line width for the chart's minor grid.
     *
     * @return The line width for the chart's minor grid.
     */
    @StarBeanProperty(
            display = "Minor Grid Width",
            hint = "Define the default line width for the chart's minor grid."
    )
    @StarBeanBounded(
            min = 1
    )
    public int getAxesMinorGridWidth() {
        return this.getProperty(
                AXES_MINOR_GRID_LINE_WIDTH,
                AXES_MINOR_GRID_LINE_WIDTH_DEFAULT
        );
    }

    /**
     * Sets the line width for the chart's minor grid.
     *
     * @param width The line width for the chart's minor grid.
     */
    public void setAxesMinorGridWidth(int width) {
        this.putProperty(
                AXES_MINOR_GRID_LINE_WIDTH,
                width
        );
    }

    /**
     * Gets the line pattern for the chart's minor grid.
     *
     * @return The line pattern for the chart's minor grid.
     */
    @StarBeanProperty(
            display = "Minor Grid Style",
            hint = "Define the default line style for the chart's minor grid.",
            instanceValues = {@StarBeanProperty.InstanceValue(
              key = "listCellRenderer",
              value = LinePatternOptionRenderer.class
            )}
    )
    public LinePatternOption.Type getAxesMinorGridPattern() {
        return this.getProperty(
                AXES_MINOR_GRID_PATTERN,
                LinePatternOption.Type.class,
                AXES_MINOR_GRID_PATTERN_DEFAULT
        );
    }

    /**
     * Sets the line pattern for the chart's minor grid.
     *
     * @param pattern The line pattern for the chart's minor grid.
     */
    public void setAxesMinorGridPattern(LinePatternOption.Type pattern) {
        this.putProperty(
                AXES_MINOR_GRID_PATTERN,
                pattern
        );
    }

    /**
     * Gets the line color for the chart's minor grid.
     *
     * @return The line color for the chart's minor grid.
     */
    @StarBeanProperty(
            display = "Minor Grid Color",
            hint = "Define the default color for the chart's minor grid."
    )
    public Color getAxesMinorGridColor() {
        return this.getProperty(
                AXES_MINOR_GRID_COLOR,
                AXES_MINOR_GRID_COLOR_DEFAULT
        );
    }

    /**
     * Sets the line color for the chart's minor grid.
     *
     * @param color The line color for the chart's minor grid.
     */
    public void setAxesMinorGridColor(Color color) {
        this.putProperty(
                AXES_MINOR_GRID_COLOR,
                color
        );
    }

    /**
     * Gets the default color map property for bubble style plots.
     *
     * @return The default color map property for bubble style plots
     */
    @StarBeanProperty(
            display = "Bubble Style Color Map",
            hint = "Set the color map to be used in bubble style color channels",
            editor = DefaultPlotColorMapEditor.class
    )
    public NeoProperty getDefaultBubbleStyleColorMapProperty() {
        // Stored as a string and parsed again on each call, so every call returns a new
        // NeoProperty.
        return NeoProperty.fromString(this.getProperty(
                DEFAULT_BUBBLE_COLOR_MAP_PROPERTY,
                DEFAULT_BUBBLE_COLOR_MAP_PROPERTY_DEFAULT
        ));
    }

    /**
     * set default color map property for bubble style plots
     *
     * @param cmap The default bubble color map
     */
    public void setDefaultBubbleStyleColorMapProperty(final NeoProperty cmap) {
        // cmap must not be null, since toString is called on it.
        this.putProperty(
                DEFAULT_BUBBLE_COLOR_MAP_PROPERTY,
                cmap.toString()
        );
    }
}
