package star.common;

/**
 * <p>
 * A wrapper class to create a proxy to an object that implements the FieldFunctionSetGetProxy
 * interface.
 * </p>
 */
public abstract class FieldFunctionProxy
{

  /**
   * Every call is forwarded to this accessor, which is fixed at construction; the proxy keeps no
   * state of its own.
   */
  private FieldFunctionSetGetProxy _setGetMethod;

  /**
   * <p>
   * Construct a proxy from the interface that provides get and set access to field functions.
   * </p>
   *
   * @param setGetMethod
   */
  public FieldFunctionProxy(FieldFunctionSetGetProxy setGetMethod)
  {

    _setGetMethod = setGetMethod;

  }

  public void setFieldFunction(FieldFunction fieldFunction)
  {

    _setGetMethod.setFieldFunction(fieldFunction);

  }

  public FieldFunction getFieldFunction()
  {

    return _setGetMethod.getFieldFunction();

  }

}
