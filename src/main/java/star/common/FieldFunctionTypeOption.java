/*
 * Holds a field function type as an enumerated option whose integer values keep the base type in
 * the low eight bits and a relative flag in bit 8. Reads and writes go through getUserVisibleType,
 * so relative variants show as their base type, while getType returns the stored element.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The type of a field function: scalar, array, vector, position or symmetric
 * tensor, with internal relative variants.
 */
public class FieldFunctionTypeOption
  extends EnumeratedOption<FieldFunctionTypeOption.Type>
{
  /**
   * Bit 8 (value 256) lies above TYPE_MASK, so a relative variant keeps its base type's code in
   * the low eight bits.
   */
  private static final int RELATIVE_MASK = 1 << 8;
  private static final int TYPE_MASK = 0xff;

  // deprecated methods and members

  @Deprecated
  public static final int SCALAR = 0;
  @Deprecated
  public static final int ARRAY = 1;
  @Deprecated
  public static final int VECTOR = 2;
  @Deprecated
  public static final int POSITION = 3;
  @Deprecated
  public static final int SYMMETRIC_TENSOR = 4;

  /**
   * Equals 256, and RELATIVE_VECTOR equals 258; masking with TYPE_MASK gives back 0 and 2.
   */
  @Deprecated
  @Internal
  public static final int RELATIVE_SCALAR = SCALAR | RELATIVE_MASK;

  @Deprecated
  @Internal
  public static final int RELATIVE_VECTOR = VECTOR | RELATIVE_MASK;

  public enum Type
    implements Localizable, SerializableEnum
  {
    @StarField("Scalar") 
    SCALAR(0),

    @StarField("Array") 
    ARRAY(1) {
      @Override
      public boolean hasVectorStorageType()
      {
        return true;
      }
    },

    @StarField("Vector") 
    VECTOR(2) {
      @Override
      public boolean hasVectorStorageType()
      {
        return true;
      }
    },

    @StarField("Position") 
    POSITION(3) {
      @Override
      public boolean hasVectorStorageType()
      {
        return true;
      }
    },

    @StarField("SymmetricTensor") 
    SYMMETRIC_TENSOR(4) {
      @Override
      public boolean hasSymmetricTensorStorageType()
      {
        return true;
      }
    },

    /**
     * SCALAR is already built here because enum constants initialize in declaration order.
     */
    @Internal @StarField("Relative Scalar") 
    RELATIVE_SCALAR(SCALAR.getValue() | RELATIVE_MASK) {
      @Override
      protected Type getUserVisibleType()
      {
        return SCALAR;
      }
    },
    
    @Internal @StarField("Relative Vector") 
    RELATIVE_VECTOR(VECTOR.getValue() | RELATIVE_MASK) {
      @Override
      public boolean hasVectorStorageType()
      {
        return true;
      }

      @Override
      protected Type getUserVisibleType()
      {
        return VECTOR;
      }
    };

    private Type(int value)
    {
      _value = value;
      _presentationName = Localizer.
        getField(name());
    }
    
    /**
     * Drops the relative flag: 258 & 0xff gives 2, the same as VECTOR.
     */
    public int getType()
    {
      return getValue() & TYPE_MASK;
    }

    /**
     * False only when bit 8 is set, which is the case for the two relative variants.
     */
    public boolean isUserCreatable()
    {
      return (_value & RELATIVE_MASK) != RELATIVE_MASK;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return _presentationName;
    }
    
    public boolean hasSymmetricTensorStorageType()
    {
      return false;
    }
    
    public boolean hasVectorStorageType()
    {
      return false;
    }

    /**
     * Both sides are masked, so RELATIVE_VECTOR.isType(2) is true.
     */
    public boolean isType(int type)
    {
      return (getValue() & TYPE_MASK) == (type & TYPE_MASK);
    }

    public boolean canBeRelative()
    {
      return (getValue() & RELATIVE_MASK) != 0;
    }

    /**
     * The relative constants override this to return their base type.
     */
    protected Type getUserVisibleType()
    {
      return this;
    }

    /**
     * Gives one bit per type code, e.g. VECTOR (2) gives 4.
     */
    public int getBitwiseType()
    {
      return 1 << getValue();
    }

    private final int _value;
    private final String _presentationName;
  }

  public FieldFunctionTypeOption(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Type getSelectedElement()
  {
    return super.getSelectedElement().getUserVisibleType();
  }

  /**
   * Maps before storing, so passing RELATIVE_SCALAR stores SCALAR.
   */
  @Override
  public void setSelected(Type option)
  {
    super.setSelected(option.getUserVisibleType());
  }
  
  /**
   * Returns the stored element unmapped, so it can be a relative variant.
   */
  @Internal
  public Type getType()
  {
    return super.getSelectedElement();
  }
  
  @Deprecated
  public static final Type Scalar = Type.SCALAR;
  @Deprecated
  public static final Type Vector = Type.VECTOR;
  @Deprecated
  public static final Type Array = Type.ARRAY;
  @Deprecated
  public static final Type Position = Type.POSITION;
  @Deprecated
  public static final Type SymmetricTensor = Type.SYMMETRIC_TENSOR;

}
