package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Threshold hierarchy options controller for Min Max Threshold.
 */
@StarBean(display="Surface Mesh Widget Min Max Threshold",
    hint="Surface mesh widget min max threshold")
public class SurfaceMeshWidgetMinMaxThreshold 
  extends SurfaceMeshWidgetSimpleThreshold
{
  /**
   * getMaxAllowedValue returns it as the upper bound, so the range is effectively unbounded.
   */
  public static final double MINMAX_THRESHOLD_MAX = Double.MAX_VALUE;

  /**
   * The lower bound returned by getMinAllowedValue.
   */
  public static final double MINMAX_THRESHOLD_MIN = -Double.MAX_VALUE;

  /**
   * Lazily built by getThresholdPanelOptions and cleared by deletePanelOptions.
   */
  MinMaxThresholdOptions _minMaxOptions = null;

  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetMinMaxThreshold(ClientServerObjectKey key) {
    super(key);
  }


  /**
   * Get the min max threshold panel options
   *
   * @return The options
   */
  public MinMaxThresholdOptions getThresholdPanelOptions()
  {
    if (_minMaxOptions == null) {
      _minMaxOptions = new MinMaxThresholdOptions(this);
    }
    return _minMaxOptions;
  }

  /**
   * Get operator type where 0 is and, 1 is or, 2 is not.
   *
   * @return the operator int
   */
  public int getOperator() {
    return getInt("Operator");
  }

  /**
   * The operator is stored as given, with no range check against the documented codes 0 to 2.
   */
  public void setOperator(int op)
  {
    set("Operator", op);
  }


  /**
   * No check against getMaxValue or the allowed range is made here. The same holds for
   * setMaxValue.
   */
  public void setMinValue( double min)
  {
    set("MinValue", min);
  }

  public void setMaxValue( double max)
  {
    set("MaxValue", max);
  }

  /**
   * Get the minimum value of the acceptance criteria
   *
   * @return The minimum value
   */
  public double getMinValue()
  {
    return getDouble("MinValue");
  }

  /**
   * Get the maximum value of the acceptance criteria
   *
   * @return The maximum value
   */
  public double getMaxValue()
  {
    return getDouble("MaxValue");
  }

  /**
   * Get the maximum allowed value for the acceptance criteria
   *
   * @return The maximum Value
   */
  public double getMaxAllowedValue()
  {
    return SurfaceMeshWidgetMinMaxThreshold.MINMAX_THRESHOLD_MAX;
  }

  /**
   * Get the minimum allowed value for the acceptance criteria
   *
   * @return The minimum Value
   */
  public double getMinAllowedValue()
  {
    return SurfaceMeshWidgetMinMaxThreshold.MINMAX_THRESHOLD_MIN;
  }

  /**
   * Deletes the options from the Java UI in memory version of the subclass
   */
  public void deletePanelOptions()
  {
    // The next getThresholdPanelOptions call builds a new instance. Only this class's cache is
    // cleared.
    _minMaxOptions = null;
  }
}
