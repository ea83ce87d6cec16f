/*
 * Holds the settings of the surface repair tools as named properties: edge zipping, hole filling,
 * curve remeshing and smoothing, vertex projection, vertex transforms and coincident merging.
 * Values are read and written by string key through the inherited typed get and set calls, so each
 * getter must use exactly the key its setter writes. A few pairs share a key under different
 * method names. Nested option objects for offset, merge-imprint, intersect and edge creation are
 * fetched as child objects. asJournal and journalChild turn this object and its children into
 * journal expressions reached through the simulation's repair controller.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.Simulation;

/**
 * Options for the various tools in Surface Remesher.
 */
public class SurfaceMeshWidgetRepairOptions extends SurfaceMeshWidgetOptions
{
    /**
     * Takes only the key that identifies this object; the class declares no fields, so all of its
     * state lives in the keyed properties.
     */
    public SurfaceMeshWidgetRepairOptions(ClientServerObjectKey k)
    {
        super(k);
    }

    //Auto Build Parts
    public void setUseEdgeZipTolerance(boolean val)
    {
        set("UseEdgeZipTolerance", val);
    }

    public boolean getUseEdgeZipTolerance()
    {
        // The flag and the EdgeZipTolerance value are separate keys, and setEdgeZipTolerance
        // stores its value whatever this flag holds.
        return getBoolean("UseEdgeZipTolerance");
    }

    public void setEdgeZipTolerance(double val)
    {
        set("EdgeZipTolerance", val);
    }

    public double getEdgeZipTolerance()
    {
        return getDouble("EdgeZipTolerance");
    }

    //Fill Holes
    public int getFillHoleMode()
    {
        // Hole fill mode is a plain int code with no range check here; any int passed to
        // setFillHoleMode is stored as is.
        return getInt("FillHoleMode");
    }

    public boolean getFillHolesTogether()
    {
        // The three hole-fill booleans are independent keys; setting one never changes another.
        return getBoolean("FillHolesTogether");
    }

    public boolean getFillHolesWithCurvature()
    {
        return getBoolean("FillHolesWithCurvature");
    }

    public boolean getFillSingleOpenLoops()
    {
        return getBoolean("FillSingleOpenLoops");
    }

    public void setFillHoleMode(int val)
    {
        set("FillHoleMode", val);
    }

    public void setFillHolesTogether(boolean val)
    {
        set("FillHolesTogether", val);
    }

    public void setFillHolesWithCurvature(boolean val)
    {
        set("FillHolesWithCurvature", val);
    }

    public void setFillSingleOpenLoops(boolean val)
    {
        set("FillSingleOpenLoops", val);
    }

    //Edit Curves
    public void setUseQuadsInRemesher(boolean use)
    {
        set("UseQuadsInRemesher", use);
    }

    public boolean getUseQuadsInRemesher()
    {
        // Each remesher flag and size below has its own key, and the setters write them one at a
        // time with no cross-checks.
        return getBoolean("UseQuadsInRemesher");
    }

    public void setModifyRemesherFreeEdges(boolean val)
    {
        set("ModifyRemesherFreeEdges", val);
    }

    public boolean getModifyRemesherFreeEdges()
    {
        return getBoolean("ModifyRemesherFreeEdges");
    }

    public void setRemeshToSize(boolean val)
    {
        set("RemeshToSize", val);
    }

    public boolean getRemeshToSize()
    {
        // RemeshToSize and TargetRemeshSize are stored separately, so a target size is kept even
        // while this flag is false.
        return getBoolean("RemeshToSize");
    }

    public void setTargetRemeshSize(double val)
    {
        set("TargetRemeshSize", val);
    }

    public double getTargetRemeshSize()
    {
        return getDouble("TargetRemeshSize");
    }

    public void setRemeshToCurvature(boolean val)
    {
        set("RemeshToCurvature", val);
    }

    public boolean getRemeshToCurvature()
    {
        return getBoolean("RemeshToCurvature");
    }

    public void setRemeshMinSize(double val)
    {
        set("RemeshMinSize", val);
    }

    public double getRemeshMinSize()
    {
        // The minimum remesh size is stored independently of TargetRemeshSize; nothing here keeps
        // it below the target.
        return getDouble("RemeshMinSize");
    }

    public void setRemeshNptsInCircle(double val)
    {
        set("RemeshNptsInCircle", val);
    }

    public double getRemeshNptsInCircle()
    {
        // The points-in-circle count is kept as a double rather than an int, so fractional values
        // pass through unchanged.
        return getDouble("RemeshNptsInCircle");
    }

    public void setSmoothingMode(int val)
    {
        set("SmoothingMode", val);
    }

    public int getSmoothingMode()
    {
        // SmoothingMode and SmoothingType are distinct int keys and must not be confused.
        return getInt("SmoothingMode");
    }

    public void setPreserveFeatureWhileSmoothing(boolean val)
    {
        set("PreserveFeatureWhileSmoothing", val);
    }

    public boolean getPreserveFeatureWhileSmoothing()
    {
        return getBoolean("PreserveFeatureWhileSmoothing");
    }

    public int getSmoothingIterSteps()
    {
        // The iteration count is stored as given; zero or negative values are not rejected here.
        return getInt("SmoothingIterSteps");
    }

    public void setSmoothingIterSteps(int val)
    {
        set("SmoothingIterSteps", val);
    }

    public void setReprojectAfterSmoothing(boolean val)
    {
        set("ReprojectAfterSmoothing", val);
    }

    public boolean getReprojectAfterSmoothing()
    {
        return getBoolean("ReprojectAfterSmoothing");
    }

    public int getSmoothingType()
    {
        return getInt("SmoothingType");
    }

    public void setSmoothingType(int val)
    {
        set("SmoothingType", val);
    }

    //replace with axis
    public boolean getSmoothX()
    {
        // SmoothX, SmoothY and SmoothZ are three independent booleans, one per axis.
        return getBoolean("SmoothX");
    }

    public void setSmoothX(boolean val)
    {
        set("SmoothX", val);
    }

    public boolean getSmoothY()
    {
        return getBoolean("SmoothY");
    }

    public void setSmoothY(boolean val)
    {
        set("SmoothY", val);
    }

    public boolean getSmoothZ()
    {
        return getBoolean("SmoothZ");
    }

    public void setSmoothZ(boolean val)
    {
        set("SmoothZ", val);
    }

    public CoordinateSystem getSmoothingCoordinateSystem()
    {
        // The child object is cast to CoordinateSystem; a stored object of another type would
        // throw ClassCastException here.
        return (CoordinateSystem) getClientServerObject("SmoothingCoordinateSystem");
    }

    public void setSmoothingCoordinateSystem(CoordinateSystem csys)
    {
        set("SmoothingCoordinateSystem",csys);
    }

    //Project Vertices
    public int getProjectVerticesType()
    {
        return getInt("ProjectVerticesType");
    }

    public void setProjectVerticesType(int val)
    {
        set("ProjectVerticesType", val);
    }

    /*
     *  @deprecated in favor of #getPlaneNormalType
     * @see #getPlaneNormalType
     */
    public int getProjectPlaneType()
    {
        // Returns 0 no matter what is stored; the plane choice itself lives under PlaneNormalType.
        return 0;
    }

    /*
     *  @deprecated in favor of #setPlaneNormalType
     * @see #setPlaneNormalType
     */
    public void setProjectPlaneType(int val) {}

    public int getPlaneNormalType()
    {
        return getInt("PlaneNormalType");
    }

    public void setPlaneNormalType(int val)
    {
        set("PlaneNormalType", val);
    }

    public boolean getUseOriginForPlanePoint()
    {
        // This flag and the ProjectionPlaneOrigin coordinate are separate keys; the origin stays
        // stored even when the flag is false.
        return getBoolean("UseOriginForPlanePoint");
    }

    public void setUseOriginForPlanePoint(boolean state)
    {
        set("UseOriginForPlanePoint", state);
    }

    public int getProjectLineType()
    {
        return getInt("ProjectLineType");
    }

    public void setProjectLineType(int val)
    {
        set("ProjectLineType", val);
    }

    public Coordinate getProjectionPlaneOrigin()
    {
        // The plane origin and points are Coordinate child objects, which lets journalChild match
        // them by identity.
        return (Coordinate) getClientServerObject("ProjectionPlaneOrigin");
    }

    public Coordinate getProjectionPlanePoint1()
    {
        return (Coordinate) getClientServerObject("ProjectionPlanePoint1");
    }

    public Coordinate getProjectionPlanePoint2()
    {
        return (Coordinate) getClientServerObject("ProjectionPlanePoint2");
    }

    public Coordinate getProjectionPlanePoint3()
    {
        return (Coordinate) getClientServerObject("ProjectionPlanePoint3");
    }

    /*
     * @deprecated in favor of #getProjectionPlanePoint1
     * @see #getProjectionPlanePoint1
     */
    public Coordinate getNormalSpecificationPoint1()
    {
        // Reads the ProjectionPlanePoint1 key, so it returns the same object as
        // getProjectionPlanePoint1.
        return (Coordinate) getClientServerObject("ProjectionPlanePoint1");
    }

    /*
     * @deprecated in favor of #getProjectionPlanePoint2
     * @see #getProjectionPlanePoint2
     */
    public Coordinate getNormalSpecificationPoint2()
    {
        return (Coordinate) getClientServerObject("ProjectionPlanePoint2");
    }

    /*
     * @deprecated in favor of #getProjectionPlanePoint3
     * @see #getProjectionPlanePoint3
     */
    public Coordinate getNormalSpecificationPoint3()
    {
        return (Coordinate) getClientServerObject("ProjectionPlanePoint3");
    }

    public DoubleVector getProjectionPlaneNormal()
    {
        // The plane normal is a DoubleVector value, not a child Coordinate, so journalChild has no
        // branch for it.
        return getDoubleVector("ProjectionPlaneNormal");
    }

    public void setProjectionPlaneOrigin(Coordinate c)
    {
        set("ProjectionPlaneOrigin",c);
    }

    public void setProjectionPlaneNormal(DoubleVector v)
    {
        set("ProjectionPlaneNormal",v);
    }

    public void setProjectionPlanePoint1(Coordinate c)
    {
        set("ProjectionPlanePoint1",c);
    }

    public void setProjectionPlanePoint2(Coordinate c)
    {
        set("ProjectionPlanePoint2",c);
    }

    public void setProjectionPlanePoint3(Coordinate c)
    {
        set("ProjectionPlanePoint3",c);
    }

    /*
     * @deprecated in favor of #setProjectionPlanePoint1
     * @see #setProjectionPlanePoint1
     */
    public void setNormalSpecificationPoint1(Coordinate c) {}

    /*
     * @deprecated in favor of #setProjectionPlanePoint2
     * @see #setProjectionPlanePoint2
     */
    public void setNormalSpecificationPoint2(Coordinate c) {}

    /*
     * @deprecated in favor of #setProjectionPlanePoint3
     * @see #setProjectionPlanePoint3
     */
    public void setNormalSpecificationPoint3(Coordinate c) {}

    public Coordinate getProjectionLineOrigin()
    {
        // The line origin and its two points are Coordinate children; each has its own branch in
        // journalChild.
        return (Coordinate) getClientServerObject("ProjectionLineOrigin");
    }

    public Coordinate getProjectionLinePoint1()
    {
        return (Coordinate) getClientServerObject("ProjectionLinePoint1");
    }

    public Coordinate getProjectionLinePoint2()
    {
        return (Coordinate) getClientServerObject("ProjectionLinePoint2");
    }

    public DoubleVector getProjectionLineDir()
    {
        // The line direction is a DoubleVector value, handled like the plane normal and absent
        // from journalChild.
        return getDoubleVector("ProjectionLineDir");
    }

    public void setProjectionLineOrigin(Coordinate c)
    {
        set("ProjectionLineOrigin",c);
    }

    public void setProjectionLineDir(DoubleVector v)
    {
        set("ProjectionLineDir",v);
    }

    public void setProjectionLinePoint1(Coordinate c)
    {
        set("ProjectionLinePoint1",c);
    }

    public void setProjectionLinePoint2(Coordinate c)
    {
        set("ProjectionLinePoint2",c);
    }

    public double getCsysProjectOrd1()
    {
        // Two ordinates for coordinate-system projection, paired with the int direction code under
        // CsysProjectDir.
        return getDouble("CsysProjectOrd1");
    }

    public double getCsysProjectOrd2()
    {
        return getDouble("CsysProjectOrd2");
    }

    public void setCsysProjectOrd1(double val1)
    {
        set("CsysProjectOrd1",val1);
    }

    public void setCsysProjectOrd2(double val2)
    {
        set("CsysProjectOrd2",val2);
    }

    public int getCsysProjectDir()
    {
        return getInt("CsysProjectDir");
    }

    public void setCsysProjectDir(int projDir)
    {
        set("CsysProjectDir",projDir);
    }

    public void setSurfProjectMthd(int val)
    {
        set("SurfProjectMthd",val);
    }

    public void setSurfProjectDir(DoubleVector v)
    {
        set("SurfProjectDir",v);
    }

    /**
     * Overload that turns an int into a direction vector by placing it in the first component.
     */
    public void setSurfProjectDir(int val)
    {
        //The int value becomes the first component of the direction vector
        DoubleVector projDir = new DoubleVector(new double[] {val, 0, 0});
        // Delegates to the vector setter, so both overloads write the same SurfProjectDir key. For
        // example, setSurfProjectDir(2) stores (2, 0, 0), and getSurfProjectDir then returns that
        // vector with the int as its first component.
        setSurfProjectDir(projDir);
    }

    public int getSurfProjectMthd()
    {
        // The method code and the direction vector are separate keys and are set independently.
        return getInt("SurfProjectMthd");
    }

    public DoubleVector getSurfProjectDir()
    {
        return getDoubleVector("SurfProjectDir");
    }

    //Transform Vertices
    public int getTransformVerticesType()
    {
        // Transform and translate type codes are separate int keys, each stored as given.
        return getInt("TransformVerticesType");
    }

    public void setTransformVerticesType(int val)
    {
        set("TransformVerticesType", val);
    }

    //Translate Vertices
    public int getTranslateVerticesType()
    {
        return getInt("TranslateVerticesType");
    }

    public void setTranslateVerticesType(int val)
    {
        set("TranslateVerticesType", val);
    }

    /**
     * Reference and target coordinate systems are stored by name as strings, unlike
     * SmoothingCoordinateSystem, which is stored as an object.
     */
    public void setTransformReferenceCsys(String csys)
    {
        set("TransformReferenceCsys",csys);
    }

    public String getTransformReferenceCsys()
    {
        return getString("TransformReferenceCsys");
    }

    public void setTransformTargetCsys(String csys)
    {
        set("TransformTargetCsys",csys);
    }

    public String getTransformTargetCsys()
    {
        return getString("TransformTargetCsys");
    }

    public void setTransformCopyFaces(boolean state)
    {
        set("TransformCopyFaces", state);
    }

    /**
     * The getter's name differs from its setter, setTransformCopyFaces, but both use the
     * TransformCopyFaces key.
     */
    public boolean getCopyFaces()
    {
        return getBoolean("TransformCopyFaces");
    }

    public void setTranslateCoordinateVector(Coordinate c)
    {
        set("TranslateCoordinateVector",c);
    }

    public Coordinate getTranslateCoordinateVector()
    {
        // The translate vector is a Coordinate child, cast on read, and journalChild can address
        // it; TranslateDistance is a separate double.
        return (Coordinate) getClientServerObject("TranslateCoordinateVector");
    }

    public void setTranslateDistance(double val)
    {
        set("TranslateDistance",val);
    }

    public double getTranslateDistance()
    {
        return getDouble("TranslateDistance");
    }

    public void setRotateCoordinateVector(Coordinate c)
    {
        set("RotateCoordinateVector", c);
    }

    public Coordinate getRotateCoordinateVector()
    {
        // The rotation axis is a Coordinate child; the angle under TransformRotateAngle is a
        // separate double.
        return (Coordinate) getClientServerObject("RotateCoordinateVector");
    }

    public void setTransformRotateAngle(double val)
    {
        set("TransformRotateAngle",val);
    }

    public double getTransformRotateAngle()
    {
        return getDouble("TransformRotateAngle");
    }

    //DOUBLE VECTOR
    public void setTransformScaleVector(DoubleVector v)
    {
        set("TransformScaleVector",v);
    }

    //DOUBLE VECTOR
    public DoubleVector getTransformScaleVector()
    {
        // The scale vector and the TransformScaleUniformly flag are separate keys; nothing here
        // makes the components equal when the flag is set.
        return getDoubleVector("TransformScaleVector");
    }

    public void setTransformScaleUniformly(boolean val)
    {
        set("TransformScaleUniformly",val);
    }

    public boolean getTransformScaleUniformly()
    {
        return getBoolean("TransformScaleUniformly");
    }

    public void setReflectCoordinateVector(Coordinate c)
    {
        set("ReflectCoordinateVector", c);
    }

    public Coordinate getReflectCoordinateVector()
    {
        return (Coordinate) getClientServerObject("ReflectCoordinateVector");
    }

    //Merge coincident
    public double getMergeTolerance()
    {
        // Reads the key written by setMergeCoincidentTolerance; the method names differ but the
        // key is shared.
        return getDouble("MergeCoincidentTolerance");
    }

    public void setMergeCoincidentTolerance(double val)
    {
        set("MergeCoincidentTolerance",val);
    }

    public boolean getUseMergeVertex()
    {
        // The vertex and face merge flags are independent booleans, so both, either or neither may
        // be set.
        return getBoolean("UseMergeVertex");
    }

    public void setUseMergeVertex(boolean val)
    {
        set("UseMergeVertex",val);
    }

    public boolean getUseMergeFace()
    {
        return getBoolean("UseMergeFace");
    }

    public void setUseMergeFace(boolean val)
    {
        set("UseMergeFace",val);
    }

    public boolean getMergeAction()
    {
        // Reads MergeCoincidentAction, the key written by setMergeCoincidentAction.
        return getBoolean("MergeCoincidentAction");
    }

    public void setMergeCoincidentAction(boolean val)
    {
        set("MergeCoincidentAction",val);
    }

    public SurfaceMeshWidgetOffsetToolOptions getOffsetToolOptions()
    {

        SurfaceMeshWidgetOffsetToolOptions otOpts;

        // Each nested tool's options are a child object cast to its own type; a mismatched stored
        // type would throw ClassCastException.
        otOpts = (SurfaceMeshWidgetOffsetToolOptions)
                 getClientServerObject("OffsetToolOptions");
        return otOpts;
    }

    public SurfaceMeshWidgetMergeImprintOptions getMergeImprintOptions()
    {

        SurfaceMeshWidgetMergeImprintOptions otOpts;

        otOpts = (SurfaceMeshWidgetMergeImprintOptions)
                 getClientServerObject("MergeImprintOptions");
        return otOpts;
    }

    public SurfaceMeshWidgetIntersectOptions getIntersectOptions()
    {

        SurfaceMeshWidgetIntersectOptions otOpts;

        otOpts = (SurfaceMeshWidgetIntersectOptions)
                 getClientServerObject("IntersectOptions");
        return otOpts;
    }

    public SurfaceMeshWidgetCreateEdgesOptions getCreateEdgesOptions()
    {

        SurfaceMeshWidgetCreateEdgesOptions opts;

        opts = (SurfaceMeshWidgetCreateEdgesOptions) getClientServerObject("CreateEdgesOptions");

        return opts;
    }

    @Override
    public String asJournal()
    {

        Simulation sim = getManager().getSimulation();
        // Finds the surface mesh widget in the simulation by class, so the options are journaled
        // through that widget's controller.
        SurfaceMeshWidgetBase widget = sim.get(SurfaceMeshWidgetBase.class);

        // The result has the form "<repair controller symbol>.getOptions()", so a replayed journal
        // reaches these options through the controller rather than by a name of their own.
        return widget.getRepairController().asJournalSymbol() + ".getOptions()";
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        /* Manual method start */

        String j = this.asJournal() + ".";

        // Children are matched by reference identity against each getter's current object, and
        // each getter fetches anew on every comparison. The first match wins, so order matters if
        // two keys hold the same object. For example, a Coordinate stored as ProjectionPlanePoint2
        // yields "<controller>.getOptions().getProjectionPlanePoint2()". The deprecated
        // NormalSpecificationPoint getters read the same keys, so their objects match the
        // ProjectionPlanePoint branches.
        if(child == this.getOffsetToolOptions())
        {
            j += "getOffsetToolOptions()";
        }
        else if(child == this.getMergeImprintOptions())
        {
            j += "getMergeImprintOptions()";
        }
        else if(child == this.getIntersectOptions())
        {
            j += "getIntersectOptions()";
        }
        else if(child == this.getCreateEdgesOptions())
        {
            j += "getCreateEdgesOptions()";
        }
        else if(child == this.getProjectionPlaneOrigin())
        {
            j += "getProjectionPlaneOrigin()";
        }
        else if(child == this.getProjectionLineOrigin())
        {
            j += "getProjectionLineOrigin()";
        }
        else if(child == this.getProjectionPlanePoint1())
        {
            j += "getProjectionPlanePoint1()";
        }
        else if(child == this.getProjectionPlanePoint2())
        {
            j += "getProjectionPlanePoint2()";
        }
        else if(child == this.getProjectionPlanePoint3())
        {
            j += "getProjectionPlanePoint3()";
        }
        else if(child == this.getProjectionLinePoint1())
        {
            j += "getProjectionLinePoint1()";
        }
        else if(child == this.getProjectionLinePoint2())
        {
            j += "getProjectionLinePoint2()";
        }
        else if(child == this.getTranslateCoordinateVector())
        {
            j += "getTranslateCoordinateVector()";
        }
        else if(child == this.getRotateCoordinateVector())
        {
            j += "getRotateCoordinateVector()";
        }
        else if(child == this.getReflectCoordinateVector())
        {
            j += "getReflectCoordinateVector()";
        }
        else if(child == this.getSmoothingCoordinateSystem())
        {
            j += "getSmoothingCoordinateSystem()";
        }
        else
        {
            // Any other child goes to the base class, whose string replaces the prefix built above
            // instead of extending it.
            j = super.journalChild(child);
        }

        return j;

        /* Manual method end */
    }
}
