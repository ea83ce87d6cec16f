/*
 * Stand-in for com.klg.jclass.chart.customizer.JCChartTabs of the commercial chart library (not
 * served): the tabbed chart customizer. getPages lists {tab title, page class}; setObject builds a
 * tab for every page class found (a name without package is looked up in this package), each page
 * editing the given object. Pages whose class is not present are left out.
 */
package com.klg.jclass.chart.customizer;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class JCChartTabs extends JTabbedPane
{
  private Object object;

  public String[][] getPages()
  {
    return new String[0][];
  }

  public Object getObject()
  {
    return object;
  }

  public void setObject(Object object)
  {
    this.object = object;
    removeAll();
    for (String[] page : getPages()) {
      Component c = createPage(page[1]);
      if (c instanceof JPropertyPage) {
        JPropertyPage p = (JPropertyPage) c;
        p.init();
        p.setObject(object);
      }
      if (c != null) {
        addTab(page[0], c);
      }
    }
  }

  private static Component createPage(String className)
  {
    String name = className.indexOf('.') < 0 ? JCChartTabs.class.getPackage().getName() + "." + className : className;
    try {
      Object o = Class.forName(name).getDeclaredConstructor().newInstance();
      return o instanceof Component ? (Component) o : null;
    } catch (ReflectiveOperationException | LinkageError e) {
      return null;
    }
  }
}
