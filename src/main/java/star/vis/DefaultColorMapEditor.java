package star.vis;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.common.RootObject;
import star.coremodule.services.ViewObjectSettings;
import star.coremodule.services.VisSettings;
import star.vis.ui.ColorBarDiagram;

/**
 * Editor of a default color map setting. The value is a NeoProperty: the properties of a user
 * color map (as LookupTable.getProperties gives them), or {"Index": id} for a predefined one, the
 * form ColorMapProvider.setDefaultLookupTable reads back. An empty property stands for the
 * predefined color map of getDefaultColorMapIndex. The choices are the color maps of the current
 * simulation.
 */
public class DefaultColorMapEditor extends ColorMapInplaceEditorBase
{
  /**
   * Returns the index of the default color map
   *
   * Index is the order number in the color map list.
   *
   * @return the index of the default color map
   */
  protected int getDefaultColorMapIndex()
  {
    return VisSettings.getDefault().getDefaultColorMap();
  }

  @Override
  public void setValue(Object value)
  {
    if (!(value instanceof NeoProperty))
    {
      throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
    }
    super.setValue(value);
  }

  @Override
  public Object getValue()
  {
    // The empty setting is shown as the predefined color map it stands for.
    Object value = super.getValue();
    if (value instanceof NeoProperty && ((NeoProperty) value).isEmpty())
    {
      return createIndexProperty(getDefaultColorMapIndex(), null);
    }
    return value;
  }

  @Override
  public void paintValue(Graphics g, Rectangle rectangle)
  {
    width = (int) rectangle.getWidth();
    height = (int) rectangle.getHeight();
    Object value = getValue();
    ColorMap colorMap = value == null ? null : getColorMap(value);
    // A color map that no open simulation provides paints nothing.
    if (colorMap != null && width > 0 && height > 0)
    {
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      ColorBarDiagram.createComboBoxImage(colorMap, image, CHECKERBOARD_SIZE, Color.WHITE, Color.BLACK,
                                          g.getFont().deriveFont(Font.BOLD), getPresentationName(value));
      g.drawImage(image, rectangle.x, rectangle.y, width, height, null);
    }
  }

  @Override
  public String getAsText()
  {
    Object value = getValue();
    return value == null ? null : getPresentationName(value);
  }

  @Override
  protected Vector<Object> getOptions()
  {
    Vector<Object> options = new Vector<Object>();
    List<LookupTable> tables = new ArrayList<LookupTable>(getLookupTables());
    Collections.sort(tables, new NumericNameComparator());
    Object value = getValue();
    for (LookupTable table : tables)
    {
      options.add(isPredefinedOf(value, table) ? value : toOption(table));
    }
    // The current setting stays selectable even when no open simulation has its color map.
    if (value != null && !options.contains(value))
    {
      options.add(0, value);
    }
    return options;
  }

  @Override
  protected ColorMap getColorMap(Object option)
  {
    NeoProperty prop = checkOption(option);
    if (prop.containsKey(ViewObjectSettings.KEY_COLORMAP_INDEX))
    {
      LookupTable table = findPredefined(prop.getInt(ViewObjectSettings.KEY_COLORMAP_INDEX));
      return table == null ? null : table.getColorMap();
    }
    return new ColorMap(prop);
  }

  @Override
  protected String getPresentationName(Object option)
  {
    NeoProperty prop = checkOption(option);
    if (prop.containsKey(LookupTable.KEY_NAME))
    {
      return prop.getString(LookupTable.KEY_NAME);
    }
    LookupTable table = prop.containsKey(ViewObjectSettings.KEY_COLORMAP_INDEX)
        ? findPredefined(prop.getInt(ViewObjectSettings.KEY_COLORMAP_INDEX)) : null;
    return table == null ? "" : table.getPresentationName();
  }

  /**
   * User color maps are stored whole; predefined ones by their id, with their name for display.
   */
  private NeoProperty toOption(LookupTable table)
  {
    if (table.isUser())
    {
      return table.getProperties();
    }
    return createIndexProperty(table.getColorMapId(), table.getPresentationName());
  }

  private NeoProperty createIndexProperty(int index, String name)
  {
    NeoProperty prop = new NeoProperty();
    prop.put(ViewObjectSettings.KEY_COLORMAP_INDEX, index);
    if (name != null)
    {
      prop.put(LookupTable.KEY_NAME, name);
    }
    return prop;
  }

  private LookupTable findPredefined(int colorMapId)
  {
    for (LookupTable table : getLookupTables())
    {
      if (!table.isUser() && table.getColorMapId() == colorMapId)
      {
        return table;
      }
    }
    return null;
  }

  private Collection<LookupTable> getLookupTables()
  {
    RootObject root = getRootObject();
    LookupTableManager manager = root == null ? null : root.has(LookupTableManager.class);
    return manager == null ? Collections.<LookupTable>emptyList() : manager.getLookupTables();
  }

  private static boolean isPredefinedOf(Object value, LookupTable table)
  {
    return !table.isUser() && value instanceof NeoProperty
        && ((NeoProperty) value).containsKey(ViewObjectSettings.KEY_COLORMAP_INDEX)
        && ((NeoProperty) value).getInt(ViewObjectSettings.KEY_COLORMAP_INDEX) == table.getColorMapId();
  }

  private static NeoProperty checkOption(Object option)
  {
    if (!(option instanceof NeoProperty))
    {
      throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
    }
    return (NeoProperty) option;
  }
}
