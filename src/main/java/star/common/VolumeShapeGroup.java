/*
 * Filtered collection of volume shapes that finds shapes by name and removes only those it holds.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class VolumeShapeGroup extends ManagerWithFilterModel<VolumeShape> {
    public VolumeShapeGroup(ClientServerObjectKey key) {
        super(key);
    }


    public VolumeShape getVolumeShape(String name) {
        return getObject(name);
    }


    public void removeVolumeShapes(Collection<VolumeShape> srcs) {
        Vector<VolumeShape> remove = new Vector<>();
        // Shapes outside the group are skipped, and eraseObjects is not called when none remain.
        for(VolumeShape obj : srcs){
            if(this.has(obj)){
                remove.add(obj);
            }
        }
        if(!remove.isEmpty()) {
            eraseObjects(remove);
        }
    }


    public void removeVolumeShape(VolumeShape src) {
        // Removing one shape reuses the batch path.
        Vector<VolumeShape> v = new Vector<>();
        v.add(src);
        removeVolumeShapes(v);
    }


    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return VolumeShape.class;
    }

}
