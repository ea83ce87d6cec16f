/*
 * Holds the volume rendering mode and the level mode as keyed values on this object, and hands out
 * its server-side children by key: three iso value objects, the isosurface mode object and the
 * plane section manager. getChildren reads the current mode to decide which single child is shown,
 * and isEmpty depends on that list, so changing the mode changes both. journalChild maps each
 * known child back to its getter by identity and falls back to the superclass for anything else.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Volume rendering settings of a scalar displayer showing resampled volume parts: the rendering
 * mode, and the iso values and plane sections that the isosurface and plane section modes use.
 */
@StarBean(display = "Volume Rendering", hint = "Settings for rendering Resampled Volume parts")
public class VolumeRenderingSettings extends ClientServerObject {

    /**
     * MODE_TAG is both the storage key and the property link, so the Mode row and getChildren read
     * the same value.
     */
    private static final String MODE_TAG = "VolumeRenderingMode";
    /**
     * ISO_SURFACE_MODE_TAG keys the LevelMode enum value, while ISO_SURFACE_MODE_OBJECT_TAG keys
     * the child object; the two are separate entries.
     */
    private static final String ISO_SURFACE_MODE_TAG = "IsoSurfaceMode";
    private static final String ISO_SURFACE_MODE_OBJECT_TAG = "VolumeRenderingIsoSurfaceMode";
    private static final String PLANE_SECTION_MANAGER_TAG = "VolumeRenderingPlaneSectionManager";

    public VolumeRenderingSettings(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Mode", hint = "Volume rendering mode", link = MODE_TAG)
    public VolumeRenderingMode getVolumeRenderingModeEnum() {
        return getEnum(MODE_TAG, VolumeRenderingMode.class);
    }

    public void setVolumeRenderingMode(VolumeRenderingMode v) {
        set(MODE_TAG, v);
    }

    /**
     * The level mode is held here and shown through the VolumeRenderingIsoSurfaceMode child.
     */
    public LevelMode getLevelSurfaceModeEnum() {
        return getEnum(ISO_SURFACE_MODE_TAG, LevelMode.class);
    }

    /**
     * Writes the LevelMode that getLevelSurfaceModeEnum reads back, not the child object that
     * getIsoSurfaceMode returns.
     */
    public void setIsoSurfaceMode(LevelMode v) {
        set(ISO_SURFACE_MODE_TAG, v);
    }

    public SingleIsoValue getSingleIsoValue() {
        return (SingleIsoValue) getClientServerObject("SingleIsoValue");
    }

    public MultiIsoValue getMultiIsoValue() {
        return (MultiIsoValue) getClientServerObject("MultiIsoValue");
    }

    public MultiRangeIsoValue getMultiRangeIsoValue() {
        return (MultiRangeIsoValue) getClientServerObject("MultiRangeIsoValue");
    }

    public VolumeRenderingIsoSurfaceMode getIsoSurfaceMode() {
        return (VolumeRenderingIsoSurfaceMode) getClientServerObject(ISO_SURFACE_MODE_OBJECT_TAG);
    }

    public VolumeRenderingPlaneSectionManager getPlaneSectionManager() {
        return (VolumeRenderingPlaneSectionManager) getClientServerObject(PLANE_SECTION_MANAGER_TAG);
    }

    @Override
    public boolean isEmpty() {
        // True exactly when the mode is neither ISO_SURFACE nor PLANE_SECTION. For ISO_SURFACE the
        // list holds one entry even if that entry is null, so a settings object in that mode is
        // never empty.
        return getChildren().isEmpty();
    }

    /**
     * Only the objects of the current mode are listed: the isosurface mode for ISO_SURFACE and the
     * plane sections for PLANE_SECTION.
     */
    @Override
    public Collection<Object> getChildren() {
        ArrayList<Object> objects = new ArrayList<Object>();
        VolumeRenderingMode mode = getVolumeRenderingModeEnum();
        if (mode == VolumeRenderingMode.ISO_SURFACE) {
            objects.add(getIsoSurfaceMode());
        } else if (mode == VolumeRenderingMode.PLANE_SECTION) {
            objects.add(getPlaneSectionManager());
        }
        return objects;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Children are matched by reference, and the iso value objects are journalled here even
        // though getChildren never lists them.
        if (child == getSingleIsoValue()) {
            j += "getSingleIsoValue()";
        } else if (child == getMultiIsoValue()) {
            j += "getMultiIsoValue()";
        } else if (child == getMultiRangeIsoValue()) {
            j += "getMultiRangeIsoValue()";
        } else if (child == getIsoSurfaceMode()) {
            j += "getIsoSurfaceMode()";
        } else if (child == getPlaneSectionManager()) {
            j += "getPlaneSectionManager()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }
}
