/*
 * Builds a Swing panel where the user enters a name, an optional description and a table of type
 * conditions, and turns them into a query string. The constructor builds the top, table and error
 * sections once. The table model stores each row as a list of operator, criteria, add button and
 * delete button. The operator and criteria cells are edited with combo boxes, and a mouse listener
 * adds or removes rows when the button columns are clicked. getQueryString cleans and validates
 * the fields, then returns the quoted name and description followed by the model's WHERE clause,
 * with conditions joined by AND or OR as the match box selects.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.openide.ErrorManager;
import org.openide.util.Utilities;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A query builder panel with a list of member query criteria, joined
 * by AND or OR depending on the match selection.
 */
public class NewFilterQueryPanel extends JPanel
{
  /**
   * Created lazily by getTableModel and shared by the table view, the mouse listener and
   * getQueryString.
   */
  private TableModel _tableModel;
  private JTextField _nameText;
  private JTextField _descText;
  private JXTable _queryTable;
  private JTextArea _errorLabel;
  private JPanel _errorPanel;
  /**
   * Its selection is read on every TableModel.toString call: "All" joins the conditions with AND,
   * anything else joins them with OR.
   */
  private NeoComboBox<String> _anyAllComboBox;
  private JScrollPane _scrollPane;

  // Column indices
  private static final int OPERATOR_COL = 0;
  private static final int CRITERIA_COL = 1;
  private static final int ADD_COL = 2;
  private static final int DELETE_COL = 3;
  /**
   * Each row list built in addRow has exactly this many entries, and the column constants above
   * are also the indices into that list.
   */
  private static final int NUMBER_OF_COLUMNS = 4;

  // Local language variables
  @StarField("Name:")
  private static final String NAME_TXT =
      Localizer.getField("NAME_TXT");
  @StarField("Description:")
  private static final String DESC_TXT =
      Localizer.getField("DESC_TXT");
  @StarField("Match")
  private static final String MATCH_TXT =
      Localizer.getField("MATCH_TXT");
  @StarField("All")
  private static final String ALL_TXT =
      Localizer.getField("ALL_TXT");
  @StarField("Any")
  private static final String ANY_TXT =
      Localizer.getField("ANY_TXT");
  @StarField("of the Following:")
  private static final String FOLLOWING_TXT =
      Localizer.getField("FOLLOWING_TXT");
  @StarField("The Name field must be completed.")
  private static final String NAME_ERR_TXT =
      Localizer.getField("NAME_ERR_TXT");
  @StarField("The Query must have at least one condition.")
  private static final String QUERY_ERR_TXT =
      Localizer.getField("QUERY_ERR_TXT");

  // Strings used to build the query text string
  @StarField("Type Is")
  private static final String TYPE_IS =
      Localizer.getField("TYPE_IS");
  /**
   * These fragments end in a space so that the quoted class name can be appended directly after
   * them.
   */
  @StarField("Class IS_TYPE ")
  private static final String CLASS_IS_TYPE =
      Localizer.getField("CLASS_IS_TYPE");
  @StarField("Type Is Not")
  private static final String TYPE_IS_NOT =
      Localizer.getField("TYPE_IS_NOT");
  @StarField("Class IS_NOT_TYPE ")
  private static final String CLASS_IS_NOT_TYPE =
      Localizer.getField("CLASS_IS_NOT_TYPE");
  @StarField("Boundary")
  private static final String BOUNDARY =
      Localizer.getField("BOUNDARY");
  @StarField("GeometryPart")
  private static final String GEOMETRY_PART =
      Localizer.getField("GEOMETRY_PART");
  @StarField("ImportedSurface")
  private static final String IMPORTED_SURFACE =
      Localizer.getField("IMPORTED_SURFACE");
  @StarField("ImportedVolume")
  private static final String IMPORTED_VOLUME =
      Localizer.getField("IMPORTED_VOLUME");
  @StarField("Part")
  private static final String PART =
      Localizer.getField("PART");
  @StarField("PartSurface")
  private static final String PART_SURFACE =
      Localizer.getField("PART_SURFACE");
  @StarField("Phase")
  private static final String PHASE =
      Localizer.getField("PHASE");
  @StarField("Region")
  private static final String REGION =
      Localizer.getField("REGION");
  /**
   * WHERE ends in a space, and AND and OR are padded on both sides, so plain concatenation in
   * toString gives spaced text; a bare WHERE is also the marker that no condition was appended
   * yet.
   */
  @StarField("WHERE ")
  private static final String WHERE =
      Localizer.getField("WHERE");
  @StarField(" AND ")
  private static final String AND =
      Localizer.getField("AND");
  @StarField(" OR ")
  private static final String OR =
      Localizer.getField("OR");

  @StarField("Add a Row")
  private final String ADD_ROW_TXT = 
      Localizer.getField("ADD_ROW_TXT");
  @StarField("Delete This Row")
  private final String DEL_ROW_TXT = 
      Localizer.getField("DEL_ROW_TXT");
  
  /**
   * Every row gets its own JButton from addRow, but all of them share these two icon objects.
   */
  private ImageIcon _addIcon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/AddRow.png"));
  private ImageIcon _delIcon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/DeleteRow.png"));
  /**
   * Creates an instance of the Query Builder Panel
   */
  public NewFilterQueryPanel()
  {
    initComponents();
  }

  private JPanel topPanel()
  {
    List<JLabel> labels = new ArrayList();
    List<Component> components = new ArrayList();

    labels.add(new JLabel(NAME_TXT));
    _nameText = new JTextField();
    components.add(_nameText);

    labels.add(new JLabel(DESC_TXT));
    _descText = new JTextField();
    components.add(_descText);

    labels.add(new JLabel(MATCH_TXT));
    JPanel matchPanel = NeoGui.createHorizontalPanel();
    String[] matches = new String[]{ANY_TXT, ALL_TXT};
    _anyAllComboBox = new NeoComboBox(matches);
    matchPanel.add(_anyAllComboBox);
    matchPanel.add(NeoGui.relatedHorizontalStrut());
    matchPanel.add(new JLabel(FOLLOWING_TXT));
    components.add(matchPanel);

    // Labels and components are passed as two lists, so items must be added in matching order for
    // each label to sit beside its component.
    return NeoGui.createGroupLayoutPanel(labels, components, 6);
  }

  private JScrollPane tablePanel()
  {
    _scrollPane = new JScrollPane();
    _queryTable = new JXTable();
    _queryTable.setModel(getTableModel());
    _queryTable.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 100));
    _queryTable.setTableHeader(null);
    // Using the normal background as the selection colour keeps a clicked row looking unselected.
    _queryTable.setSelectionBackground(UIManager.getColor("Table.background"));

    // The add and delete columns are not editable, so clicks on them are handled here rather than
    // by cell editors.
    NewFilterMouseListener mouseAdapter = new NewFilterMouseListener();
    _queryTable.addMouseListener(mouseAdapter);

    String[] operators = new String[]{TYPE_IS, TYPE_IS_NOT};

    NeoComboBox<String> operatorCombo = new NeoComboBox(operators);
    String[] criteria = new String[]
      {
        BOUNDARY, GEOMETRY_PART, IMPORTED_SURFACE, IMPORTED_VOLUME, PART, PART_SURFACE, PHASE, REGION
      };
    NeoComboBox<String> criteriaCombo = new NeoComboBox<>(criteria);

    _scrollPane.setViewportView(_queryTable);

    // On an empty model this call creates the list and inserts at index 0, so the table starts
    // with one default condition.
    _tableModel.addRow(0);

    // Editors are set only for the first two columns, matching isCellEditable, which allows
    // editing only below ADD_COL.
    _queryTable.getColumnModel()
        .getColumn(OPERATOR_COL)
        .setCellEditor(new DefaultCellEditor(operatorCombo));
    _queryTable.getColumnModel()
        .getColumn(CRITERIA_COL)
        .setCellEditor(new DefaultCellEditor(criteriaCombo));
    _queryTable.getColumnModel()
        .getColumn(ADD_COL)
        .setCellRenderer(new ButtonTableCellRenderer());
    _queryTable.getColumnModel()
        .getColumn(DELETE_COL)
        .setCellRenderer(new ButtonTableCellRenderer());
    // Capping the button columns at the row height keeps each button cell roughly square.
    _queryTable.getColumnModel()
        .getColumn(ADD_COL)
        .setMaxWidth(_queryTable.getRowHeight());
    _queryTable.getColumnModel()
        .getColumn(ADD_COL)
        .setResizable(false);
    _queryTable.getColumnModel()
        .getColumn(DELETE_COL)
        .setMaxWidth(_queryTable.getRowHeight());
    _queryTable.getColumnModel()
        .getColumn(DELETE_COL)
        .setResizable(false);

    return _scrollPane;
  }

  private JPanel errorPanel()
  {
    _errorLabel = new JTextArea();
    _errorLabel.setForeground(Color.RED);
    _errorLabel.setBackground(null);
    _errorLabel.setEditable(false);
    _errorLabel.setLineWrap(true);
    _errorLabel.setWrapStyleWord(true);
    _errorLabel.setFocusable(false);
    JLabel iconLabel = new JLabel();
    iconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));

    _errorPanel = NeoGui.createGroupLayoutPanel(iconLabel, _errorLabel);
    _errorPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    // The panel stays hidden until setErrorMessage receives a non-empty message.
    _errorPanel.setVisible(false);
    return _errorPanel;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {

    setLayout(new BorderLayout(0, 12));

    this.add(topPanel(), BorderLayout.NORTH);
    this.add(tablePanel(), BorderLayout.CENTER);
    this.add(errorPanel(), BorderLayout.SOUTH);

  }

  /**
   * The Query String from this query on return if valid query. Otherwise
   * this method returns an empty String.
   *
   * @return The query string built from the data in the query builder panel.
   */
  public String getQueryString()
  {
    String errStr = "";
    // Quotes are stripped because the name and description are later wrapped in single quotes. The
    // cleaned text is written back so the field shows what was used. For example, '  my "set" '
    // becomes 'my set'.
    String nameStr = _nameText.getText()
        .replaceAll("\"", "")
        .replaceAll("'", "")
        .trim();
    _nameText.setText(nameStr);
    // The name and the query are both checked before returning, so both messages can appear
    // together, joined by a newline.
    if (nameStr.isEmpty())
    {
      _nameText.setBorder(BorderFactory.createLineBorder(Color.RED));
      _nameText.requestFocus();
      errStr = NAME_ERR_TXT;
    }
    else
    {
      _nameText.setBorder(UIManager.getBorder("TextField.border"));
    }
    String descStr = _descText.getText()
        .replaceAll("\"", "")
        .replaceAll("'", "")
        .trim();
    _descText.setText(descStr);
    // The model returns an empty string when no row produced a condition or when building the
    // clause failed.
    String queryStr = _tableModel.toString();
    if (queryStr.isEmpty())
    {
      _scrollPane.setBorder(BorderFactory.createLineBorder(Color.RED));
      if (!errStr.isEmpty())
      {
        errStr += "\n";
      }
      errStr += QUERY_ERR_TXT;
    }
    else
    {
      _scrollPane.setBorder(UIManager.getBorder("ScrollPane.border"));
    }

    // On an error the red borders stay in place and an empty string is returned, which marks the
    // query as invalid.
    if (!errStr.isEmpty())
    {
      setErrorMessage(errStr);
      return "";
    }
    setErrorMessage("");
    String result;
    if (descStr.isEmpty())
    {
      // With the default field texts, the name Walls, the description outer and one row of Type Is
      // / Boundary give 'Walls:outer' WHERE Class IS_TYPE 'star.common.Boundary'.
      result = "'" + nameStr + "' " + queryStr;
    }
    else
    {
      result = "'" + nameStr + ":" + descStr + "' " + queryStr;
    }
    return result;
  }

  private void setErrorMessage(String errMsg)
  {
    _errorLabel.setText(errMsg);
    if (errMsg.isEmpty())
    {
      _errorPanel.setVisible(false);
    }
    else
    {
      _errorPanel.setVisible(true);
    }
    // Repainting lets the layout show or hide the error panel right away.
    repaint();
  }

  private TableModel getTableModel()
  {
    if (_tableModel == null)
    {
      _tableModel = new TableModel();
    }
    return _tableModel;
  }

  private class NewFilterMouseListener implements MouseListener
  {

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
      if (e.getSource() instanceof JTable)
      {
        JTable aTable = (JTable) e.getSource();
        // columnAtPoint returns -1 outside the columns, which matches no case. rowAtPoint can also
        // return -1, and both addRow and deleteRow ignore that value.
        switch (aTable.columnAtPoint(e.getPoint()))
        {
          case ADD_COL:
            _tableModel.addRow(aTable.rowAtPoint(e.getPoint()));
            break;
          case DELETE_COL:
            _tableModel.deleteRow(aTable.rowAtPoint(e.getPoint()));
            break;
        }
      }
    }

  }

  /**
   * A JButton stored in the model is returned as the cell component itself, and any other value is
   * drawn as empty text.
   */
  public class ButtonTableCellRenderer extends DefaultTableCellRenderer
  {

    @Override
    public Component
        getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
      if (value instanceof JButton)
      {
        JButton button = (JButton) value;
        button.setBorder(null);
        if (column == ADD_COL)
        {
          button.setToolTipText(ADD_ROW_TXT);
        }
        else
        {
          // The delete button is disabled while only one row exists, which matches deleteRow
          // refusing to remove the last row.
          button.setEnabled(table.getRowCount() > 1);
          if (button.isEnabled())
          {
            button.setToolTipText(DEL_ROW_TXT);
          }
          else
          {
            button.setToolTipText(null);
          }
        }
        return button;
      }
      return super.getTableCellRendererComponent(table, "", selected, hasFocus, row, column);
    }
  }

  private class TableModel extends AbstractTableModel
  {
    /**
     * One entry per table row, each a four-element list indexed by the column constants.
     */
    private List<List> _conditions;

    @Override
    public String toString()
    {
      String queryStr = WHERE;
      try
      {
        // If no row was ever added, the list is null and the resulting exception is caught below,
        // which gives the same empty result.
        if (_conditions.isEmpty())
        {
          return "";
        }
        for (List condition : _conditions)
        {
          if (condition.size() > 1)
          {
            // A separator is added only after at least one condition has been appended, that is,
            // once the text no longer equals WHERE.
            if (!queryStr.equals(WHERE))
            {
              if (_anyAllComboBox.getSelectedItem().equals(ALL_TXT))
              {
                queryStr += AND;
              }
              else
              {
                queryStr += OR;
              }
            }
            // Any operator other than TYPE_IS_NOT is written as a positive type test.
            if (condition.get(0).equals(TYPE_IS_NOT))
            {
              queryStr += CLASS_IS_NOT_TYPE;
            }
            else
            {
              queryStr += CLASS_IS_TYPE;
            }
            // The criteria name is prefixed with a package, so Region becomes
            // 'star.common.Region'.
            queryStr += "'star.common." + condition.get(1) + "'";
          }
        }
      }
      catch (Exception e)
      {
        return "";
      }
      // No row had at least two entries, so nothing was appended after WHERE.
      if (queryStr.equals(WHERE))
      {
        return "";
      }
      return queryStr.trim();
    }

    @Override
    public int getColumnCount()
    {
      return NUMBER_OF_COLUMNS;
    }

    @Override
    public String getColumnName(int col)
    {
      return "";
    }
    
    @Override
    public Class getColumnClass(int col)
    {
      return String.class;
    }
    @Override
    public int getRowCount()
    {
      if (_conditions != null)
      {
        return _conditions.size();
      }
      return 0;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      try
      {
        // A row or column out of range falls into the catch and is shown as empty text.
        List condition = _conditions.get(row);
        return condition.get(col);
      }
      catch (Exception e)
      {
        return "";
      }
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
      try
      {
        // An out-of-range row is ignored silently, while a bad column throws and is reported
        // through ErrorManager.
        if (row >= 0 && row < _conditions.size())
        {
          List condition = _conditions.get(row);
          condition.set(col, value);
        }
      }
      catch (Exception e)
      {
        ErrorManager.getDefault().notify(e);
      }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      if (column < ADD_COL)
      {
        return true;
      }
      return false;
    }

    public void addRow(int row)
    {
      // Negative rows, such as -1 from a click outside the rows, are ignored.
      if (row >= 0)
      {
        // The new row goes below the given one, so addRow(2) inserts at index 3.
        row++;
        List condition = new ArrayList();
        for (int col = 0; col < NUMBER_OF_COLUMNS; col++)
        {
          switch (col)
          {
            case OPERATOR_COL:
              condition.add(TYPE_IS);
              break;
            case CRITERIA_COL:
              condition.add(BOUNDARY);
              break;
            case ADD_COL:
              condition.add(new JButton(_addIcon));
              break;
            case DELETE_COL:
              condition.add(new JButton(_delIcon));
              break;
            default:
              condition.add("");
              break;
          }
        }
        // On the first call the list is empty and only accepts index 0, so the incremented row is
        // reset.
        if (_conditions == null)
        {
          _conditions = new ArrayList();
          row = 0;
        }
        _conditions.add(row, condition);
        fireTableRowsInserted(row, row);
      }
    }

    public void deleteRow(int row)
    {
      // At least one row always remains, and negative or too large indices are ignored.
      if (_conditions.size() > 1 && row >= 0 && _conditions.size() > row)
      {
        _conditions.remove(row);
        fireTableRowsDeleted(row, row);
      }
    }
  }
}
