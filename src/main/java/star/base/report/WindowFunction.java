package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.WindowFunctionType;

/** 
 * Specification of window function
 */
@StarBean(
    inherit = false,
    display = "Window Function",
    hint = "Specification of window function"
)
public class WindowFunction extends ClientServerObject
{
  /**
   * Class constructor.
   *
   * @param key a unique key to identify this object to the server
   */
  public WindowFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the type of window function to be applied.
   * 
   * @return the WindowFunctionType
   */
  @StarBeanProperty(
    display = "Window Type",
    hint = "Type of window function to be applied",
    link = WINDOW_FUNCTION_TYPE_TAG
  )
  public WindowFunctionType getWindowTypeEnum()
  {
    return getEnum(WINDOW_FUNCTION_TYPE_TAG, WindowFunctionType.class);
  }


  /**
   * Set the type of window function to be applied.
   *
   * @param v Set the window function type.
   */
  public void setWindowType(WindowFunctionType v)
  {
    set(WINDOW_FUNCTION_TYPE_TAG, v);
  }

  /**
   * Gets the type of windows function to be applied.
   *
   * @return the window function type as an integer value
   */
  @Deprecated
  public int getWindowType()
  {
    // Deprecated integer form: the stored enum's integer value, through getValue().
    return getWindowTypeEnum().getValue();
  }


  /**
   * Sets the type of window function to be applied.
   *
   * @param v the value to set
   */
  @Deprecated
  public void setWindowType(int v)
  {
    // Deprecated integer form: converts the integer to its WindowFunctionType element and stores
    // it through the enum setter.
    setWindowType(SerializableEnum.Utils.getElement(WindowFunctionType.class, v));
  }

  /**
   * One tag is shared by the enum getter, both setters and the property link, so renaming it
   * affects all of them.
   */
  private static final String WINDOW_FUNCTION_TYPE_TAG = "WindowType";  
}
