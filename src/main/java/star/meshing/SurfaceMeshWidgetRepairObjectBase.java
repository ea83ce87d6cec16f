package star.meshing;

import java.awt.Color;

import star.base.neo.ClientServerObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Base class for all the objects displayed in the widget which have a correlation
    with NamedObjects
  */
public abstract class SurfaceMeshWidgetRepairObjectBase {
    /**
     * Shown as the name whenever a row refers to a null object.
     */
    @StarField("UNSPECIFIED")
    protected static final String UNSPECIFIED = Localizer.getField("UNSPECIFIED");

    private SurfaceMeshWidgetBase _widget;
    private String _title;

    /**
     * Package-private, so only classes in star.meshing can subclass this.
     */
    SurfaceMeshWidgetRepairObjectBase(String title, SurfaceMeshWidgetBase widget) {
        _title = title;
        _widget = widget;
    }

    /** Returns the widget associated with this object
    */
    public SurfaceMeshWidgetBase getWidget() {
        return _widget;
    }

    /** Returns title string for this object.
        The title of one row displayed in the tree include the node's indent so it might
        not be the object's name
    */
    public String getTitle() {
        return _title;
    }

    /** Returns true if the object is referencing a unspecified object, false otherwise
    */
    public boolean isUnspecified() {
        // Defaults to false; only a subclass that wraps a missing object should override this.
        return false;
    }

    /** Returns true if the object is active in the Simulation
    */
    public boolean isActive() {
        // Defaults to false, so a subclass that does not override this is always reported as
        // inactive.
        return false;
    }

    public abstract void show();

    public abstract void showOnly();

    public abstract void hide();

    public abstract void select();

    public abstract void addSelect();

    public abstract void deselect();

    public abstract void subsetSelect();

    /** Returns the ClientServerObject associated with this object
    */
    public abstract ClientServerObject getClientServerObject();

    public abstract void setColor(Color newColor);

    public abstract void unassignColor();

    //Returns the object presentation name, or the unspecified string if x == null
    protected static String getPresentationName(ClientServerObject x) {
        // A null object gets the localized placeholder instead of causing a NullPointerException.
        if ( x == null) return UNSPECIFIED;
        return x.getMenuPresentationName();
    }
}
