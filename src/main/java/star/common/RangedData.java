package star.common;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This interface is concerned with the implementation of range data objects that facilitate
 * scaling and range specification.
 *
 * These functional parameters are defined by this interface:
 *
 * DataRangeMode - (RangeMode) specifies whether ranges are/should-be computed either
 *                             automatically or manually
 *
 * AutoDataExtentsMin - (double) the automatically-computed data minimum
 * AutoDataExtentsMax - (double) the automatically-computed data maximum
 *
 * ManualDataExtentsMin - (double) the manually-specified data minimum
 * ManualDataExtentsMax - (double) the manually-specified data maximum
 */
public interface RangedData
{
  /**
   * Specifies how the ranges are managed.
   */
  public enum RangeMode implements Localizable, SerializableEnum
  {
    /**
     * getValue returns the explicit number, not the ordinal. Reordering the constants leaves 0 for
     * Auto and 1 for Manual, but a new constant needs its own unused number.
     */
    @StarField("Auto") Auto(0),
    @StarField("Manual") Manual(1);

    /**
     * This is the number exposed through SerializableEnum.getValue, so it has to stay stable once
     * values are stored.
     */
    private final int value;
    private final String presentationName;

    RangeMode(final int value)
    {
      this.value = value;
      // The display text is looked up once, by constant name, when the enum class is initialized.
      // After that the final field keeps it fixed for the life of the class.
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
      return value;
    }

    /**
     * This returns the text cached in the constructor. The lookup is not repeated on each call.
     */
    @Override
    public String getPresentationName()
    {
      return presentationName;
    }
  }

  /**
   * Tag for the DataRangeMode functional parameter
   */
  @Internal
  static final String DATA_RANGE_MODE_TAG = "DataRangeMode";

  /**
   * Tag for the automatically-computed minimum functional parameter
   */
  @Internal
  static final String AUTO_DATA_EXTENTS_MIN_TAG = "AutoDataExtentsMin";

  /**
   * Tag for the automatically-computed maximum functional parameter
   */
  @Internal
  static final String AUTO_DATA_EXTENTS_MAX_TAG = "AutoDataExtentsMax";

  /**
   * Tag for the manually-specified minimum functional parameter
   */
  @Internal
  static final String MANUAL_DATA_EXTENTS_MIN_TAG = "ManualDataExtentsMin";

  /**
   * Tag for the manually-specified maximum functional parameter
   */
  @Internal
  static final String MANUAL_DATA_EXTENTS_MAX_TAG = "ManualDataExtentsMax";

  /**
   * Gets the RangeMode that specifies whether or not ranges are/should-be computed either
   * automatically or manually
   *
   * @return the range mode specifying the method for computing/determining range values
   */
  RangeMode getDataRangeMode();

  /**
   * Sets the DataRangeMode.
   */
  void setDataRangeMode(RangeMode mode);

  /**
   * Gets the automatically-computed minimum data value
   *
   * @return the automatically-computed minimum data value
   */
  double getAutoDataExtentsMin();

  /**
   * Gets the automatically-computed maximum data value
   *
   * @return the automatically-computed maximum data value
   */
  double getAutoDataExtentsMax();

  /**
   * Gets the manually-specified minimum data value
   *
   * @return the manually-specified minimum data value
   */
  double getManualDataExtentsMin();

  /**
   * Sets the minimum data range to be manually controlled and used
   *
   * @param min the manually-set minimum data value
   */
  void setManualDataExtentsMin(double min);

  /**
   * Gets the manually-specified maximum data value
   *
   * @return the manually-specified maximum data value
   */
  double getManualDataExtentsMax();

  /**
   * Sets the maximum data range to be manually controlled and used
   *
   * @param max the manually-set maximum data value
   */
  void setManualDataExtentsMax(double max);

  /**
   * Resets extents min/max to official values
   */
  void resetDataExtents();
}
