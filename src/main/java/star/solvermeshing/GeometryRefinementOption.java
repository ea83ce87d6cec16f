/*
 * Stores a choice between continuum values and region values for geometry refinement as an enum
 * property under one tag. The nested Type enum gives each choice a fixed number and a localized
 * name, and getSelected and setSelected read and write the stored value.
 */
package star.solvermeshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Option object for geometry refinement
 */
@StarBean(display="Geometry Refinement Option", visualId="BoundaryConditionNodeIcon", hint="Allows specification of per-region geometry refinement")
public class GeometryRefinementOption extends ClientServerObject
{
  /**
   * Key under which the selected Type is stored; the getter and the setter must both use this tag.
   */
  private static final String SELECTED_TAG = "Selected";
  
  public GeometryRefinementOption(ClientServerObjectKey key)
  {
    super(key);
  }

  public enum Type implements Localizable, SerializableEnum  
  {
    @StarField("Use Continuum Values") CONTINUUM(0), 
    @StarField("Specify Region Values") REGION(1);

    private final int value;
    private final String presentationName;

    /**
     * The presentation name is looked up through Localizer by the constant's name, so renaming a
     * constant changes which string it gets.
     */
    Type(int value_)
    {
     this.value = value_;
     this.presentationName = Localizer.getField(name());
    }

    public int getValue()
    {
     return this.value;
    }

    public String getPresentationName()
    {
     return this.presentationName;
    }
  }

  @StarBeanProperty(display = "Option", hint = "Select if you would like to use region specific options or continuum specific options.")
  public Type getSelected()
  {
    return getEnum(SELECTED_TAG, Type.class);
  }

  public void setSelected(Type value)
  {
    set(SELECTED_TAG, value);
  }
}
