package star.common;

/**
 * The interface that all objects that may be used with an axis must implement.
 *
 */
public interface PlotAxisVariable
{
  //----------------------------------------------------------------------------
  // Accessors
  //----------------------------------------------------------------------------
  /**
   * Method that is used to retrieve the name that should be shown when auto generating menus.
   *
   * @return The name that should be shown when auto generating menus.
   */
  public String getMenuPresentationName();
}
