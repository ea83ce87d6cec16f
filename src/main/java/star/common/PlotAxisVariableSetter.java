package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.coremodule.ApplicationManager;

/**
 * The interface to mark that an object that has setter methods to assign axis variables (e.g. a method called setXAxisVariable(f))
 *
 */
@Internal
public interface PlotAxisVariableSetter
{
  /**
   * Method that is used to determine if a given axis variable can be set for a given axis.
   *
   * @param axis The axis to which the given variable may be set.
   * @param variable The variable for which is queried if it can be set to the given axis.
   *
   * @return {@code true} if the given variable can be set to the given axis;
   * {@code false} otherwise.
   */
  public default boolean acceptsAxisVariable(Axis axis, PlotAxisVariable variable)
  {
    // Variables that are not ClientServerObjects are always rejected.
    if (variable instanceof ClientServerObject)
    {
      // Only accept variables that belong to the same root object as the given axis.
      ApplicationManager appManager = ApplicationManager.getSingleton();
      // Compares the root objects by identity, not by equals.
      return appManager.getRootObject(axis) == appManager.getRootObject((ClientServerObject) variable);
    }

    return false;
  }

  /**
   * Method that is used to determine if this object has an axis variable to which the given axis variable hasn't been assigned yet
   *
   * @param axis The axis to which the given variable may be set.
   * @param variable The variable for which is queried if it can be set to the given axis.
   *
   * @return {@code true} if the given variable may be assigned to the given axis;
   * {@code false} otherwise.
   */
  public boolean hasUnassignedAxisVariable(Axis axis, PlotAxisVariable variable);

  /**
   * Method that is used to perform the actual assignment of the given variable to the given axis.
   *
   * @param axis The axis to which the given variable should be set.
   * @param variable The variable that should be assigned to the given axis.
   */
  public void setAxisVariable(Axis axis, PlotAxisVariable variable);

  /**
   * Method that is used to retrieve the name that should be shown when auto generating menus.
   *
   * @return The name that should be shown when auto generating menus.
   */
  public String getMenuPresentationName();
}
