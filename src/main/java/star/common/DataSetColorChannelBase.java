/*
 * Exposes a bubble legend's color-scaling data range as properties read and written by string key.
 * The range mode chooses between the read-only auto extents and the editable manual extents.
 * resetDataExtents sends a server command and then records the call in the journal.
 * setDefaultLookupTable draws its colour map defaults from the default plot settings.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.coremodule.services.PlotSettings;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.SimpleLegend;

/**
 * Provides access to the data set dependent color options.
 */
@StarBean(display = "Color Scaling Data", hint = "Color Scaling Data")
public class DataSetColorChannelBase extends SimpleLegend implements RangedData
{
  /**
   * Constructs a new color channel object in the specified simulation for deserialising.
   *
   * @param key Object key used for server/client communication.
   */
  public DataSetColorChannelBase(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Sets default color lookup table
   */
  @Internal
  public void setDefaultLookupTable()
  {
    // PlotSettings.getDefault() is evaluated once for each method reference here, and each getter
    // is bound to that object; the overload receiving them decides when they run.
    setDefaultLookupTable(PlotSettings.getDefault()::getDefaultBubbleStyleColorMapProperty,
                          PlotSettings.getDefault()::getDefaultColorMap);
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Data range mode", hint = "Choose whether to automatically calculate or manually input the data range.", expert = true)
  @Override
  public RangeMode getDataRangeMode()
  {
    // The key "DataRangeMode" must match the one setDataRangeMode writes, or the mode read back
    // will not reflect the last value set.
    return getEnum("DataRangeMode", RangedData.RangeMode.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setDataRangeMode(RangeMode mode)
  {
    set("DataRangeMode", mode);
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Auto data range min", hint = "Automatically calculated minimum value used for scaling the data.", readOnly = true, expert = true)
  @Override
  public double getAutoDataExtentsMin()
  {
    // The auto extents have no setter in this class, which agrees with readOnly = true on their
    // property annotations.
    return getDouble("AutoDataExtentsMin");
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Auto data range max", hint = "Automatically calculated maximum value used for scaling the data.", readOnly = true, expert = true)
  @Override
  public double getAutoDataExtentsMax()
  {
    return getDouble("AutoDataExtentsMax");
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Manual data range min", hint = "Manually input the data range minimum value used for scaling the data.", expert = true)
  @Override
  public double getManualDataExtentsMin()
  {
    // The manual min and max are stored under separate keys and neither setter checks them against
    // the other.
    return getDouble("ManualDataExtentsMin");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setManualDataExtentsMin(double min)
  {
    set("ManualDataExtentsMin", min);
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Manual data range max", hint = "Manually input the data range maximum value used for scaling the data.", expert = true)
  @Override
  public double getManualDataExtentsMax()
  {
    return getDouble("ManualDataExtentsMax");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setManualDataExtentsMax(double max)
  {
    set("ManualDataExtentsMax", max);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resetDataExtents()
  {
    // The reset is sent as a named server command, with this channel passed under the "RangedData"
    // argument key.
    NeoProperty args = new NeoProperty();
    args.put("RangedData", this);
    execute("RangedData.resetDataExtents", args);
    // Journaling comes after execute, so a replayed journal repeats the reset as a
    // resetDataExtents call.
    methodToJournal("resetDataExtents");
  }
}
