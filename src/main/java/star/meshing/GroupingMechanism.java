/*
 * Declares the integer value and key that each grouping enum must supply.
 */
package star.meshing;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

public interface GroupingMechanism extends Localizable, SerializableEnum {
    int getValue();
    String getKey();
}
