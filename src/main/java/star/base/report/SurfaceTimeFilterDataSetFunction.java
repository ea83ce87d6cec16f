/*
 * Adds no behavior to its multi-time filter base. It is a separate type with its own display name,
 * icon and hint.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Surface Real time filter data function", visualId = "UserFieldFunctionNodeIcon", hint = "Surface Real time filter data function")
public class SurfaceTimeFilterDataSetFunction extends MultiTimeFilterDataSetFunction {

    /**
     * NeoObject constructor.
     */
    public SurfaceTimeFilterDataSetFunction(final ClientServerObjectKey key) {
        super(key);
    }
}
