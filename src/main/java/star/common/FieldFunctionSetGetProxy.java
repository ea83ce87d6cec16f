package star.common;

/**
 * <p>
 * An interface to provide simple access to the field functions for an object: objects that don't
 * extend a field function presenter.
 * </p>
 */
public interface FieldFunctionSetGetProxy
{

  /**
   * FieldFunctionProxy forwards its set and get calls to this pair.
   */
  public void setFieldFunction(FieldFunction fieldFunction);

  public FieldFunction getFieldFunction();

}
