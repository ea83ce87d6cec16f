/*
 * Owns a simulation's volume shapes. It creates a shape by sending the command "Create" plus a
 * class name, reads the new shape's key from the response under "VolumeShape", and journals the
 * matching create call. The translateShapes overloads fill in the lab coordinate system and
 * preferred length units where they are not given, and all of them end in one "translateShapes"
 * server command that moves the given shapes together and is journaled. Removal through
 * deleteChildren goes to removeObjects.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Volume Shapes",
        hint = "Volume shape manager")
public class VolumeShapeManager extends SimulationObjectManager<VolumeShape> implements ToolsManager {
    public VolumeShapeManager(ClientServerObjectKey key) {
        super(key);
    }


    public VolumeShape getVolumeShape(String name) {
        return getObject(name);
    }


    public Collection getVolumeShapes() {
        return getObjects();
    }

    public VolumeShape createVolumeShape(String className) {
        // For example, createSphereVolumeShape sends "CreateSphereVolumeShape" and journals
        // "createSphereVolumeShape".
        NeoProperty response = execute("Create" + className);
        ClientServerObjectKey newVolumeShapeKey =
            response.getObjectKey("VolumeShape", getObjectRegistry());
        VolumeShape created = (VolumeShape) newVolumeShapeKey.getObject();
        methodToJournal("create" + className, created, VolumeShape.class);
        return created;
    }

    
    public VolumeShape createSphereVolumeShape() {
        return createVolumeShape("SphereVolumeShape");
    }

    
    public VolumeShape createBrickVolumeShape() {
        return createVolumeShape("BrickVolumeShape");
    }

    
    public VolumeShape createCylinderVolumeShape() {
        return createVolumeShape("CylinderVolumeShape");
    }

    
    public VolumeShape createConeVolumeShape() {
        return createVolumeShape("ConeVolumeShape");
    }

    
    @Override
    public boolean deleteChildren(Collection<? extends VolumeShape> s) {
        // Copies the collection into a Vector for removeObjects and always reports success.
        removeObjects(new Vector(s));
        return true;
    }

    
    public void translateShapes(Vector vs, Vector translation) {
        // Defaults to the lab coordinate system and to the preferred units for length exponent
        // one.
        CoordinateSystem csys = getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        Units units = getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
        translateShapes(vs, translation, units, csys);
    }

    public void translateShapes(Vector vs, Vector translation, CoordinateSystem csys) {
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        Units units = getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
        translateShapes(vs, translation, units, csys);
    }

    
    public void translateShapes(Vector vs, Vector translation, Units units, CoordinateSystem csys) {
        Vector<Units> unitsvec = new Vector<Units>();
        // The same unit is used for each of the three components.
        for (int i = 0; i < 3; i++) {
            unitsvec.add(units);
        }
        translateShapes(vs, translation, unitsvec, csys);
    }

    
    public void translateShapes(Vector vs, Vector translation, Vector units, CoordinateSystem csys) {
        NeoProperty args = new NeoProperty();
        DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units(new DoubleVector(translation), units, csys);
        unitsvec.get("Translation", args);
        // The shapes are passed under "VolumeShapes" alongside the packed translation.
        NeoCommandHelper.addClientServerObjectsTo(args, "VolumeShapes", vs);
        args.put("CoordinateSystem", csys);
        execute("translateShapes", args);
        // The journal arguments follow this overload's parameter order, so replay calls the
        // four-argument form.
        NeoJournableArgument[] args_array = new NeoJournableArgument[4];
        args_array[0] = new NeoJournalObjectVectorArg(vs);
        args_array[1] = new DoubleVectorArg(translation);
        args_array[2] = new NeoJournalObjectVectorArg(units);
        args_array[3] = csys;
        methodToJournal("translateShapes", args_array);
    }

    
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return VolumeShape.class;
    }
}
