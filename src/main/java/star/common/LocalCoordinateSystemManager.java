/*
 * Manages the local coordinate systems directly under one parent system. Creation, rotation,
 * translation, transformation and duplication are sent to the server as named commands with
 * NeoProperty arguments, and any returned systems are resolved through the object registry. Each
 * public operation also records itself with methodToJournal. Create and duplicate journal after
 * the server call so the created object can be named; rotate, translate and transform journal
 * first. getObjectsTree walks the whole hierarchy by recursing through each child's own manager.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringHelper;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Local Coordinate Systems", hint = "Local Coordinate Systems Manager")
public class LocalCoordinateSystemManager extends ClientServerObjectManager<CoordinateSystem> {

    @StarField("Only the laboratory or a cartesian coordinate system can be used as reference system")
    private static final String WRONG_REF_COORD_SYS = Localizer.getField("WRONG_REF_COORD_SYS");

    public LocalCoordinateSystemManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Include the parent
     */
    public synchronized Collection<CoordinateSystem> getObjectsTree() {
        Collection<CoordinateSystem> objects = new Vector<>();
        CoordinateSystem cs = getParentCoordinateSystem();
        objects.add(cs);
        getLocalObjectsTree(cs, objects);
        return objects;
    }

    private void getLocalObjectsTree(CoordinateSystem node, Collection<CoordinateSystem> objects) {
        // Recursion stops at systems whose managers hold no objects.
        for (CoordinateSystem child : node.getLocalCoordinateSystemManager().getObjects()) {
            objects.add(child);
            getLocalObjectsTree(child, objects);
        }
    }

    public CoordinateSystem getParentCoordinateSystem() {
        // The parent is assumed to be a coordinate system; any other parent fails this cast.
        return (CoordinateSystem) getParent();
    }

    public <T extends CoordinateSystem> T createLocalCoordinateSystem(Class<T> type) {
        String name;

        // The four known types get their class's default name; any other type is named by
        // StringHelper.getJustClassName. Delegating to the two-argument overload applies its
        // parent check and journalling.
        if (type.equals(CartesianCoordinateSystem.class)) {
            name = CartesianCoordinateSystem.DEFAULT_NAME;
        } else if (type.equals(CylindricalCoordinateSystem.class)) {
            name = CylindricalCoordinateSystem.DEFAULT_NAME;
        } else if (type.equals(SphericalCoordinateSystem.class)) {
            name = SphericalCoordinateSystem.DEFAULT_NAME;
        } else if (type.equals(BlockMappedCoordinateSystem.class)) {
            name = BlockMappedCoordinateSystem.DEFAULT_NAME;
        } else {
            name = StringHelper.getJustClassName(type);
        }

        return createLocalCoordinateSystem(type, name);
    }

    private <T extends CoordinateSystem> T createLocalCoordinateSystemInternal(Class<T> type,
            String name, boolean enumerate) {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("type", type.getName());
        args.put("Enumerate", enumerate);
        NeoProperty response = execute("CreateLocalCoordinateSystem", args);
        // The returned object is cast to T without a check, so a server result of another type
        // fails only where the caller uses it as T.
        T created = (T) response.getObject("CoordinateSystem", getObjectRegistry());
        return created;
    }

    public <T extends CoordinateSystem> T createLocalCoordinateSystem(Class<T> type, String name) {
        // The check comes before any server call, so a spherical or cylindrical parent leaves
        // nothing created and nothing journalled.
        if ((getParentCoordinateSystem() instanceof SphericalCoordinateSystem) ||
                (getParentCoordinateSystem() instanceof CylindricalCoordinateSystem)) {
            // Coordinate Systems of type Spherical and Cylindrical cant have children
            throw new UserException(WRONG_REF_COORD_SYS);
        }

        // This overload always enumerates and journals two arguments, so a replay calls this same
        // overload.
        boolean enumerate = true;
        T created = createLocalCoordinateSystemInternal(type, name, enumerate);

        NeoJournableArgument[] jArgs = new NeoJournableArgument[]{new NeoClassArgument(type), new NeoStringArg(name)};
        methodToJournal("createLocalCoordinateSystem", jArgs, created, type);
        return created;
    }

    public <T extends CoordinateSystem> T createLocalCoordinateSystem(Class<T> type, String name,
            boolean enumerate) {

        if ((getParentCoordinateSystem() instanceof SphericalCoordinateSystem) ||
                (getParentCoordinateSystem() instanceof CylindricalCoordinateSystem)) {
            // Coordinate Systems of type Spherical and Cylindrical cant have children
            throw new UserException(WRONG_REF_COORD_SYS);
        }

        T created = createLocalCoordinateSystemInternal(type, name, enumerate);

        // The flag is journalled as a third argument so that a replay reaches this three-argument
        // overload.
        NeoJournableArgument[] jArgs = new NeoJournableArgument[]{new NeoClassArgument(type), new NeoStringArg(name),
                new NeoBoolArg(enumerate)};
        methodToJournal("createLocalCoordinateSystem", jArgs, created, type);
        return created;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return LocalCoordinateSystem.class;
    }

    public List<CoordinateSystem> rotateLocalCoordinateSystems(Collection<CoordinateSystem> theSystems,
            Vector rotateAxis, Vector rotateUnits, double angle, CoordinateSystem refSystem) {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(theSystems),
                new DoubleVectorArg(rotateAxis), new NeoJournalObjectVectorArg(rotateUnits), new NeoDoubleArg(angle),
                refSystem};
        methodToJournal("rotateLocalCoordinateSystems", argsArray);

        NeoProperty args = new NeoProperty();
        // The axis and its per-component units are packed under "Axis" together with the reference
        // system. Unlike the create methods, this waits with executeAndWait and returns the
        // systems the server reports.
        StarCommandHelper.addCoordinateSystemsTo(args, Collections.checkedCollection(theSystems, CoordinateSystem.class));
        DoubleVectorWith3Units axisWithUnits = new DoubleVectorWith3Units(new DoubleVector(rotateAxis), rotateUnits, refSystem);
        axisWithUnits.get("Axis", args);
        args.put("Angle", angle);
        args.put("ReferenceSystem", refSystem);

        NeoProperty result = executeAndWait("RotateLocalCoordinateSystems", args);
        return result.getObjectVector("CoordinateSystems", getObjectRegistry());
    }

    public List<CoordinateSystem> translateLocalCoordinateSystems(Collection<CoordinateSystem> theSystems,
            Vector translateVector, Vector translateUnits, CoordinateSystem refSystem) {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(theSystems),
                new DoubleVectorArg(translateVector), new NeoJournalObjectVectorArg(translateUnits), refSystem};
        methodToJournal("translateLocalCoordinateSystems", argsArray);

        NeoProperty args = new NeoProperty();
        // The translation vector is packed the same way as the rotation axis, but under "Vector"
        // and with no angle.
        StarCommandHelper.addCoordinateSystemsTo(args, Collections.checkedCollection(theSystems, CoordinateSystem.class));
        DoubleVectorWith3Units vectorWithUnits = new DoubleVectorWith3Units(new DoubleVector(translateVector), translateUnits, refSystem);
        vectorWithUnits.get("Vector", args);
        args.put("ReferenceSystem", refSystem);

        NeoProperty result = executeAndWait("TranslateLocalCoordinateSystems", args);
        return result.getObjectVector("CoordinateSystems", getObjectRegistry());
    }

    public void transformLocalCoordinateSystems(Collection<CoordinateSystem> coordinateSystems,
            CoordinateSystem fromCsys, CoordinateSystem toCsys) {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(coordinateSystems),
                fromCsys, toCsys};
        methodToJournal("transformLocalCoordinateSystems", argsArray);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addCoordinateSystemsTo(args, Collections.checkedCollection(coordinateSystems, CoordinateSystem.class));
        args.put("FromCoordinateSystem", fromCsys);
        args.put("ToCoordinateSystem", toCsys);

        // execute is used and nothing is returned, so callers get no list of changed systems,
        // unlike rotate and translate.
        execute("TransformLocalCoordinateSystemsFromTo", args);
    }

    public CoordinateSystem duplicateCoordinateSystemTo(CoordinateSystem csys,
            CoordinateSystem toCsys,
            Boolean includeLocalSystems) {
        // The journal arguments are built first but recorded only after the server returns, so the
        // created system can be named. A null includeLocalSystems throws NullPointerException no
        // later than booleanValue().
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{csys, toCsys, new NeoBoolArg(includeLocalSystems)};

        NeoProperty args = new NeoProperty();
        args.put("CoordinateSystem", csys);
        args.put("ToCoordinateSystem", toCsys);
        args.put("IncludeLocalSystems", includeLocalSystems.booleanValue());

        NeoProperty response = execute("DuplicateCoordinateSystemTo", args);

        CoordinateSystem created = (CoordinateSystem) response.getObject("CoordinateSystem", getObjectRegistry());
        methodToJournal("duplicateCoordinateSystemTo", argsArray, created, CoordinateSystem.class);
        return created;
    }

}
