/*
 * Primitive field function built from a client-server object key and registered for display as the
 * deviation distance between related part surfaces.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Deviation Distance",
          hint = "Calculate distance between related part surfaces")
public class DeviationDistanceFieldFunction extends PrimitiveFieldFunction {
    public DeviationDistanceFieldFunction(ClientServerObjectKey key) {
        super(key);
    }
}
