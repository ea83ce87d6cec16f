/*
 * Stores the choice between edge-weighted and area-weighted averaging for normal calculation as an
 * enum property under the Selected tag. GeometryRefinementSpecification reaches this object as a
 * child and forwards its selection accessors here.
 */
package star.solvermeshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * properties for normal calculation
 */
public class NormalCalculationMethod extends ClientServerObject
{
  private static final String SELECTED_TAG = "Selected";

  /**
   * Each constant carries an explicit number, returned by getValue, and its display name is looked
   * up by the constant's name.
   */
  public enum Type implements Localizable, SerializableEnum  
  {
    @StarField("Edge Weighted") EDGE_WEIGHT(0), 
    @StarField("Area Weighted") AREA_WEIGHT(1);

    private final int value;
    private final String presentationName;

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

  public NormalCalculationMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets if edge or area weighting is done.
   */
  @StarBeanProperty(display = "Normal Calculation Method", hint="Select averaging method for normal calculation")
  public Type getSelected()
  {
    return getEnum(SELECTED_TAG, Type.class);
  }

  public void setSelected(Type value)
  {
    set(SELECTED_TAG, value);
  }
}
