/*
 * A derived data built from other derived data that also serves as grid data. All of its axis
 * labels and axis units are forwarded to its storage object, which is cast to the
 * discretized-surface type. Its inputs are held in a "DerivedDatas" group child, and its view is
 * held in a "DerivedDataView" child. journalChild turns those two children into accessor calls
 * when the object is journaled.
 */
package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.DerivedDatasSupportEditor;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Line Derived Derived Data", hint = "A data derived from a derived data")
public class MultiDerivedDerivedData extends DerivedDerivedData implements DerivedDataGridData, Selectable {

    /**
     * Set to true on the first call to initializeSurface; volatile so that a write from one thread
     * is visible to others.
     */
    protected volatile boolean surfaceInitialized = false;

    public MultiDerivedDerivedData(ClientServerObjectKey key) {
        super(key);
        // Runs from the constructor; because initializeSurface is final, no subclass override can
        // run on a partly built object.
        initializeSurface();
    }

    /**
     * Answers true for every instance, marking this derived data as having bulk properties.
     */
    boolean hasBulkProperties()
    {
        return true;
    }

    @Override
    public NamedObject getNamedObject() {
        return this;
    }

    public MultiDerivedDataDiscretizedSurface getMultiDerivedDataDiscretizedSurface() {
        // The storage must be a MultiDerivedDataDiscretizedSurface; any other storage type raises
        // a ClassCastException.
        return (MultiDerivedDataDiscretizedSurface) getDerivedDataStorage();
    }

    public DerivedDataView getDerivedDataView() {
        return (DerivedDataView) getClientServerObject("DerivedDataView");
    }

    public DerivedDataView2D getDerivedDataView2D() {
        // Casts the same "DerivedDataView" child, so it only succeeds when that child is a
        // DerivedDataView2D.
        return (DerivedDataView2D) getDerivedDataView();
    }

    @StarBeanProperty(display = "Input Derived Data",
            hint = "Derived data",
            editor = DerivedDatasSupportEditor.class,
            link = "Objects")
    public Collection<DerivedData> getObjects() {
        // Reads the inputs from the group child, and setObjects replaces them through that same
        // group, so the group is the only holder of the input list.
        return getDerivedDatas().getDerivedDatas();
    }

    public void setObjects(Collection<DerivedData> v) {
        getDerivedDatas().setObjects(v);
    }

    public DerivedDataGroup getDerivedDatas() {
        return (DerivedDataGroup) getClientServerObject("DerivedDatas");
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

    final public void initializeSurface() {
        if (surfaceInitialized)
            return;
        surfaceInitialized = true;
    }

    /**
     * Journals the child objects.
     *
     * @param child the child object.
     * @return the child journal.
     */
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity. The group journals as, for example,
        // "<symbol>.getDerivedDatas()". The view journals through getDerivedDataView2D() so that
        // replay gets the 2D-typed accessor. Other children fall through to super, whose result
        // replaces the prefix built above.
        if (child == getDerivedDatas()) {
            j = j + "getDerivedDatas()";
        } else if (child == getDerivedDataView()) {
            j = j + "getDerivedDataView2D()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

}
