package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The discretized surface for storing the results of a
 * user-defined function.
 */
@StarBean(inherit = false, display = "derived data storage", hint = "Storage associated with derived data")
public class MultiDerivedDerivedDataDiscretizedSurface extends MultiDerivedDataDiscretizedSurface {

    /**
     * Adds nothing: all label and unit accessors come unchanged from
     * MultiDerivedDataDiscretizedSurface.
     */
    public MultiDerivedDerivedDataDiscretizedSurface(ClientServerObjectKey key) {
        super(key);
    }
}
