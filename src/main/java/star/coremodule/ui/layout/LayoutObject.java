package star.coremodule.ui.layout;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.SimulationObject;
import star.locale.Localizer;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Represents an entry within a mode.  LayoutObject holds a ClientServerObject
 * (Scene or Plot) that may be null.
 */
public class LayoutObject extends NamedObject {

    /**
     * Key under which the embedded Scene or Plot is stored. The getter and setter must use the
     * same key.
     */
    private static final String CLIENT_SERVER_OBJECT =
            "ClientServerObject";
    /**
     * Package-private so Mode.createLayoutObject can pass it as the base name for new layout
     * objects.
     */
    @StarField("Tab")
    static final String LAYOUTOBJECT_BASENAME = 
            Localizer.getField("LAYOUTOBJECT_BASENAME");

    public LayoutObject(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    @StarBeanProperty(display = "Scene or Plot", hint = "Scene or plot")
    public ClientServerObject getClientServerObject() {
        return getClientServerObject(
                CLIENT_SERVER_OBJECT);
    }


    public void setClientServerObject(ClientServerObject cso) {
        set(CLIENT_SERVER_OBJECT, cso);
    }

    /**
     * 
     * @return the simulation object represented by this layout object
     * 
     * @deprecated use getClientServerObject instead
     */
    @Deprecated
    public SimulationObject getSimulationObject() {
        // Returns null when nothing is embedded, or when the embedded object is not a
        // SimulationObject.
        ClientServerObject cso = getClientServerObject();
        if (cso instanceof SimulationObject) {
            return (SimulationObject) cso;
        }
        return null;
    }

    /**
     * @param v the simulation object represented by this layout object
     * 
     * @deprecated use setClientServerObject instead
     */
    @Deprecated
    public void setSimulationObject(SimulationObject v) {
        // instanceof is false for null, so passing null leaves the current object in place rather
        // than clearing it.
        if (v instanceof ClientServerObject) {
            setClientServerObject(v);
        }
    }
}
