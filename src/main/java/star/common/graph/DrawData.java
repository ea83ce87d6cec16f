package star.common.graph;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

/**
 * Something a data set draws in a plot besides its own series (e.g. the curve of one cycle of a
 * cyclic monitor), with the name of its legend entry.
 */
public class DrawData extends ClientServerObject
{
  private static final String LEGEND_NAME = "LegendName";
  private static final String VISIBLE = "Visible";

  public DrawData(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Legend Name", hint = "Name of the legend entry", readOnly = true)
  public String getLegendName()
  {
    return getString(LEGEND_NAME);
  }

  @StarBeanProperty(display = "Visible", hint = "Whether it is drawn")
  public boolean getVisible()
  {
    return getBoolean(VISIBLE);
  }

  public void setVisible(boolean visible)
  {
    set(VISIBLE, visible);
  }
}
