package star.common;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;

import star.base.neo.BaseSettings;

/**
 * Settings for the Properties editor.
 */
public class PropertyEditorSettings extends BaseSettings
{
    /**
     * Created eagerly when the class loads, so the first call to getSettings() reads the settings
     * file through the constructor.
     */
    private static final PropertyEditorSettings INSTANCE = new PropertyEditorSettings();
    private static final String SETTINGS_FILE_NAME = "PropertyEditorSettings.props";
    private static final String SETTINGS_FILE_HEADER = " Simcenter STAR-CCM+ Property Editor Settings";

    /**
     * Each key is a suffix added to a caller-supplied prefix, so one file holds settings for many
     * panels; for example, prefix "Mesh" with EDITOR_SIZE is stored as "MeshEditorSize".
     */
    private static final String EDITOR_SIZE                  = "EditorSize";
    private static final String EDITOR_LOCATION              = "EditorLocation";
    private static final String SORTORDER                    = "SortOrder";
    private static final String COLUMNORDER                  = "ColumnOrder";
    private static final String COLUMNWIDTH                  = "ColumnWidth";
    private static final String DIVIDERLOCATION              = "DividerLocation";
    private static final String SELECTEDTAB                  = "SelectedTab";
    private static final String SELECTEDENUM                 = "SelectedEnum";
    /**
     * Only one boolean can be stored per prefix, because every boolean uses this same suffix.
     */
    private static final String BOOLEAN                      = "boolean";

    /**
     * Get the settings instance.
     * @return The settings instance.
     */
    public static PropertyEditorSettings getSettings()
    {
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    protected PropertyEditorSettings()
    {
        // The first-run check happens before loading. Divider locations are removed only after
        // loadSettings(), so the loaded entries are the ones cleared.
        boolean firstRun = checkFirstRun(getFileName());
        loadSettings();
        if (firstRun)
        {
            removeDividerLocations();
        }
    }

    /**
     * The name of the settings file.
     * @return The name of the settings file.
     */
    @Override
    protected String getFileName()
    {
        return SETTINGS_FILE_NAME;
    }

    /**
     * A comment describing the settings file.
     * @return The comment describing the settings file.
     */
    @Override
    protected String getComment()
    {
        return SETTINGS_FILE_HEADER;
    }

    /**
     * Retrieve the size of the Property editor panel.
     * @param defaultSize The default size to return if no size is available from the settings.
     * @return The size of the Property editor panel.
     */
    public Dimension getEditorSize(String prefix, Dimension defaultSize)
    {
        // Stored as a two-element array, width then height; the default is split the same way, so
        // 800x600 becomes {800, 600}.
        int[] intSize = getProperty(prefix + EDITOR_SIZE, new int[] {defaultSize.width, defaultSize.height});
        return new Dimension(intSize[0], intSize[1]);
    }

    /**
     * Save the size of the Property editor panel.
     * @param size The size.
     */
    public void setEditorSize(String prefix, Dimension size)
    {
        putProperty(prefix + EDITOR_SIZE, new int[] {size.width, size.height});
    }

    /**
     * Retrieve the location (x,y) of the Property editor panel.
     * @param defaultLocation The default location to return if no location is available from the settings.
     * @return The location of the Property editor panel.
     */
    public Point getEditorLocation(String prefix, Point defaultLocation)
    {
        // Stored as a two-element array, x then y, the same layout used for the size.
        int[] intLocation = getProperty(prefix + EDITOR_LOCATION, new int[] {defaultLocation.x, defaultLocation.y});
        return new Point(intLocation[0], intLocation[1]);
    }

    /**
     * Save the location(x,y) of the Property editor panel.
     * @param loc The location.
     */
    public void setEditorLocation(String prefix, Point loc)
    {
        putProperty(prefix + EDITOR_LOCATION, new int[] {loc.x, loc.y});
    }

    /**
     * Retrieve the sort order for the Property editor panel used by this module.
     * @param defaultOrder The default order to return if no order is available from the settings.
     * @return The sort order of the Property editor panel.
     */
    public int[] getSortOrder(String prefix, int[] defaultOrder)
    {
        // No length check is made here against defaultOrder; the stored array comes back as it was
        // last saved.
        int[] sortOrder = getProperty(prefix + SORTORDER, defaultOrder);
        return sortOrder;
    }

    /**
     * Save the sort order for the Property editor panel used by this module.
     * @param sortOrder The sort order.
     */
    public void setSortOrder(String prefix, int[] sortOrder)
    {
        putProperty(prefix + SORTORDER, sortOrder);
    }

    /**
     * Retrieve the column order for the Property editor panel used by this module.
     * @param defaultOrder The default order to return if no order is available from the settings.
     * @return The column order of the Property editor panel.
     */
    public int[] getColumnOrder(String prefix, int[] defaultOrder)
    {
        return getProperty(prefix + COLUMNORDER, defaultOrder);
    }

    /**
     * Save the column order for the Property editor panel used by this module.
     * @param columnOrder The column order.
     */
    public void setColumnOrder(String prefix, int[] columnOrder)
    {
        putProperty(prefix + COLUMNORDER, columnOrder);
    }

    /**
     * Retrieve the column width used by this module.
     * @param defaultWidth The default width to return if no width is available from the settings.
     * @return The column width of the Property editor panel.
     */
    public int[] getColumnWidth(String prefix, int[] defaultWidth)
    {
        int[] colWidth = getProperty(prefix + COLUMNWIDTH, defaultWidth);
        return colWidth;
    }

    /**
     * Save the column width for the Property editor panel used by this module.
     * @param colWidth The column width.
     */
    public void setColumnWidth(String prefix, int[] colWidth)
    {
        putProperty(prefix + COLUMNWIDTH, colWidth);
    }

    /**
     * Retrieve the divider location for the split pane used by this module.
     * @param defaultPosition The position to use if no setting was stored.
     * @return The divider location as stored in the settings.
     */
    public int getDividerLocation(String prefix, int defaultPosition)
    {
        int splitPos = getProperty(prefix + DIVIDERLOCATION, defaultPosition);
        return splitPos;
    }

    /**
     * Save the divider location for the split pane used by this module.
     * @param splitPos The divider location.
     */
    public void setDividerLocation(String prefix, int splitPos)
    {
        putProperty(prefix + DIVIDERLOCATION, splitPos);
    }

    /**
     * Retrieve the selected tab for the tabbed pane used by this module.
     * @param defaultTab The tab to use if no setting was stored.
     * @return The tab location as stored in the settings.
     */
    public int getSelectedTab(String prefix, int defaultTab)
    {
        int selectedTab = getProperty(prefix + SELECTEDTAB, defaultTab);
        return selectedTab;
    }

    /**
     * Save the tab location for the tabbed pane used by this module.
     * @param selectedTab The tab.
     */
    public void setSelectedTab(String prefix, int selectedTab)
    {
        putProperty(prefix + SELECTEDTAB, selectedTab);
    }

    /**
     * Retrieve the selected enum for the program used by this module.
     * @param defaultEnum The enum to use if no setting was stored.
     * @return The enumerated constant as a string as stored in the settings.
     */
    public String getSelectedEnum(String prefix, String defaultEnum)
    {
        String selectedEnum = getProperty(prefix + SELECTEDENUM, defaultEnum);
        return selectedEnum;
    }

    /**
     * Save the enum for the program used by this module.
     * @param selectedEnum The enum.
     */
    public void setSelectedEnum(String prefix, String selectedEnum)
    {
        putProperty(prefix + SELECTEDENUM, selectedEnum);
    }

    /**
     * Retrieve the boolean value to reload/restore.
     * @param defaultBoolean The boolean value to use if no setting was stored.
     * @return The boolean as stored in the settings.
     */
    public boolean getBoolean(String prefix, boolean defaultBoolean)
    {
        // The key is the prefix followed by "boolean", so setBoolean must use the same prefix to
        // change this value.
        boolean toogle = getProperty(prefix + BOOLEAN, defaultBoolean);
        return toogle;
    }

    /**
     * Save the boolean value to change and store for the program used by this module.
     * @param newBoolean The boolean to be stored.
     * @param defaultBoolean The boolean value to use if no setting was stored.
     */
    public void setBoolean(String prefix, boolean newBoolean, boolean defaultBoolean)
    {
        putProperty(prefix + BOOLEAN, newBoolean, defaultBoolean);
    }

    /**
     * Remove all stored divider locations.
     * Called when this is the first run.
     */
    private void removeDividerLocations()
    {
        Enumeration<?> propertyNames = getPropertyNames();
        while (propertyNames.hasMoreElements())
        {
            String propertyName = (String) propertyNames.nextElement();
            // Matches by suffix, so the divider location of every prefix is removed, along with
            // any other key that ends in "DividerLocation".
            if (propertyName.endsWith(DIVIDERLOCATION))
                remove(propertyName);
        }
    }
}
