package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;

import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 *	A dialog showing the entries of a NeoProperty as a table
 *	of statistics and their values.
 */
@StarDialog(title="Statistics")
public class PropertiesDialog extends CloseDialog
{
  private Panel _panel;
  private JXTable _jtable;

  /** The label identifying the property */
  @StarField("Statistic")
  private final static String STATISTIC = Localizer.getField("STATISTIC");
  /** The label identifying the property value */
  @StarField("Value")
  private final static String VALUE = Localizer.getField("VALUE");

  /**
   * This map is held by reference, not copied. Keys missing from it are shown as their raw
   * toString text.
   */
  private HashMap<String, String> _keyToLocalizedLabelMap;
  
  /**
   *  Create a new properties dialog for a specific dataset. 
   *
   * @param title Title of the dialog.
   * @param content The content to display.
   */
  public PropertiesDialog(String title, NeoProperty content)
  {
    // An empty map means every statistic is labelled by its raw key.
    this(title, new HashMap<String, String>(), content);
  }

  /**
   *  Create a new properties dialog for a specific dataset. 
   *
   * @param title Title of the dialog.
   * @param keyToLocalizedLabelMap A map between keys and their localized label in the table.
   * @param content The content to display.
   */
  public PropertiesDialog(String title, HashMap<String, String> keyToLocalizedLabelMap, NeoProperty content)
  {
    // This must be assigned before the Panel is built, because the Panel calls generateRowData,
    // which reads this map.
    _keyToLocalizedLabelMap = keyToLocalizedLabelMap;
    _panel = new Panel(content);
  } 

  /**
   *	Returns the Panel of the dialog
   *
   * @return The panel of the dialog.
   */
  protected JPanel getPanel() 
  {
    return _panel;
  }
  
  /**
   * This method should return the JComponent to be used for
   * editing the given simulation data object.
   *
   * @param simDataObj	The data object that the caller of this
   *   method would like to be edited using the
   *   JComponent this method provides.
   * @return JComponent The panel used as the main panel of the dialog.
   */
  protected Component getContent(SimulationProcessObject simDataObj)
  {
    return _panel;
  }

  /**
   * This method takes the content of a neoproperty object and returns it as 
   * table row data.
   * 
   */
  private Object[][] generateRowData(NeoProperty content)
  {
    // The row count comes from getKeys() while rows come from the hashtable. The two must hold the
    // same number of entries, or rows overrun the array or stay null.
    Object [][] dat = new Object[content.getKeys().size()][2];
    Hashtable table = content.getHashtable();
    int i = 0;
    // Row order is whatever order the Hashtable key set yields, so it is not fixed between calls.
    for(Object key : table.keySet())
    {
      String keyString = key.toString();
      if(_keyToLocalizedLabelMap.containsKey(keyString))
      {
        keyString = _keyToLocalizedLabelMap.get(keyString);
      }
      dat[i][0] = keyString;
      dat[i][1] = table.get(key);
      i++;
    }
    return dat;
  }
  
  /**
   * This overwrites existing model rows in place. The new content must not have more entries than
   * the table was built with.
   */
  protected void updateTableData(NeoProperty content, Simulation sim)
  {
    Object [][] dat = generateRowData(content);
    for(int i=0; i<dat.length; i++)
    {
      _jtable.getModel().setValueAt(dat[i][0], i, 0);
      _jtable.getModel().setValueAt(dat[i][1], i, 1);
    }
  }


  // panel class
  private class Panel extends JPanel
  {
    public Panel(NeoProperty content)
    {
      super(new BorderLayout(0,12));
      
      // This assigns the outer _jtable. Before this point _jtable is null, so updateTableData must
      // not be called earlier.
      _jtable = new JXTable(generateRowData(content), new String[] {STATISTIC, VALUE});
      JScrollPane scrollPane = new JScrollPane(_jtable);
      scrollPane.setPreferredSize(new Dimension(180, 120));
      add(scrollPane, BorderLayout.CENTER);

      // The table is read-only. Values change only through updateTableData.
      _jtable.setEditable(false);
    }
  }
}
