/*
 * Holds the simulation's representations, answers lookups over them, and sends mesh transform,
 * region duplication, boundary projection and user-representation commands to the server. Lookups
 * walk getObjects() in order and return the first match, the lone match, or null. Each mesh
 * command first writes a journal entry with methodToJournal. It then packs its arguments into a
 * NeoProperty, runs execute with a command tag, and prints the response's info message to the
 * simulation output. duplicateRegion instead journals after executing, so the created region can
 * be recorded. Shorter overloads fill in the lab coordinate system or preferred units, then
 * delegate to the fullest overload.
 */
package star.common;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoMessageProcessor;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.meshing.SurfaceRep;

/**
 * Representation manager - contains all the representations in the simulation setup
 *
 * @see Representation
 */
@StarBean (display= "Representations", hint = "Representation manager")
public class RepresentationManager extends RepresentationManagerBase implements SimulationChild
{
    // Format with one positional argument, filled by formatDisplayNameForProxy with the source's
    // presentation name.
    @StarField ("%1$s proxy")
    private static final String PROXY_DISPLAY_NAME_FORMAT = star.locale.Localizer.getField ("PROXY_DISPLAY_NAME_FORMAT");

    // Command tags passed to execute; each mesh transform overload sends one of these to the
    // server.
    private final static String MESH_ROTATE_TAG = "RotateMesh";
    private final static String MESH_TRANSLATE_TAG = "TranslateMesh";
    private final static String MESH_SCALE_TAG = "ScaleMesh";
    private final static String MESH_REFLECT_TAG = "ReflectMesh";

    public RepresentationManager (ClientServerObjectKey key) {super (key);}

    // The manager is shown only while it holds at least one representation.
    public boolean childVisible () {return !isEmpty ();}
    public int childOrder () {return 120;}

    // The cast assumes the parent is a Simulation; any other parent raises ClassCastException.
    public Simulation getSimulation () {return (Simulation) getParent ();}

// Public methods ..............................................................

    /**
     * Returns true if there are no representations or at least one of them is 3D
     *
     */
    public boolean is3D ()
    {
        // An empty manager counts as 3D; otherwise the loop stops at the first representation
        // whose isAtLeastOne3D is true.
        if (isEmpty ())
            return true;

        for (Representation rep : getObjects ())
        {
            if (rep.isAtLeastOne3D ())
                return true;
        }
        return false;
    }

    /**
     * Returns true if there are no representations or at least one of them is 3D with respect to the given region.
     *
     */
    public boolean is3D (Region region)
    {
        // Same empty-means-3D rule as is3D(), but each representation is asked about the given
        // region only.
        if (isEmpty ())
            return true;

        for (Representation rep : getObjects ())
        {
            if (rep.is3D(region))
                return true;
        }
        return false;
    }

    /**
     * returns true if one of the representations describes the given region
     *
     */
    public boolean hasRepresentationDescribing (Region region)
    {
        // Unlike is3D, an empty manager gives false here.
        for (Representation rep : getObjects ())
        {
            if (rep.describesRegion(region))
                return true;
        }
        return false;
    }

    /**
     * returns the representation with the given name, or null
     */
    public Representation getFvRepresentation (String tag)
    {
        for (Representation rep : getObjects ())
        {
            // Names are matched by exact, case-sensitive equality of toString(); the first match
            // in getObjects() order wins.
            if (rep instanceof FvRepresentation && rep.toString ().equals (tag))
                return rep;
        }
        return null;
    }

    /**
     * returns the finite volume representation named "Volume Mesh", or null
     */
    public Representation getDefaultFvRepresentation ()
    {
        // Fixed name looked up among finite volume representations only.
        return getFvRepresentation ("Volume Mesh");
    }

    /**
     * returns the representation with the given name, or null
     */
    public Representation getSurfaceRep (String tag)
    {
        for (Representation rep : getObjects ())
        {
            // Same name match as getFvRepresentation, restricted to SurfaceRep instances.
            if (rep instanceof SurfaceRep && rep.toString ().equals (tag))
                return rep;
        }
        return null;
    }


    /**
     * returns the single rep if it exists or null otherwise.
     */
    public Representation hasSingleRep ()
    {
        Representation theRep = null;
        for (Representation rep : getObjects ())
        {
            // Only representations that describe regions and whose resolve() returns the object
            // itself count as candidates; all others are skipped.
            if (!rep.describesRegions ())
                continue;
            if (rep != rep.resolve ())
                continue;
            // The first candidate is kept and a second one ends the search with null, so both zero
            // and two or more candidates give null.
            if (theRep == null)
            {
                theRep = rep;
            }
            else
            {
                return null;
            }
        }
        return theRep;
    }

    public Representation getSingleRep ()
    {
        Representation rep = hasSingleRep ();
        // Throws NeoException when hasSingleRep finds zero or several candidates.
        if (rep == null)
            throw new NeoException ("Action can only be applied to a single representation");
        return rep;
    }

    /**
     * returns the first surface representation found, or null
     */
    public SurfaceRep hasSurfaceRep ()
    {
        for (Representation rep : getObjects ())
        {
            // Returns the first SurfaceRep in getObjects() order, whether or not it is an initial
            // or final surface.
            if (rep instanceof SurfaceRep)
                return (SurfaceRep) rep;
        }
        return null;
    }

    /**
     * Returns the one and only surface rep, or null if there is not exactly one.
     */
    public SurfaceRep hasSingleSurfaceRep ()
    {
        SurfaceRep theSurfaceRep = null;
        for (Representation rep : getObjects ())
        {
            if (rep instanceof SurfaceRep)
            {
                // A second SurfaceRep ends the search with null; unlike hasSingleRep, there is no
                // describesRegions or resolve filter.
                if (theSurfaceRep != null)
                    return null;
                theSurfaceRep = (SurfaceRep) rep;
            }
        }
        return theSurfaceRep;
    }

    public SurfaceRep getSingleSurfaceRep ()
    {
        SurfaceRep rep = hasSingleSurfaceRep ();
        if (rep == null)
            throw new NeoException ("Action can only be applied when exactly one surface representation is present");
        return rep;
    }

    /**
     * returns the initial surface representation found, or null
     */
    public SurfaceRep hasInitialSurfaceRep ()
    {
        for (Representation rep : getObjects ())
        {
            if (rep instanceof SurfaceRep)
            {
                SurfaceRep sRep = (SurfaceRep) rep;
                // Returns the first SurfaceRep flagged as the initial surface, or null if none is
                // flagged.
                if (sRep.isInitialSurface ())
                    return sRep;
            }
        }
        return null;
    }

    /**
     * returns the final surface representation found, or null
     */
    public SurfaceRep hasFinalSurfaceRep ()
    {
        for (Representation rep : getObjects ())
        {
            if (rep instanceof SurfaceRep)
            {
                SurfaceRep sRep = (SurfaceRep) rep;
                // Returns the first SurfaceRep flagged as the final surface, or null if none is
                // flagged.
                if (sRep.isFinalSurface ())
                    return sRep;
            }
        }
        return null;
    }

    /**
     * returns the representation which has been changed most
     * recently.
     */
    public Representation getNewestRep ()
    {
        Representation latestRep = null;
        // Starting at 0 means a representation with timestamp 0 or less is never chosen. The
        // strict > keeps the earlier one on ties: timestamps 7, 9, 9 return the second
        // representation.
        long latestTimeStamp = 0L;
        for (Representation rep : getObjects ())
        {
            if (!rep.describesRegions ())
                continue;
            long timeStamp = rep.getTimeStamp ().getTimeStamp ();
            if (timeStamp > latestTimeStamp)
            {
                latestTimeStamp = timeStamp;
                latestRep = rep;
            }
        }
        return latestRep;
    }

    /**
     * returns a vector of all the representations which describe regions.
     */
    public Vector<Representation> getRegionRepresentations ()
    {
        Vector<Representation> reps = new Vector<Representation> ();
        for (Representation rep : getObjects ())
        {
            // Representations that do not describe regions are left out; order follows
            // getObjects().
            if (!rep.describesRegions ())
                continue;
            reps.add (rep);
        }
        return reps;
    }

    /**
     * Returns a vector of the representations. For composites, the child reps will be placed
     * after the composite.
     */
    public Vector<Representation> getLeafRepresentations ()
    {
        Vector<Representation> reps = new Vector<Representation> ();

        for (Representation rep : getObjects ())
        {
            reps.add (rep);
            // Only one level is expanded: for composite C with children A and B followed by D, the
            // result is [C, A, B, D], and grandchildren are not added.
            if (rep.hasChildRepresentations ())
                reps.addAll (rep.getChildRepresentations ());
        }

        return reps;
    }

    @Internal
    public String formatDisplayNameForProxy (Representation source)
    {
        return String.format (PROXY_DISPLAY_NAME_FORMAT, source.getPresentationName ());
    }


    /**
     * to sort representations by timestamp.
     */
    private static class TimeStampComparator implements Comparator<Object>
    {
        /**
         * Sorts by ascending timestamp: ts1 = 5 and ts2 = 9 give -1, so o1 comes first. Comparing
         * the values, rather than casting their long difference to int, avoids overflow.
         */
        public int compare (Object o1, Object o2)
        {
            long ts1 = ((Representation)o1).getTimeStamp ().getTimeStamp ();
            long ts2 = ((Representation)o2).getTimeStamp ().getTimeStamp ();
            return ts1 > ts2 ? 1 : (ts2 > ts1 ? -1 : 0);
        }
    }

    // A new comparator is made each call; it orders children oldest first by timestamp.
    public Comparator<Object> getChildrenComparator ()
    {
        return new RepresentationManager.TimeStampComparator ();
    }


//Translate the mesh

    public void translateMesh (Vector regions, Vector translation)
    {
        // Defaults to the lab coordinate system.
        CoordinateSystem csys = getSimulation ().getCoordinateSystemManager ().getLabCoordinateSystem ();

        translateMesh (regions, translation, csys);
    }

    public void translateMesh (Vector regions, Vector translation, CoordinateSystem csys)
    {
        // A length exponent of 1 selects the preferred length unit for the translation components.
        Dimensions dims = new Dimensions ();
        dims.setLength (1);

        Units units = getSimulation ().getUnitsManager ().getPreferredUnits (dims.getDimensions ());

        translateMesh (regions, translation, units, csys);
    }

    public void translateMesh (Vector regions, Vector translation, Units units, CoordinateSystem csys)
    {
        Vector<Units> unitsvec = new Vector<Units> ();

        // The same length unit is used for all three components.
        for (int i = 0; i < 3; i++)
            unitsvec.add (units);

        translateMesh (regions, translation, unitsvec, csys);
    }

    public void translateMesh (Vector regions, Vector translation, Vector units, CoordinateSystem csys)
    {
        // Journal arguments are built from the raw inputs and recorded before the command runs.
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(regions),
                        new DoubleVectorArg (translation), new NeoJournalObjectVectorArg(units), csys};

        methodToJournal( "translateMesh", argsArray);

        NeoProperty args = new NeoProperty ();
        StarCommandHelper.addRegionsTo(args, regions);
        // Pairs each translation component with its unit and the coordinate system, then writes
        // the result into args under "translation".
        DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units (new DoubleVector (translation), units, csys);
        unitsvec.get("translation", args);
        args.put ("CoordinateSystem", csys);

        NeoProperty response = execute (MESH_TRANSLATE_TAG, args);

        NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);
        getSimulation().println(msgProcessor.getInfoMessage());
    }

//Scale the mesh

    public void scaleMesh (Vector regions, Vector scale)
    {
        // Defaults to the lab coordinate system; no units are involved because the scale vector is
        // passed unchanged.
        CoordinateSystem csys = getSimulation ().getCoordinateSystemManager ().getLabCoordinateSystem ();
        scaleMesh (regions, scale, csys);
    }

    public void scaleMesh (Vector regions, Vector scale, CoordinateSystem csys)
    {
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(regions),
                        new DoubleVectorArg (scale), csys};

        methodToJournal( "scaleMesh", argsArray);

        NeoProperty args = new NeoProperty ();
        StarCommandHelper.addRegionsTo(args, regions);
        // The scale vector goes into args as is, without units.
        args.put ("scale", scale);
        args.put ("CoordinateSystem", csys);

        NeoProperty response = execute(MESH_SCALE_TAG, args);

        NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);
        getSimulation().println(msgProcessor.getInfoMessage());

    }

//Rotate the mesh

    public void rotateMesh (Vector regions, Vector offset, Vector axis,
                                                        double angle)
    {
        // The journal is built before the conversion, so it records the angle in degrees as given.
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(regions),
                        new DoubleVectorArg (offset), new DoubleVectorArg (axis),
                        new NeoDoubleArg (angle)};

        // The server receives the angle in radians.
        angle = Math.toRadians(angle);

        methodToJournal( "rotateMesh", argsArray);

        NeoProperty args = new NeoProperty ();
        StarCommandHelper.addRegionsTo(args, regions);
        // Offset and axis are sent raw, with no units or coordinate system.
        args.put ("offset", offset);
        args.put ("axis", axis);
        args.put ("angle", angle);

        NeoProperty response = execute(MESH_ROTATE_TAG, args);

        NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);
        getSimulation().println(msgProcessor.getInfoMessage());

    }

    // Each axis component gets the preferred units for that component's dimensions in the given
    // coordinate system.
    public void rotateMesh (Vector regions, Vector axis, double angle,
                                            CoordinateSystem csys)
    {
        Simulation sim = getSimulation ();
        Vector<Units> units = new Vector<Units> (3);

        for (int i = 0; i < 3; i++)
        {
            Dimensions dims = csys.getComponentDimensions (i);
            Units unit = sim.getUnitsManager ().getPreferredUnits (dims.getDimensions ());
            units.add (unit);
        }

        // Converted here because the five-argument overload passes angle to the server unchanged.
        angle = Math.toRadians(angle);

        rotateMesh (regions, axis, units, angle, csys);
    }

    public void rotateMesh (Vector regions, Vector axis, Vector units,
                            double angle, CoordinateSystem csys)
    {
        // This overload expects radians, and its journal entry records the angle in radians.
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(regions),
                        new DoubleVectorArg (axis), new NeoJournalObjectVectorArg(units),
                        new NeoDoubleArg (angle), csys};

        methodToJournal( "rotateMesh", argsArray);

        NeoProperty args = new NeoProperty ();
        StarCommandHelper.addRegionsTo(args, regions);
        DoubleVectorWith3Units axiswithunits = new DoubleVectorWith3Units (new DoubleVector (axis), units, csys);
        axiswithunits.get("axis", args);
        args.put ("angle", angle);
        args.put ("CoordinateSystem", csys);

        NeoProperty response = execute(MESH_ROTATE_TAG, args);

        NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);
        getSimulation().println(msgProcessor.getInfoMessage());
    }


//Reflect the mesh

    public void reflectMesh (Vector regions, Vector normal, CoordinateSystem csys)
    {
        // Per-component preferred units are chosen the same way as in the four-argument
        // rotateMesh.
        Vector<Units> units = new Vector<Units> (3);

        for (int i = 0; i < 3; i++)
        {
            Dimensions dims = csys.getComponentDimensions (i);
            Units unit = getSimulation ().getUnitsManager ().getPreferredUnits (dims.getDimensions ());
            units.add (unit);
        }

        reflectMesh (regions, normal, units, csys);
    }

    public void reflectMesh (Vector regions, Vector normal, Vector units,
                                        CoordinateSystem csys)
    {
        NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(regions),
                        new DoubleVectorArg (normal), new NeoJournalObjectVectorArg(units),
                        csys};

        methodToJournal( "reflectMesh", argsArray);

        NeoProperty args = new NeoProperty ();
        StarCommandHelper.addRegionsTo(args, regions);

        // The normal is paired with per-component units and the coordinate system, then written
        // under "normal".
        DoubleVectorWith3Units normalwithunits = new DoubleVectorWith3Units (new DoubleVector (normal), units, csys);
        normalwithunits.get("normal", args);
        args.put ("CoordinateSystem", csys);

        NeoProperty response = execute(MESH_REFLECT_TAG, args);
        NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);
        getSimulation().println(msgProcessor.getInfoMessage());
    }

//Duplicate Region

    public Region duplicateRegion (Region region)
    {
        // Stays null unless the server response contains a "Result" entry.
        Region result = null;

        NeoProperty args = new NeoProperty ();
        args.put ("Region", region);

        NeoProperty response = execute ("DuplicateRegion", args);

        if (response.containsKey ("Result"))
        {
            result = (Region) response.getObject ("Result", getObjectRegistry ());
        }

        // Journaled after execute, so the entry can include the returned region, which may be
        // null.
        NeoJournableArgument [] argsArray = {region};

        methodToJournal ("duplicateRegion", argsArray, result, Region.class);

        return (result);
    }

//Project Boundary Surface to Plane

        public void projectBoundariesToPlane (Vector boundaries, Vector plane)
        {
                // The plane vector is journaled and sent raw, without units or a coordinate
                // system.
                NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(boundaries), new DoubleVectorArg (plane)};

                methodToJournal( "projectBoundariesToPlane", argsArray);

                NeoProperty args = new NeoProperty ();
                // Boundaries, not regions, are added to the command arguments.
                StarCommandHelper.addBoundariesTo(args, boundaries);
                args.put ("plane", plane);

                NeoProperty response = execute("ProjectBoundaryMesh", args);

                NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);
                getSimulation().println(msgProcessor.getInfoMessage());


        }

//Create user rep
        
        public ProxyRepresentation createUserRepresentation ()
        {
                NeoProperty args = new NeoProperty ();
                // The manager itself is passed as the command argument.
                args.put ( "RepresentationManager", this);
                // Journaled before execute, so the journal entry exists even if the command then
                // fails.
                methodToJournal ("createUserRepresentation");
                
                // Call the execute ... 
                NeoProperty response = execute ("CreateUserRepresentation", args);
                
                // The response must carry a "ProxyRepresentation" key; its object is cast to
                // ProxyRepresentation.
                ProxyRepresentation created = (ProxyRepresentation) response.getObjectKey ("ProxyRepresentation", getObjectRegistry ()).getObject ();
                
                return created;
                
    }        
        
    public boolean deleteChildren (Collection<? extends Representation> reps)
    {
        // The collection is wrapped in a raw Vector for removeObjects, and the method always
        // reports true.
        removeObjects (new Vector (reps));
        return (true);
    }

}
