/*
 * Builds a docked tab that lists downloads in a three-column tree table with file, status and
 * action columns. The constructor wires a TcsDownloadTreeTableModel to a JXTreeTable and attaches
 * a renderer to each column by index, plus an editor for the action column. getInstance reuses an
 * already opened tab or builds a new, unopened one. Closing the tab detaches the model from the
 * download manager, so a closed instance no longer receives download events.
 */
package star.tcs;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTreeTable;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * PERSISTENCE_NEVER keeps the window system from saving this tab between sessions, so it is always
 * built again through getInstance.
 */
@TopComponent.Description(preferredID = TcsDownloadTopComponent.PREFERRED_ID, persistenceType = TopComponent.PERSISTENCE_NEVER)
@RetainLocation(TcsDownloadTopComponent.DEFAULT_MODE)
public class TcsDownloadTopComponent extends TopComponent
{

    // Unique identifier for the TopComponent. Prefer fully qualified names.
    static final String PREFERRED_ID = "tcs-downloads-embedded-browser";

    /**
     * The default mode of the topcomponent. Valid values are:
     * <ul>
     *     <li><b>editor</b>: Like a document tab next to the simulation tab</li>
     *     <li><b>output</b>: Like the console tab on the bottom</li>
     * </ul>
     */
    static final String DEFAULT_MODE = "output";

    @StarField(value = "${Branding.TEAMCENTER_SHARE_APP_NAME} Downloads")
    private static final String TCS_DOWNLOADS_TAB_NAME = Localizer.getField("TCS_DOWNLOADS_TAB_NAME");

    @StarField(value = "File")
    private static final String FILE_COLUMN = Localizer.getField("FILE_COLUMN");

    @StarField(value = "Status")
    private static final String STATUS_COLUMN = Localizer.getField("STATUS_COLUMN");

    @StarField(value = "Action")
    private static final String ACTION_COLUMN = Localizer.getField("ACTION_COLUMN");

    /**
     * The help html page identifier.
     */
    public static final String HELP_ID = "Downloads";

    private JScrollPane scrollPane;
    private JXTreeTable treeTable;
    private TcsDownloadTreeTableModel treeTableModel;
    private DecimalFormat decimalFormat;

    private TcsDownloadTopComponent()
    {
        setDisplayName(TCS_DOWNLOADS_TAB_NAME);
        scrollPane = new JScrollPane();
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1); // Use one digit after the comma

        setLayout(new BorderLayout());
        // The order must match the model's index constants (file 0, status 1, action 2), because
        // the renderers below are looked up by those indices.
        List<String> colNames = new ArrayList<>();
        colNames.add(FILE_COLUMN);
        colNames.add(STATUS_COLUMN);
        colNames.add(ACTION_COLUMN);
        scrollPane = new JScrollPane();
        treeTableModel = new TcsDownloadTreeTableModel(colNames);
        treeTable = new JXTreeTable(treeTableModel);
        // The tree renderer draws the hierarchical first column, where the expand handles and file
        // names appear.
        treeTable.setTreeCellRenderer(new TcsFileColumnTableCellRenderer());
        treeTable.getColumnModel().getColumn(TcsDownloadTreeTableModel.STATUS_COLUMN_INDEX)
                .setCellRenderer(new TcsStatusColumnTableCellRenderer());
        // One object serves as both renderer and editor; since the model makes only the action
        // column editable, only this column's cells take clicks through the editor.
        TcsDownloadCellEditorRenderer actionCell = new TcsDownloadCellEditorRenderer();
        TableColumn actionCol = treeTable.getColumnModel().getColumn(TcsDownloadTreeTableModel.ACTION_COLUMN_INDEX);
        actionCol.setCellRenderer(actionCell);
        actionCol.setCellEditor(actionCell);
        // Setting preferred, maximum and minimum width to the same 250 pixels pins the column, so
        // resizing the tab only changes the other two columns.
        actionCol.setPreferredWidth(250);
        actionCol.setMaxWidth(250);
        actionCol.setMinWidth(250);
        scrollPane.setViewportView(treeTable);
        add(scrollPane);
    }

    /**
     * Returns the currently opened instance, or a new one if none is open.
     */
    public static TcsDownloadTopComponent getInstance()
    {
        // The registry holds only opened components; when none matches, a new instance is
        // constructed but not opened, so the caller must open it, and repeated calls while the tab
        // is closed yield separate instances.
        return TopComponent.getRegistry().getOpened()
                .stream()
                .filter(TcsDownloadTopComponent.class::isInstance)
                .map(TcsDownloadTopComponent.class::cast)
                .findFirst()
                .orElseGet(TcsDownloadTopComponent::new);
    }

    // override the original "open" method
    @Override
    public void open(Workspace workspace)
    {
        // Returning early keeps a second open request from reopening or moving a tab that is
        // already shown.
        if (isOpened())
        {
            return;
        }
        super.open(workspace);
    }

    @Override
    protected void componentClosed()
    {
        super.componentClosed();
        // The model's listener is added only in its constructor, so after this call the instance
        // stays deaf to the manager even if reopened.
        treeTableModel.removeListeners();
    }

    protected String getModeIdKey()
    {
        // For example this yields
        // "star.tcs.TcsDownloadTopComponent_modeId_tcs-downloads-embedded-browser".
        return getClass().getName() + "_modeId_" + PREFERRED_ID;
    }
}
