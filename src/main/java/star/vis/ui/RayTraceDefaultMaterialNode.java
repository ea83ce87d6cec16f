/*
 * Shows the default ray-trace material as a node whose properties are read-only and which can be
 * neither deleted nor pasted onto. Both constructors lock every property name from getProps after
 * the superclass has finished its setup.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.vis.RayTraceDefaultMaterial;
import star.vis.RayTraceMaterial;

public class RayTraceDefaultMaterialNode extends RayTraceMaterialNode {

    public RayTraceDefaultMaterialNode(RayTraceDefaultMaterial rtm) throws IntrospectionException {
        super(rtm);
        // Each name that getProps returns is made non-writable, so the property sheet cannot edit
        // the default material.
        for (String prop : rtm.getProps()) {
            setPropertyWriteAllowed(prop, false);
        }
    }

    public RayTraceDefaultMaterialNode(RayTraceDefaultMaterial obj, RayTraceMaterial manager) throws IntrospectionException {
        super(obj, manager);
        for (String prop : obj.getProps()) {
            setPropertyWriteAllowed(prop, false);
        }
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        return false;
    }

}
