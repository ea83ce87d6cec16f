/*
 * Pairs a field function with units, storing and reading each under the name of a
 * FieldFunctionUnitsKey constant.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

public class FieldFunctionUnits
  extends SimulationObject
{
  /**
   * The constant names are the storage keys, so renaming one changes the key that the getter and
   * setter use.
   */
  public enum FieldFunctionUnitsKey
  {
    FieldFunction,

    Units
  }

  public FieldFunctionUnits(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public void setFieldFunction(FieldFunction fieldFunction)
  {
    set(FieldFunctionUnitsKey.FieldFunction.name(),
        fieldFunction);
  }
  
  @StarBeanProperty(index = 0, display = "Field Function", hint = "Scalar Field", booleanValues =
  {
    @StarBeanProperty.BooleanValue(key = "scalars", value = true)})
  public FieldFunction getFieldFunction()
  {
    // The cast expects the object stored under this key to be a FieldFunction.
    return (FieldFunction)getClientServerObject(
        FieldFunctionUnits.FieldFunctionUnitsKey.FieldFunction.name());
  }
  
  @StarBeanProperty(index = 1, display = "Units", hint = "Units")
  public Units getUnits()
  {
    return (Units)getClientServerObject(
        FieldFunctionUnits.FieldFunctionUnitsKey.Units.name());
  }
  
  public void setUnits(Units units)
  {
    set(FieldFunctionUnits.FieldFunctionUnitsKey.Units.name(),
        units);
  }
}
