/*
 * Imported-model derived data for time-history results whose unit getters are read-only hidden
 * properties. X and Y units are read from the derived data storage, while the three surface-axis
 * units come from the discretized surface. isSurface and isLine classify the attached data set
 * function by its concrete type, and journalChild builds the script path for the 3D view child
 * before deferring to the parent for any other child.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Representation;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display= "Time History Imported Model Derived Data", hint="A data derived from a imported model" )
public class MappedTimeHistoryImportedModelDerivedData extends MultiImportedModelDerivedData {

    public MappedTimeHistoryImportedModelDerivedData(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    @StarBeanProperty(display = "X Units", hint = "X Units the quantity is specified in", link = "XUnits", readOnly = true, hidden = true)
    public Units getXUnits() {
        // Units are not held here; both X and Y follow whatever the derived data storage holds.
        return getDerivedDataStorage().getXUnits();
    }

    @Override
    @StarBeanProperty(display = "Y Units", hint = "Y Units the quantity is specified in", link = "YUnits", readOnly = true, hidden = true)
    public Units getYUnits() {
        return getDerivedDataStorage().getYUnits();
    }

    @Override
    @StarBeanProperty(display = "X Surface Axis Units", hint = "X Units the quantity is specified in", link = "XSurfaceAxisUnits", readOnly = true, hidden = true, expert = true)
    public Units getXSurfaceAxisUnits() {
        // Surface-axis units come from the discretized surface object rather than from the
        // storage.
        return getMultiDerivedDataDiscretizedSurface().getXSurfaceAxisUnits();
    }

    @Override
    @StarBeanProperty(display = "Y Surface Axis Units", hint = "Y Units the quantity is specified in", link = "YSurfaceAxisUnits", readOnly = true, hidden = true, expert = true)
    public Units getYSurfaceAxisUnits() {
        return getMultiDerivedDataDiscretizedSurface().getYSurfaceAxisUnits();
    }

    @Override
    @StarBeanProperty(display = "Z Surface Axis Units", hint = "Z Units the quantity is specified in", link = "ZSurfaceAxisUnits", readOnly = true, hidden = true, expert = true)
    public Units getZSurfaceAxisUnits() {
        return getMultiDerivedDataDiscretizedSurface().getZSurfaceAxisUnits();
    }

    /**
     * True only for the surface time-history and surface time-filter types, including their
     * subclasses since instanceof is used; a null function gives false.
     */
    public boolean isSurface() {
        if ((getDataSetFunction() instanceof SurfaceTimeHistoryDataSetFunction) || (getDataSetFunction() instanceof SurfaceTimeFilterDataSetFunction)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of isSurface for the line time-history and line time-filter types; any other type, or
     * null, gives false.
     */
    public boolean isLine() {
        if ((getDataSetFunction() instanceof LineTimeHistoryDataSetFunction) || (getDataSetFunction() instanceof LineTimeFilterDataSetFunction)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the representation (finite volume or solution)
     * @return Representation value
     */
    @Override
    @StarBeanProperty(expert=false,display="Representation",hint="Finite Volume or Solution representation")
    public Representation getRepresentation() {
        // Overridden to expose the representation as a non-expert property.
        return super.getRepresentation();
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // The prefix is replaced wholesale when the child is not the 3D view, because the parent
        // returns a full path; the view itself gives the symbol followed by
        // ".getDerivedDataView3D()".
        String j = asJournalSymbol()+".";

        if (child==getDerivedDataView3D()) {
            j+= "getDerivedDataView3D()";
        } else {
            j=super.journalChild(child);
        }

        return j;
    }
}
