/*
 * Exposes the isosurface level mode of its parent VolumeRenderingSettings as a property of its
 * own: reads and writes go straight to the parent, and each write through
 * setIsoSurfaceMode(LevelMode) then notifies this object's observers. The deprecated int and
 * IsoMode forms convert to a LevelMode and route through that same setter, so they notify too. The
 * children listed for this node follow the current mode, so only the value object that fits the
 * mode appears.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The IsoSurface mode object is used to control the level mode options for the contained settings
 */
@StarBean(display = "Isosurface Mode", hint = "Isosurface mode for rendering using Resampled Volume")
public class VolumeRenderingIsoSurfaceMode extends ClientServerObject {

    /**
     * Created on the first call to getChangedObservable, so no subject exists until something
     * observes or notifies.
     */
    private NeoSubject _changedObservable = null;

    /**
     * Constructor for the VolumeRenderingIsoSurfaceMode.
     *
     * @param key Instantiation key
     */
    public VolumeRenderingIsoSurfaceMode(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the level surface mode.
     *
     * @return the current level surface mode
     */
    @StarBeanProperty(display = "Isosurface Mode", hint = "Isosurface mode for rendering using Resampled Volume",
            link = "IsoSurfaceMode")
    public LevelMode getLevelSurfaceModeEnum() {
        return getVolumeRenderingSettings().getLevelSurfaceModeEnum();
    }

    /**
     * Sets the level mode.
     *
     * @param v the new level surface mode
     */
    public void setIsoSurfaceMode(LevelMode v) {
        getVolumeRenderingSettings().setIsoSurfaceMode(v);
        // Notification comes after the parent is updated, so observers that read the mode see the
        // new value.
        getChangedObservable().notifyObservers();
    }

    @Deprecated
    public int getIsoSurfaceMode() {
        return getLevelSurfaceModeEnum().getValue();
    }

    @Deprecated
    public void setIsoSurfaceMode(int v) {
        // Maps the integer code to its LevelMode through SerializableEnum.Utils, then takes the
        // normal setter path so observers are still notified.
        setIsoSurfaceMode(SerializableEnum.Utils.getElement(LevelMode.class, v));
    }

    @Deprecated
    public IsoMode getIsoSurfaceModeEnum() {
        LevelMode m = getLevelSurfaceModeEnum();
        switch (m) {
            case LEVEL_SINGLE:
                return IsoMode.ISOVALUE_SINGLE;
            case LEVEL_ARBITRARY:
                return IsoMode.ISOVALUE_ARBITRARY;
            case LEVEL_RANGE:
                return IsoMode.ISOVALUE_RANGE;
            // Any other level mode falls back to a single isovalue.
            default:
                return IsoMode.ISOVALUE_SINGLE;
        }
    }

    @Deprecated
    public void setIsoSurfaceMode(IsoMode m) {
        switch (m) {
            case ISOVALUE_SINGLE:
                setIsoSurfaceMode(LevelMode.LEVEL_SINGLE);
                break;
            case ISOVALUE_ARBITRARY:
                setIsoSurfaceMode(LevelMode.LEVEL_ARBITRARY);
                break;
            case ISOVALUE_RANGE:
                setIsoSurfaceMode(LevelMode.LEVEL_RANGE);
                break;
            // Unmatched IsoMode values also fall back to single-level mode.
            default:
                setIsoSurfaceMode(LevelMode.LEVEL_SINGLE);
                break;
        }
    }

    @Override
    public NeoSubject getChangedObservable() {
        if (_changedObservable == null) {
            _changedObservable = new NeoSubject();
        }
        return _changedObservable;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Collection<Object> getChildren() {
        ArrayList<Object> objects = new ArrayList<Object>();
        // One value object is listed for each of the three known modes; for example LEVEL_RANGE
        // yields only the parent's multi-range value, while any other mode yields an empty list.
        switch (getLevelSurfaceModeEnum()) {
            case LEVEL_SINGLE: {
                objects.add(getVolumeRenderingSettings().getSingleIsoValue());
                break;
            }
            case LEVEL_ARBITRARY: {
                objects.add(getVolumeRenderingSettings().getMultiIsoValue());
                break;
            }
            case LEVEL_RANGE: {
                objects.add(getVolumeRenderingSettings().getMultiRangeIsoValue());
                break;
            }
            default: {
                // add nothing
            }
        }
        return objects;
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        return null;
    }

    private VolumeRenderingSettings getVolumeRenderingSettings() {
        // Assumes the parent is a VolumeRenderingSettings; any other parent throws
        // ClassCastException in the mode getters, setters and getChildren.
        return (VolumeRenderingSettings) getParent();
    }
}
