package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Monitors the field covariance of two field functions.
 */
@StarBean(display = "Field CoVariance",hint = "Field covariance monitor")
public class FieldCoVarianceMonitor extends AnalysisMonitor
{
  private static final String FIELD_FUNCTION_1_TAG = "FieldFunction1";
  private static final String FIELD_FUNCTION_2_TAG = "FieldFunction2";
  /**
   * Constructor.
   *
   * @param key the client server key.
   */
  public FieldCoVarianceMonitor(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the field function 1.
   *
   * @return FieldFunction
   */
  @StarBeanProperty(display = "FieldFunction 1",hint = "The scalar field function used in the monitor",booleanValues = @StarBeanProperty.BooleanValue(key = "scalars",value = true))
  public FieldFunction getFieldFunction1()
  {
    // The superclass holds field functions by number. This monitor exposes only slots 1 and 2.
    return getFieldFunction(1);
  }

  /**
   * Get the field function 2.
   *
   * @return FieldFunction
   */
  @StarBeanProperty(display = "FieldFunction 2",hint = "The scalar field function used in the monitor",booleanValues = @StarBeanProperty.BooleanValue(key = "scalars",value = true))
  public FieldFunction getFieldFunction2()
  {
    return getFieldFunction(2);
  }

  /**
   * Set the field function 1 property value.
   *
   * @param v The new field function 1 property
   */
  public void setFieldFunction1(FieldFunction v)
  {
    setFieldFunction(1,v);
  }

  /**
   * Set the field function 2 property value.
   *
   * @param v The new field function 2 property
   */
  public void setFieldFunction2(FieldFunction v)
  {
    setFieldFunction(2,v);
  }

  /**
   * Fire a property change for a field function property.
   *
   * @param no The field function number
   */
  @Override
  protected void fireFFPropertyChange(int no)
  {
    // Numbers other than 1 or 2 fire no change at all.
    if (no==1)
    {
      // Each slot fires under its own tag, so a change to one field function is not reported as a
      // change to the other.
      firePropertyChange(FIELD_FUNCTION_1_TAG);
    }
    else if (no==2)
    {
      firePropertyChange(FIELD_FUNCTION_2_TAG);
    }
  }

  /**
   * Get whether or not to publish the mean for field function 1.
   *
   * @return Whether or not to publish the mean
   */
  @StarBeanProperty(display = "Publish Mean 1",hint = "Publish the mean for field function 1")
  public boolean getPublishMeanFieldFunction1()
  {
    // The publish-mean flags are plain properties with literal keys. Each getter and its setter
    // must use the same string.
    return getBoolean("PublishMeanFieldFunction1");
  }

  /**
   * Set whether or not to publish the mean for field function 1.
   *
   * @param p Whether or not to publish the mean
   */
  public void setPublishMeanFieldFunction1(boolean p)
  {
    this.set("PublishMeanFieldFunction1", p);
  }

  /**
   * Get whether or not to publish the mean for field function 2.
   * @return Flag determining if we should publish the mean for field function 2.
   */
  @StarBeanProperty(display = "Publish Mean 2",hint = "Publish the mean for field function 2")
  public boolean getPublishMeanFieldFunction2()
  {
    return getBoolean("PublishMeanFieldFunction2");
  }

  /**
   * Set whether or not to publish the mean for field function 2.
   *
   * @param p Whether or not to publish the mean
   */
  public void setPublishMeanFieldFunction2(boolean p)
  {
    this.set("PublishMeanFieldFunction2", p);
  }
}
