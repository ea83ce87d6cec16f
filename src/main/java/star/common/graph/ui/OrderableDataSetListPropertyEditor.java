/*
 * Sets up the base ordering editor for data sets: each list cell shows a data set's series name
 * and its object icon, and the comparator set in the constructor orders the entries.
 */
package star.common.graph.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import star.base.neo.ClientServerObject;
import star.common.graph.DataSet;
import star.common.ui.ObjectIconFactory;
import star.coremodule.ui.OrderableListPropertyEditor;

/**
 * Editor of the order of a plot's data series: the data sets are listed by their legend names and
 * sorted by them.
 */
public class OrderableDataSetListPropertyEditor extends OrderableListPropertyEditor
{
  public OrderableDataSetListPropertyEditor()
  {
    setCellRenderer(new DataSetListCellRenderer());
    setComparator(new DataSetLegendNameComparator());
  }

  private static class DataSetListCellRenderer extends DefaultListCellRenderer
  {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
      // The base call sets colours, selection and a default text, which the checks below then
      // replace, so entries that are not data sets keep that default text.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof DataSet) {
        setText(((DataSet) value).getSeriesName());
      }
      // Checked apart from the text, so any ClientServerObject gets its icon whether or not it is
      // a DataSet.
      if (value instanceof ClientServerObject) {
        setIcon(ObjectIconFactory.getInstance().getObjectIcon((ClientServerObject) value));
      }
      return this;
    }
  }
}
