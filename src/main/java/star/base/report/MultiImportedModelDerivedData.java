/*
 * Grid data derived from an imported model. Axis labels and units are forwarded to the storage
 * object, which is cast to the discretized-surface type. The object holds both a 2D and a 3D view
 * child and picks the active one from the 2D view's view-3D type. The part is read through
 * getInputPart but written to the "Part" property.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Part;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Line Imported Model Derived Data", hint = "A data derived from a imported model on a line")
public class MultiImportedModelDerivedData extends ImportedModelDerivedData implements DerivedDataGridData, Selectable {
    /**
     * The value of getView3DType that selects the 2D view; it is an instance field, not a static
     * constant.
     */
    int VIEW_2D = 0;

    protected volatile boolean surfaceInitialized = false;

    public MultiImportedModelDerivedData(ClientServerObjectKey key) {
        super(key);
        initializeSurface();
    }

    @Override
    public NamedObject getNamedObject() {
        return this;
    }

    public MultiDerivedDataDiscretizedSurface getMultiDerivedDataDiscretizedSurface() {
        return (MultiDerivedDataDiscretizedSurface) getDerivedDataStorage();
    }

    public DerivedDataView2D getDerivedDataView2D() {
        return (DerivedDataView2D) getClientServerObject("DerivedDataView2D");
    }

    public DerivedDataView3D getDerivedDataView3D() {
        return (DerivedDataView3D) getClientServerObject("DerivedDataView3D");
    }

    public DerivedDataView getDerivedDataView() {
        // A type of 0 returns the 2D view, and any other value returns the 3D view. The 2D view's
        // setting decides both cases, so that child must be present.
        if (getDerivedDataView2D().getView3DType() == VIEW_2D)
            return getDerivedDataView2D();
        else
            return getDerivedDataView3D();
    }

    @Override
    public String getX3dLabel() {
        return getMultiDerivedDataDiscretizedSurface().getX3dLabel();
    }

    @Override
    public String getY3dLabel() {
        return getMultiDerivedDataDiscretizedSurface().getY3dLabel();
    }

    @Override
    public String getZ3dLabel() {
        return getMultiDerivedDataDiscretizedSurface().getZ3dLabel();
    }

    public Part getPart() {
        // Reads through getInputPart from the base class, while setPart writes the "Part" property
        // directly.
        return getInputPart();
    }

    public void setPart(Part part) {
        set("Part", part);
    }

    @Override
    @StarBeanProperty(display = "X Surface Axis Units",
            hint = "X Units the quantity is specified in",
            link = "XSurfaceAxisUnits",
            readOnly = true,
            expert = true)
    public Units getXSurfaceAxisUnits() {
        return getMultiDerivedDataDiscretizedSurface().getXSurfaceAxisUnits();
    }

    @Override
    @StarBeanProperty(display = "Y Surface Axis Units",
            hint = "Y Units the quantity is specified in",
            link = "YSurfaceAxisUnits",
            readOnly = true,
            expert = true)
    public Units getYSurfaceAxisUnits() {
        return getMultiDerivedDataDiscretizedSurface().getYSurfaceAxisUnits();
    }

    @Override
    @StarBeanProperty(display = "Z Surface Axis Units",
            hint = "Z Units the quantity is specified in",
            link = "ZSurfaceAxisUnits",
            readOnly = true,
            expert = true)
    public Units getZSurfaceAxisUnits() {
        return getMultiDerivedDataDiscretizedSurface().getZSurfaceAxisUnits();
    }

    /**
     * Guards against repeated calls: only the first call changes the flag, and later calls return
     * at once.
     */
    final public void initializeSurface() {
        if (surfaceInitialized)
            return;

        surfaceInitialized = true;
    }
}
