/*
 * Lists the isosurface modes. Each has an integer serial value and a localized display name looked
 * up by constant name. The integers run 0, 1, 2 and then 4, and isValid limits where the closed
 * mode may be offered.
 */
package star.vis;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.OptionalEnum;
import star.base.neo.SerializableEnum;
import star.common.GeometryPart;
import star.common.PartGroup;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum IsoMode implements Localizable, SerializableEnum, OptionalEnum
{
  @StarField("Single")
  ISOVALUE_SINGLE(0), @StarField("Multiple (arbitrary)")
  ISOVALUE_ARBITRARY(1), @StarField("Multiple (range)")
  ISOVALUE_RANGE(2), @StarField("Closed")
  ISOVALUE_CLOSED_LESS(4);

  private final int value;
  private final String presentationName;

  private IsoMode(int value)
  {
    this.value = value;
    this.presentationName = Localizer.getField(this.name());
  }

  public int getValue()
  {
    return value;
  }

  public String getPresentationName()
  {
    return presentationName;
  }
  
  /**
   * Returns true for an empty collection, since no element can fail the check.
   */
  private static <T> boolean allType(Collection<? extends ClientServerObject> objects, Class<T> clazz)
  {
    for (ClientServerObject cso : objects)
    {
      if (!clazz.isInstance(cso))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isValid(Object context, String propertyKey)
  {
    if (context instanceof IsoPart)
    {
      PartGroup isoParts = ((IsoPart)context).getInputParts();
      // Every mode other than closed is valid for any IsoPart. Closed is valid only if the inputs
      // are empty, all regions or all geometry parts, so a mix of regions and geometry parts rules
      // it out. Any context that is not an IsoPart gets false.
      return value != ISOVALUE_CLOSED_LESS.getValue() || isoParts.isEmpty() || allType(isoParts.getParts(), Region.class) 
          || allType(isoParts.getParts(), GeometryPart.class);
    }
    return false;
  }
}
