package star.common;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoException;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObserver;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.StringHelper;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ArbitraryProbe;
import star.vis.ArbitrarySection;
import star.vis.AverageProfilePart;
import star.vis.AverageSurfacePart;
import star.vis.BatteryJellyRollUnrollPart;
import star.vis.CellPart;
import star.vis.CellSurfacePart;
import star.vis.ConstrainedPlaneSection;
import star.vis.ConstrainedStreamPart;
import star.vis.CylinderSection;
import star.vis.ImplicitPart;
import star.vis.IsoMode;
import star.vis.IsoPart;
import star.vis.LinePart;
import star.vis.MPrimeThetaWarpSurface;
import star.vis.MultiIsoValue;
import star.vis.MultiRangeIsoValue;
import star.vis.PlaneProbePart;
import star.vis.PlaneSection;
import star.vis.PointPart;
import star.vis.RefinementMetric;
import star.vis.ResampledVolumePart;
import star.vis.ScalarWarpSurface;
import star.vis.SeparationAttachmentLinePart;
import star.vis.SingleIsoValue;
import star.vis.SphereSection;
import star.vis.StreamPart;
import star.vis.ThresholdPart;
import star.vis.VortexCorePart;
import star.vis.WarpSurface;

/**
 * Manager for creating and editing parts in a simulation.
 */
@StarBean(display = "Derived Parts", hint = "Derived parts manager")
public class PartManager extends CreatorManager<Part> implements SimulationChild {
    private static final String INPUTS = "Inputs";
    private static final String SURFACES = "Surfaces";

    //set to observe others and notify simulation tree to rebuild
    private ChildVisibleObserver childVisibleObserver = new ChildVisibleObserver();

    /**
     * Server constructor.
     * 
     * @param key key
     */
    public PartManager(ClientServerObjectKey key) {
        super(key, Part.class);
    }

    @Override
    public boolean childVisible() {
        // Visibility counts regions, imported models and geometry parts as well as derived parts.
        // The first call also lets the observer report later changes.
        return childVisibleObserver.checkIfChildVisible();
    }

    @Override
    public int childOrder() {
        return 40;
    }

    /**
     * Gets the number of derived parts in this manager.
     * 
     * @return the number of derived parts in this manager.
     */
    @Override
    @StarBeanProperty(display = "Derived Parts", hint = "Number of derived parts")
    public int getChildrenCount() {
        // The override adds the bean property annotation; the value is the superclass count.
        return super.getChildrenCount();
    }

    /**
     * Delete a derived part.
     * 
     * @param aPart the derived part to be deleted.
     */
    public void deletePart(Part aPart) {
        // The deletion is journalled before the part is removed, so the journal entry is written
        // even if the removal then fails. deleteChildren removes without journalling anything.
        NeoJournableArgument jArgs[] = {aPart};
        methodToJournal("deletePart", jArgs);
        Vector<Part> v = new Vector<Part>();
        v.add(aPart);
        removeObjects(v);
    }

    @Override
    public boolean deleteChildren(Collection<? extends Part> p_) {
        // The collection is copied into a Vector because removeObjects takes one. Unlike
        // deletePart, nothing is journalled here, and the result is always true whatever was
        // removed.
        removeObjects(new Vector(p_));
        return true;
    }

    /**
     * Get a derived part by name.
     * 
     * @param presentationName the presentation name of the derived part.
     * 
     * @return the derived part with the specified name, or null if none is found with the given
     *         name.
     */
    public Part getPart(String presentationName) {
        return getObject(presentationName);
    }

    /**
     * Creates a derived part of the given class.
     * 
     * @param c class of part to create
     * @return the new derived object.
     */
    public Part createDerivedPart(Class<?> c) {

        // The method name is "create" plus the simple class name, so StreamPart.class resolves to
        // the public no-argument createStreamPart(). Any reflective failure is rethrown wrapped in
        // a NeoException, including an exception thrown inside the invoked creator.
        try {
            String clzName = StringHelper.getJustClassName(c);
            String m = "create" + clzName;

            // use the matching no-argument create method of this manager
            if ((getClass().getMethod(m) != null)) {
                return (Part) getClass().getMethod(m).invoke(this);
            }

            return create(clzName);
        } catch (Exception e) {
            throw new NeoException(e);
        }
    }

    /**
     * Gets the cell part object for the region specified with the option of using local cell Ids.
     * 
     * @param reg the region used for cell part
     * @param id the local cellId used for cell part
     * @param useLocalCellIds option of cell id type
     * 
     * @return the cell part object.
     */
    public CellPart createCellPart(Region reg, int id, boolean useLocalCellIds) {
        final NeoProperty args = new NeoProperty();
        // The base name comes from the class's presentation name, so every CellPart is named from
        // the same stem.
        final String baseName = ObjectNameFactory.getInstance().getPresentationName(CellPart.class);

        args.put("Simulation", getSimulation());
        // A null region is never put into the arguments; the NullRegion flag carries that case
        // instead, and Region is present only when the flag is false.
        if (reg == null) {
            args.put("NullRegion", true);
        } else {
            args.put("NullRegion", false);
            args.put("Region", reg);
        }

        args.put("BaseName", baseName);
        args.put("UseLocalCellIds", useLocalCellIds);
        args.put("Id", id);

        final NeoProperty response = execute("CreateCellPart", args);
        final CellPart created =
                (CellPart) response.getObjectKey("CellPart", getObjectRegistry()).getObject();

        // The journal records the caller's own arguments, a null region included, rather than the
        // expanded server arguments.
        NeoJournableArgument argsArray[] = {reg, new NeoIntArg(id), new NeoBoolArg(useLocalCellIds)};
        methodToJournal("createCellPart", argsArray, created, CellPart.class);
        return created;
    }

    /**
     * Gets an empty iso part for the null field function.
     * 
     * @return the iso part.
     */
    public IsoPart createIsoPart() {
        // The default has no inputs, the null field function and one contour at 0.0, so the part
        // starts in single-value mode.
        FieldFunction fun = getSimulation().getFieldFunctionManager().getNullFunction();
        Vector<Double> val = new Vector();
        val.add(new Double(0));
        return createIsoPart(new Vector(), 1, val, fun);
    }

    /**
     * Gets the iso part for the specified field function and array of inputs.
     * 
     * @param inputs the array of inputs used for iso part.
     * @param fun the field function used for iso part.
     * 
     * @return the iso part.
     */
    public IsoPart createIsoPart(Vector inputs, FieldFunction fun) {
        final NeoProperty args = new NeoProperty();
        final String baseName = ObjectNameFactory.getInstance().getPresentationName(IsoPart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("FieldFunction", fun);
        args.put("BaseName", baseName);

        // The part exists only after the server command returns. It is read back from the response
        // under a key named after its class and then journalled with itself as the result. The
        // journal step must therefore stay after execute.
        final NeoProperty response = execute("CreateIsoPart", args);
        final IsoPart created =
                (IsoPart) response.getObjectKey("IsoPart", getObjectRegistry()).getObject();

        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(inputs), fun};
        methodToJournal("createIsoPart", argsArray, created, IsoPart.class);
        return created;
    }

    /**
     * Gets the iso part for the specified field function and array of inputs.
     * 
     * @param inputs the array of inputs used for iso part.
     * @param ncontours the number of contours for the iso part.
     * @param values the initial contour values for the iso part.
     * @param fun the field function used for iso part.
     * 
     * @return the iso part.
     */
    @SuppressWarnings("unchecked")
    public IsoPart createIsoPart(Vector inputs, int ncontours, Vector values, FieldFunction fun) {
        // The part is created and journalled first with only the inputs and field function. The
        // mode and contour values below are set on the live object afterwards, so they are not
        // among the journalled creation arguments.
        IsoPart newIsoPart = createIsoPart(inputs, fun);

        // ncontours picks the mode. A value of 1 reads only the first value, and an empty vector
        // throws NoSuchElementException. A value of 2 reads exactly two values. Any other count,
        // including 0 or a negative number, passes the whole vector as arbitrary values.
        if (ncontours == 1) {
            newIsoPart.setMode(IsoMode.ISOVALUE_SINGLE);
            SingleIsoValue siv = newIsoPart.getSingleIsoValue();
            Double value = (Double) values.firstElement();
            siv.setValue(value);
        } else if (ncontours == 2) {
            newIsoPart.setMode(IsoMode.ISOVALUE_RANGE);

            MultiRangeIsoValue mriv = newIsoPart.getMultiRangeIsoValue();
            // The size check runs only when assertions are enabled. Without it, a vector with
            // fewer than two entries throws from get(1), and entries past the second are ignored.
            assert (values.size() == 2) : "Incorrect number of iso-values";

            // Entries must be Double objects; any other element type fails the cast.
            Double min = (Double) values.get(0);
            Double max = (Double) values.get(1);

            // A reversed pair collapses onto the second value: (5.0, 2.0) gives a min and max of
            // 2.0. An ordered pair such as (2.0, 5.0) passes through unchanged.
            if (min > max)
                min = max;
            if (max < min)
                max = min;

            mriv.setMin(min);
            mriv.setMax(max);
        } else {
            newIsoPart.setMode(IsoMode.ISOVALUE_ARBITRARY);

            MultiIsoValue miv = newIsoPart.getMultiIsoValue();
            // The whole vector becomes the value list, in caller order; three entries give three
            // iso-values.
            miv.setValues(new DoubleVector(values));
        }

        return newIsoPart;

    }

    /**
     * Gets the closed iso part for the specified field function and array of inputs.
     * 
     * @param inputs the array of inputs used for iso part.
     * @param values the initial contour values for the iso part.
     * @param fun the field function used for iso part.
     * 
     * @return the iso part.
     */
    @SuppressWarnings("unchecked")
    public IsoPart createClosedIsoPart(Vector inputs, Vector values, FieldFunction fun) {
        IsoPart newIsoPart = createIsoPart(inputs, fun);

        // Unlike createIsoPart, the mode here is always closed-less with one value. Only the first
        // element of values is read, and an empty vector throws.
        newIsoPart.setMode(IsoMode.ISOVALUE_CLOSED_LESS);
        SingleIsoValue siv = newIsoPart.getSingleIsoValue();
        Double value = (Double) values.firstElement();
        siv.setValue(value);

        return newIsoPart;

    }

    /**
     * Create empty warp surface.
     * 
     * @return WarpSurface.
     */
    public WarpSurface createWarpSurface() {
        // The default warp surface has no inputs, scale 1.0, the null field function, auto scale
        // off and option 0.
        return createWarpSurface(new Vector(), 1.0, getSimulation().getFieldFunctionManager()
                .getNullFunction(), false, 0);
    }

    /**
     * Creates a warp surface.
     * 
     * @param inputs Array of parts from which to create a warp surface.
     * @param scaleFactor Scale factor used in warping surface
     * 
     * @return The WarpSurface.
     */
    public WarpSurface createWarpSurface(Vector inputs, double scaleFactor, FieldFunction fun,
            boolean as, int roae) {
        final NeoProperty args = new NeoProperty();
        final String baseName = ObjectNameFactory.getInstance().getPresentationName(WarpSurface.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("ScaleFactor", scaleFactor);
        args.put("RelativeOrAbsoluteWarpVectorOptions", roae);
        args.put("AutoScale", as);
        // AutoScaleValue is always sent as 0.0 and is not a parameter, so it is not among the
        // journalled arguments.
        args.put("AutoScaleValue", 0.0);
        args.put("FieldFunction", fun);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateWarpSurface", args);
        final WarpSurface created =
                (WarpSurface) response.getObjectKey("WarpSurface", getObjectRegistry()).getObject();

        // The journalled arguments mirror this overload's parameters in order. Any change to the
        // signature needs the same change here.
        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoDoubleArg(scaleFactor), fun,
            new NeoBoolArg(as), new NeoIntArg(roae)
        };
        methodToJournal("createWarpSurface", argsArray, created, WarpSurface.class);
        return created;
    }

    /**
     * Creates a warp surface.
     * 
     * @param inputs Array of parts from which to create a warp surface.
     * @param scaleFactor Scale factor used in warping surface
     * 
     * @return The WarpSurface.
     */
    public WarpSurface createWarpSurface(Vector inputs, double scaleFactor, FieldFunction fun) {
        // Auto scale defaults to off and the relative-or-absolute option to 0, the same values the
        // no-argument overload uses.
        return createWarpSurface(inputs, scaleFactor, fun, false, 0);
    }

    /**
     * Create empty scalar warp surface.
     * 
     * @return ScalarWarpSurface.
     */
    public ScalarWarpSurface createScalarWarpSurface() {
        // The default scalar warp surface has no inputs, scale 1.0 and the null field function.
        return createScalarWarpSurface(new Vector(), 1.0, getSimulation().getFieldFunctionManager()
                .getNullFunction());
    }

    /**
     * Creates a scalar warp surface.
     * 
     * @param inputs Array of parts from which to create a warp surface.
     * @param scaleFactor Scale factor used in warping surface
     * 
     * @return The ScalarWarpSurface.
     */
    public ScalarWarpSurface createScalarWarpSurface(Vector inputs, double scaleFactor,
            FieldFunction fun) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(ScalarWarpSurface.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("ScaleFactor", scaleFactor);
        args.put("FieldFunction", fun);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateScalarWarpSurface", args);
        final ScalarWarpSurface created =
                (ScalarWarpSurface) response.getObjectKey("ScalarWarpSurface", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoDoubleArg(scaleFactor), fun
        };
        methodToJournal("createScalarWarpSurface", argsArray, created, ScalarWarpSurface.class);
        return created;
    }

    /**
     * Create an arbitrary section part using an empty filename.
     * 
     * @return an ArbitraryPart.
     */
    public Part createArbitrarySection() {
        // The default arbitrary section has an empty file name and no inputs. The remaining
        // defaults come from the two-argument overload.
        return createArbitraryImplicitPart(new Vector(), "");
    }

    /**
     * Create an arbitrary section part based on the surface filename.
     * 
     * @param filename file name containing details of arbitrary section.
     * 
     * @return an ArbitraryPart.
     */
    public ImplicitPart createArbitraryImplicitPart(Vector inputs, String filename) {
        // Units default to the units manager's "m" entry, with no surfaces and no decimation.
        UnitsManager um = getSimulation().getUnitsManager();
        Units units = um.getObject("m");
        Vector<PartSurface> surfs = new Vector<PartSurface>();

        return createArbitraryImplicitPart(inputs, surfs, filename, units, false);
    }

    /**
     * Create an arbitrary section part based on the surface filename.
     * 
     * @param filename file name containing details of arbitrary section.
     * 
     * @return an ArbitraryPart.
     */
    public ImplicitPart createArbitraryImplicitPart(Vector inputs, String filename, boolean decimate) {
        // This overload matches the one above except that the decimate flag is passed through.
        UnitsManager um = getSimulation().getUnitsManager();
        Units units = um.getObject("m");
        Vector<PartSurface> surfs = new Vector<PartSurface>();

        return createArbitraryImplicitPart(inputs, surfs, filename, units, decimate);
    }

    /**
     * Create an arbitrary section part based on the surface filename using specified units.
     * 
     * @param filename file name containing details of arbitrary section.
     * @param u the units that should be used.
     * 
     * @return an ArbitraryPart.
     */
    public ImplicitPart createArbitraryImplicitPart(Vector inputs, String filename, Units u) {
        // No surfaces are given; only the inputs, file name and units are used.
        Vector<PartSurface> surfs = new Vector<PartSurface>();

        return createArbitraryImplicitPart(inputs, surfs, filename, u, false);
    }

    /**
     * Create an arbitrary section part based on the surface filename using specified units.
     * 
     * @param filename file name containing details of arbitrary section.
     * @param u the units that should be used.
     * 
     * @return an ArbitraryPart.
     */
    public ImplicitPart createArbitraryImplicitPart(Vector inputs, String filename, Units u,
            boolean decimate) {
        Vector<PartSurface> surfs = new Vector<PartSurface>();

        return createArbitraryImplicitPart(inputs, surfs, filename, u, decimate);
    }

    /**
     * Create an arbitrary section part based on the surface filename using specified units.
     * 
     * @param filename file name containing details of arbitrary section.
     * @param u the units that should be used.
     * 
     * @return an ArbitraryPart.
     */
    public ImplicitPart createArbitraryImplicitPart(Vector inputs, Vector surfaces, String filename,
            Units u, boolean decimate) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(ArbitrarySection.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);
        // Surfaces go under their own key, separate from the inputs, and are journalled as a
        // separate vector.
        NeoCommandHelper.addClientServerObjectsTo(args, SURFACES, surfaces);

        args.put("Simulation", getSimulation());
        // All section kinds share the CreateImplicitPart command. Each creator pairs its
        // functionType with its own base name: 0 plane, 1 cylinder, 2 sphere, 3 constrained plane
        // and 4 arbitrary section.
        args.put("functionType", 4);
        args.put("FileName", filename);
        args.put("Units", u);
        args.put("Decimate", decimate);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateImplicitPart", args);
        final ImplicitPart created =
                (ImplicitPart) response.getObjectKey("ImplicitPart", getObjectRegistry())
                        .getObject();

        // The file name is journalled as a path argument rather than as a plain string.
        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoJournalObjectVectorArg(surfaces),
            new NeoPathArg(filename), u, new NeoBoolArg(decimate)
        };
        methodToJournal("createArbitraryImplicitPart", argsArray, created, ImplicitPart.class);
        return created;
    }

    /**
     * Create an arbitrary probe part using an empty filename.
     * 
     * @return an ArbitraryProbe.
     */
    public Part createArbitraryProbe() {
        // The default arbitrary probe has an empty file name and no inputs.
        return createArbitraryProbe(new Vector(), "");
    }

    /**
     * Create an arbitrary Probe part based on the surface filename.
     * 
     * @param filename file name containing details of arbitrary section.
     * 
     * @return an ArbitraryProbe.
     */
    public ArbitraryProbe createArbitraryProbe(Vector inputs, String filename) {
        // Units default to the units manager's "m" entry.
        UnitsManager um = getSimulation().getUnitsManager();
        Units units = um.getObject("m");

        return createArbitraryProbe(inputs, filename, units);
    }

    /**
     * Create an arbitrary Probe part based on the surface filename using specified units.
     * 
     * @param filename file name containing details of arbitrary section.
     * @param u the units that should be used.
     * 
     * @return an ArbitraryProbe.
     */
    public ArbitraryProbe createArbitraryProbe(Vector inputs, String filename, Units u) {
        // No surfaces are given; the probe is built from the inputs and file name only.
        Vector<PartSurface> surfs = new Vector<PartSurface>();

        return createArbitraryProbe(inputs, surfs, filename, u);
    }

    /**
     * Create an arbitrary Probe part based on the surface filename using specified units.
     * 
     * @param filename file name containing details of arbitrary section.
     * @param u the units that should be used.
     * 
     * @return an ArbitraryProbe.
     */
    public ArbitraryProbe createArbitraryProbe(Vector inputs, Vector surfaces, String filename,
            Units u) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(ArbitraryProbe.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);
        NeoCommandHelper.addClientServerObjectsTo(args, SURFACES, surfaces);

        args.put("Simulation", getSimulation());
        args.put("FileName", filename);
        args.put("Units", u);
        args.put("BaseName", baseName);

        // The probe has its own server command and response key, not the shared
        // CreateImplicitPart.
        final NeoProperty response = execute("CreateArbitraryProbe", args);
        final ArbitraryProbe created =
                (ArbitraryProbe) response.getObjectKey("ArbitraryProbe", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoJournalObjectVectorArg(surfaces),
            new NeoPathArg(filename), u
        };
        methodToJournal("createArbitraryProbe", argsArray, created, ImplicitPart.class);
        return created;
    }

    /**
     * Creates the constrained plane section with no inputs and an empty loop.
     * 
     * @return the constrained plane section.
     */
    public Part createConstrainedPlaneSection() {
        // The default constrained plane section has no inputs and an empty loop.
        return createConstrainedPlaneImplicitPart(new Vector(), new DoubleVector());
    }

    /**
     * Creates the constrained plane section part based on the specified loop.
     * 
     * @param loop loop defining this plane section.
     * 
     * @return the constrained plane section.
     */
    public ImplicitPart createConstrainedPlaneImplicitPart(Vector inputs, DoubleVector loop) {
        // Units default to the units manager's "m" entry.
        UnitsManager um = getSimulation().getUnitsManager();
        Units units = um.getObject("m");

        return createConstrainedPlaneImplicitPart(inputs, loop, units);
    }

    /**
     * Creates the constrained plane section part based on the specified loop and units.
     * 
     * @param loop loop defining this plane section.
     * @param u the units that should be used.
     * 
     * @return the new plane section.
     */
    public ImplicitPart createConstrainedPlaneImplicitPart(Vector inputs, DoubleVector loop,
            Units u) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(ConstrainedPlaneSection.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        // functionType 3 pairs with the ConstrainedPlaneSection base name. The loop and its units
        // are the only shape arguments.
        args.put("functionType", 3);
        args.put("Loop", loop);
        args.put("Units", u);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateImplicitPart", args);
        final ImplicitPart created =
                (ImplicitPart) response.getObjectKey("ImplicitPart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(loop), u
        };
        methodToJournal("createConstrainedPlaneImplicitPart", argsArray, created, ImplicitPart.class);
        return created;
    }

    /**
     * Creates a plane section part with no inputs, origin (0,0,0), normal (0,0,1) and a default
     * list of field values.
     * 
     * @return The new plane section.
     */
    public Part createPlaneSection() {
        // The default plane passes through the origin with its normal along +z. The overload below
        // takes orientation before origin, so the argument order matters.
        DoubleVector origin = new DoubleVector(new double[] {
                0., 0., 0.
        });
        DoubleVector orientation = new DoubleVector(new double[] {
                0., 0., 1.
        });
        return createImplicitPart(new Vector(), orientation, origin);
    }

    /**
     * Creates a plane section part, using the specified origin and normal and with a default list
     * of field values.
     * 
     * @param inputs Array of parts from which to create a plane section.
     * @param orientation Normal vector of plane.
     * @param origin Origin of the plane.
     * 
     * @return The new plane section.
     */
    public ImplicitPart createImplicitPart(Vector inputs, Vector orientation, Vector origin) {
        // One offset of 0.0 in SINGLE mode, so nvals is 1 to match the vector's size.
        DoubleVector dv = new DoubleVector();
        dv.add(new Double(0.));
        return createImplicitPart(inputs, orientation, origin, ImplicitPart.SINGLE, 1, dv);
    }

    /**
     * Creates a plane section part, using the specified origin and normal and with a specified list
     * of field values.
     * 
     * @param inputs Array of parts from which to create a plane section.
     * @param origin Origin of the plane.
     * @param orientation Normal vector of plane.
     * @param valueMode Value mode of this plane section.
     * @param nvals Number of values of this plane section.
     * @param offsets List of values offsets.
     * 
     * @return The new plane section.
     */
    public ImplicitPart createImplicitPart(Vector inputs, Vector orientation, Vector origin,
            int valueMode, int nvals, DoubleVector offsets) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(PlaneSection.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        // functionType 0 pairs with the PlaneSection base name. The journal entry has the same
        // method name as the cylinder and sphere overloads and differs only in its argument types.
        args.put("functionType", 0);
        args.put("orientation", orientation);
        args.put("origin", origin);
        args.put("valueMode", valueMode);
        args.put("nVals", nvals);
        args.put("offsets", offsets);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateImplicitPart", args);
        final ImplicitPart created =
                (ImplicitPart) response.getObjectKey("ImplicitPart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(orientation),
            new DoubleVectorArg(origin), new NeoIntArg(valueMode), new NeoIntArg(nvals),
            new DoubleVectorArg(offsets)
        };
        // All three section overloads journal as createImplicitPart. The argument kinds (vector,
        // double, vector...) are what set them apart.
        methodToJournal("createImplicitPart", argsArray, created, ImplicitPart.class);
        return created;
    }

    /**
     * creates a cylinder section part, using default parameters and with a default list of field
     * values.
     * 
     * @return The new cylinder section.
     */
    public Part createCylinderSection() {
        DoubleVector origin = new DoubleVector(new double[] {
                0., 0., 0.
        });
        DoubleVector orientation = new DoubleVector(new double[] {
                0., 0., 1.
        });
        // The default is a unit-radius cylinder along +z through the origin. The double radius
        // argument is what selects the cylinder overload rather than the plane one.
        return createImplicitPart(new Vector(), 1.0, orientation, origin);
    }

    /**
     * creates a cylinder section part, using the specified parameters and with a default list of
     * field values.
     * 
     * @param inputs Array of parts from which to create a cylinder section.
     * @param radius of the cylinder.
     * @param orientation around which the cylinder is constructed.
     * @param origin Origin of the cylinder.
     * 
     * @return The new cylinder section.
     */
    public ImplicitPart createImplicitPart(Vector inputs, double radius, Vector orientation,
            Vector origin) {
        // One offset of 0.0 in SINGLE mode, with nvals 1 to match.
        DoubleVector dv = new DoubleVector();
        dv.add(new Double(0.));
        return createImplicitPart(inputs, radius, orientation, origin, ImplicitPart.SINGLE, 1, dv);
    }

    /**
     * creates a cylinder section part, with the specified parameters and with a specified offset of
     * values.
     * 
     * @param inputs Array of parts from which to create a cylinder section.
     * @param origin Origin of the cylinder.
     * @param orientation around which the cylinder is constructed.
     * @param radius of the cylinder.
     * @param valueMode Value mode of the cylinder section
     * @param nvals Number of values of this cylinder section.
     * @param offsets List of values.
     * 
     * @return The new cylinder section.
     */
    public ImplicitPart createImplicitPart(Vector inputs, double radius, Vector orientation,
            Vector origin, int valueMode, int nvals, DoubleVector offsets) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(CylinderSection.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        // functionType 1 pairs with the CylinderSection base name, and radius is sent alongside
        // orientation and origin.
        args.put("functionType", 1);
        args.put("orientation", orientation);
        args.put("origin", origin);
        args.put("radius", radius);
        args.put("valueMode", valueMode);
        args.put("nVals", nvals);
        args.put("offsets", offsets);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateImplicitPart", args);
        final ImplicitPart created =
                (ImplicitPart) response.getObjectKey("ImplicitPart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoDoubleArg(radius),
            new DoubleVectorArg(orientation), new DoubleVectorArg(origin), new NeoIntArg(valueMode),
            new NeoIntArg(nvals), new DoubleVectorArg(offsets)
        };
        methodToJournal("createImplicitPart", argsArray, created, ImplicitPart.class);
        return created;
    }

    /**
     * creates a spherical section part using the default parameters and with a default offset of
     * values.
     * 
     * @return The new spherical section.
     */

    public Part createSphereSection() {
        DoubleVector origin = new DoubleVector(new double[] {
                0., 0., 0.
        });
        // The default is a unit-radius sphere at the origin. The (Vector, double, Vector)
        // signature selects the sphere overload.
        return createImplicitPart(new Vector(), 1.0, origin);
    }

    /**
     * creates a spherical section part for the given radius and origin with a default list of
     * field-value.
     * 
     * @param inputs Array of parts from which to create a spherical section.
     * @param origin Origin of the spherical section.
     * @param radius of the spherical section.
     * 
     * @return The new spherical section.
     */
    public ImplicitPart createImplicitPart(Vector inputs, double radius, Vector origin) {
        // One offset of 0.0 in SINGLE mode, with nvals 1 to match.
        DoubleVector dv = new DoubleVector();
        dv.add(new Double(0.));
        return createImplicitPart(inputs, radius, origin, ImplicitPart.SINGLE, 1, dv);
    }

    /**
     * Creates a spherical section part for the given radius and origin and with a specified list
     * of field-value pairs.
     * 
     * @param inputs Array of parts from which to create a spherical section.
     * @param origin Origin of the spherical section.
     * @param radius of the spherical section.
     * @param valueMode field value mode
     * @param nvals number of field values
     * @param offsets field value offsets
     * 
     * @return The new spherical section.
     */
    public ImplicitPart createImplicitPart(Vector inputs, double radius, Vector origin,
            int valueMode, int nvals, DoubleVector offsets) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(SphereSection.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        // functionType 2 pairs with the SphereSection base name. No orientation is sent for a
        // sphere.
        args.put("functionType", 2);
        args.put("origin", origin);
        args.put("radius", radius);
        args.put("valueMode", valueMode);
        args.put("nVals", nvals);
        args.put("offsets", offsets);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateImplicitPart", args);
        final ImplicitPart created =
                (ImplicitPart) response.getObjectKey("ImplicitPart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoDoubleArg(radius),
            new DoubleVectorArg(origin), new NeoIntArg(valueMode), new NeoIntArg(nvals),
            new DoubleVectorArg(offsets)
        };
        methodToJournal("createImplicitPart", argsArray, created, ImplicitPart.class);
        return created;
    }

    /**
     * Create empty m'-theta warp surface.
     * 
     * @return MPrimeThetaWarpSurface.
     */
    public Part createMPrimeThetaWarpSurface() {
        // The default m'-theta warp surface has no inputs.
        return createMPrimeThetaWarpSurface(new Vector());
    }

    /**
     * Creates an m'-theta warp surface from the given inputs.
     * 
     * @param inputs Array of parts from which to create a warp surface.
     * 
     * @return The MPrimeThetaWarpSurface.
     */
    public MPrimeThetaWarpSurface createMPrimeThetaWarpSurface(Vector inputs) {
        final NeoProperty args = new NeoProperty();
        final String baseName = ObjectNameFactory.getInstance().getPresentationName(
                        MPrimeThetaWarpSurface.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        // Only the simulation, inputs and base name are sent; this part takes no shape arguments.
        args.put("Simulation", getSimulation());
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateMPrimeThetaWarpSurface", args);
        final MPrimeThetaWarpSurface created =
                (MPrimeThetaWarpSurface) response.getObjectKey("MPrimeThetaWarpSurface",
                        getObjectRegistry()).getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs)
        };
        methodToJournal("createMPrimeThetaWarpSurface", argsArray, created,
                MPrimeThetaWarpSurface.class);
        return created;
    }

    /**
     * Creates a threshold part, with the default range of (0,1), the null field function, and no
     * inputs.
     * 
     * @return The threshold part.
     */
    public Part createThresholdPart() {
        // The default threshold has no inputs, the range (0.0, 1.0), the null field function and
        // mode 0.
        Vector sources = new Vector();
        Vector<Double> rangeVector = new Vector<Double>();
        rangeVector.add(new Double(0.0));
        rangeVector.add(new Double(1.0));
        FieldFunction fun = getSimulation().getFieldFunctionManager().getNullFunction();
        return createThresholdPart(sources, rangeVector, fun, 0);
    }

    /**
     * Gets the internal units for the dimensions of the field function.
     * 
     * @param fun the field function to use in creating the threshold part.
     * @return the internal units for the dimensions of the specified field function, or for an
     *         empty set of dimensions if fun is null.
     */
    private Units getInternalUnits(FieldFunction fun) {
        // A null function maps to an empty Dimensions, so the result is the internal units of a
        // dimensionless quantity.
        final Dimensions dims;
        if (fun == null) {
            dims = new Dimensions();
        } else {
            dims = fun.getDimensions();
        }
        return getSimulation().getUnitsManager().getInternalUnits(dims.getDimensions());
    }

    /**
     * Creates a threshold part, using the Vector of inputs, the range values in the range vector,
     * and the field function fun. The specified range values must be in the units of fun.
     * 
     * @param inputs the vector of inputs to the threshold part.
     * @param range the range vector of the threshold part.
     * @param fun the field function for the threshold part.
     * @param mode the threshold mode.
     * 
     * @return The threshold part.
     */
    public ThresholdPart createThresholdPart(Vector inputs, Vector range, FieldFunction fun,
            int mode) {
        // Range values are taken in the internal units of the function's dimensions, not in
        // preferred or display units.
        Units units = getInternalUnits(fun);
        return createThresholdPart(inputs, range, units, fun, mode);
    }

    /**
     * Creates a threshold part from the range values in the range vector and the field function fun.
     * 
     * @param inputs the inputs to the threshold part.
     * @param range the range values (range[0] = minimum, range[1] = maximum) of the threshold.
     * @param units the units of the range values in the range vector.
     * @param fun the field function for the threshold part.
     * @param mode the threshold mode.
     * 
     * @return the threshold part.
     */
    public ThresholdPart createThresholdPart(Vector inputs, Vector range, Units units,
            FieldFunction fun, int mode) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(ThresholdPart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        // Range is journalled as a DoubleVectorArg, so it must hold numbers. range[0] is the lower
        // bound and range[1] the upper.
        args.put("Range", range);
        args.put("Units", units);
        args.put("Mode", mode);
        args.put("FieldFunction", fun);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateThresholdPart", args);
        final ThresholdPart created =
                (ThresholdPart) response.getObjectKey("ThresholdPart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(range), units, fun,
            new NeoIntArg(mode)
        };
        methodToJournal("createThresholdPart", argsArray, created, ThresholdPart.class);
        return created;
    }

    /**
     * Creates the default args for a stream part, using the inputs, field function and direction.
     * Depending on whether or not the (Constrained) StreamPart is created, the constrain value and
     * base name are set.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param fun the field function for the stream part.
     * @param dir int representing the direction of the stream part.
     * @param isConstrained boolean set to true if the part to be created is constrained, or false
     *            otherwise.
     * 
     * @return the default args for a stream part.
     */
    private NeoProperty getStreamPartArgs(Vector inputs, FieldFunction fun, int dir,
            boolean isConstrained) {
        // Both stream variants share this argument set and one server command; only the constrain
        // flag and the base name differ.
        final NeoProperty args = new NeoProperty();

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("FieldFunction", fun);
        args.put("direction", dir);
        int constrained = 0;
        String baseName = ObjectNameFactory.getInstance().getPresentationName(StreamPart.class);
        if (isConstrained) {
            constrained = 1;
            baseName = ObjectNameFactory.getInstance().getPresentationName(
                    ConstrainedStreamPart.class);
        }
        // The flag is sent as an int: 0 for a free stream part, 1 for a constrained one.
        args.put("constrain", constrained);
        args.put("BaseName", baseName);
        return args;
    }

    /**
     * Creates the stream part from the specified arguments. If a constrained part is specified, a
     * Constrained Stream Part is created, with the appropriate journalling. If the part is
     * unconstrained, a regular Stream Part is created.
     * 
     * @param isConstrained set actual type of part (true if constrained, false if free).
     * @param execArgs the arguments specified for the stream part.
     * @param journalArgs the journalled args for the creation of the parts.
     * 
     * @return the stream part.
     */
    private StreamPart createStreamPart(boolean isConstrained, NeoProperty execArgs,
            NeoJournableArgument journalArgs[]) {
        // The response key, the journal method name and the result type all follow isConstrained.
        // The public constrained creators cast the result to ConstrainedStreamPart and rely on
        // this branch.
        final NeoProperty response = execute("CreateStreamPart", execArgs);
        if (isConstrained) {
            final ConstrainedStreamPart created =
                    (ConstrainedStreamPart) response.getObjectKey("ConstrainedStreamPart",
                            getObjectRegistry()).getObject();
            methodToJournal("createConstrainedStreamPart", journalArgs, created,
                    ConstrainedStreamPart.class);
            return created;
        }

        final StreamPart created =
                (StreamPart) response.getObjectKey("StreamPart", getObjectRegistry()).getObject();
        methodToJournal("createStreamPart", journalArgs, created, StreamPart.class);
        return created;
    }

    /**
     * Create a point-seeded StreamPart or Constrained StreamPart.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param startPoint the Vector array of the initial start point of the stream part.
     * @param fun the field function for the stream part.
     * @param pointRadius the double radius surrounding the starting point within which streamlines
     *            will be generated.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * @param isConstrained boolean set to true if the part to be created is constrained, or false
     *            otherwise.
     * 
     * @return the stream part created with a point seed.
     */
    private StreamPart createPointSeedStreamPart(Vector inputs, Vector startPoint,
            FieldFunction fun, double pointRadius, int resolution, int dir, boolean isConstrained) {
        NeoProperty args = getStreamPartArgs(inputs, fun, dir, isConstrained);
        args.put("seedMode", StreamPart.POINTSEED);
        args.put("startPoint", startPoint);
        args.put("pointRadius", pointRadius);
        args.put("seedResolution", resolution);

        // The constrained flag is not journalled. It is carried by the method name that
        // createStreamPart chooses.
        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(startPoint), fun,
            new NeoDoubleArg(pointRadius), new NeoIntArg(resolution), new NeoIntArg(dir)
        };
        return createStreamPart(isConstrained, args, argsArray);
    }

    /**
     * Create a line-seeded StreamPart or Constrained StreamPart.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param p1 initial line point of the stream part.
     * @param p2 final line point of the stream part.
     * @param fun the field function for the stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * @param isConstrained boolean set to true if the part to be created is constrained, or false
     *            otherwise.
     * 
     * @return the stream part created with a line seed.
     */
    private StreamPart createLineSeedStreamPart(Vector inputs, Vector p1, Vector p2,
            FieldFunction fun, int resolution, int dir, boolean isConstrained) {
        NeoProperty args = getStreamPartArgs(inputs, fun, dir, isConstrained);
        // The seed mode decides which seed arguments are read: this one uses the two line points
        // and a single resolution.
        args.put("seedMode", StreamPart.LINESEED);
        args.put("linePoint1", p1);
        args.put("linePoint2", p2);
        args.put("seedResolution", resolution);

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(p1), new DoubleVectorArg(p2),
            fun, new NeoIntArg(resolution), new NeoIntArg(dir)
        };
        return createStreamPart(isConstrained, args, argsArray);
    }

    /**
     * Create a source-seeded StreamPart or Constrained StreamPart.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param sources the source parts from which to generate streamlines.
     * @param fun the field function for the stream part.
     * @param uResolution resolution in the source.
     * @param vResolution resolution in the source other parametric direction.
     * @param dir int representing the direction of the stream part.
     * @param isConstrained boolean set to true if the part to be created is constrained, or false
     *            otherwise.
     * 
     * @return the stream part created with a set of source seeds.
     */
    private StreamPart createSourceSeedStreamPart(Vector inputs, Vector sources, FieldFunction fun,
            int uResolution, int vResolution, int dir, boolean isConstrained) {
        NeoProperty args = getStreamPartArgs(inputs, fun, dir, isConstrained);
        args.put("seedMode", StreamPart.SOURCESEED);
        // Seed sources go under their own SeedParts key, separate from the inputs the part is
        // built on.
        NeoCommandHelper.addClientServerObjectsTo(args, "SeedParts", sources);
        args.put("seedUResolution", uResolution);
        args.put("seedVResolution", vResolution);

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoJournalObjectVectorArg(sources), fun,
            new NeoIntArg(uResolution), new NeoIntArg(vResolution), new NeoIntArg(dir)
        };
        return createStreamPart(isConstrained, args, argsArray);
    }

    /**
     * Creates a Stream part with default inputs, point start position, field function, pointRadius,
     * and streamline number.
     * 
     * @return default stream part.
     */
    public Part createStreamPart() {
        // The default has no inputs, a seed at (0,0,0), the Velocity function, radius 0.0 and 20
        // streamlines, with the direction left to FORWARD.
        Vector sources = new Vector();
        Vector<Double> val = new Vector<Double>();
        val.add(new Double(0.0));
        val.add(new Double(0.0));
        val.add(new Double(0.0));
        FieldFunction fun = getSimulation().getFieldFunctionManager().getFunction("Velocity");
        return createStreamPart(sources, val, fun, 0.0, 20);
    }

    /**
     * Creates a stream part using the Vector of inputs, a Vector representing the starting point of
     * the stream part, the stream function, a specified point radius, and the resolution of
     * streamlines that will be generated by this stream part. The direction always defaults to
     * StreamPart.FORWARD.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param startPoint the Vector array of the initial start point of the stream part.
     * @param fun the field function for the stream part.
     * @param pointRadius the double radius surrounding the starting point within which streamlines
     *            will be generated.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * 
     * @return the stream part created at point startPoint with a radius of pointRadius.
     */
    public StreamPart createStreamPart(Vector inputs, Vector startPoint, FieldFunction fun,
            double pointRadius, int resolution) {
        // Unconstrained stream parts default to FORWARD, while the constrained overloads default
        // to BOTH.
        return createStreamPart(inputs, startPoint, fun, pointRadius, resolution, StreamPart.FORWARD);
    }

    /**
     * Creates a point-seeded streamline-like part at a specified point.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param startPoint the Vector array of the initial start point of the stream part.
     * @param fun the field function for the stream part.
     * @param pointRadius the double radius surrounding the starting point within which streamlines
     *            will be generated.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the stream part created at point startPoint with a radius of pointRadius.
     */
    public StreamPart createStreamPart(Vector inputs, Vector startPoint, FieldFunction fun,
            double pointRadius, int resolution, int dir) {
        return createPointSeedStreamPart(inputs, startPoint, fun, pointRadius, resolution, dir,
                false);
    }

    /**
     * Creates a line-seeded streamline-like part between two points.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param p1 initial line point of the stream part.
     * @param p2 final line point of the stream part.
     * @param fun the field function for the stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * 
     * @return the stream part created between the two given points, along the direction of fun.
     */
    public StreamPart createStreamPart(Vector inputs, Vector p1, Vector p2, FieldFunction fun,
            int resolution) {
        return createStreamPart(inputs, p1, p2, fun, resolution, StreamPart.FORWARD);
    }

    /**
     * Creates a line-seeded streamline-like part between two points.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param p1 initial line point of the stream part.
     * @param p2 final line point of the stream part.
     * @param fun the field function for the stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the stream part created between the two given points, along the direction of fun.
     */
    public StreamPart createStreamPart(Vector inputs, Vector p1, Vector p2, FieldFunction fun,
            int resolution, int dir) {
        return createLineSeedStreamPart(inputs, p1, p2, fun, resolution, dir, false);
    }

    /**
     * Creates a source-seeded streamline-like part using a seed source. The u and v resolutions are
     * both set to be equal to the resolution argument.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param source the source part from which to generate streamlines.
     * @param fun the field function for the stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * 
     * @return the stream part seeded from the given source.
     */
    public StreamPart createStreamPart(Vector inputs, NamedObject source, FieldFunction fun,
            int resolution) {
        return createStreamPart(inputs, source, fun, resolution, StreamPart.FORWARD);
    }

    /**
     * Creates a source-seeded streamline-like part using a seed source. The u and v resolutions are
     * both set to be equal to the resolution argument.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param source the source part from which to generate streamlines.
     * @param fun the field function for the stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the stream part seeded from the given source.
     */
    public StreamPart createStreamPart(Vector inputs, NamedObject source, FieldFunction fun,
            int resolution, int dir) {
        // The single resolution is used for both u and v: a resolution of 10 gives a uResolution
        // of 10 and a vResolution of 10.
        return createStreamPart(inputs, source, fun, resolution, resolution, dir);
    }

    /**
     * Creates a source-seeded streamline-like part from a provided source part. Seeds are generated
     * along the source part using a parametric resolution.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param source the source part from which to generate streamlines.
     * @param fun the field function for the stream part.
     * @param uResolution parametric resolution in one direction.
     * @param vResolution parametric resolution in other direction.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the stream part seeded from the given source.
     */
    public StreamPart createStreamPart(Vector inputs, NamedObject source, FieldFunction fun,
            int uResolution, int vResolution, int dir) {
        // A single source is wrapped in a one-element vector, so every source-seeded path reaches
        // the same creator.
        Vector<NamedObject> sources = new Vector<NamedObject>();
        sources.add(source);
        return createStreamPart(inputs, sources, fun, uResolution, vResolution, dir);
    }

    /**
     * Creates a source-seeded streamline-like part from the given source parts. Seeds are generated
     * along the source parts using a parametric resolution.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param sources the source parts from which to generate streamlines.
     * @param fun the field function for the stream part.
     * @param uResolution parametric resolution in one direction.
     * @param vResolution parametric resolution in other direction.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the stream part seeded from the given sources.
     */
    public StreamPart createStreamPart(Vector inputs, Vector sources, FieldFunction fun,
            int uResolution, int vResolution, int dir) {
        return createSourceSeedStreamPart(inputs, sources, fun, uResolution, vResolution, dir, false);
    }

    /**
     * Creates a constrained streamline-like part with no inputs, the CellRelativeVelocity field
     * function, a start point of zero, a point radius of zero and a default streamline number of 20.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public Part createConstrainedStreamPart() {
        // The constrained default uses the CellRelativeVelocity function rather than Velocity,
        // with a seed at (0,0,0), radius 0.0, 20 streamlines and direction BOTH.
        Vector sources = new Vector();
        Vector<Double> val = new Vector<Double>();
        val.add(new Double(0.0));
        val.add(new Double(0.0));
        val.add(new Double(0.0));
        FieldFunction fun =
                getSimulation().getFieldFunctionManager().getFunction("CellRelativeVelocity");
        return createConstrainedStreamPart(sources, val, fun, 0.0, 20);
    }

    /**
     * Creates a point-seeded constrained streamline-like part using the Vector of inputs, point
     * starting location, a field function, pointRadius and a resolution. The direction defaults to
     * both forward and backward along the streamlines.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param startPoint the Vector array of the initial start point of the stream part.
     * @param fun the field function for the constrained stream part.
     * @param pointRadius the double radius surrounding the starting point within which streamlines
     *            will be generated.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, Vector startPoint,
            FieldFunction fun, double pointRadius, int resolution) {
        return createConstrainedStreamPart(inputs, startPoint, fun, pointRadius, resolution,
                StreamPart.BOTH);
    }

    /**
     * Creates a point-seeded constrained streamline-like part using the Vector of inputs, point
     * starting location, a field function, pointRadius, a resolution and a direction.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param startPoint the Vector array of the initial start point of the stream part.
     * @param fun the field function for the constrained stream part.
     * @param pointRadius the double radius surrounding the starting point within which streamlines
     *            will be generated.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, Vector startPoint,
            FieldFunction fun, double pointRadius, int resolution, int dir) {
        // The cast holds because passing true makes createStreamPart read the
        // ConstrainedStreamPart key.
        return (ConstrainedStreamPart) createPointSeedStreamPart(inputs, startPoint, fun,
                pointRadius, resolution, dir, true);
    }

    /**
     * Creates a line-seeded constrained streamline-like part seeded on the line from p1 to p2.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param p1 the first point of the seed line.
     * @param p2 the second point of the seed line.
     * @param fun the field function for the constrained stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, Vector p1, Vector p2,
            FieldFunction fun, int resolution) {
        return createConstrainedStreamPart(inputs, p1, p2, fun, resolution, StreamPart.BOTH);
    }

    /**
     * Creates a line-seeded constrained streamline-like part seeded on the line from p1 to p2.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param p1 the first point of the seed line.
     * @param p2 the second point of the seed line.
     * @param fun the field function for the constrained stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, Vector p1, Vector p2,
            FieldFunction fun, int resolution, int dir) {
        // The cast holds for the same reason: true selects the ConstrainedStreamPart response key.
        return (ConstrainedStreamPart) createLineSeedStreamPart(inputs, p1, p2, fun, resolution,
                dir, true);
    }

    /**
     * Creates a source-seeded constrained streamline-like part, using a source part and a
     * parametric resolution used for both the u and v resolutions.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param source the source part from which to generate streamlines.
     * @param fun the field function for the constrained stream part.
     * @param resolution the number of streamlines a stream part should have if it is created.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, NamedObject source,
            FieldFunction fun, int resolution) {
        // The single resolution is used for both u and v.
        return createConstrainedStreamPart(inputs, source, fun, resolution, resolution);
    }

    /**
     * Creates a source-seeded constrained streamline-like part from the given source, with the
     * desired seeding resolution.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param source the source part from which to generate streamlines.
     * @param fun the field function for the constrained stream part.
     * @param uResolution the initial resolution to be enforced in seeding in one direction.
     * @param vResolution the initial resolution to be enforced in seeding in other direction.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, NamedObject source,
            FieldFunction fun, int uResolution, int vResolution) {
        // A single source is wrapped in a one-element vector before the shared source-seeded path.
        Vector<NamedObject> sources = new Vector<NamedObject>();
        sources.add(source);
        return createConstrainedStreamPart(inputs, sources, fun, uResolution, vResolution);
    }

    /**
     * Creates a source-seeded constrained streamline-like part from the given sources, with the
     * desired seeding resolution.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param sources the source parts from which to generate streamlines.
     * @param fun the field function for the constrained stream part.
     * @param uResolution the initial resolution to be enforced in seeding in one direction.
     * @param vResolution the initial resolution to be enforced in seeding in other direction.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, Vector sources,
            FieldFunction fun, int uResolution, int vResolution) {
        return createConstrainedStreamPart(inputs, sources, fun, uResolution, vResolution,
                StreamPart.BOTH);
    }

    /**
     * Creates a source-seeded constrained streamline-like part from the given sources, with the
     * desired seeding resolution and direction.
     * 
     * @param inputs the inputs to the stream part creation.
     * @param sources the source parts from which to generate streamlines.
     * @param fun the field function for the constrained stream part.
     * @param uResolution the initial resolution to be enforced in seeding in one direction.
     * @param vResolution the initial resolution to be enforced in seeding in other direction.
     * @param dir int representing the direction of the stream part.
     * 
     * @return the created ConstrainedStreamPart.
     */
    public ConstrainedStreamPart createConstrainedStreamPart(Vector inputs, Vector sources,
            FieldFunction fun, int uResolution, int vResolution, int dir) {
        // The cast holds because passing true selects the constrained response key.
        return (ConstrainedStreamPart) createSourceSeedStreamPart(inputs, sources, fun, uResolution,
                vResolution, dir, true);
    }

    /**
     * Creates a default point part at (0,0,0).
     * 
     * @return the created default point part.
     */
    public Part createPointPart() {
        // The default point part sits at (0,0,0) with no inputs.
        Vector sources = new Vector();
        DoubleVector pt = new DoubleVector(new double[] {
                0., 0., 0.
        });
        return createPointPart(sources, pt);
    }

    /**
     * Creates a specified point part at point for given inputs.
     * 
     * @param inputs the inputs for creating the point part.
     * @param point Vector of (x,y,z) coordinates for creating the point part.
     * 
     * @return the created point part.
     */
    public PointPart createPointPart(Vector inputs, Vector point) {
        final NeoProperty args = new NeoProperty();
        final String baseName = ObjectNameFactory.getInstance().getPresentationName(PointPart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("Point", point);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreatePointPart", args);
        final PointPart created =
                (PointPart) response.getObjectKey("PointPart", getObjectRegistry()).getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(point)
        };
        methodToJournal("createPointPart", argsArray, created, PointPart.class);
        return created;
    }

    /**
     * Creates a default line part from (0,0,0) to (1,0,0).
     * 
     * @return the created line part.
     */
    public Part createLinePart() {
        // The default line runs from (0,0,0) to (1,0,0) with resolution 20.
        Vector sources = new Vector();
        DoubleVector pt1 = new DoubleVector(new double[] {
                0., 0., 0.
        });
        DoubleVector pt2 = new DoubleVector(new double[] {
                1., 0., 0.
        });
        return createLinePart(sources, pt1, pt2, 20);
    }

    /**
     * Creates a line part between two points.
     * 
     * @param inputs Array of parts through which to construct the line probe part
     * @param point1 first point on the line probe.
     * @param point2 last point on the line probe.
     * @param resolution (number of points on the line probe) of the line probe part.
     * 
     * @return the created line part.
     */
    public LinePart createLinePart(Vector inputs, Vector point1, Vector point2, int resolution) {
        final NeoProperty args = new NeoProperty();
        final String baseName = ObjectNameFactory.getInstance().getPresentationName(LinePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("Point1", point1);
        args.put("Point2", point2);
        args.put("Resolution", resolution);
        args.put("BaseName", baseName);

        // The part is created through the CreateLineProbePart command but read back under the
        // LinePart key.
        final NeoProperty response = execute("CreateLineProbePart", args);
        final LinePart created =
                (LinePart) response.getObjectKey("LinePart", getObjectRegistry()).getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(point1),
            new DoubleVectorArg(point2), new NeoIntArg(resolution)
        };
        methodToJournal("createLinePart", argsArray, created, LinePart.class);
        return created;
    }

    /**
     * Create the default plane probe part using an origin vector of (0,0,0), and two points on the
     * plane whose vectors are (1,0,0) and (0,1,0).
     * 
     * @return the created default plane probe part.
     */
    public Part createPlaneProbePart() {
        // The default plane probe has its origin at (0,0,0), its points at (1,0,0) and (0,1,0),
        // and 20 by 20 resolution.
        Vector sources = new Vector();
        DoubleVector origin = new DoubleVector(new double[] {
                0., 0., 0.
        });
        DoubleVector pt1 = new DoubleVector(new double[] {
                1., 0., 0.
        });
        DoubleVector pt2 = new DoubleVector(new double[] {
                0., 1., 0.
        });
        return createPlaneProbePart(sources, origin, pt1, pt2, 20, 20);
    }

    /**
     * Create plane probe part using a set of inputs and three points (origin and two points on the
     * plane).
     * 
     * @param inputs the inputs for creating the plane probe part.
     * @param origin the origin vector for creating the plane probe part.
     * @param point1 the first plane vector for creating the plane probe part.
     * @param point2 the second plane vector for creating the plane probe part.
     * @param xresolution resolution in one direction.
     * @param yresolution resolution in other direction.
     * 
     * @return the created plane probe part.
     */
    public PlaneProbePart createPlaneProbePart(Vector inputs, Vector origin, Vector point1,
            Vector point2, int xresolution, int yresolution) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(PlaneProbePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("Origin", origin);
        args.put("Point1", point1);
        args.put("Point2", point2);
        args.put("XResolution", xresolution);
        args.put("YResolution", yresolution);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreatePlaneProbePart", args);
        final PlaneProbePart created =
                (PlaneProbePart) response.getObjectKey("PlaneProbePart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new DoubleVectorArg(origin),
            new DoubleVectorArg(point1), new DoubleVectorArg(point2), new NeoIntArg(xresolution),
            new NeoIntArg(yresolution)
        };
        methodToJournal("createPlaneProbePart", argsArray, created, PlaneProbePart.class);
        return created;
    }

    /**
     * Creates a cell surface part with no inputs.
     * 
     * @return the created cell surface part.
     */
    public Part createCellSurfacePart() {
        // The default cell surface part has no inputs.
        Vector sources = new Vector();
        return createCellSurfacePart(sources);
    }

    /**
     * Creates a cell surface part from the given inputs.
     * 
     * @param inputs Array of parts from which to create an cell part
     * 
     * @return the created cell surface part.
     */
    public CellSurfacePart createCellSurfacePart(Vector inputs) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(CellSurfacePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateCellSurfacePart", args);
        final CellSurfacePart created =
                (CellSurfacePart) response.getObjectKey("CellSurfacePart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs)
        };
        methodToJournal("createCellSurfacePart", argsArray, created, CellSurfacePart.class);
        return created;
    }

    /**
     * Creates a default vortex core part using an empty Vector input and the velocity vector field
     * function.
     * 
     * @return the created vortex core part.
     */
    public Part createVortexCorePart() {
        // The default vortex core part uses the Velocity function and no inputs.
        Vector sources = new Vector();
        FieldFunction fun = getSimulation().getFieldFunctionManager().getFunction("Velocity");
        return createVortexCorePart(sources, fun);
    }

    /**
     * Creates a vortex core part using the Vector of inputs and the vector field function.
     * 
     * @param inputs Array of parts from which to create the vortex core part.
     * @param fun field function used for creating the vortex core part.
     * 
     * @return the created vortex core part.
     */
    public VortexCorePart createVortexCorePart(Vector inputs, FieldFunction fun) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(VortexCorePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("FieldFunction", fun);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateVortexCorePart", args);
        final VortexCorePart created =
                (VortexCorePart) response.getObjectKey("VortexCorePart", getObjectRegistry())
                        .getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), fun
        };
        methodToJournal("createVortexCorePart", argsArray, created, VortexCorePart.class);
        return created;
    }

    /**
     * Creates the default average surface part using empty inputs, weight mode 0, and the null
     * field function.
     * 
     * @return the created average surface part.
     */
    public Part createAverageSurfacePart() {
        // The default average surface part has no inputs, weight mode 0 and the null weight
        // function.
        Vector sources = new Vector();
        FieldFunction weightFunction =
                getSimulation().getFieldFunctionManager().getNullFunction();
        Integer weightFunctionMode = 0;
        return createAverageSurfacePart(sources, weightFunctionMode, weightFunction);
    }

    /**
     * Creates the specified average surface part using the Vector of inputs, and the given mode.
     * 
     * @param inputs Array of parts from which to create the average surface part.
     * @param weightFunctionMode the mode of the surface average part.
     * @param weightFunction the field function to use to weight the surface average part.
     * 
     * @return the created average surface part.
     */
    public AverageSurfacePart createAverageSurfacePart(Vector inputs, Integer weightFunctionMode,
            FieldFunction weightFunction) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(AverageSurfacePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        // Only the weight mode goes to the server. The weight function is applied to the created
        // part after journalling, followed by the mode again.
        args.put("AverageSurfaceWeightFunctionMode", weightFunctionMode);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateAverageSurfacePart", args);
        final AverageSurfacePart created =
                (AverageSurfacePart) response.getObjectKey("AverageSurfacePart",
                        getObjectRegistry()).getObject();
        NeoJournableArgument argsArray[] = {
                new NeoJournalObjectVectorArg(inputs), new NeoIntArg(weightFunctionMode),
                weightFunction
        };
        methodToJournal("createAverageSurfacePart", argsArray, created, AverageSurfacePart.class);

        // apply the weight settings on the created part
        created.setScalarWeightFunction(weightFunction);
        // weightFunctionMode must not be null; intValue() unboxes it.
        created.setWeightFunctionMode(weightFunctionMode.intValue());

        return created;
    }

    /**
     * The AverageProfilePart uses the default derived part parameters.
     * 
     * @return the created default AverageProfilePart
     */
    public Part createAverageProfilePart() {
        // The default profile uses null functions for both binning and weighting, resolution 1,
        // binning mode 3 and weight mode 0. These values go through BinningMode.create and
        // WeightMode.create.
        Vector sources = new Vector();
        FieldFunction nullFF =
                getSimulation().getFieldFunctionManager().getNullFunction();
        return createAverageProfilePart(sources, nullFF, Integer.valueOf(1), Integer.valueOf(3),
                Integer.valueOf(0), nullFF);
    }

    /**
     * Creates an AverageProfilePart with weight mode 0 and the null weight function.
     * 
     * @param inputs the vector of inputs for the part being created.
     * @return the AverageProfilePart
     */
    public AverageProfilePart createAverageProfilePart(Vector inputs, FieldFunction equalFieldFF,
            Integer resolution, Integer binningMode) {

        // This overload fixes weight mode 0 and the null weight function; binning is left to the
        // caller.
        FieldFunction nullFF =
                getSimulation().getFieldFunctionManager().getNullFunction();
        return createAverageProfilePart(inputs, equalFieldFF, resolution, binningMode, Integer
                .valueOf(0), nullFF);
    }

    /**
     * The function to create the AverageProfilePart.
     * 
     * @param inputs the vector of inputs for the part being created.
     * @param equalFieldFF the scalar field function to find equal field values bins.
     * @param resolution the binning resolution.
     * @param binningMode the binning mode.
     * @param weightMode the weight mode.
     * @param weightFF the field function used for scalar weighting.
     * @return the created average profile part.
     */
    public AverageProfilePart createAverageProfilePart(Vector inputs, FieldFunction equalFieldFF,
            Integer resolution, Integer binningMode, Integer weightMode, FieldFunction weightFF) {

        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(AverageProfilePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        // set the rest of the input data
        args.put("Simulation", getSimulation());

        // Only the inputs and base name reach the server. Binning mode, resolution and weighting
        // are applied to the part after it is created and journalled, in that order.
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateAverageProfilePart", args);
        final AverageProfilePart created =
                (AverageProfilePart) response.getObjectKey("AverageProfilePart",
                        getObjectRegistry()).getObject();
        NeoJournableArgument argsArray[] = {
                new NeoJournalObjectVectorArg(inputs), equalFieldFF, new NeoIntArg(resolution),
                new NeoIntArg(binningMode), new NeoIntArg(weightMode), weightFF
        };
        methodToJournal("createAverageProfilePart", argsArray, created, AverageProfilePart.class);

        // set the mode
        created.setBinningMode(AverageProfilePart.BinningMode.create(binningMode));

        // set the resolution
        switch (created.getBinningMode()) {
        // Resolution goes to whichever option matches the binning mode. equalFieldFF is used only
        // for EqualFieldValue, and any other mode leaves both options untouched.
        case EqualDistance:
            created.getEqualDistanceOption().setResolution(resolution);
            break;
        case EqualFieldValue:
            created.getEqualFieldOption().setResolution(resolution);
            created.getEqualFieldOption().setFunction(equalFieldFF);
            break;
        }

        // set the weighting of the average profile
        created.setWeightMode(AverageProfilePart.WeightMode.create(weightMode));
        // weightFF is applied only for SCALAR weighting. With any other mode it is ignored, though
        // it is still journalled.
        if (created.getWeightMode() == AverageProfilePart.WeightMode.SCALAR) {
            created.getWeightFuntion().setWeightFunction(weightFF);
        }

        return created;
    }

    /**
     * Creates the default separation and attachment line part using an empty Vector of inputs and
     * the WallShearStress field function.
     * 
     * @return the created separation and attachment line part.
     */
    public Part createSeparationAttachmentLinePart() {
        Vector sources = new Vector();
        // The default separation and attachment line part uses the WallShearStress function and no
        // inputs.
        FieldFunction fun = getSimulation().getFieldFunctionManager().getFunction(
                "WallShearStress");
        return createSeparationAttachmentLinePart(sources, fun);
    }

    /**
     * Creates the separation and attachment line part using the Vector of inputs and a field
     * function for wall shear stress.
     * 
     * @param inputs Array of parts from which to create the separation and attachment line part.
     * @param fun the wall shear stress field function.
     * 
     * @return the created separation and attachment line part.
     */
    public SeparationAttachmentLinePart createSeparationAttachmentLinePart(Vector inputs,
            FieldFunction fun) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance()
                        .getPresentationName(SeparationAttachmentLinePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("FieldFunction", fun);
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateSeparationAttachmentLinePart", args);
        final SeparationAttachmentLinePart created =
                (SeparationAttachmentLinePart) response.getObjectKey("SeparationAttachmentLinePart",
                        getObjectRegistry()).getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), fun
        };
        methodToJournal("createSeparationAttachmentLinePart", argsArray, created,
                SeparationAttachmentLinePart.class);
        return created;
    }

    /**
     * Creates the default BatteryJellyRollUnrollPart with no inputs.
     * 
     * @return the created battery jelly roll unroll part.
     */
    public BatteryJellyRollUnrollPart createBatteryJellyRollUnrollPart() {
        // The default battery jelly roll unroll part has no inputs.
        return createBatteryJellyRollUnrollPart(new Vector());
    }

    /**
     * Creates a battery jelly roll unroll part from the given inputs.
     * 
     * @param inputs the vector of part surfaces
     * @return the created battery jelly roll unroll part.
     */
    public BatteryJellyRollUnrollPart createBatteryJellyRollUnrollPart(Vector inputs) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(
                        BatteryJellyRollUnrollPart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        args.put("Simulation", getSimulation());
        args.put("BaseName", baseName);

        final NeoProperty response = execute("CreateBatteryJellyRollUnrollPart", args);
        final BatteryJellyRollUnrollPart created =
                (BatteryJellyRollUnrollPart) response.getObjectKey("BatteryJellyRollUnrollPart",
                        getObjectRegistry()).getObject();

        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs)
        };
        methodToJournal("createBatteryJellyRollUnrollPart", argsArray, created,
                BatteryJellyRollUnrollPart.class);
        return created;
    }

    /**
     * Creates a resampled volume part using the defaults.
     * 
     * @return the created resampled volume part.
     */
    public Part createResampledVolumePart() {
        // Preferred units are looked up by dimensions. Length exponent 1 is looked up first; the
        // same object is then reset to length 0 and angle 1, so the second lookup is for a pure
        // angle.
        UnitsManager unitsManager = this.getSimulation().getUnitsManager();
        Dimensions tempdims = new Dimensions();
        tempdims.setLength(1);
        Units lengthUnits = unitsManager.getPreferredUnits(tempdims);
        tempdims.setLength(0);
        tempdims.setAngle(1);
        Units angleUnits = unitsManager.getPreferredUnits(tempdims);
        // The defaults are ratio 0.1, minimum voxel size 0.001, origin (0,0,0), size (1,1,1), and
        // rotation axis (1,0,0) with angle 0.0. All lengths are in preferred length units. The
        // metric is DIAGONAL, unlike the SURFACE metric the overloads without a metric argument
        // supply.
        return this.createResampledVolumePart(new Vector(), 0.1, lengthUnits, 0.001, lengthUnits, 
                lengthUnits, lengthUnits, new DoubleVector(new double[]{0.0, 0.0, 0.0}), lengthUnits,
                lengthUnits, lengthUnits, new DoubleVector(new double[]{1.0, 1.0, 1.0}), lengthUnits, 
                lengthUnits, lengthUnits, new DoubleVector(new double[]{1.0, 0.0, 0.0}), angleUnits, 
                0.0, RefinementMetric.DIAGONAL);
    }
    
    @Deprecated
    public ResampledVolumePart createResampledVolumePart(Vector inputs, double cellToVoxelRatio,
            double minimumVoxelSize, DoubleVector origin, DoubleVector size,
            DoubleVector rotationAxis, double rotationAngle) {
        // Every length and the angle are read in the preferred units at call time, so the same
        // numbers give a different part if the preferences change. The metric falls through to
        // SURFACE.
        UnitsManager unitsManager = this.getSimulation().getUnitsManager();
        Dimensions tempdims = new Dimensions();
        tempdims.setLength(1);
        Units lengthUnits = unitsManager.getPreferredUnits(tempdims);
        tempdims.setLength(0);
        tempdims.setAngle(1);
        Units angleUnits = unitsManager.getPreferredUnits(tempdims);
        return this.createResampledVolumePart(inputs, cellToVoxelRatio, lengthUnits, 
                minimumVoxelSize, lengthUnits, lengthUnits, lengthUnits, origin, 
                lengthUnits, lengthUnits, lengthUnits, size, lengthUnits, 
                lengthUnits, lengthUnits, rotationAxis, angleUnits, rotationAngle);
    }

    /**
     * Creates a resampled volume part.
     * 
     * @param inputs the vector of part surfaces
     * @return the created resampled volume part.
     */
    public ResampledVolumePart createResampledVolumePart(Vector inputs, double cellToVoxelRatio, 
            Units minimumVoxelSizeUnits, double minimumVoxelSize,
            Units originUnits0, Units originUnits1, Units originUnits2, DoubleVector origin,
            Units sizeUnits0, Units sizeUnits1, Units sizeUnits2, DoubleVector size, 
            Units rotationAxisUnits0, Units rotationAxisUnits1, Units rotationAxisUnits2, 
            DoubleVector rotationAxis, 
            Units rotationAngleUnits, double rotationAngle) {
        // Without a metric argument, SURFACE is used.
        return this.createResampledVolumePart(inputs, cellToVoxelRatio, minimumVoxelSizeUnits, 
                minimumVoxelSize, originUnits0, originUnits1, originUnits2, origin, sizeUnits0,
                sizeUnits1, sizeUnits2, size, rotationAxisUnits0, rotationAxisUnits1, 
                rotationAxisUnits2, rotationAxis, rotationAngleUnits, rotationAngle, 
                RefinementMetric.SURFACE);
    }

    /**
     * Creates a resampled volume part.
     * 
     * @param inputs the vector of part surfaces
     * @return the created resampled volume part.
     */
    public ResampledVolumePart createResampledVolumePart(Vector inputs, double cellToVoxelRatio, 
            Units minimumVoxelSizeUnits, double minimumVoxelSize,
            Units originUnits0, Units originUnits1, Units originUnits2, DoubleVector origin,
            Units sizeUnits0, Units sizeUnits1, Units sizeUnits2, DoubleVector size, 
            Units rotationAxisUnits0, Units rotationAxisUnits1, Units rotationAxisUnits2, 
            DoubleVector rotationAxis, 
            Units rotationAngleUnits, double rotationAngle,
            RefinementMetric refinementMetric) {
        final NeoProperty args = new NeoProperty();
        final String baseName =
                ObjectNameFactory.getInstance().getPresentationName(ResampledVolumePart.class);

        // Add the inputs to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, inputs);

        // Origin, size and rotation axis each carry one unit per component, with units 0 to 2
        // matching components 0 to 2 of the vector.
        args.put("Simulation", getSimulation());
        args.put("CellToVoxelRatio", cellToVoxelRatio);
        args.put("MinimumVoxelSizeUnits", minimumVoxelSizeUnits);
        args.put("MinimumVoxelSize", minimumVoxelSize);
        args.put("OriginUnits0", originUnits0);
        args.put("OriginUnits1", originUnits1);
        args.put("OriginUnits2", originUnits2);
        args.put("Origin", origin);
        args.put("SizeUnits0", sizeUnits0);
        args.put("SizeUnits1", sizeUnits1);
        args.put("SizeUnits2", sizeUnits2);
        args.put("Size", size);
        args.put("RotationAxisUnits0", rotationAxisUnits0);
        args.put("RotationAxisUnits1", rotationAxisUnits1);
        args.put("RotationAxisUnits2", rotationAxisUnits2);
        args.put("RotationAxis", rotationAxis);
        args.put("RotationAngleUnits", rotationAngleUnits);
        args.put("RotationAngle", rotationAngle);
        args.put("BaseName", baseName);
        args.put("RefinementMetric", refinementMetric);

        final NeoProperty response = execute("CreateResampledVolumePart", args);
        final ResampledVolumePart created =
                (ResampledVolumePart) response.getObjectKey("ResampledVolumePart",
                        getObjectRegistry()).getObject();

        // The journalled arguments follow this overload's parameter order, units before each
        // vector. Any change to the signature needs the same change here.
        NeoJournableArgument argsArray[] = {
            new NeoJournalObjectVectorArg(inputs), new NeoDoubleArg(cellToVoxelRatio),
            minimumVoxelSizeUnits, new NeoDoubleArg(minimumVoxelSize), originUnits0, originUnits1,
            originUnits2, new DoubleVectorArg(origin), sizeUnits0,
            sizeUnits1, sizeUnits2, new DoubleVectorArg(size),rotationAxisUnits0, rotationAxisUnits1,
            rotationAxisUnits2, new DoubleVectorArg(rotationAxis), 
            rotationAngleUnits, new NeoDoubleArg(rotationAngle), 
            new NeoEnumArg(refinementMetric)
        };
        methodToJournal("createResampledVolumePart", argsArray, created, ResampledVolumePart.class);
        return created;
    }

    /**
     * Journals the default object creation of the supplied object. Only works if the object is a
     * Part, otherwise there will be a class cast exception.
     * 
     * @param o the object to be created when it is journalled.
     */
    @Override
    protected void journalObjectCreation(Object o) {
        // Default creations are journalled as createDerivedPart with the part's class, so a replay
        // reaches the matching no-argument creator by name. Any object that is not a Part fails
        // this cast before anything is journalled.
        Part part = (Part) o;
        NeoJournableArgument jArgs[] = {
            new NeoClassArgument(part.getClass())
        };
        // The created part is journalled as the result, typed by its runtime class rather than
        // Part.
        methodToJournal("createDerivedPart", jArgs, part, part.getClass());
    }

    /**
     * Creates geometry parts from the list of derived parts and journals the method call using
     * this list of parts.
     * 
     * @param parts the derived parts used for the creation of the Geometry parts.
     * 
     * @return the Geometry Parts created for the supplied parts.
     */
    public Collection<GeometryPart> newGeometryPartsFromDerivedParts(List<Part> parts) {
        // The journal entry records only the part list, after the server command returns. Unlike
        // the create methods, it names no result object.
        final NeoProperty args = new NeoProperty();

        // Add the parts to the argument object
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, parts);

        args.put("Simulation", getSimulation());

        final NeoProperty response = execute("CreateGeometryPartsFromDerivedParts", args);

        methodToJournal("newGeometryPartsFromDerivedParts", new NeoJournalObjectListArg(
                Part.class, parts));
        // The geometry parts are read from the response's GeometryParts entry, not created on this
        // side.
        return response.getObjectVector("GeometryParts", getObjectRegistry());
    }

    /**
     * Sets objects as default and journals this action.
     * 
     * @param entities list of objects
     */
    public void setDefaultGeometryObjects(List<GeometryPartEntity> entities) {
        final NeoProperty args = new NeoProperty();

        // add the objects to arguments
        NeoCommandHelper.addClientServerObjectsTo(args, INPUTS, entities);
        // The entities travel under the same Inputs key the part creators use.
        args.put("Simulation", getSimulation());

        execute("SetDefaultGeometryObjects", args);

        // The call is journalled only after the server command returns, and no response is read.
        methodToJournal("setDefaultGeometryObjects", new NeoJournalObjectListArg(
                GeometryPartEntity.class, entities));

    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // This must name the same type that the constructor passes to the superclass.
        return Part.class;
    }

    /**
     * Get the declared parent simulation.
     * 
     * @return the simulation.
     */
    public Simulation getSimulation() {
        // The parent must be a Simulation; any other parent throws ClassCastException here.
        return (Simulation) getParent();
    }

    /**
     * The observer caches the last visibility answer and asks the simulation to refresh only when
     * that answer flips. Change events before the first checkIfChildVisible call are ignored.
     */
    private class ChildVisibleObserver extends NeoObserver {
        private boolean calledOnce;
        private boolean lastChildVisible;

        /**
         * It registers on this manager and on each of the three other managers present when the
         * observer is built. A manager added later is never observed, though isManagerNonEmpty
         * still finds it when asked.
         */
        public ChildVisibleObserver() {
            PartManager.this.getChangedObservable().addObserver(this);
            addObserverHelper(RegionManager.class);
            addObserverHelper(ImportedModelManager.class);
            addObserverHelper(GeometryPartManager.class);
        }

        @Override
        public void update(NeoSubject subject, Object arg) {
            updateChildVisible();
        }

        public boolean checkIfChildVisible() {
            // Once set, every later change event recomputes visibility.
            calledOnce = true;
            // The first non-empty source ends the check. For example, deleting the last derived
            // part while regions exist still leaves the answer true.
            lastChildVisible =
                    !PartManager.this.isEmpty()
                            || isManagerNonEmpty(RegionManager.class)
                            || isManagerNonEmpty(ImportedModelManager.class)
                            || isManagerNonEmpty(GeometryPartManager.class);
            return lastChildVisible;
        }

        private void updateChildVisible() {
            if (!calledOnce) {
                return;
            }

            // A notification is sent only on a change: true to false or false to true.
            final boolean before = lastChildVisible;
            final boolean after = checkIfChildVisible();
            if (before != after) {
                PartManager.this.getSimulation().getManagerManager().notifyObjectsChanged(null);
            }
        }

        private <T extends ClientServerObjectManager> void addObserverHelper(Class<T> c) {
            ClientServerObjectManager<?> mgr = PartManager.this.getSimulation().has(c);

            // A manager the simulation lacks is skipped without error.
            if (mgr != null) {
                mgr.getChangedObservable().addObserver(this);
            }
        }

        private <T extends ClientServerObjectManager<?>> boolean isManagerNonEmpty(Class<T> c) {
            ClientServerObjectManager<?> mgr = PartManager.this.getSimulation().has(c);
            if (mgr != null) {
                return !mgr.isEmpty();
            }
            // A manager the simulation lacks counts as empty.
            return false;
        }
    }
}
