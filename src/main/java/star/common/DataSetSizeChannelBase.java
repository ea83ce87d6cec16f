package star.common;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Provides access to the data set dependent size options.
 */
@StarBean(display = "Size Scaling Data", hint = "Size Scaling Data")
public class DataSetSizeChannelBase extends ClientServerObject implements RangedData
{
  /**
   * These tag strings are the property keys used by the getters and setters. The public ones can
   * be referenced from other code, so keep their values unchanged.
   */
  @Internal
  public static final String MIN_SIZE_TAG = "MinimumSize";
  private static final String MAX_SIZE_TAG = "MaximumSize";
  @Internal
  public static final String SCALE_MODE_TAG = "ScaleMode";
  @Internal
  public static final String SHOW_NEGATIVE_SIZES_TAG = "ShowNegativeSymbolSizes";

  private static final int MIN_SYMBOL_SIZE = 1;
  private static final int MAX_SYMBOL_SIZE = 10000;

  /**
   * Sets the size scaling transfer function used for displaying the data.
   */
  public enum ScaleMode implements Localizable, SerializableEnum
  {
    /**
     * Maps the data value linearly to the symbols width.
     */
    @StarField("Width (Linear)")
    LINEAR(0),

    /**
     * Maps the data value through a log scale to the symbols width.
     */
    @StarField("Logarithmic")
    LOG(1),

    /**
     * Maps the data value through a square root scale to the symbols width.
     */
    @StarField("Area (Square Root)")
    SQUARE_ROOT(2);

    /**
     * The integers are what getValue returns (LINEAR 0, LOG 1, SQUARE_ROOT 2). Keep each one
     * unique and unchanged.
     */
    private final int value;
    private final String presentationName;

    /**
     * Constructs an enumerated constant with a given integer value.
     *
     * @param value The integer value associated with this constant.
     */
    private ScaleMode(int value)
    {
      this.value = value;
      // The display text is looked up by the constant's name, so renaming a constant changes its
      // localization key.
      this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the integer value associated with this constant.
     *
     * @return The integer value.
     */
    @Override
    public int getValue()
    {
      return this.value;
    }

    /**
     * Returns a user-friendly name for this enumeration value.
     *
     * @return The name.
     */
    @Override
    public String getPresentationName()
    {
      return this.presentationName;
    }

    @Override
    public String toString()
    {
      // Returns the localized name, so the string form varies with locale. Use getValue or name()
      // where a stable identifier is needed.
      return getPresentationName();
    }
  }

  /**
   * Constructs a new size channel object in the specified simulation for deserialising.
   *
   * @param key Object key used for server/client communication.
   */
  protected DataSetSizeChannelBase(ClientServerObjectKey key)
  {
    // Protected, so only subclasses such as the scalar size channel create instances.
    super(key);
  }

  /**
   * Returns the minimum symbol size.
   *
   * @return The minimum symbol size.
   */
  @StarBeanProperty(display = "Minimum symbol size",
                    hint = "Set the minimum symbol size to use when mapping the"
                           + " data to symbol size.")
  @StarBeanBounded(min = MIN_SYMBOL_SIZE,
                   max = MAX_SYMBOL_SIZE)
  public int getMinimumSize()
  {
    // Reads the same tag that setMinimumSize writes.
    return getInt(MIN_SIZE_TAG);
  }

  /**
   * Sets the minimum symbol size.
   *
   * @param minSize The minimum symbol size.
   */
  public void setMinimumSize(int minSize)
  {
    set(MIN_SIZE_TAG, minSize);
  }

  /**
   * Returns the maximum symbol size.
   *
   * @return The maximum symbol size.
   */
  @StarBeanProperty(display = "Maximum symbol size",
                    hint = "Set the maximum symbol size to use when mapping the"
                           + " data to symbol size.")
  @StarBeanBounded(min = MIN_SYMBOL_SIZE,
                   max = MAX_SYMBOL_SIZE)
  public int getMaximumSize()
  {
    // Reads the same tag that setMaximumSize writes.
    return getInt(MAX_SIZE_TAG);
  }

  /**
   * Sets the maximum symbol size.
   *
   * @param maxSize The maximum symbol size.
   */
  public void setMaximumSize(int maxSize)
  {
    set(MAX_SIZE_TAG, maxSize);
  }

  /**
   * Returns the ScaleMode used for displaying the data.
   *
   * @return The ScaleMode.
   */
  @StarBeanProperty(display = "Scale mode",
                    hint = "Transfer function to use for mapping the data to the"
                           + " symbol size.")
  public ScaleMode getScaleMode()
  {
    // Stored under SCALE_MODE_TAG and read back as a ScaleMode.
    return getEnum(SCALE_MODE_TAG, ScaleMode.class);
  }

  /**
   * Sets the ScaleMode used for displaying the data.
   *
   * @param mode The ScaleMode.
   */
  public void setScaleMode(ScaleMode mode)
  {
    set(SCALE_MODE_TAG, mode);
  }

  /**
   * Returns if symbols with negative size should be displayed.
   *
   * @return If symbols with negative size should be displayed.
   */
  @StarBeanProperty(display = "Show negative symbol sizes",
                    hint = "Show symbols that have a negative size.")
  public boolean getShowNegativeSymbolSizes()
  {
    // Controls whether symbols whose mapped size is negative are still drawn.
    return getBoolean(SHOW_NEGATIVE_SIZES_TAG);
  }

  /**
   * Sets if symbols with negative size should be displayed.
   *
   * @param show If symbols with negative size should be displayed
   *             or not.
   */
  public void setShowNegativeSymbolSizes(boolean show)
  {
    set(SHOW_NEGATIVE_SIZES_TAG, show);
  }

  /**
   * {@inheritDoc}
   */
  @StarBeanProperty(display = "Data range mode", hint = "Choose whether to automatically calculate or manually input the data range.", expert = true)
  @Override
  public RangedData.RangeMode getDataRangeMode()
  {
    // The getter and setter share the "DataRangeMode" key, and both must use the same spelling.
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
    // Read-only here. The automatic extents are only read, never set, by this class.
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
    NeoProperty args = new NeoProperty();
    // The server command receives this channel under the "RangedData" key.
    args.put("RangedData", this);
    execute("RangedData.resetDataExtents", args);
    // The journal entry is written after execute returns. If execute throws, nothing is
    // journalled.
    methodToJournal("resetDataExtents");
  }

}
