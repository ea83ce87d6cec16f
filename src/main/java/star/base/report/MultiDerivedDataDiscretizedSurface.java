/*
 * Exposes the three axis labels and three axis unit objects of a derived-data storage surface by
 * reading named properties such as "XSurfaceAxisName" and "XSurfaceAxisUnits"; each getter is a
 * direct lookup with no caching or fallback value.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * The discretized surface for storing the results of a
 * user-defined function.
 */
@StarBean(inherit = false, display = "derived data storage", hint = "Storage associated with derived data")
public class MultiDerivedDataDiscretizedSurface extends DerivedDataStorage {

    public MultiDerivedDataDiscretizedSurface(ClientServerObjectKey key) {
        super(key);
    }

    public String getX3dLabel() {
        return getString("XSurfaceAxisName");
    }

    public String getY3dLabel() {
        return getString("YSurfaceAxisName");
    }

    public String getZ3dLabel() {
        return getString("ZSurfaceAxisName");
    }

    /**
     * The stored property is cast to Units, so a value of any other type raises a
     * ClassCastException here.
     */
    public Units getXSurfaceAxisUnits() {
        return (Units) getClientServerObject("XSurfaceAxisUnits");
    }

    public Units getYSurfaceAxisUnits() {
        return (Units) getClientServerObject("YSurfaceAxisUnits");
    }

    public Units getZSurfaceAxisUnits() {
        return (Units) getClientServerObject("ZSurfaceAxisUnits");
    }


}
