/*
 * Exposes a client-server object's data focus settings (coloring mode, threshold, highlight color
 * and mask color) as bean properties, keeping each color as a four-element RGBA double vector
 * under its tag. Color setters go through java.awt.Color and then back to a vector. Two inner
 * proxies send color reads and writes back to this object, so the wrapper objects returned by the
 * color getters edit these same settings. The selected coloring mode decides which child object,
 * if any, is listed and whether the settings count as empty.
 */
package star.vis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.DataFocusColoringModeOption;
import star.common.EnumeratedOptionInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * StarBean wrapper for the DataFocusVisSettings client server object.
 */
@StarBean(display = "Data Focus", hint = "Settings for how to apply the Data Focus to the visualization", visualId = "DataFocus")
public class DataFocusVisSettings extends ClientServerObject
{
  public static final String DATA_FOCUS_COLORING_MODE_TAG = "DataFocusColoringMode";

  public static final String THRESHOLD_TAG = "Threshold";

  public static final String HIGHLIGHT_COLOR_TAG = "HighlightColor";
  public static final String MASK_COLOR_TAG = "MaskColor";

  public DataFocusVisSettings(ClientServerObjectKey key)
  {
    super(key);
    // Each proxy is created once per instance, and every HighlightColor or MaskColor wrapper made
    // later shares it.
    _maskColorProxy = new MaskColorProxy();
    _highlightColorProxy = new HighlightColorProxy();
  }

  public DataFocusColoringModeOption getDataFocusColoringModeOption()
  {
    return (DataFocusColoringModeOption)getClientServerObject(DATA_FOCUS_COLORING_MODE_TAG);
  }

  @StarBeanProperty(display = "Coloring Mode", hint = "Method used to visualize the Data Focus")
  public EnumeratedOptionInput getInternalDataSetStyle()
  {
    return getDataFocusColoringModeOption().getSelectedInput();
  }

  public void setInternalDataSetStyle(EnumeratedOptionInput newValue)
  {
    // The threshold is written before the new selection is forwarded: NONE stores 0.99 and any
    // other mode stores 0.0.
    if(newValue.getSelected() == DataFocusColoringModeOption.Type.NONE)
    {
      setThreshold(true);
    }
    else
    {
      setThreshold(false);
    }
    getDataFocusColoringModeOption().setSelectedInput(newValue);
  }

  /**
   * This private overload only maps the flag onto those two fixed values, while the public double
   * overload stores whatever value it is given.
   */
  private void setThreshold(boolean clipUnselected)
  {
    set(THRESHOLD_TAG, (clipUnselected) ? 0.99 : 0.0);
  }

  public void setThreshold(double threshold)
  {
    set(THRESHOLD_TAG, threshold);
  }

  private Color getHighlightColor()
  {
    // The stored vector must have at least four entries. The float Color constructor throws
    // IllegalArgumentException for any component outside 0..1.
    double[] c = getDoubleVector(HIGHLIGHT_COLOR_TAG).toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2], (float)c[3]);
  }

  public void setHighlightColor(DoubleVector c)
  {
    // Building a Color first means components outside 0..1 are rejected there, before anything is
    // stored.
    setHighlightColor(new Color(c.elementAt(0).floatValue(),
                                c.elementAt(1).floatValue(),
                                c.elementAt(2).floatValue(),
                                c.elementAt(3).floatValue()));
  }

  private void setHighlightColor(Color c)
  {
    // getRGBComponents fills the array it is given with the color's red, green, blue and alpha, so
    // these starting values are replaced by the color's own.
    float[] value = {1, 0, 1, 1};
    c.getRGBComponents(value);
    set(HIGHLIGHT_COLOR_TAG, new DoubleVector(value));
  }

  public HighlightColor getHighlightColorObject()
  {
    // Each call returns a new wrapper around the same shared proxy.
    return new HighlightColor(_highlightColorProxy);
  }

  public Color getMaskColor()
  {
    double[] c = getDoubleVector(MASK_COLOR_TAG).toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2], (float)c[3]);
  }

  public void setMaskColor(DoubleVector c)
  {
    setMaskColor(new Color(c.elementAt(0).floatValue(),
                           c.elementAt(1).floatValue(),
                           c.elementAt(2).floatValue(),
                           c.elementAt(3).floatValue()));
  }

  public void setMaskColor(Color c)
  {
    float[] value = {0.5F, 0.5F, 0.5F, 1};
    c.getRGBComponents(value);
    set(MASK_COLOR_TAG, new DoubleVector(value));
  }

  public MaskColor getMaskColorObject()
  {
    return new MaskColor(_maskColorProxy);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Comparison is by identity. The coloring-mode child journals as this object's symbol followed
    // by ".getDataFocusColoringModeOption()", and every other child is journaled by the
    // superclass.
    if(child == getDataFocusColoringModeOption())
    {
      j = j + "getDataFocusColoringModeOption()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  public void notifyChildrenChanged(NeoProperty args)
  {
    // Any child change only fires the changed observers; args is not read.
    getChangedObservable().notifyObservers();
  }

  @Override
  public boolean isEmpty()
  {
    // Returns false only for MASK or HIGHLIGHT, so NONE or any other type reports empty.
    return !(getInternalDataSetStyle().getSelected() == DataFocusColoringModeOption.Type.MASK
      || getInternalDataSetStyle().getSelected() == DataFocusColoringModeOption.Type.HIGHLIGHT);
  }

  @Override
  public Collection<Object> getChildren()
  {
    ArrayList<Object> objects = new ArrayList<>();
    // At most one child is returned: MASK gives the mask color object, HIGHLIGHT gives the
    // highlight one, and any other mode gives an empty list.
    if(getInternalDataSetStyle().getSelected() == DataFocusColoringModeOption.Type.MASK)
    {
      objects.add(getMaskColorObject());
    }
    else if(getInternalDataSetStyle().getSelected() == DataFocusColoringModeOption.Type.HIGHLIGHT)
    {
      objects.add(getHighlightColorObject());
    }
    return objects;
  }

  /**
   * Non-static inner class bound to its enclosing settings object, which getClientServerObject
   * returns.
   */
  private class MaskColorProxy implements ColorProxy
  {
    MaskColorProxy()
    {
    }

    @Override
    public void setColor(Color c)
    {
      setMaskColor(c);
    }

    @Override
    public Color getColor()
    {
      return getMaskColor();
    }

    @Override
    public ClientServerObject getClientServerObject()
    {
      return DataFocusVisSettings.this;
    }
  }

  private class HighlightColorProxy implements ColorProxy
  {
    HighlightColorProxy()
    {
    }

    @Override
    public void setColor(Color c)
    {
      setHighlightColor(c);
    }

    @Override
    public Color getColor()
    {
      return getHighlightColor();
    }

    @Override
    public ClientServerObject getClientServerObject()
    {
      return DataFocusVisSettings.this;
    }
  }

  private final MaskColorProxy _maskColorProxy;

  private final HighlightColorProxy _highlightColorProxy;
}
