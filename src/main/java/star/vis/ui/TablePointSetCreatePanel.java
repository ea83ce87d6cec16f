/*
 * Builds a panel for choosing a table and three of its data-set columns as X, Y and Z sources,
 * then either creates a new table point set or retargets and regenerates the existing one.
 * makePanel fills the table combo box and the column boxes, and selecting another table refills
 * all three column lists through the item handler. updatePanelFromPointSet copies an existing
 * generator's table and columns back into the controls.
 */
package star.vis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.PointSet;
import star.common.PointSetManager;
import star.common.Simulation;
import star.common.Table;
import star.common.TablePointGenerator;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

//@formatter:off
/**
 * Panel for creating a point set from a table.
 */
public class TablePointSetCreatePanel extends PointSetCreatePanel 
{

  private NeoComboBox _tableCB;

  private NeoComboBox _columnX;

  private NeoComboBox _columnY;

  private NeoComboBox _columnZ;

  private ItemEventHandler _hndlrItem = new ItemEventHandler();

  @StarField("Create Point Set from Table")
  private static final String CREATE_TABLE = Localizer.getField("CREATE_TABLE");

  public TablePointSetCreatePanel(Simulation sim)
  {
    super(sim);
    makePanel();
    setTitle(CREATE_TABLE);
  }

  @Override
  protected void setSceneSpecific()
  {
  }

  @Override
  public String getCreateTitle()
  {
    return CREATE_TABLE;
  }

  @StarField("No Table selected.  Select a table and try again")
  private static final String ERR_NO_TABLE = Localizer.getField("ERR_NO_TABLE");

  private void reportErrorNoTable()
  {
    new ErrorDialog(ERR_NO_TABLE).show();
  }

  @StarField("Table Point Set")
  private static final String TABLE_POINT_SET = Localizer.getField("TABLE_POINT_SET");

  @Override
  protected void createPointSet()
  {
    // With no tables in the box there is no selection, so creation stops with an error dialog
    // rather than passing a null table on.
    Table sTable = (Table) _tableCB.getSelectedItem();
    if (sTable == null)
    {
      reportErrorNoTable();
      return;
    }
    String x0Data = (String) _columnX.getSelectedItem();
    String y0Data = (String) _columnY.getSelectedItem();
    String z0Data = (String) _columnZ.getSelectedItem();
    // With an existing point set, the cast requires its generator to be a TablePointGenerator; it
    // is reconfigured in place and regenerated instead of a second set being created.
    if (_pSet != null)
    {
      TablePointGenerator pointGen = (TablePointGenerator) _pSet.getPointGenerator();
      pointGen.setTable(sTable);
      pointGen.setX0Data(x0Data);
      pointGen.setY0Data(y0Data);
      pointGen.setZ0Data(z0Data);
      
      (new RegenerateOperation(getSimulationProcessObject(), _pSet.getPointGenerator())).execute();
    }
    else
    {
      // New sets get the localized "Table Point Set" name and are recorded in created.
      PointSet pSet = _sim.get(PointSetManager.class).createTablePointSet(TABLE_POINT_SET, sTable, x0Data, y0Data, z0Data);
      created.add(pSet);
    }
  }

  @StarField("Source Table")
  private static final String TABLE = Localizer.getField("TABLE");

  @StarField("Table Columns")
  private static final String DATA = Localizer.getField("DATA");

  @StarField("X Data")
  private static final String COLUMN_X = Localizer.getField("COLUMN_X");

  @StarField("Y Data")
  private static final String COLUMN_Y = Localizer.getField("COLUMN_Y");

  @StarField("Z Data")
  private static final String COLUMN_Z = Localizer.getField("COLUMN_Z");

  @StarField("None")
  private static final String NULL = Localizer.getField("NULL");

  private void updateColumnNames(Table sTable)
  {
    if (sTable != null)
    {
      Vector columns = sTable.getDataSets();
      // A table with no data sets gets one localized "None" entry so each column box has an item;
      // the entry is added to the vector that getDataSets returned.
      if (columns.isEmpty())
      {
        columns.add(NULL);
      }
      _columnX.setItems(columns);
      _columnY.setItems(columns);
      _columnZ.setItems(columns);
    }
  }

  @Override
  protected void makePanel()
  {
    _tableCB = new NeoComboBox();
    Collection tables = _sim.getTableManager().getObjects();
    _tableCB.setItems(tables);
    _tableCB.addItemListener(_hndlrItem);
    JPanel tablePanel = NeoGui.createNamedHorizontalPair(TABLE, 83, _tableCB);
    tablePanel.add(NeoGui.relatedVerticalStrut());
    _columnX = new NeoComboBox();
    _columnY = new NeoComboBox();
    _columnZ = new NeoComboBox();
    // Column lists are loaded once here for whatever table the box starts with; later selections
    // refill them through the item handler.
    Table sTable = (Table) _tableCB.getSelectedItem();
    updateColumnNames(sTable);
    JPanel dataPanel = NeoGui.createVerticalBoxPanel();
    TitledBorder dataBorder = BorderFactory.createTitledBorder(DATA);
    dataPanel.setBorder(dataBorder);
    JPanel columnXPanel = NeoGui.createNamedHorizontalPair(COLUMN_X, 83, _columnX);
    JPanel columnYPanel = NeoGui.createNamedHorizontalPair(COLUMN_Y, 83, _columnY);
    JPanel columnZPanel = NeoGui.createNamedHorizontalPair(COLUMN_Z, 83, _columnZ);
    dataPanel.add(columnXPanel);
    dataPanel.add(NeoGui.relatedVerticalStrut());
    dataPanel.add(columnYPanel);
    dataPanel.add(NeoGui.relatedVerticalStrut());
    dataPanel.add(columnZPanel);
    dataPanel.add(NeoGui.relatedVerticalStrut());

    add(tablePanel);
    add(NeoGui.relatedVerticalStrut());
    add(dataPanel);
 
    // The inherited displayer panel is hidden and set to no displayer before being added, so it
    // plays no visible part in this panel.
    _displayerPanel.setVisible(false);
    _displayerPanel.setNoDisplayer();
    
    add(NeoGui.unrelatedVerticalStrut());
    add(_displayerPanel);
    
    
  }

  @Override
  protected void updatePanelFromPointSet()
  {
    if (_pSet != null)
    {
      TablePointGenerator pointGen = (TablePointGenerator) _pSet.getPointGenerator();
      Table sTable = pointGen.getTable();
      if (sTable != null)
      {
        // The table is selected before its columns are loaded, so the stored X, Y and Z names can
        // be picked from the refilled lists; a null table leaves the controls unchanged.
        _tableCB.setSelectedItem(sTable);
        updateColumnNames(sTable);
        _columnX.setSelectedItem(pointGen.getX0Data());
        _columnY.setSelectedItem(pointGen.getY0Data());
        _columnZ.setSelectedItem(pointGen.getZ0Data());
      }
    }
  }

  private class ItemEventHandler implements ItemListener
  {
    @Override
    public void itemStateChanged(ItemEvent evt)
    {
      Object src = evt.getSource();
      if (src == _tableCB)
      {
        // Any selection change refills all three column lists; a null selection leaves them as
        // they are.
        updateColumnNames((Table) _tableCB.getSelectedItem());
      }
    }
  }
}
