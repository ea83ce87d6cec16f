/*
 * Stand-in for com.klg.jclass.chart.customizer.DataViewList of the commercial chart library (not
 * served): the customizer page that lists the data views of a chart by name. getOutlineDesc names
 * the page classes that edit a selected view.
 */
package com.klg.jclass.chart.customizer;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;

public class DataViewList extends JPropertyPage
{
  private final DefaultListModel<String> views = new DefaultListModel<>();

  public String[] getOutlineDesc()
  {
    return new String[0];
  }

  @Override
  public void init()
  {
    setLayout(new BorderLayout());
    add(new JScrollPane(new JList<>(views)), BorderLayout.CENTER);
  }

  @Override
  public void setObject(Object object)
  {
    super.setObject(object);
    views.clear();
    if (object instanceof JCChart) {
      for (ChartDataView v : ((JCChart) object).getDataView()) {
        views.addElement(v.getName());
      }
    }
  }
}
