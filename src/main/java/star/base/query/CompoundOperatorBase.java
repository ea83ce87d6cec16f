package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/**
 * An interface defining the minimum requirements of a CompoundPredicate operator.
 * See <code>CompoundOperator</code> for a canonical example.
 */
public interface CompoundOperatorBase extends Localizable, SerializableEnum {
}
