/*
 * Immutable holder for one report result: the object it belongs to, a type tag, the raw number
 * vector and an error message. Each accessor returns the vector only when the type tag matches its
 * shape, and otherwise returns null.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.SerializableEnum;

public class ReportValue {
  private static final int RELATIVE_MASK = 256;
  private final ClientServerObject _associatedCso;
  private final Type _type;
  private final DoubleVector _valueVector;
  private final String _errorMessage;

  public ReportValue(ClientServerObject associatedCso, Type type, DoubleVector value, String errorMessage) {
    this._associatedCso = associatedCso;
    this._type = type;
    this._valueVector = value;
    this._errorMessage = errorMessage;
  }

  public Double getDouble() {
    // Scalar and relative scalar results give component 0 of the vector; a null vector or any
    // other type gives null.
    return this._valueVector != null && (this._type == Type.SCALAR_TYPE || this._type == Type.RELATIVE_SCALAR_TYPE) ? new Double(this._valueVector.getComponent(0)) : null;
  }

  public DoubleVector getDoubleVector() {
    return this._valueVector != null && (this._type == Type.VECTOR_TYPE || this._type == Type.POSITION_TYPE || this._type == Type.ARRAY_TYPE || this._type == Type.RELATIVE_VECTOR_TYPE) ? this._valueVector : null;
  }

  public DoubleVector getVectorOfDouble() {
    return this._valueVector != null && this._type == Type.VECTOR_OF_SCALAR_TYPE ? this._valueVector : null;
  }

  public DoubleVector getVectorOfDoubleVector() {
    return this._valueVector != null && this._type == Type.VECTOR_OF_VECTOR_TYPE ? this._valueVector : null;
  }

  public DoubleVector getPairOfVectors() {
    return this._valueVector != null && this._type == Type.PAIR_OF_VECTORS_TYPE ? this._valueVector : null;
  }

  public ClientServerObject getAssociatedCso() {
    return this._associatedCso;
  }

  public String getErrorMessage() {
    return this._errorMessage;
  }

  public static enum Type implements SerializableEnum {
    UNSET_TYPE(-1),
    SCALAR_TYPE(0),
    ARRAY_TYPE(1),
    VECTOR_TYPE(2),
    POSITION_TYPE(3),
    SYMMETRIC_TENSOR_TYPE(4),
    TENSOR_TYPE(5),
    VECTOR_OF_SCALAR_TYPE(6),
    VECTOR_OF_VECTOR_TYPE(7),
    PAIR_OF_VECTORS_TYPE(8),
    /**
     * Relative types set bit 256 on top of the base code, so RELATIVE_SCALAR_TYPE is 0|256 = 256
     * and RELATIVE_VECTOR_TYPE is 2|256 = 258. UNSET_TYPE, SYMMETRIC_TENSOR_TYPE and TENSOR_TYPE
     * match no accessor, so every accessor returns null for them.
     */
    RELATIVE_SCALAR_TYPE(SCALAR_TYPE.getValue() | RELATIVE_MASK),
    RELATIVE_VECTOR_TYPE(VECTOR_TYPE.getValue() | RELATIVE_MASK);

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }
}
