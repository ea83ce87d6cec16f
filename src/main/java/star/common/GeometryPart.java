package star.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.ui.ObjectIconFactory;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 *
 * <p>
 * A geometry part. It may be a leaf or a composite.
 * </p>
 *
 */
@StarBean(display = "Geometry Part", hint = "A Geometry Part")
public abstract class GeometryPart extends GeometryObject implements
ManagesParts, Queryable, SimulationProvider, HasMetaData,
ProvidesIcon, Selectable, ManagesPartSurfaces, ManagesPartCurves {

  /**
   * These names are passed to execute as the server command names, so each must match the command
   * the server expects.
   */
  private static final String PARTS_ROTATE_TAG = "RotateParts";
  private static final String PARTS_TRANSLATE_TAG = "TranslateParts";
  private static final String PARTS_SCALE_TAG = "ScaleParts";
  private static final String PARTS_REFLECT_TAG = "ReflectParts";

  /**
   * Public property names other code uses to read the triangle and edge counts.
   */
  public static final String TRIANGLE_COUNT_TAG = "TriangleCount";
  public static final String EDGE_COUNT_TAG = "EdgeCount";

  private static final String TRANSPOSE_PARTS_TO_CSYS_TAG =
  "TransposePartsToCsys";

  /**
   * Property flag that setColor always clears, marking the colour as chosen rather than inherited.
   */
  public static final String IS_DEFAULT_COLOR = "IsDefaultColor";

  @StarField("Color    {Unassigned}")
  public static final String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");
  @StarField("Color")
  public static final String ASSIGNED_COLOR = Localizer.getField("ASSIGNED_COLOR");

  /**
   * Each part has its own subject, created with the part. Observers are notified each time
   * refreshColorPreferenceProperty runs, which includes every setColor call.
   */
  private NeoSubject _colorChangedObservable = new NeoSubject();

  /**
   * Default delimiter for the path methods, so a path reads like "Assembly|Wing|Flap".
   */
  private static final String PART_PATH_DELIM = "|";

  /**
   * Constructs a new GeometryPart.
   *
   * @param key
   *          The client server object key
   */
  public GeometryPart(ClientServerObjectKey key) {
    super(key);
  }

  /**
   *
   * @return The manager containing this part, or null if it has none
   */
  public GeometryPartManager getManager() {
    // A null parent casts to null and is returned as is. The catch only covers a
    // NullPointerException raised while resolving the parent. A parent of another type is not
    // caught and raises ClassCastException.
    try {
      return (GeometryPartManager)getParent();
    } catch (NullPointerException npe) {
      return null;
    }
  }

  /**
   *
   * @return The part surface manager for this part
   */
  public PartSurfaceManager hasPartSurfaceManager() {
    // Base parts report no part surface manager, so callers must handle null.
    return null;
  }

  /**
   *
   * @return true if the part is empty
   */
  public boolean isPartEmpty() {
    return false;
  }

  /**
   *
   * @return true if part is a Dummy component
   */
  public boolean isDummy() {
    return false;
  }

  /**
   * @return true if part is a shell
   */
  public boolean isShell() {
    return false;
  }

  /**
   * @return true if the hierarchical display mode is used
   */
  public boolean isHierarchicalDisplayMode() {
    return false;
  }

  /**
   * Removes the part from its manager
   */
  public void destroy() {
    // Requires a manager. For a part without one, getManager returns null and this call throws
    // NullPointerException.
    getManager().remove(this);
  }

  /**
   * @return true if a part surface can be deleted from the part
   */
  public boolean canDeletePartSurface() {
    return true;
  }

  /**
   * @return true if a part curve can be deleted from the part
   */
  public boolean canDeletePartCurve() {
    return true;
  }

  /**
   * @return true if a part point can be deleted from the part
   */
  public boolean canDeletePartPoint() {
    return true;
  }

  protected String getIconResourcePath() {
    // Dummy parts get their own classpath icon, so they can be told apart in the tree.
    if (isDummy()) {
      return "/star/coremodule/icons/DummyGeometryPartNodeIcon.png";
    }
    return "/star/coremodule/icons/GeometryPartNodeIcon.png";
  }

  /**
   * @return true if this part needs an update
   */
  public abstract boolean needsUpdate();

  /**
   * @return The icon for this object.
   */
  @Override
  public ImageIcon getDefaultIcon() {
    return ObjectIconFactory.getInstance().getObjectIcon(this);
  }

  /**
   * Determine if this part is at the root of the geometry part hierarchy.
   *
   * @return true if this part is the root
   */
  public boolean isRootPart() {
    // A part with no manager is never treated as the root.
    return getManager()!=null?getManager().isRoot():false;
  }

  /**
   * Returns parent part of this part
   * @return parent part of this part, or null if the manager has no "Parent" property
   */
  public GeometryPart getParentPart() {
    // Requires a manager. Only a manager that carries a "Parent" property is asked for a parent
    // part, so a top-level manager yields null.
    return getManager().getProperty("Parent")!=null?getManager().getParentPart():null;
  }

  /**
   *
   * @return The meta data associated with a part
   */
  @Override
  public MetaData getMetaData() {
    // Resolved by its child name. getMetaDataString and setMetaDataString dereference the result
    // without a null check.
    return (MetaData)getClientServerObject("MetaData");
  }

  /**
   * Return string representation of meta data.
   *
   * @return Meta data string associated with a part
   */
  @StarBeanProperty(display = "Metadata", hint = "Auxiliary Part Data",
      expert = true)
  public String getMetaDataString() {
    return getMetaData().getDataTableString();
  }

  /**
   * Set string representation of meta data.
   *
   * @param dataString
   *          Raw meta data from a string
   */
  public void setMetaDataString(String dataString) {
    getMetaData().setDataTableString(dataString);
  }

  /**
   * Returns the index of this part
   *
   * @return the part id
   */
  @StarBeanProperty(readOnly = true, display = "Index",
      hint = "Part index", expert = true)
  public int getIndex() {
    return getInt("Index");
  }

  /**
   * Color of this part.
   *
   * @return Color The color of the part
   */
  @Override
  @StarBeanProperty(display = "Color", hint = "Part color")
  public Color getColor() {
    // Stored as red, green and blue components in 0..1. Only the first three are read. The float
    // Color constructor rejects values outside 0..1. Example: {1.0, 0.5, 0.0} gives RGB (255, 128,
    // 0).
    double[] c = getDoubleVector("Color").toDoubleArray();
    return new Color((float)c[0], (float)c[1], (float)c[2]);
  }

  public void setColor(Color color) {
    set(IS_DEFAULT_COLOR, false);
    // getRGBColorComponents overwrites this array, so its initial ones never survive. Alpha is
    // dropped. Example: Color(255, 0, 0) is stored as {1.0, 0.0, 0.0}.
    float[] value = new float[] { 1.0f, 1.0f, 1.0f };
    DoubleVector aColor = new DoubleVector(color.getRGBColorComponents(value));
    set("Color", aColor);

    // Observers are notified only after both properties are set, so they see the new colour and
    // the cleared flag together.
    refreshColorPreferenceProperty();
  }

  public NeoSubject getColorChangedObservable() {
	return _colorChangedObservable;
  }

  @Override
  protected void refreshColorPreferenceProperty() {
    // Colour changes are reported through the part's own subject rather than recorded here.
    _colorChangedObservable.notifyObservers();
  }

/**
   * @return the manager of this part
   */
  @Override
  public GeometryPartManager getPartManager() {
    return getManager();
  }

  /**
   * @return A list of leaf parts.
   */
  @Override
  public Collection<GeometryPart> getLeafParts() {
    // At this level the part is its own single leaf. A new mutable list is returned on each call.
    ArrayList<GeometryPart> part = new ArrayList<GeometryPart>();
    part.add(this);
    return part;
  }

  /**
   * @return true if this part is a leaf part
   */
  public abstract boolean isLeaf();

  /**
   * @return true if this is downstream part.
   */
  public boolean isDownstreamPart() {
    return false;
  }

  /**
   * @see GeometryPartManager.getPartSurfaces
   */
  @Override
  public abstract Collection<PartSurface> getPartSurfaces();

  /**
   * @see GeometryPartManager.getPartCurves
   */
  @Override
  public abstract Collection<PartCurve> getPartCurves();

  /**
   * @return the part points of this part
   */
  @Override
  public abstract Collection<PartPoint> getPartPoints();

  /**
   * @return A vector containing all the surfaces of this part that can be
   * hidden
   */
  public Collection<PartSurface> getPartSurfacesForDisplay() {
    // By default every part surface can be hidden.
    return getPartSurfaces();
  }

  /**
   * Delete part surface.
   */
  public void deletePartSurface(PartSurface s) {
  }

  /**
   * Delete part surfaces.
   */
  public void deletePartSurfaces(Collection<PartSurface> s) {
  }

  /**
   * Deletes part surfaces from part
   *
   * @param toDelete vector of part surfaces
   * @param journal journal this call or not?
   */
  protected void deleteMeshPartSurfacesWithJournalingOption(Collection<PartSurface> toDelete, boolean journal) {
  }

  /**
   * Delete part curve.
   */
  public void deletePartCurve(PartCurve s) {
  }

  /**
   * Deletes part curves from part
   *
   * @param toDelete vector of part curves
   * @param journal journal this call or not?
   */
  protected void deleteMeshPartCurvesWithJournalingOption(Collection<PartCurve> toDelete, boolean journal) {
  }

  /**
   * Deletes part points from part
   *
   * @param toDelete vector of part points
   * @param journal journal this call or not?
   */
  protected void deleteMeshPartPointsWithJournalingOption(Collection<PartPoint> toDelete, boolean journal) {
  }

  /**
   * Delete part curves.
   */
  public void deletePartCurves(Collection<PartCurve> s) {
  }

  /**
   * Delete part point.
   */
  public void deletePartPoint(PartPoint p) {
  }

  /**
   * Delete part points.
   */
  public void deletePartPoints(Collection<PartPoint> p) {
  }

  /**
   * @return The Region that has this part
   */
  public Region hasRegion() {
    return (Region)getClientServerObject("Region");
  }

  /**
   *
   * @return The Simulation
   */
  @Override
  public Simulation getSimulation() {
    // Requires a manager, like destroy.
    return getManager().getSimulation();
  }

  /**
   * @return the path of this object in the Geometry part hierarchy
   */
  @Deprecated
  public String getPathInHierarchy(String delim) {
    String path = getPresentationName();
    if (getManager() instanceof CompositePartManager) {
      // Only the immediate parent is prepended, through its string form. getFullPathInHierarchy
      // walks the whole chain.
      path = ((CompositePartManager)getManager()).getParentPart() + delim
          + path;
    }
    return path;
  }

  /**
   * @return path in the hierarchy using the default delimiter
   */
  @Deprecated
  public String getPathInHierarchy() {
    return getPathInHierarchy(PART_PATH_DELIM);
  }

  /**
   * @return the fully qualified path in the hierarchy
   */
  public String getFullPathInHierarchy(String delim) {
    String path = getPresentationName();
    if (getManager() instanceof CompositePartManager) {
      // Recurses up while the manager is a CompositePartManager. For example, Flap inside Wing
      // inside Assembly gives "Assembly|Wing|Flap".
      path = ((CompositePartManager)getManager()).getParentPart().getFullPathInHierarchy(
          delim) + delim + path;
    }
    return path;
  }

  /**
   *
   * @return the fully qualified path in the hierarchy using the default delimiter
   */
  public String getFullPathInHierarchy() {
    return getFullPathInHierarchy(PART_PATH_DELIM);
  }

  /**
   * Reparent a GeometryPart into a new parent.
   * <b>Note</b> Deprecated, use GeometryPartManager.reparentParts() instead!
   *
   * @param newParent
   *          The parent to reparent to
   */
  @Internal
  @Deprecated
  public void reparent(GeometryPartManager newParent) {
    // newParent is both the receiver and the target of the reparent.
    newParent.reparentParts(Arrays.asList(this), newParent);
  }

  /**
   * Duplicates a part into a manager and returns the new part.
   *
   * @param manager
   * @return the cloned part.
   */
  public GeometryPart duplicatePart(GeometryPartManager manager) {
    // Only the manager is journaled. The part appears as the receiver of the journaled call.
    NeoJournableArgument args_array[] = new NeoJournableArgument[] { manager };

    NeoProperty args = new NeoProperty();
    args.put("Part", this);
    args.put("GeometryPartManager", manager);

    // The server makes the copy. The clone is then resolved from the "PartClone" key of the
    // response through the object registry.
    NeoProperty response = execute("DuplicatePart", args);

    GeometryPart partClone = (GeometryPart)response.getObject(
        "PartClone", getObjectRegistry());

    // Journaled after execution because the journal entry includes the returned clone.
    methodToJournal("duplicatePart", args_array, partClone, GeometryPart.class);
    return partClone;
  }

  /**
   * Moves parts specified to specified coordinate system.
   *
   * @param parts
   *          The vector of parts to transform.
   * @param fromCsys
   *          The coordinate system to translate the parts from
   * @param toCsys
   *          The coordinate system to translate the parts to
   */
  @Deprecated
  @SuppressWarnings(value = "unchecked")
  public void transposePartsToCsys(Collection<?> parts,
      CoordinateSystem fromCsys, CoordinateSystem toCsys) {

    // convert list to correct template first
    List<GeometryPart> partVec = new ArrayList<GeometryPart>();
    // Elements that are not GeometryPart, including nulls, are dropped without notice. An empty
    // result is still journaled and executed.
    for (Object o : parts) {
      if (GeometryPart.class.isInstance(o)) {
        partVec.add((GeometryPart)o);
      }
    }
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec), fromCsys, toCsys };
    // Journaled before execution, using the filtered list rather than the raw collection.
    methodToJournal("transposePartsToCsys", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, partVec);
    args.put("CoordinateSystem", fromCsys);
    args.put("ToCoordinateSystem", toCsys);

    execute(TRANSPOSE_PARTS_TO_CSYS_TAG, args);
  }

  /**
   * Rotates the parts specified through Collection. Expects vectors axis and
   * units to have same size.
   *
   * @param parts
   *          Vector of Part objects
   * @param axis
   *          Normal vector of the plane of rotation
   * @param units
   *          Vector with physical units of the axis vector
   * @param angle
   *          Angle to rotate
   * @param csys
   *          The Coordinate System the axis is described in
   */
  @Deprecated
  @SuppressWarnings(value = "unchecked")
  public void rotateParts(Collection<?> parts, Collection<?> axis,
      Collection<?> units, double angle, CoordinateSystem csys) {
    // convert list to correct template first
    List<GeometryPart> partVec = new ArrayList<GeometryPart>();
    // Same filtering as transposePartsToCsys. Elements that are not parts are dropped before
    // journaling.
    for (Object o : parts) {
      if (GeometryPart.class.isInstance(o)) {
        partVec.add((GeometryPart)o);
      }
    }
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec),
        new DoubleVectorArg(axis),
        new NeoJournalObjectVectorArg(units), new NeoDoubleArg(angle), csys };

    methodToJournal("rotateParts", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, partVec);
    // Every element of units must be a Units, or toArray throws ArrayStoreException. axis and
    // units must have the same size.
    DoubleVectorWith3Units axiswithunits = new DoubleVectorWith3Units(
        new DoubleVector(axis), units.toArray(new Units[units.size()]), csys);
    // Adds the axis and its units to args under the "axis" key.
    axiswithunits.get("axis", args);
    args.put("angle", angle);
    args.put("CoordinateSystem", csys);

    execute(PARTS_ROTATE_TAG, args);
  }

  /**
   *
   * Reflects the specified parts across the plane with the given normal.
   * The normal is specified in the specified csys.
   *
   * @param parts Parts to reflect
   * @param normal The plane's normal
   * @param units Units of the 3 normal components
   * @param csys The coordinate system used
   */
  @Deprecated
  @SuppressWarnings(value = "unchecked")
  public void reflectParts(Collection<?> parts, Vector<?> normal,
      Vector<?> units, CoordinateSystem csys) {

    // convert list to correct template first
    List<GeometryPart> partVec = new ArrayList<GeometryPart>();
    // Same filtering and journal-then-execute order as rotateParts.
    for (Object o : parts) {
      if (GeometryPart.class.isInstance(o)) {
        partVec.add((GeometryPart)o);
      }
    }
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec),
        new DoubleVectorArg(normal),
        new NeoJournalObjectVectorArg(units), csys };
    methodToJournal("reflectParts", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, partVec);
    // normal and units must have the same size, and the components are read in csys.
    DoubleVectorWith3Units normalwithunits = new DoubleVectorWith3Units(
        new DoubleVector(normal), units, csys);
    normalwithunits.get("normal", args);
    args.put("CoordinateSystem", csys);

    execute(PARTS_REFLECT_TAG, args);
  }

  /**
   * Scales the specified parts in the specified coordinate system.
   *
   * @param parts Parts to scale
   * @param scale The scale by specified axis
   * @param csys The coordinate system used
   */
  @Deprecated
  @SuppressWarnings(value = "unchecked")
  public void scaleParts(Collection<?> parts, Vector<?> scale,
      CoordinateSystem csys) {

    // convert list to correct template first
    List<GeometryPart> partVec = new ArrayList<GeometryPart>();
    for (Object o : parts) {
      if (GeometryPart.class.isInstance(o)) {
        partVec.add((GeometryPart)o);
      }
    }
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec),
        new DoubleVectorArg(scale), csys };
    methodToJournal("scaleParts", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, partVec);
    // Unlike rotate, reflect and translate, the scale vector is sent without units.
    args.put("scale", scale);
    args.put("CoordinateSystem", csys);

    execute("ScaleParts", args);
  }

  /**
   * Translates parts specified through Collection. Expects vectors translation
   * and units to have same size
   *
   * @param parts Vector of Part objects
   * @param translation Vector containing the translation
   * @param units Vector with physical units of the TRANSLATION vector
   * @param csys Coordinate system where translation is lies
   */
  @Deprecated
  @SuppressWarnings(value = "unchecked")
  public void translateParts(Collection<?> parts,
      Vector<?> translation, Vector<?> units,
      CoordinateSystem csys) {

    // convert list to correct template first
    List<GeometryPart> partVec = new ArrayList<GeometryPart>();
    for (Object o : parts) {
      if (GeometryPart.class.isInstance(o)) {
        partVec.add((GeometryPart)o);
      }
    }
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec),
        new DoubleVectorArg(translation),
        new NeoJournalObjectVectorArg(units), csys };
    methodToJournal("translateParts", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, partVec);
    // translation and units must have the same size, and the components are read in csys.
    DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units(
        new DoubleVector(translation), units, csys);
    unitsvec.get("translation", args);
    args.put("CoordinateSystem", csys);
    execute(PARTS_TRANSLATE_TAG, args);
  }

  /**
   * Returns the presentation name of this object.
   *
   * @return The presentation name of this object.
   */
  @Override
  public String getPresentationName() {
    return super.getPresentationName();
  }

  /**
   *
   * @return the fully qualified name
   */
  @Override
  public String getQualifiedName() {
    if (!isRootPart()) {
      // Non-root parts with a parent are named "parent.name", where the parent part contributes
      // its string form. Root parts and parts without a manager or parent get the plain
      // presentation name.
      return (getManager() != null && getParentPart() != null) ? getParentPart().toString() + "."
          + getPresentationName() : getPresentationName();
    }
    return getPresentationName();
  }

  /**
   * @return true is at least on part surface is tagged for 2D meshing
   */
  public boolean isTaggedFor2DMeshing() {
    Collection<PartSurface> partsurfaces = this.getPartSurfaces();
    // Stops at the first tagged surface. A part with no surfaces returns false.
    for (PartSurface ps : partsurfaces) {
      if (ps.isTaggedFor2DMeshing()) {
        return true;
      }
    }
    return false;
  }

  public NeoProperty getStatistics(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    // Journaled before the query. The parts are copied into a Vector for the command, and only the
    // "Statistics" sub-property is returned.
    methodToJournal("getStatistics", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, new Vector<GeometryPart>(parts));
    NeoProperty result = execute("GetGeometryPartStatistics", args);
    return result.getNeoProperty("Statistics");
  }
/**
 * Check given collection of parts to see whether the parts are mixture of
 * shell and volume.
 *
 * @param parts Collection of geometry part
 * @return true if the parts are a mixture of shell and volume.
 */
  @Internal
  public boolean isMixtureOfShellAndVolumeParts(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = checkLeafGeometryPartTopology(parts);

    // The three checks share one topology query. Both flags set means a mixture, HasShell alone
    // means shell only, and HasVolume alone means non-shell. When neither flag is set, all three
    // return false.
    return (result.getBoolean("HasShell") && result.getBoolean("HasVolume"));
  }

  /**
   * Check given collection of parts to see whether the parts are shell parts
   * @param parts Collection of geometry part
   * @return true if all the parts are shell parts, false otherwise
   */
  @Internal
  public boolean isShellParts(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = checkLeafGeometryPartTopology(parts);

    return (result.getBoolean("HasShell") && !result.getBoolean("HasVolume"));
  }

  /**
   * Check given collection of parts to see whether they are all volume parts.
   *
   * @param parts Collection of geometry part
   * @return true if none of the parts is shell part.
   */
  @Internal
  public boolean isNonShellParts(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = checkLeafGeometryPartTopology(parts);

    return (! (result.getBoolean("HasShell")) && result.getBoolean("HasVolume"));
  }

  /**
   * Queries the topology of the leaf parts in the given collection.
   * @param parts Collection of geometry part
   * @return property holding the "HasShell" and "HasVolume" flags
   */
  @Internal
  public NeoProperty checkLeafGeometryPartTopology(Collection<GeometryPart> parts) {

    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);
    // This method is not journaled. It only runs the query and returns the raw response holding
    // "HasShell" and "HasVolume".
    NeoProperty result = execute("CheckLeafGeometryPartTopology", args);

    return result;
  }
  /**
   * Check given collection of geometry parts to see whether the SBST action
   * should be enabled.
   *
   * @param parts Collection of geometry part
   * @return true if the SBST action should be enabled.
   */
  @Internal
  public boolean shouldEnableSBSTAction(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = execute("ShouldEnableSBSTAction", args);

    return result.getBoolean("Enable");
  }

  /**
   * Return whether the booleaning operation should be enabled based on the leaf
   * parts' hierarchy.
   *
   * @param parts geometry parts
   * @return true if we should allow user to create common subtraction, split and intersect operation based on the leaf parts hierarchy
   */
  @Internal
  public boolean shouldEnableBooleanAction(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = execute("ShouldEnableBooleanAction", args);

    return result.getBoolean("Enable");
  }

  /**
   * @param parts geometry parts
   * @return common region if exists. null otherwise
   */
  @Internal
  public Region getCommonRegion(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = execute("GetCommonRegion", args);

    // If the response has no "Region" key, the parts share no region and null is returned.
    if (result.containsKey("Region")) {
      return (Region) result.getObjectKey("Region",getObjectRegistry()).getObject();
    }

    return null;
  }

  /**
   * Returns whether at least one of the parts is tagged for 2D meshing.
   *
   * @param parts collection of parts
   * @return true if one of the parts is tagged for 2D meshing and false otherwise.
   */
  @Internal
  public boolean isOnePartTaggedFor2DMeshing(Collection<GeometryPart> parts) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts) };
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, parts);

    NeoProperty result = execute("IsOnePartTaggedFor2DMeshing", args);

    return result.getBoolean("TaggedFor2D");
  }

  /**
   * Journals a child.
   *
   * @param child
   *          The child to journal
   * @return The command string to journal
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // The metadata child is journaled as getMetaData() on this part's symbol. Every other child
    // falls to the superclass, which replaces the prefix built above.
    if (child == getMetaData()) {
      j += "getMetaData()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

}
