package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;

/**
 * Point set manager.
 */
@StarBean(display="Point Sets", hint="Point set manager")
public class PointSetManager extends GroupableSimulationObjectManager<PointSet>
    implements SimulationChild {

  public PointSetManager(ClientServerObjectKey key) {

    super(key);
  }

  /**
   * Returns the PointSet with the specified name.
   */
  public PointSet getPointSet(String name) {

    return this.getObject(name);
  }

  /**
   * This object appears in the Object Tree if it is in use or has children.
   */
  @Override
  public boolean childVisible() {

    // Shown in the tree while in use or while it holds at least one point set.
    return inUse() || !isEmpty();
  }

  /**
   * Position of this object in the Object Tree.
   */
  @Override
  public int childOrder() {

    return 41;
  }

  /**
   * Get the Simulation to which this object belongs
   */
  @Override
  public Simulation getSimulation() {

    // Assumes the parent is a Simulation; any other parent throws ClassCastException.
    return (Simulation) getParent();
  }

  /**
   * Create a point set from an existing table.
   *
   * @param name Name of PointSet
   * @param table Table source of points
   * @param x0 x[0] column name
   * @param y0 y[0] column name
   * @param z0 z[0] column name
   * @return Created PointSet
   */
  public PointSet createTablePointSet(String name, Table table, String x0, String y0, String z0) {

    NeoProperty args = new NeoProperty();
    // A null or empty name is left out of the command. The journal still records the name as
    // given, which may be null.
    if (name != null && !name.isEmpty()) {
      args.put("Name", name);
    }
    args.put("PointSetManager", this);
    args.put("Table", table);
    args.put("X0Data", x0);
    args.put("Y0Data", y0);
    args.put("Z0Data", z0);

    NeoProperty response = execute("CreateTablePointSet", args);
    // The journal entry is written only after execute returns, and the created set is recorded as
    // the result.
    PointSet created = (PointSet) response.getObject("PointSet", getObjectRegistry());
    NeoJournableArgument[] argsArray = {new NeoStringArg(name), table, new NeoStringArg(x0), new NeoStringArg(y0), new NeoStringArg(z0)};
    methodToJournal("createTablePointSet", argsArray, created, PointSet.class);
    return created;
  }

  /**
   * Create a 3D lattice of points.
   *
   * @param name Name of PointSet
   * @param origin Starting origin of points
   * @param size Size in each dimension
   * @param axis Axis to rotate the lattice about
   * @param angle Rotation angle about the axis
   * @param nx Number in the x-direction
   * @param ny Number in the y-direction
   * @param nz Number in the z-direction
   * @return Created PointSet
   */
  public PointSet createLatticePointSet(String name, Vector origin, Vector size, Vector axis, double angle, int nx, int ny, int nz) {

    NeoProperty args = new NeoProperty();
    if (name != null && !name.isEmpty()) {
      args.put("Name", name);
    }
    args.put("PointSetManager", this);
    args.put("Origin", origin);
    args.put("Size", size);
    args.put("Axis", axis);
    // The counts and angle are sent as separate named arguments, so their put order does not
    // matter to the command.
    args.put("Nx", nx);
    args.put("Ny", ny);
    args.put("Nz", nz);
    args.put("Angle", angle);

    NeoProperty response = execute("CreateLatticePointSet", args);
    PointSet created = (PointSet) response.getObjectKey("PointSet", getObjectRegistry()).getObject();
    // Journal arguments follow the method signature, with angle before the counts. Keep this order
    // if the signature changes.
    NeoJournableArgument[] argsArray = {new NeoStringArg(name), new DoubleVectorArg(origin), new DoubleVectorArg(size), new DoubleVectorArg(axis), new NeoDoubleArg(angle), new NeoIntArg(nx), new NeoIntArg(ny), new NeoIntArg(nz)};
    methodToJournal("createLatticePointSet", argsArray, created, PointSet.class);
    return created;
  }

  /**
   * Create a line of points.
   *
   * @param name Name of PointSet
   * @param pt0 First point
   * @param pt1 Second point
   * @param n Number of points along the line
   * @return Created PointSet
   */
  public PointSet createLinePointSet(String name, Vector pt0, Vector pt1, int n) {

    NeoProperty args = new NeoProperty();
    if (name != null && !name.isEmpty()) {
      args.put("Name", name);
    }
    args.put("PointSetManager", this);
    // pt0 is sent as Point1 and pt1 as Point2.
    args.put("Point1", pt0);
    args.put("Point2", pt1);
    args.put("N", n);

    NeoProperty response = execute("CreateLinePointSet", args);
    PointSet created = (PointSet) response.getObjectKey("PointSet", getObjectRegistry()).getObject();
    NeoJournableArgument[] argsArray = {new NeoStringArg(name), new DoubleVectorArg(pt0), new DoubleVectorArg(pt1), new NeoIntArg(n)};
    methodToJournal("createLinePointSet", argsArray, created, PointSet.class);
    return created;
  }

  /**
   * Create a PointSet at a Part's node locations.
   *
   * @param name Name of PointSet
   * @param parts Parts from which to acquire node locations
   * @param size Search radius input measurement
   * @param max Maximum search points allowed
   * @param includeOffset True to include an offset point set
   * @param offsetSize Elevation of points along a boundary outward normal
   * @param rep Representation from which to acquire node locations
   * @return Created PointSet
   */
  public PointSet createPartPointSet(String name, Vector parts, double size, int max, boolean includeOffset, double offsetSize, Representation rep) {

    NeoProperty args = new NeoProperty();
    // Parts are sent under the "Inputs" key.
    NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", parts);
    if (name != null && !name.isEmpty()) {
      args.put("Name", name);
    }
    args.put("PointSetManager", this);
    args.put("Size", size);
    args.put("Maximum", max);
    args.put("IncludeOffset", includeOffset);
    args.put("OffsetSize", offsetSize);
    // Representation is sent only when non-null, while the journal always includes rep, even if it
    // is null.
    if (rep != null) {
      args.put("Representation", rep);
    }

    NeoProperty response = execute("CreatePartPointSet", args);
    PointSet created = (PointSet) response.getObjectKey("PointSet", getObjectRegistry()).getObject();
    // The argument order must match the createPartPointSet signature for the journal to replay.
    NeoJournableArgument[] argsArray = {new NeoStringArg(name), new NeoJournalObjectVectorArg(parts), new NeoDoubleArg(size), new NeoIntArg(max), new NeoBoolArg(includeOffset), new NeoDoubleArg(offsetSize), rep};
    methodToJournal("createPartPointSet", argsArray, created, PointSet.class);
    return created;
  }

  /**
   * Create a PointSet at a Part's node locations.
   *
   * @param name Name of PointSet
   * @param parts Parts from which to acquire node locations
   * @param max Maximum search points allowed
   * @param rep Representation from which to acquire node locations
   * @return Created PointSet
   */
  public PointSet createVolumePartPointSet(String name, Vector parts, int max, Representation rep) {

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", parts);
    if (name != null && !name.isEmpty()) {
      args.put("Name", name);
    }
    args.put("PointSetManager", this);
    args.put("Maximum", max);
    // Same rule as createPartPointSet: rep is journaled even when it is null and therefore not
    // sent.
    if (rep != null) {
      args.put("Representation", rep);
    }

    NeoProperty response = execute("CreateVolumePartPointSet", args);
    PointSet created = (PointSet) response.getObjectKey("PointSet", getObjectRegistry()).getObject();
    NeoJournableArgument[] argsArray = {new NeoStringArg(name), new NeoJournalObjectVectorArg(parts), new NeoIntArg(max), rep};
    methodToJournal("createVolumePartPointSet", argsArray, created, PointSet.class);
    return created;
  }

  /**
   * Remove a PointSet from this manager.
   *
   * @param set PointSet to remove
   */
  public void removePointSet(PointSet set) {

    // Wraps the single set so the journal records a removePointSets call.
    Vector<PointSet> v = new Vector<>();
    v.add(set);

    removePointSets(v);
  }

  /**
   * Remove a collection of PointSets from this manager
   *
   * @param sets PointSets to remove
   */
  public void removePointSets(Vector<PointSet> sets) {

    // Journal
    NeoJournableArgument[] jArgs = {new NeoJournalObjectVectorArg(sets)};
    // Unlike the create methods, the journal is written before execute, so the entry exists even
    // if the command throws.
    methodToJournal("removePointSets", jArgs);

    // Remove point sets
    NeoProperty args = new NeoProperty();
    args.put("PointSetManager", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "PointSets", sets);
    execute("RemovePointSets", args);
  }

  /**
   * Duplicate the selected point set.
   */
  public void duplicatePointSet(PointSet pointSet) {

    NeoJournableArgument[] argsArray = {pointSet};
    // Journaled before execution. The duplicate is not returned to the caller.
    methodToJournal("duplicatePointSet", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("PointSet", pointSet);
    execute("DuplicatePointSet", args);
  }

  /**
   * Delete PointSets from this manager.
   *
   * @param pointSets Collection of PointSets to delete
   */
  @Override
  public boolean deleteChildren(Collection<? extends PointSet> pointSets) {
    // Copies the collection into a Vector for removePointSets, then always reports success.
    removePointSets(new Vector<>(pointSets));
    return true;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    // Declares PointSet as the only managed type.
    return PointSet.class;
  }
}
