/*
 * Swing panel for grouping geometry parts into ordered priority rows for merge/imprint; it stores
 * each part's priority in the part's metadata under IMPRINT_PRIORITY_META_DATA_TAG. The rows live
 * in a PriorityIndexingData of PriorityPartsPair entries, where row index i means priority i+1.
 * The PriorityIndexingTableData model mirrors those rows and is rebuilt with setPriorityData and
 * fireTableDataChanged after every change. Users reorder rows by typing a number into column 1 or
 * by drag and drop, pick parts in a selector dialog opened from column 2, and mark rows for
 * deletion in column 0 or through its header checkbox. The constructor loads the rows from
 * metadata, and saveToMetaData writes them back.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.ManagesParts;
import star.common.MetaData;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.PriorityIndexingTableData;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

public class PriorityIndexingTable extends JPanel
{
  @StarField("Enable/Diable Merge/Imprint Pair")
  public static final String ENABLE_TIP = Localizer.getField("ENABLE_TIP");
  @StarField("Create New Set")
  public static final String CREATE_NEW_GROUP = Localizer.getField("CREATE_NEW_GROUP");
  @StarField("Create a new priority index entry in the table")
  public static final String CREATE_NEW_GROUP_TIP = Localizer.getField("CREATE_NEW_GROUP_TIP");
  @StarField("Delete Marked")
  public static final String DELETE_GROUP = Localizer.getField("DELETE_GROUP");
  @StarField("Delete the marked priority index entries")
  public static final String DELETE_GROUP_TIP = Localizer.getField("DELETE_GROUP_TIP");
  @StarField("Load from Metadata")
  public static final String LOAD_FROM_METADATA = Localizer.getField("LOAD_FROM_METADATA");
  @StarField("Save to Metadata")
  public static final String SAVE_TO_METADATA = Localizer.getField("SAVE_TO_METADATA");
  @StarField("Unmark all Rows")
  public static final String MARK_NONE_TIP = Localizer.getField("MARK_NONE_TIP");
  @StarField("Mark all Rows")
  public static final String MARK_ALL_TIP = Localizer.getField("MARK_ALL_TIP");

  /**
   * Integer key written into each leaf part's metadata table; its value is the part's 1-based
   * priority row.
   */
  public static final String IMPRINT_PRIORITY_META_DATA_TAG = "star.surfacerepair.ImprintPriority";

  private JTable _priorityList = null;
  private JScrollPane _scrollPane = null;
  /**
   * Rebuilt from _priorityData through setPriorityData, so every change to _priorityData is
   * followed by that call and fireTableDataChanged.
   */
  private PriorityIndexingTableData _priorityTableModel = null;
  private SurfaceMeshWidgetMergeImprintPanelBase.PriorityIndexingPanel _parentPanel = null;
  /**
   * Row list behind the table, where position i is priority i+1; loadFromMetaData replaces it with
   * a new object.
   */
  private PriorityIndexingData _priorityData = null;
  private PriorityColumnRenderer _priorityColumnRenderer = null;

  public PriorityIndexingTable(SurfaceMeshWidgetMergeImprintPanelBase.PriorityIndexingPanel panel)
  {
    this.setLayout(new BorderLayout(0, 12));
    this.setBorder(NeoGui.createDialogContentBorder());

    // The parent panel supplies the controller, the widget used by getSimulation, and the part
    // widget used by the selector dialog.
    _parentPanel = panel;
    this.add(NeoGui.relatedVerticalStrut());

    // The model is created and gets its listener before the JTable exists, so the listener is in
    // place before any row is loaded.
    SurfaceMeshWidgetMergeImprintControllerBase mCont = _parentPanel.getController();
    _priorityTableModel = new PriorityIndexingTableData(mCont.getWidget());

    _priorityTableModel.addTableModelListener( new PriorityTableDataChangeListener());
    PriorityIndexingTable.RowTransferHandler transferHandler = new PriorityIndexingTable.RowTransferHandler(_priorityList);

    // Single-row selection together with INSERT_ROWS drop mode lets RowTransferHandler move
    // exactly one row into the gap between two rows.
    _priorityList = new JTable(_priorityTableModel);
    _priorityList.setDragEnabled(true);
    _priorityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _priorityList.setColumnSelectionAllowed(false);
    _priorityList.setRowSelectionAllowed(true);
    _priorityList.setTransferHandler(transferHandler);
    _priorityList.setDropMode(DropMode.INSERT_ROWS);
    _scrollPane = new JScrollPane(_priorityList);

    JButton newGroupButton = new JButton(CREATE_NEW_GROUP);
    newGroupButton.setToolTipText(CREATE_NEW_GROUP_TIP);
    newGroupButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          createNewEntry();
        }
      });

    JButton deleteGroupButton = new JButton(DELETE_GROUP);
    deleteGroupButton.setToolTipText(DELETE_GROUP_TIP);
    deleteGroupButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteEntries();
      }
    });
    // Both buttons get the wider of the two preferred widths so they render at the same size.
    Dimension buttonSize = deleteGroupButton.getPreferredSize();
    buttonSize.width = Math.max(buttonSize.width, newGroupButton.getPreferredSize().width);
    newGroupButton.setPreferredSize(buttonSize);
    deleteGroupButton.setPreferredSize(buttonSize);

    // Glue before, between and after the buttons spreads them evenly across the panel.
    JPanel buttonsPanel = NeoGui.createHorizontalBoxPanel();
    buttonsPanel.add(Box.createHorizontalGlue());
    buttonsPanel.add(newGroupButton);
    buttonsPanel.add(Box.createHorizontalGlue());
    buttonsPanel.add(deleteGroupButton);
    buttonsPanel.add(Box.createHorizontalGlue());

    // Renderers and editors must be installed before the cast below, which expects column 2's
    // editor to be a SelectionButtonEditor.
    setPriorityColumnHeader();

    // _priorityData stays null until this runs, so createNewEntry, deleteEntries and the table
    // listener all rely on this call having been made.
    loadFromMetaData();

    TableColumn c = _priorityList.getTableHeader().getColumnModel().getColumn(2);
    SelectionButtonEditor editor = (SelectionButtonEditor)c.getCellEditor();
    JButton partsListButton = editor.getPartsListButton();
    Double width = partsListButton.getSize().getWidth();
    // Pushes the loaded rows to the model again, this time with a fixed width of 370.
    _priorityTableModel.setPriorityData(_priorityData, 370);

    this.add(_scrollPane, BorderLayout.CENTER);
    this.add(buttonsPanel, BorderLayout.SOUTH);
  }

  /**
   * Appends an empty pair numbered size+1 to the data, then asks the model to add a matching row
   * so both lists stay the same length.
   */
  private void createNewEntry()
  {
    _priorityData.addEmptyEntry();
    _priorityTableModel.createEmptyEntry(_priorityData);
  }

  private void deleteEntries()
  {
    boolean changed = false;

    // Walks from the end so that removing index i does not shift indexes still to be visited;
    // removePriorityDataAt renumbers the remaining pairs 1..n. With four rows and rows 2 and 4
    // marked, index 3 and then index 1 are removed, and the two remaining rows become priorities 1
    // and 2.
    for (int i = _priorityData.size() -1; i >= 0; i--)
    {
      PriorityPartsPair ppp =  _priorityData.getPriorityDataAt(i);
      if ( ppp.getDeletionMark() == true)
      {
        _priorityData.removePriorityDataAt(i);
        changed = true;
      }
    }

    // The model is rebuilt only when at least one row was removed.
    if (changed == true)
    {
      TableColumn c = _priorityList.getTableHeader().getColumnModel().getColumn(2);
      _priorityTableModel.setPriorityData(_priorityData, c.getWidth());
      _priorityTableModel.fireTableDataChanged();
    }
  }

  /**
   * Rebuilds _priorityData from the priority tag on every leaf part. Composite parts
   * (ManagesParts) are expanded into their leaf parts, which matches the leaf parts that
   * saveToMetaData writes.
   */
  private void loadFromMetaData()
  {
    _priorityData = new PriorityIndexingData();
    GeometryPartManager manager = getSimulation().getGeometryPartManager();
    @SuppressWarnings({"unchecked"})
    Vector<Object> parts = (Vector)manager.getChildren();
    Vector<GeometryPart> allParts = new Vector<GeometryPart>();
    for (int i=0; i < parts.size(); i++)
    {
      GeometryPart part = (GeometryPart)parts.elementAt(i);
      if (part instanceof ManagesParts)
      {
        allParts.addAll(part.getLeafParts());
      }
      else
      {
        allParts.add(part);
      }
    }

    // The list is padded with null slots up to the highest priority seen, and each tagged part
    // joins the pair at index priority-1, which is created on first use. Parts tagged 2 and 5 give
    // a five-slot list with only slots 1 and 4 filled.
    int priority = 0;
    for (int i=0; i < allParts.size(); i++)
    {
      GeometryPart part = allParts.elementAt(i);
      MetaData data = part.getMetaData();
      NeoProperty prop = data.getDataTable();
      try
      {
        priority = prop.getInt(IMPRINT_PRIORITY_META_DATA_TAG);
        if (_priorityData.size() < priority)
        {
          _priorityData.setSize(priority);
        }
        PriorityPartsPair pair = _priorityData.getPriorityDataAt(priority-1);
        boolean flag = false;
        if (pair == null)
        {
          flag = true;
          pair = new PriorityPartsPair();
          pair.setPriority(priority);
        }

        if (flag == true)
        {
          _priorityData.insertPriorityDataAt(priority-1, pair);
        }
        pair.getParts().add(part);
      }
      catch (NeoException e)
      {
        //Ignore exception it is caused by missing tag
      }
    }
    // Drops null slots and empty pairs, so the example above becomes two rows. Those pairs keep
    // their stored priorities 2 and 5, but saving uses row positions and writes 1 and 2.
    cleanupPriorityData();

    TableColumn c = _priorityList.getTableHeader().getColumnModel().getColumn(2);
    _priorityTableModel.setPriorityData(_priorityData, c.getWidth());
    _priorityTableModel.fireTableDataChanged();
  }

  public void saveToMetaData()
  {
    // Works in two passes. The first pass strips the tag from every leaf part, so parts that are
    // no longer in any row lose their priority. The second pass tags each part in row i with i+1.
    // After each change the table is written back with setDataTable.
    GeometryPartManager manager = getSimulation().getGeometryPartManager();
    Collection<GeometryPart> allParts = manager.getLeafParts();

    for (GeometryPart part : allParts)
    {
      MetaData data = part.getMetaData();
      NeoProperty prop = data.getDataTable();

      if (prop.containsKey(IMPRINT_PRIORITY_META_DATA_TAG) == true)
      {
        prop.remove(IMPRINT_PRIORITY_META_DATA_TAG);
        data.setDataTable(prop);
      }
    }

    for (int i=0; i < _priorityData.size(); i++)
    {
      PriorityPartsPair pair = _priorityData.getPriorityData().elementAt(i);
      Vector<NamedObject> parts = pair.getParts();
      for (int j=0; j < parts.size(); j++)
      {
        // Every entry in a row must be a GeometryPart for this cast to succeed.
        GeometryPart part = (GeometryPart)parts.elementAt(j);
        NeoProperty prop = part.getMetaData().getDataTable();
        prop.put(IMPRINT_PRIORITY_META_DATA_TAG, (i+1));
        part.getMetaData().setDataTable(prop);
      }
    }
  }

  private void setPriorityColumnHeader()
  {

    // Sets up the three columns. Column 0 is the fixed 50-pixel deletion-mark column with a
    // checkbox header, column 1 holds the editable priority number, and column 2 shows the parts
    // list with a button editor. The model must supply at least three columns.
    for (int i = 0; i < 3; ++i)
    {
      final TableColumn col = _priorityList.getTableHeader().getColumnModel().getColumn(i);
      if (i == 0)
      {
        col.setPreferredWidth(50);
        col.setMaxWidth(50);
        col.setResizable(false);
        CheckBoxColumnHeaderRenderer rend = new CheckBoxColumnHeaderRenderer();
        col.setHeaderRenderer(rend);
        // Header renderers only paint, so the renderer also listens to the header's mouse events
        // to make its checkbox respond to clicks.
        _priorityList.getTableHeader().addMouseListener(rend);
      }
      else
      {
        // Each text column gets its own single-click text editor; in column 2 it is wrapped by
        // SelectionButtonEditor, which forwards the standard editing calls to it.
        JTextField textField = new JTextField();
        textField.setBorder(BorderFactory.createEmptyBorder());
        DefaultCellEditor editor = new DefaultCellEditor(textField);
        editor.setClickCountToStart(1);

        col.setResizable(true);
        if (i == 2)
        {
          col.setCellRenderer(new PriorityIndexingTable.TableLayoutRenderer());
          col.setCellEditor(new PriorityIndexingTable.SelectionButtonEditor(editor));
        }
        else if (i==1)
        {
          _priorityColumnRenderer = new PriorityColumnRenderer();
          col.setPreferredWidth(60);
          col.setMaxWidth(100);
          col.setCellRenderer(_priorityColumnRenderer);
          col.setCellEditor(editor);
        }
      }
    }
  }

  public Simulation getSimulation()
  {
    return _parentPanel.getWidget().getSimulation();
  }

  /**
   * Centers the priority number in column 1.
   */
  private class PriorityColumnRenderer extends DefaultTableCellRenderer
  {

    public PriorityColumnRenderer()
    {
      super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      JLabel renderedLabel = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      renderedLabel.setHorizontalAlignment(SwingConstants.CENTER);

      return renderedLabel;
    }
  }    

  /**
   * Base cell editor that shows a cell as a flat button plus a '...' button. Both buttons cancel
   * the wrapped editor and call editCell, and the remaining TableCellEditor methods are forwarded
   * to the wrapped editor.
   */
  public abstract class AbstractButtonEditor implements TableCellEditor,
    ActionListener
  {
    private TableCellEditor editor;
    private JButton customEditorButton = new JButton("...");
    protected JButton partsList = new JButton();
    protected JTable table;
    protected int row;
    protected int column;

    /**
   * Constructor specifying the editor to which standard editing is delegated.
   * 
   * @param editor
   *            The standard editor.
     */
    public AbstractButtonEditor(final TableCellEditor editor)
    {

      this.editor = editor;

      // The parts-list button is made flat and transparent so it looks like plain cell text but
      // still reacts to clicks.
      partsList.setBorderPainted(false);
      partsList.setContentAreaFilled(false);
      partsList.setFocusPainted(false);
      partsList.setOpaque(false);
      partsList.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          editor.cancelCellEditing();
          editCell(table, row, column);
        }
      });

      customEditorButton.addActionListener(this);

      // Makes the '...' button look nicer in the table
      customEditorButton.setFocusable(false);
      customEditorButton.setFocusPainted(false);
      customEditorButton.setMargin(new Insets(0, 0, 0, 0));

    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
      final Object value, final boolean isSelected, final int row,
      final int column)
    {
      // A new panel is built on each call, but the two buttons are shared, so they move into
      // whichever panel was built last.
      final JPanel panel = new JPanel(new BorderLayout());
      panel.add(partsList);
      panel.add(customEditorButton, BorderLayout.EAST);

      // Stores the cell being edited so that a later button click passes the right table, row and
      // column to editCell.
      this.table = table;
      this.row = row;
      this.column = column;

      return panel;
    }

    @Override
    public Object getCellEditorValue()
    {
      return editor.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(final EventObject anEvent)
    {
      return editor.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(final EventObject anEvent)
    {
      return editor.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing()
    {
      return editor.stopCellEditing();
    }

    @Override
    public void cancelCellEditing()
    {
      editor.cancelCellEditing();
    }

    @Override
    public void addCellEditorListener(final CellEditorListener l)
    {
      editor.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(final CellEditorListener l)
    {
      editor.removeCellEditorListener(l);
    }

    /**
     * Handler for the '...' button; it does the same as the flat button's listener.
     */
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
      editor.cancelCellEditing();
      editCell(table, row, column);
    }

    /**
     * Exposes the flat button, which the constructor reads through column 2's editor.
     */
    public JButton getPartsListButton()
    {
      return partsList;
    }

    /**
   * Performs the custom editing of the given cell.
     */
    protected abstract void editCell(final JTable table, final int row,
      final int column);

  }

  /**
   * Cell editor that opens a part selection dialog for the row.
   */
  public class SelectionButtonEditor extends AbstractButtonEditor
  {
    public SelectionButtonEditor(final TableCellEditor editor)
    {
      super(editor);
    }

    @Override
    protected void editCell(final JTable table, final int row, final int column)
    {
      final ObjectSelectorDialog partSelector =
        new ObjectSelectorDialog(table, row, column, 
          _parentPanel.SurfaceMeshWidgetPanel().getPartWidget());
  
      partSelector.show(_parentPanel.SurfaceMeshWidgetPanel()
        .getSimulationProcessObject());
    }
  }  

  /**
   * Dialog that edits one row's part list; the row and column are captured at construction and
   * used by both update and onApply.
   */
  @StarDialog(title="Select Parts")
  private class ObjectSelectorDialog extends OkCancelSimulationDialog
  {
    private JTable _table = null;
    private int _row = 0;
    private int _column = 0;
    private Panel _panel = null;
    PartSurfaceMeshWidget _widget = null;

    public ObjectSelectorDialog(JTable table, int row, int column, PartSurfaceMeshWidget widget)
    {
      _table  = table;
      _row    = row;
      _column = column;
      _widget = widget;
    }

    @Override
    protected SimulationPanel createPanel()
    {
      if (_panel == null)
      {
        _panel = new Panel();
      }
      return _panel;
    }

    private class Panel extends SimpleSimulationPanel
    {
      private ObjectSelector _selector = null;
      private Simulation _sim = null;

      @Override
      public void update(final SimulationProcessObject simDataObj)
      {
        // The selector is built only on the first update, preselected with the row's current
        // parts; Apply stays enabled only while something is selected.
        super.update(simDataObj);
        if (_selector == null)
        {
          _sim = simDataObj.getSimulation();
          PriorityPartsPair pair = _priorityData.getPriorityDataAt(_row);

          SelectorDescriptor descriptor =
            new SelectorDescriptor.Builder(_sim, _widget.getAllPartsFilterModel()).selected(pair.getParts()).build();
          _selector = new ObjectSelector(descriptor);
          _selector.addSelectionListener(new SelectionListener()
            {
              public void selectionChanged(SelectionEvent e)
              {
                enableApply(_selector.hasSelection());
              }
            });

          enableApply(_selector.hasSelection());
          setLayout(new BorderLayout());
          setBorder(NeoGui.createDialogContentBorder());
          add(_selector, BorderLayout.CENTER);
        }
      }

      @Override
      public void onApply()
      {
        // Converts the selection to objects and replaces the row through setPartsAt, which first
        // removes those parts from every row, so each part ends up in only one priority. The
        // replacement pair starts unmarked, which clears any deletion mark on the row. The cell
        // text is updated first and the whole model is rebuilt after it.
        if (_sim != null && _selector != null)
        {
          Vector<NamedObject> parts = new Vector<NamedObject>(
            SelectorUtils.createObjects(_sim, _selector.getSelected()));

          _priorityData.setPartsAt(_row, parts);
          TableColumn col = _priorityList.getTableHeader().getColumnModel().getColumn(_column);
          PriorityPartsPair pair = _priorityData.getPriorityDataAt(_row);
          parts = pair.getParts();
          String text = formatString(parts, col.getWidth());
          _table.setValueAt(text, _row, _column);

          TableColumn c = _priorityList.getTableHeader().getColumnModel().getColumn(2);
          _priorityTableModel.setPriorityData(_priorityData, c.getWidth());
          _priorityTableModel.fireTableDataChanged();
        }
      }
    }
  }

  /**
   * Returns a formatted string for the parts using the column width.
   */
  public String formatString(Vector<NamedObject> parts, int width)
  {
    String text = "[";
    for (int i =0; i < parts.size(); ++i)
    {
      text += parts.elementAt(i).getPresentationName();
      if (i != parts.size() -1)
        text += ", ";
    }
    
    // The joined text '[a, b, c' is cut when it exceeds width/6 characters: width/6+3 characters
    // are kept, '...' is appended, and ']' closes it. For width 60 and the names Alpha, Beta and
    // Gamma, the 19-character text exceeds 10, so the result is '[Alpha, Beta,...]'. With no parts
    // and a positive width the result is '[]'.
    if (text.length() > width/6 )
    {
      text = text.substring(0, Math.min(width/6 + 3, text.length()));
      text += "...";
    }
    text += "]";
    
    return text;
  }

  /**
   * Renders column 2 the same way the editor looks: a centered borderless text field holding the
   * cell value, with a '...' button on the east side. One button instance is reused for every
   * cell, while the text field and panel are new on each call.
   */
  class TableLayoutRenderer implements TableCellRenderer
  {
    private JButton customEditorButton = new JButton("...");
    protected JTable table;
    protected int row;
    protected int column;

    @Override
    public Component getTableCellRendererComponent(final JTable table,
      final Object value, final boolean isSelected, final boolean hasFocus,
      final int row, final int column)
    {
      JTextField textField = new JTextField();
      textField.setHorizontalAlignment(SwingConstants.CENTER);
      textField.setBorder(BorderFactory.createEmptyBorder());
      DefaultCellEditor editor = new DefaultCellEditor(textField);
      editor.setClickCountToStart(1);
      editor = new DefaultCellEditor(textField);

      customEditorButton.setFocusable(false);
      customEditorButton.setFocusPainted(false);
      customEditorButton.setMargin(new Insets(0, 0, 0, 0));

      final JPanel panel = new JPanel(new BorderLayout());
      panel.add(editor.getTableCellEditorComponent(table, value, isSelected,
        row, column));
      panel.add(customEditorButton, BorderLayout.EAST);

      this.table = table;
      this.row = row;
      this.column = column;

      return panel;
    }
  } 

  private class PriorityTableDataChangeListener implements TableModelListener
  {
    /**
     * Reacts to single-row edits in the model: an edit in column 1 reorders rows, and an edit in
     * column 0 updates deletion marks.
     */
    public void tableChanged(TableModelEvent e)
    {
      int firstRow = e.getFirstRow();
      int column = e.getColumn();
      int type = e.getType();
      int lastRow = e.getLastRow();

      // Whole-table refreshes from fireTableDataChanged report rows 0 to Integer.MAX_VALUE, so
      // this check skips them, including the refresh that updateRows fires from inside this
      // listener.
      if (lastRow == firstRow)
      {
        // Only updates below the header row, and only edits to the priority column (1), reorder
        // rows. For example, typing 2 into the fourth row moves element 3 to index 1.
        if (column == 1 && type == TableModelEvent.UPDATE && firstRow != TableModelEvent.HEADER_ROW)
        {
          int priority = 0;
          try
          {
            // The value is expected to be a String. A value that is not numeric or not a String
            // lands in the catch, and so does a number out of range; either way the target becomes
            // the row's own position, and reorderRows(firstRow, firstRow) removes the row and
            // reinserts it at the same index.
            priority = Integer.parseInt((String)_priorityList.getValueAt(firstRow, column));

            // Range check value
            if ( priority < 1 || priority > _priorityData.size() )
            {
              priority = firstRow+1;
            }

            reorderRows(firstRow, priority-1);
          }
          catch (Exception exp)
          {
            priority = firstRow+1;
            reorderRows(firstRow, priority-1);
          } 
        }
        else if (column == 0)
        {
          // Column 0 holds a Boolean; the mark is copied into the data so deleteEntries can find
          // it.
          boolean mark = (Boolean) _priorityList.getValueAt(firstRow, column);
          _priorityData.getPriorityDataAt(firstRow).setDeletionMark(mark);
        }
      }
    }

    private void reorderRows(int row, int priority)
    {
      updateRows(row, priority);
    }
  }

  /**
   * Moves one pair from index row to index priority. The removal happens first, so priority is an
   * index in the shortened list: moving row 0 to index 2 in rows A, B, C, D gives B, C, A, D. Both
   * typed reordering and drag and drop use this method, and it rebuilds the model afterwards.
   */
  private void updateRows( int row, int priority)
  {
    Vector<PriorityPartsPair> priorityData = _priorityData.getPriorityData();
    PriorityPartsPair pair = _priorityData.getPriorityDataAt(row);

    priorityData.removeElementAt(row);
    priorityData.insertElementAt(pair, priority);

    TableColumn col = _priorityList.getTableHeader().getColumnModel().getColumn(2);
    _priorityTableModel.setPriorityData(_priorityData, col.getWidth());
    _priorityTableModel.fireTableDataChanged();
  }


  /**
   *The ObjectSelection class implements the transferable result for a row
   *drag and drop. It transfers an arbitrary object, here the dragged row index.
   */
  private class ObjectSelection implements Transferable
  {
    private Object data = null;
    DataFlavor dataFlavor;

    public ObjectSelection(Object value)
    {
      data = value;
      // The flavor uses Object as its representation class; RowTransferHandler builds its flavor
      // the same way, so the two compare equal.
      dataFlavor = new DataFlavor(Object.class, "Object");
    }

    /**
     * Returns the stored value whatever flavor is requested.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
      return data;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      DataFlavor[] flavors = new DataFlavor[1];
      flavors[0] =  dataFlavor;
      return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return flavor.equals(dataFlavor);
    }

  }

  /**
   * Drag-and-drop handler that moves a row; the payload is the selected row index as an Integer.
   */
  private class RowTransferHandler extends TransferHandler
  {
    private JTable _table;
    DataFlavor dF;

    public RowTransferHandler(JTable table)
    {
      _table = table;
      dF = new DataFlavor(Object.class,"Object");
    }

    public int getSourceActions(JComponent c)
    {
      // Only MOVE is offered, so a drag never copies a row.
      return MOVE;
    }

    public Transferable createTransferable(JComponent c)
    {
      JTable table = (JTable)c;
      return new ObjectSelection(table.getSelectedRow());
    }

    public boolean canImport(TransferHandler.TransferSupport supp)
    {
      // Rejects payloads without the Object flavor and drops that are not on a row gap (row -1).
      if(! supp.isDataFlavorSupported(dF))
      {
        return false;
      }
      JTable.DropLocation dl = (JTable.DropLocation)supp.getDropLocation();
      if(dl.getRow() == -1)
      {
        return false;
      }
      return true;
    }

    public boolean importData(TransferHandler.TransferSupport supp)
    {
      if(!canImport(supp))
      {
        return false;
      }

      Transferable t = supp.getTransferable();

      Object data;
      try
      {
        data = t.getTransferData(dF);
      }
      catch (Exception e)
      {
        return false;
      }

      // In INSERT_ROWS mode the drop row is the gap before that row, and it can equal the row
      // count for a drop after the last row. Dragging downward needs index-1 because removing the
      // dragged row first shifts the gap up by one. With four rows, dragging row 0 to gap 3 calls
      // updateRows(0, 2), so the row lands before the old row 3; dragging row 3 to gap 1 calls
      // updateRows(3, 1).
      JTable.DropLocation dl = (JTable.DropLocation)supp.getDropLocation();
      int index = dl.getRow();
      if (index <=  _priorityData.size())
      {
        int row = (Integer)data;
        if (row >= index)
        {
          updateRows(row, index);
        }
        else
        {
          updateRows(row, index-1);
        }
      }
      return true;
    }
  }

  /**
   * One table row: its parts, a stored priority number and the deletion mark set from column 0.
   * The stored number is set on creation and by renumbering, but saveToMetaData and
   * massagePriorityData use the row position instead.
   */
  public class PriorityPartsPair
  {
    private boolean _delete = false;
    private int _priority = 0;
    private Vector<NamedObject> _parts = null;

    public PriorityPartsPair()
    {
      _parts = new Vector<NamedObject>();
    }

    public PriorityPartsPair(int priority)
    {
      _priority = priority;
      _parts = new Vector<NamedObject>();
    }

    public PriorityPartsPair(int priority, NamedObject part)
    {
      _priority = priority;
      _parts = new Vector<NamedObject>();
      _parts.add(part);
    }

    public PriorityPartsPair(int priority, Vector<NamedObject> parts)
    {
      _priority = priority;
      _parts = new Vector<NamedObject>();
      // Copies the elements, so later changes to the given vector do not affect the pair.
      for (NamedObject obj : parts)
      {
        _parts.add(obj);
      }
    }

    public Vector<NamedObject>  getParts()
    {
      // Returns the live vector; loadFromMetaData adds to it directly.
      return _parts;    
    }

    public void setParts(Vector<NamedObject> parts)
    {
      _parts = parts;
    }

    public void insertPart(NamedObject part)
    {
      _parts.add(part);
    }

    public void removePart(NamedObject part)
    {
      _parts.removeElement(part);
    }

    public int getPriority()
    {
      return _priority;
    }

    public void setPriority(int priority)
    {
      _priority = priority;
    }

    public boolean getDeletionMark()
    {
      return _delete;
    }

    public void setDeletionMark(boolean deleteIt)
    {
      _delete = deleteIt;
    }
  }

  /**
   * Ordered list of rows, where position i is priority i+1. Slots may be null after setSize
   * padding until cleanupPriorityData removes them.
   */
  public class PriorityIndexingData
  {
    private Vector<PriorityPartsPair>  _priorityData = null;

    public PriorityIndexingData()
    {
      _priorityData = new Vector<PriorityPartsPair>();
    }

    public Vector<PriorityPartsPair> getPriorityData()
    {
      return _priorityData;
    }

    public PriorityPartsPair  getPriorityDataAt(int pos)
    {
      return  _priorityData.elementAt(pos);
    }

    public void removePriorityDataAt(int pos)
    {
      _priorityData.removeElementAt(pos);

      // After a removal, every remaining pair is renumbered to its new position plus one.
      for (int i = 0; i < _priorityData.size(); i++)
      {
        PriorityPartsPair pair = _priorityData.elementAt(i);
        pair.setPriority(i+1);
      }
    }

    public void setPartsAt(int pos,  Vector<NamedObject> parts)
    {
      // Strips these parts from every row first, then replaces the pair at pos with a new pair
      // numbered pos+1, built from a copy of the vector and starting unmarked.
      removeDuplicateParts(parts);
      _priorityData.removeElementAt(pos);
      PriorityPartsPair pair = new PriorityPartsPair(pos+1, parts);
      _priorityData.insertElementAt(pair, pos);
    }

    public void insertPriorityDataAt(int pos, PriorityPartsPair pair)
    {
      // Replaces the pair in the slot only when pos is inside the current size; otherwise nothing
      // happens. loadFromMetaData and buildPriorityData fill padded null slots through this
      // method.
      if (_priorityData.size() > pos)
      {
        _priorityData.setElementAt(pair, pos);
      }
    }

    public void setPriorityDataAt(int pos, PriorityPartsPair pair)
    {
      // Inserts the pair at pos and shifts later pairs down, but only when pos is inside the
      // current size.
      if (_priorityData.size() > pos)
      {
        _priorityData.insertElementAt(pair, pos);
      }
    }

    public void addEmptyEntry()
    {
      PriorityPartsPair pair = new PriorityPartsPair(size()+1);
      _priorityData.add(pair);
    }

    private void removeDuplicateParts(Vector<NamedObject> parts)
    {
      // Compares parts by identity and removes at most one match per row for each given part.
      for (NamedObject part : parts)
      {
        for (PriorityPartsPair pair : _priorityData)
        {
          for (NamedObject obj : pair.getParts())
          {
            if (part == obj)
            {
              pair.removePart(obj);
              break;
            }
          }
        }
      }
    }

    public int size()
    {
      return _priorityData.size();
    }

    public void clear()
    {
      _priorityData.clear();
    }

    private void setSize(int maxPriority)
    {
      // Vector.setSize pads with nulls or truncates; the padded slots are what getPriorityDataAt
      // returns as null.
      _priorityData.setSize(maxPriority);
    }
  }

  // convert whole list of parts to PriorityPartsPairs
  private void buildPriorityData(IntVector priorityVec, Vector<NamedObject> partsList)
  {
    // Converts parallel lists, where priorityVec[i] is the priority of partsList[i], into rows.
    // partsList must be at least as long as priorityVec, and every priority must be at least 1.
    // Priorities 2, 1, 2 on parts A, B, C give row 0 {B} and row 1 {A, C}; priorities that are
    // never used stay as null slots.
    int maxPriority = 0;

    for(int i = 0; i < priorityVec.size(); ++i)
    {
      int priority = priorityVec.elementAt(i);
      if (priority > maxPriority)
      {
        maxPriority = priority;
      }
    }

    _priorityData = new PriorityIndexingData();
    _priorityData.setSize(maxPriority);

    for(int i = 0; i < priorityVec.size(); ++i)
    {
      NamedObject part = partsList.elementAt(i);
      int priority = priorityVec.getComponent(i);

      if (_priorityData.getPriorityDataAt(priority-1) == null)
      {
        PriorityPartsPair pair = new PriorityPartsPair(priority, part);
        _priorityData.insertPriorityDataAt(priority-1, pair);
      }
      else
      {
        PriorityPartsPair pair = _priorityData.getPriorityDataAt(priority-1);
        pair.insertPart(part);
      }
    }
  }

  public void massagePriorityData(IntVector priorityVec, Vector<NamedObject> partsList)
  {
    // Flattens the rows into the two caller-supplied vectors and overwrites their contents. Both
    // are resized to the total part count, and each part is paired with its row position plus one.
    // Rows {A} and {B, C} give parts A, B, C with priorities 1, 2, 2, the reverse of
    // buildPriorityData. Every slot must hold a pair.
    int size = 0;
    for (int i = 0; i < _priorityData.size(); i++)
    {
      PriorityPartsPair pair = _priorityData.getPriorityDataAt(i);
      size += pair.getParts().size();
    }

    priorityVec.setSize(size);
    partsList.setSize(size);

    int count = 0;
    Vector<PriorityPartsPair> pairs = _priorityData.getPriorityData();
    for (int i = 0; i < pairs.size(); i++)
    {
      Vector<NamedObject> parts = pairs.elementAt(i).getParts();
      for (int j = 0; j < parts.size(); j++)
      {
        partsList.setElementAt(parts.elementAt(j), count);
        priorityVec.setElementAt(i+1, count);
        count++;
      }
    }
  }

  public void cleanupPriorityData()
  {
    // Keeps only non-null pairs that have parts, in their current order, and refills the existing
    // vector in place so anyone holding getPriorityData sees the result. The stored priorities of
    // the pairs are not renumbered.
    PriorityIndexingData tempData = new PriorityIndexingData();

    for (int i = 0; i < _priorityData.size(); i++)
    {
      PriorityPartsPair pair = _priorityData.getPriorityDataAt(i);
      if (pair != null)
      {
        if (pair.getParts().size() != 0)
        {
          tempData.getPriorityData().add(pair);
        }
      }
    }

    _priorityData.getPriorityData().removeAllElements();
    _priorityData.getPriorityData().addAll(tempData.getPriorityData());
  }

  public void setDeletionMarkOnAllRows(boolean deleteIt)
  {
    // Sets or clears the mark on every row, then rebuilds the model so column 0 shows the change;
    // the header checkbox's item listener calls this.
    for (int i=0; i < _priorityData.size(); i++)
    {
      PriorityPartsPair pair = _priorityData.getPriorityDataAt(i);
      pair.setDeletionMark(deleteIt);
    }
    TableColumn c = _priorityList.getTableHeader().getColumnModel().getColumn(2);
    _priorityTableModel.setPriorityData(_priorityData, c.getWidth());
    _priorityTableModel.fireTableDataChanged();
  }

  /**
   * Header renderer for column 0 that paints a checkbox. A painted header is only a picture, so
   * clicks are hit-tested here. A press sets mousePressed; the following click finds the header
   * column, lays out the panel over that column's rectangle to locate the checkbox, and calls
   * doClick, whose item event marks or unmarks all rows.
   */
  private class CheckBoxColumnHeaderRenderer extends DefaultTableCellRenderer implements MouseListener
  {
    JCheckBox _checkBox;
    CheckBoxPanel _checkBoxPanel = null;

    private class CheckBoxPanel extends JPanel
    {
      /**
       * Returns the checkbox's tooltip only while the pointer is over the checkbox, and an empty
       * tip elsewhere in the header cell.
       */
      @Override
      public String  getToolTipText(MouseEvent e)
      {
        Rectangle checkBoxRect =
          CheckBoxColumnHeaderRenderer.this._checkBox.getBounds();

        if (checkBoxRect.contains(e.getX(), e.getY()))
        {
          return _checkBox.getToolTipText();
        }
        return "";
      }
    }

    CheckBoxColumnHeaderRenderer()
    {
      // create the checkbox to be used as the rendering element
      _checkBox = new JCheckBox();
      _checkBox.setHorizontalAlignment(SwingConstants.CENTER);
      _checkBox.setVerticalAlignment(SwingConstants.CENTER);
      // toggling the checkbox marks or unmarks all rows
      CheckBoxListener listener = new CheckBoxListener();
      _checkBox.addItemListener(listener);
      _checkBox.setMargin(new Insets(0,0,0,0));

      _checkBoxPanel = new CheckBoxPanel();
      BoxLayout layout = new BoxLayout(_checkBoxPanel, BoxLayout.X_AXIS);
      _checkBoxPanel.setLayout(layout);
      Border border = BorderFactory.createRaisedBevelBorder();
      Insets i = border.getBorderInsets(this);
      i.set(0, 0, 0, 0);
      _checkBoxPanel.setBorder(border);
      _checkBoxPanel.setAlignmentX(CENTER_ALIGNMENT);
      _checkBoxPanel.setAlignmentY(CENTER_ALIGNMENT);

      _checkBoxPanel.removeAll();
      _checkBoxPanel.add(Box.createHorizontalGlue());
      _checkBoxPanel.add(_checkBox);
      _checkBoxPanel.add(Box.createHorizontalGlue());
      setHorizontalTextPosition(SwingConstants.LEFT);
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, 
            Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
      // Every header cell that uses this renderer gets the same shared panel, with its tooltip
      // refreshed from the checkbox state.
      return getCheckBoxColumnComponent();
    }


    private JPanel getCheckBoxColumnComponent()
    {
      //Set a different tooltip depending on the checkbox status
      boolean isChecked = _checkBox.isSelected();
      if ( isChecked == true)
      {
        _checkBox.setToolTipText(MARK_NONE_TIP);
      }
      else
      {
        _checkBox.setToolTipText(MARK_ALL_TIP);
      }
      return _checkBoxPanel;
    }

    // implement MouseListener
    boolean mousePressed = false;

    private Rectangle getCheckBoxRect(Rectangle headerRect)
    {
      // Sizes and lays out the shared panel to the header rectangle so the checkbox bounds can be
      // compared with the click position.
      JPanel checkBoxPanel = getCheckBoxColumnComponent();
      checkBoxPanel.setBounds(headerRect);
      checkBoxPanel.doLayout();
      return _checkBox.getBounds();
    }

    private void handleCheckBoxClick(MouseEvent e, Rectangle headerRect )
    {
      Rectangle checkBoxRect = getCheckBoxRect(headerRect);
      if (checkBoxRect.contains(e.getX(), e.getY())) 
      {
        _checkBox.doClick();
        JTableHeader header = (JTableHeader)e.getSource();
        header.repaint(headerRect);
      }
    }

    public void clickCheckBox()
    {
      _checkBox.doClick();
    }

    protected void handleClickEvent(MouseEvent e) 
    {
      // A click is handled only after a recorded press, and the flag is cleared. Only the first
      // three header rectangles are checked, and only a hit in column 0 reaches the checkbox.
      if (mousePressed) 
      {
        mousePressed=false;
        JTableHeader header = (JTableHeader)(e.getSource());
        int clickCol = -1;

        //Determine if mouse click is on a column header of interest
        for (int col = 0; col < 3; col++)
        {
          Rectangle headerRect = header.getHeaderRect(col);
          if (headerRect.contains(e.getX(), e.getY())) 
          {
            clickCol = col;
            break;
          }
        }

        //Only the first column header holds the checkbox
        if (clickCol == 0)
        {
          handleCheckBoxClick(e, header.getHeaderRect(clickCol));
        }
        return;
      }
    }

    public void mouseClicked(MouseEvent e)
    {
      // The whole header is then repainted so the checkbox and its tooltip show the new state.
      handleClickEvent(e);
      ((JTableHeader)e.getSource()).repaint();
    }

    public void mousePressed(MouseEvent e)
    {
      mousePressed = true;
    }

    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    // marks or unmarks all rows for deletion when the checkbox changes
    private class CheckBoxListener implements ItemListener
    {
      public void itemStateChanged(ItemEvent e)
      {
        int modifiers = 0;

        // SELECTED marks every row for deletion; DESELECTED clears every mark.
        boolean deleteIt = e.getStateChange() == ItemEvent.SELECTED;;
        setDeletionMarkOnAllRows(deleteIt);
      }
    }
  }
}
