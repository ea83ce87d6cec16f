/*
 * Enumerated option that chooses how mid-side vertices are handled: keep them, remove them all, or
 * add them by linear interpolation. EnumeratedOption keeps the selection itself; this class adds
 * the Type values and an annotated override of getSelectedInput.
 */
package star.solvermeshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Class to manage midside vertex options
 */
@StarBean(display="Mid-side Vertex Option", visualId="BoundaryConditionNodeIcon", hint="Creates/removes mid side vertices and defines coordination interpolation")
public class MidSideVertexOption extends EnumeratedOption<MidSideVertexOption.Type>
{
    /**
     * These integer constants carry the same numbers as the matching Type values, 0, 1 and 2.
     */
    @Deprecated
    public final static int NO_CHANGE = 0;

    @Deprecated
    public final static int NO_MID_SIDE_VERTEX = 1;

    @Deprecated
    public final static int LINEAR_INTERPOLATION = 2;

  public MidSideVertexOption(ClientServerObjectKey key)
  {
    super(key);
  }

  public enum Type implements Localizable, SerializableEnum  
  {
    @StarField("Keep Original") NO_CHANGE(0), 
    @StarField("Remove All") NO_MID_SIDE_VERTEX(1),
    @StarField("Add - Linear Interpolation") LINEAR_INTERPOLATION(2);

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

  /**
   * Overridden only to attach the display annotation; the result comes straight from the parent
   * class.
   */
  @Override   
  @StarBeanProperty(display="Mid-side Vertex", hint="Method used to manage mid side vertices")
  public EnumeratedOptionInput<Type> getSelectedInput() { return super.getSelectedInput(); }
}
