package star.vis;

import java.io.File;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.OrthoNormalBasis;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.ui.ConstrainedPlaneEditorPanel;

/**
 * Implicit part representing a plane section specified by an origin and
 * a normal, bounded by a polygon loop.
 */
@StarBean(
  display = "Constrained Plane Section",
  hint = "Constrained Plane Section Part",
  visualId = "PartImplicitNodeIcon")
public class ConstrainedPlaneSection extends ImplicitPart implements StlIo,
    ScreenplayComponentNameProvider
{
  /**
   * Constructor
   */
  public ConstrainedPlaneSection(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Set the list of polygon loop vertices
   * @param vals The list of vertices
   */
  public void setLoop(DoubleVector vals)
  {
    // Loops with fewer than three values are ignored silently, and the stored loop is left
    // unchanged.
    if (!vals.isEmpty() && vals.size() > 2) {
      set("Loop", vals);
    }
  }

  /**
   * Get the plane basis
   * @return The plane basis
   */
  @Deprecated
  public OrthoNormalBasis getPlaneBasis()
  {
    return (OrthoNormalBasis)getClientServerObject("PlaneBasis");
  }

  /**
   * Get the list of polygon loop vertices
   * @return The list of vertices
   */
  public DoubleVector getLoop()

  {
    return getDoubleVector("Loop");
  }

  /**
   * Get the normal of the plane
   * @return The normal vector of the plane
   */
  public DoubleVector getNormal()
  {
    return getNormalCoordinate().getValue();
  }

  /**
   * Get the normal of the plane
   * @return The normal coordinate
   */
  public Coordinate getNormalCoordinate()
  {
    return (Coordinate)getClientServerObject("Normal");
  }

  /**
   * Get the normal of the plane
   * @return The normal coordinate input
   */
  @StarBeanProperty(
    display = "Normal",
    hint = "Plane normal",
    editor = CoordinateInputEditor.class)
  public CoordinateInput getNormalInput()
  {
    return getNormalCoordinate().getInput();
  }

  /**
   * Set the normal of the plane.
   * @param v The new CoordinateInput
   */
  public void setNormalInput(CoordinateInput v)
  {
    // only a valid orientation is accepted
    DoubleVector vector = v.getVector();
    CoordinateSystem csys = v.getCoordinateSystem();
    // An invalid orientation is dropped without a change event, so the previous normal remains.
    if (GeometryUtilities.isValidOrientation(vector, csys))
    {
      getNormalCoordinate().setInput(v);
      firePropertyChange("NormalInput");
    }
  }

  /**
   * Get the origin of the plane
   * @return The point representing the origin of the plane
   */
  public DoubleVector getOrigin()
  {
    return getOriginCoordinate().getValue();
  }

  /**
   * Get the origin of the plane
   * @return The origin coordinate
   */
  public Coordinate getOriginCoordinate()
  {
    return (Coordinate)getClientServerObject("Origin");
  }

  /**
   * Get the origin of the plane
   * @return The coordinate
   */
  @StarBeanProperty(
    display = "Origin",
    hint = "Origin",
    editor = CoordinateInputEditor.class)
  public CoordinateInput getOriginInput()
  {
    return getOriginCoordinate().getInput();
  }

  /**
   * Set the origin of the plane.
   * @param v The new CoordinateInput
   */
  public void setOriginInput(CoordinateInput v)
  {
    // Unlike the normal, the origin is stored without any validation.
    getOriginCoordinate().setInput(v);
    firePropertyChange("OriginInput");
  }

  /**
   * Set the coordinate system of the plane
   * @param csys The coordinate system
   */
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    set("CoordinateSystem", csys);
  }

  /**
   * Get the coordinate system of the plane
   * @return The coordinate system of the plane
   */
  @StarBeanProperty(
    display = "Coordinate System",
    hint = "Coordinate System")
  public CoordinateSystem getCoordinateSystem()
  {
    return (CoordinateSystem)getClientServerObject("CoordinateSystem");
  }

  /**
   * A plane has no widget
   * @return false
   */
  @Override
  public boolean usesWidget()
  {
    return false;
  }

  /**
   * Both getRange overloads return this same {0, 0} array, whatever bounding box is given.
   */
  private double[] _r = {0.0, 0.0};

  public double[] getRange()
  {
    return _r;
  }

  public double[] getRange(Vector3[] boundingBox)
  {
    return _r;
  }

  /**
   * Import the polygon loop from an STL file.
   * @param fname The file path
   * @param u The units in which the vertices are in
   */
  public void importSTL(String fname, Units u)
  {
    NeoProperty args = new NeoProperty();
    args.put("Part", this);
    args.put("File", fname);
    args.put("Units", u);
    execute("ImportBoundedSection", args);
  }

  /**
   * Import the polygon loop from an STL file, journaling the call.
   * @param f The file
   * @param u The units in which the vertices are in
   */
  public void importSTL(File f, Units u)
  {
    // A null file does nothing. Otherwise the call is journaled with its absolute path before the
    // import runs.
    if (f != null)
    {
      String fileName = f.getAbsolutePath();
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]
        {new NeoPathArg(fileName), u};
      methodToJournal("importSTL", argsArray);
      importSTL(fileName, u);
    }
  }

  /**
   * Import the polygon loop from an STL file in meters.
   * @param f The file
   */
  public void importSTL(File f)
  {
    UnitsManager um = getSimulation().getUnitsManager();
    // This overload assumes the file's vertices are in meters.
    Units units = um.getObject("m");
    importSTL(f, units);
  }

  /**
   * Export the polygon loop to an STL file.
   * @param fname The file path.
   */
  public void exportSTL(String fname)
  {
    NeoProperty args = new NeoProperty();
    args.put("Part", this);
    args.put("File", fname);
    execute("ExportBoundedSection", args);
  }

  @StarField("Exported \"%1$s\" polygon loop to file %2$s")
  private final static String WROTE_FILE =
    Localizer.getField("WROTE_FILE");

  public void exportSTL(File f)
  {
    if (f != null)
    {
      String fileName = f.getAbsolutePath();
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]
        {new NeoPathArg(fileName)};
      // Journaled first. The console message is printed only after the export call returns.
      methodToJournal("exportSTL", argsArray);
      exportSTL(fileName);
      getSimulation().println(String.format(WROTE_FILE, this.toString(),
          fileName));
    }
  }

  /**
   * Create the part editor for this object
   * @return The editor for this object
   */
  protected SourceEditorPanel createEditor()
  {
    return new ConstrainedPlaneEditorPanel(getSimulation());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Children are matched by identity against each accessor in turn. Anything unmatched is
    // journaled by the superclass.
    String j = asJournalSymbol() + ".";
    if (child == getOriginCoordinate())
    {
      j += "getOriginCoordinate()";
    }
    else if (child == getNormalCoordinate())
    {
      j += "getNormalCoordinate()";
    }
    else if (child == getCoordinateSystem())
    {
      j += "getCoordinateSystem()";
    }
    else if (child == getPlaneBasis())
    {
      j += "getPlaneBasis()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Set the plane normal
   * @param normal The plane normal
   */
  public void setNormal(DoubleVector normal)
  {
    getNormalCoordinate().setValue(normal);
  }

  /**
   * Set the plane origin
   * @param origin The plane origin
   */
  public void setOrigin(DoubleVector origin)
  {
    getOriginCoordinate().setValue(origin);
  }

  @Deprecated
  public void setReevaluateStatus(boolean status)
  {
    // Only records the call in the journal. No status is stored here.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
      {new NeoBoolArg(status)};
    methodToJournal("setReevaluateStatus", argsArray);
  }

  /**
   * Get the range of this object. The range is in spanned input parameter
   * space along the normal vector.
   *
   * @return The range
   */
  public double[] getInputRange()
  {
    // Uses this part's own bounding box.
    return getInputRange(getPartBoundingBox());
  }

  /**
   * Get the range of this object. The range is in spanned input parameter
   * space along the normal vector.
   *
   * @param boundingBox The bounding box of the parts that are represented by
   *                    this vector.
   * @return The range
   */
  protected double[] getInputRange(Vector3[] boundingBox)
  {
    // compute the delta between the plane origin and the bounding box
    // vertices and project these delta vectors along the normal vector.

    Vector3 normal = new Vector3(
      getNormalCoordinate().getInternalVector().toDoubleArray())
        .sub(new Vector3(getCoordinateSystem().getOriginVector().
            toDoubleArray()), null);
    DoubleVector origin_ =
        getOriginCoordinate().getInternalVector();
    Vector3 origin = new Vector3(origin_.getComponent(0),
        origin_.getComponent(1), origin_.getComponent(2));

    // make sure that the normal is a unit vector
    normal = normal.normalize(null);

    // Starting from the extreme values lets the first corner set both bounds. The result is [min,
    // max] of the signed corner distances.
    double[] range =
    {
      Double.MAX_VALUE, -Double.MAX_VALUE
    };

    // Reads exactly eight corners, so boundingBox must hold at least eight entries. For example,
    // origin (0,0,0), normal (0,0,1) and box z in [-1,3] give [-1, 3].
    for (int i = 0; i < 8; ++i)
    {
      double dist = distToParallelPlane(origin, normal, boundingBox[i]);
      if (dist < range[0])
      {
        range[0] = dist;
      }
      if (dist > range[1])
      {
        range[1] = dist;
      }
    }
    return range;
  }

  /**
   * Calculates the signed distance from the first plane to the parallel
   * plane through the second point, measured along the normal of the first
   * plane.
   * @param ptOnPlane1 A point on the first plane
   * @param normal The unit normal of the first plane
   * @param ptOnPlane2 A point on the second plane
   * @return The distance
   */
  public double distToParallelPlane(Vector3 ptOnPlane1, Vector3 normal,
    Vector3 ptOnPlane2)
  {
    // intersection = pt on plane + parametric scalefactor * normal vec

    double u = normal.dot(ptOnPlane2.sub(ptOnPlane1, null));
    // The intersection minus ptOnPlane1 is u times the normal. For a unit normal the result is
    // therefore u. For example, p1 (0,0,0), normal (0,0,1) and p2 (3,4,5) give 5, while p2
    // (0,0,-2) gives -2.
    Vector3 intersection = ptOnPlane1.add(normal.scale(u, null), null);
    Vector3 v = intersection.sub(ptOnPlane1, null);

    // The sign shows which side of the first plane the second plane lies on, relative to the
    // normal direction.
    if (normal.dot(v) < 0)
    {
      return -v.length();
    }

    return v.length();
  }

  @Override
  public void copyProperties(ClientServerObject copy)
  {
    // Copies only between constrained plane sections; any other target is left untouched. The
    // reevaluate call is journaled after the copy.
    if (copy instanceof ConstrainedPlaneSection)
    {
      super.copyProperties(copy);
      setReevaluateStatus(true);
    }
  }

}
