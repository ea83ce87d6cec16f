package star.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * <p>A base class for managers of geometry part objects.</p>
 */
@StarBean(display = "Parts", hint = "Part manager")
public abstract class GeometryPartManager
    extends ClientServerObjectManager<GeometryPart>
    implements ProvidesIcon
{
  /**
   * <p>Indicates whether or not the geometry part manager is the
   * root (i.e. the top-level part or region).  If the manager is not the
   * root, this method returns <code>false</code>.</p>
   *
   * @note This variable cannot be written to.</p>
   */
  public abstract boolean isRoot();

  /**
   * <p>Returns the part that contains the parts in this part
   * manager. If this manager doesn't have a parent part (perhaps
   * because it is the root part manager or a region manager), this
   * method returns <code>null</code>.</p>
   *
   * @note This variable cannot be written to.</p>
   */
  public abstract GeometryPart getParentPart();

  /**
   * <p>Returns the simulation associated with this manager.</p>
   *
   * @note This variable cannot be written to.</p>
   */
  public abstract Simulation getSimulation();

  public GeometryPartManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * <p>Returns the Parts that are leaves
   */
  public Collection<GeometryPart> getLeafParts() {
    // Only one level is walked here; each direct part supplies its own leaves. The result is a new
    // list, so changing it does not change this manager. An empty manager gives an empty list.
    java.util.List<GeometryPart> leafParts = new ArrayList();
    for (GeometryPart p : getParts()) {
      for (GeometryPart subPart : p.getLeafParts()) {
        leafParts.add(subPart);
      }
    }
    return leafParts;
  }

  /**
   * <p>Returns all of the Parts that are leaves and are not dummy parts
   *
   * @return a Collection of non-dummy leaf parts
   */
  public Collection<GeometryPart> getNonDummyLeafParts() {
    // Same walk as getLeafParts, but dummy leaves are dropped. The order follows getParts and then
    // each part's own leaf order.
    java.util.List<GeometryPart> leafParts = new ArrayList();
    for (GeometryPart p : getParts()) {
      for (GeometryPart subPart : p.getLeafParts()) {
        if (!subPart.isDummy()) {
          leafParts.add(subPart);
        }
      }
    }
    return leafParts;
  }

  /**
   * <p>Returns the Java class object for the type managed by this manager.</p>
   *
   * @return The Java type managed by this manager.
   */
  @Deprecated
  public Class<GeometryPart> getTypeManaged()
  {
    return GeometryPart.class;
  }

  /**
    * <p>Returns a part with the specified name.</p>
    *
    * @param name the name of the part to be returned
    *
    * @return the part with the specified name
    */
  public GeometryPart getPart(String name)
  {
    return getObject(name);
  }

  /**
    * <p>Returns a vector containing all of the parts in this part manager.
    * Note that the elements of the vector returned by this function are
    * generated from the parts in this manager when the function is
    * called;  changes to this vector are not reflected in the parts
    * contained in this manager.</p>
    *
    * @return a vector containing the parts in this part manager
    */
  public Collection<GeometryPart> getParts()
  {
    return getObjects();
  }

  /**
   * <p>Removes a part from the simulation.</p>
   *
   * @param part a part to remove from the simulation
   */
  public void removePart(GeometryPart part)
  {
    // A single part goes through removeParts, so the journal records a removeParts call, not
    // removePart.
    removeParts(Collections.singleton(part));
  }

  /**
   * <p>Removes one or more parts from the simulation.</p>
   *
   * @param partVec the parts to be removed from the simulation
   */
  public void removeParts(Collection<? extends GeometryPart> partVec)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec)
    };
    // The call is journaled before the command is sent. executeAndWait then blocks until
    // RemoveParts completes.
    methodToJournal("removeParts", argsArray);

    NeoProperty args = new NeoProperty();
    Vector<GeometryPart> v = new Vector<>(partVec);
    StarCommandHelper.addPartsTo(args, v);
    args.put("GeometryPartManager", this);
    executeAndWait("RemoveParts", args);
  }

  public boolean deleteChildren(Collection<? extends GeometryPart> r)
  {
    // Nothing is sent unless connected. Entries of r that are not direct parts of this manager are
    // ignored. If none remain, neither a journal entry nor a command is produced. The method
    // returns true in every case.
    if (isConnected()) {
      HashSet<GeometryPart> parts = new HashSet<>(getParts());
      ArrayList<GeometryPart> filtered = new ArrayList<>();
      for (GeometryPart p : r)
        if (parts.contains(p))
          filtered.add(p);
      if (!filtered.isEmpty())
        removeParts(filtered);
    }
    return true;
  }

  /**
    * <p>Composites the given parts into a composite part.</p>
    *
    * @param parts the parts to be composited
    */
  public void compositeParts(Collection<GeometryPart> parts)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts)
    };
    // Journaled first. execute is used here, not executeAndWait as in removeParts.
    methodToJournal("compositeParts", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("GeometryPartManager", this);

    Vector<GeometryPart> v = new Vector(parts);
    StarCommandHelper.addPartsTo(args, v);
    execute("CompositeParts", args);
  }

  /**
   * <p>
   * This method creates a new composite part as a child to the current part
   * manager
   * </p>
   *
   * @return the composite part created
   */
  public CompositePart createCompositePart()
  {
    NeoProperty args = new NeoProperty();
    args.put("GeometryPartManager", this);
    // The journal entry is written only after the command, because it records the created part as
    // the return value.
    NeoProperty response = execute("CreateCompositePart", args);
    CompositePart part = 
      (CompositePart) response.getObject("CompositePart", getObjectRegistry());

    methodToJournal("createCompositePart", part, CompositePart.class);

    return part;
  }

  /**
   * <p>Combines the given composite parts into a new composite part.</p>
   *
   * @param parts the composite parts to be combined
   */
  public void combineCompositeParts(Collection<GeometryPart> parts)
  {
    NeoJournableArgument[] args_array = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(parts)
    };
    methodToJournal("combineCompositeParts", args_array);

    NeoProperty args = new NeoProperty();
    Vector<GeometryPart> v = new Vector(parts);
    StarCommandHelper.addPartsTo(args, v);
    execute("CombineCompositeParts", args);
  }

  /**
   * <p>Creates a duplicate of a list of parts, adding them to the current
   * simulation.</p>
   *
   * @param parts the parts to be duplicated and added to the current simulation
   */
  public Collection<GeometryPart> duplicateParts(Collection<GeometryPart> parts)
  {
    // Each part is copied by its own manager, which may not be this one. The copy's name is
    // computed from the original before duplicating. An empty input gives an empty list.
    List<GeometryPart> partClones = new ArrayList<>();
    for (GeometryPart p: parts) {
      GeometryPartManager manager = p.getManager();
      String displayName = manager.formatDisplayNameForCopy(p);

      GeometryPart partCopy = p.duplicatePart(manager);
      partCopy.setPresentationName(displayName);
      partClones.add(partCopy);
    }

    return partClones;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The journal form is this manager's symbol followed by ".getPart(<child arg>)", wrapped in
    // the child's type cast.
    return child.getTypeCast(
        asJournalSymbol() + ".getPart(" +
        child.getAsStringArg() + ")"
      );
  }

  /**
   * <p>Obtain the default icon for the part manager.</p>
   */
  @Override
  public ImageIcon getIcon()
  {
    // A new icon is loaded and built on every call.
    URL resourcePath = getClass().getResource("/star/coremodule/icons/defaultFolder.png");
    Image img = Toolkit.getDefaultToolkit().getImage(resourcePath);
    return new ImageIcon(img);
  }

  public List<GeometryPart> transposePartsToCsys(Collection<?> parts,
                                                 CoordinateSystem fromCsys,
                                                 CoordinateSystem toCsys)
  {
    // Elements that are not GeometryPart are dropped before journaling. Both the journal and the
    // command see only the parts.
    List<GeometryPart> partVec = new ArrayList<>(parts.size());
    for (Object o: parts) {
      if (GeometryPart.class.isInstance(o)) {
        partVec.add((GeometryPart)o);
      }
    }

    NeoJournableArgument[] args_array = new NeoJournableArgument[] {
        new NeoJournalObjectVectorArg(partVec),
        fromCsys,
        toCsys
    };
    methodToJournal("transposePartsToCsys", args_array);

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, partVec);
    args.put("CoordinateSystem", fromCsys);
    args.put("ToCoordinateSystem", toCsys);

    NeoProperty result = executeAndWait("TransposePartsToCsys", args);

    return result.getObjectVector("Parts", getObjectRegistry());
  }

  public List<GeometryPart> rotateParts(Collection<?> parts,
                                        List<?> axis,
                                        List<?> units,
                                        double angle,
                                        CoordinateSystem csys)
  {
    // The journal records axis, units and angle as given, before they are combined with the
    // coordinate system.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoJournalObjectVectorArg(parts),
      new DoubleVectorArg(axis),
      new NeoJournalObjectVectorArg(units),
      new NeoDoubleArg(angle),
      csys
    };

    methodToJournal("rotateParts", argsArray);

    NeoProperty args = new NeoProperty();

    // Unlike transposePartsToCsys, no elements are filtered out. The collection is passed on as
    // GeometryPart.
    @SuppressWarnings("unchecked")
    Collection<GeometryPart> pred =
      Collections.checkedCollection((Collection<GeometryPart>) parts, GeometryPart.class);
    StarCommandHelper.addPartsTo(args, pred);

    Vector<?> vv = new Vector(units);

    // The axis and its units are resolved against csys and written into args under the "axis" key.
    DoubleVectorWith3Units axiswithunits =
      new DoubleVectorWith3Units(new DoubleVector(axis), vv, csys);
    axiswithunits.get("axis", args);

    args.put("angle", angle);
    args.put("CoordinateSystem", csys);

    NeoProperty result = executeAndWait("RotateParts", args);

    return result.getObjectVector("Parts", getObjectRegistry());
  }

  public List<GeometryPart> reflectParts(Collection<?> parts,
                                         List<?> normal,
                                         List<?> units,
                                         CoordinateSystem csys)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoJournalObjectVectorArg(parts),
      new DoubleVectorArg(normal),
      new NeoJournalObjectVectorArg(units),
      csys
    };

    methodToJournal("reflectParts", argsArray);

    NeoProperty args = new NeoProperty();

    @SuppressWarnings("unchecked")
    Collection<GeometryPart> pred =
      Collections.checkedCollection((Collection<GeometryPart>) parts, GeometryPart.class);
    StarCommandHelper.addPartsTo(args, pred);

    Vector<?> vv = new Vector(units);
    DoubleVectorWith3Units normalwithunits =
      new DoubleVectorWith3Units(new DoubleVector(normal), vv, csys);
    normalwithunits.get("normal", args);
    args.put("CoordinateSystem", csys);

    NeoProperty result = executeAndWait("ReflectParts", args);

    return result.getObjectVector("Parts", getObjectRegistry());
  }

  public List<GeometryPart> scaleParts(Collection<?> parts,
                                       List<?> scale,
                                       CoordinateSystem csys)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoJournalObjectVectorArg(parts),
      new DoubleVectorArg(scale),
      csys
    };

    methodToJournal("scaleParts", argsArray);

    NeoProperty args = new NeoProperty();

    @SuppressWarnings("unchecked")
    Collection<GeometryPart> pred =
      Collections.checkedCollection((Collection<GeometryPart>) parts, GeometryPart.class);
    StarCommandHelper.addPartsTo(args, pred);

    // The scale factors carry no units, so they go in as a plain vector.
    Vector<?> scaleV = new Vector<>(scale);
    args.put("scale", scaleV);
    args.put("CoordinateSystem", csys);

    NeoProperty result = executeAndWait("ScaleParts", args);

    return result.getObjectVector("Parts", getObjectRegistry());
  }

  /**
   * <p>Incorporates geometry parts into a new parent geometry part manager.</p>
   *
   * @param parts parts to be incorporated into a new parent part manager
   * @param newParent new parent part manager.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public void reparentParts(
        Collection parts,
        GeometryPartManager newParent
      )
  {
    // toArray into GeometryPart[] throws ArrayStoreException for any other element type. It does
    // so before anything is journaled or sent.
    GeometryPart[] partsArray =
      (GeometryPart[])parts.stream().toArray(GeometryPart[]::new);
    methodToJournal(
        "reparentParts", 
        new NeoJournalObjectListArg(GeometryPart.class, partsArray),
        newParent
      );

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, (Collection<GeometryPart>)
      Collections.checkedCollection(parts, GeometryPart.class));
    args.put("NewParent", newParent);

    // This uses execute, so the call does not wait for the reparenting to finish.
    execute("ReparentParts", args);
  }

  public List<GeometryPart> translateParts(Collection<?> parts,
                                           List<?> translation,
                                           List<?> units,
                                           CoordinateSystem csys)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoJournalObjectVectorArg(parts),
      new DoubleVectorArg(translation),
      new NeoJournalObjectVectorArg(units),
      csys
    };

    methodToJournal("translateParts", argsArray);

    NeoProperty args = new NeoProperty();
    @SuppressWarnings("unchecked")
    Collection<GeometryPart> pred =
      Collections.checkedCollection((Collection<GeometryPart>) parts, GeometryPart.class);
    StarCommandHelper.addPartsTo(args, pred);

    // As in rotateParts, the translation is resolved with its units against csys and stored under
    // "translation".
    Vector<?> unitsv = new Vector(units);
    DoubleVectorWith3Units
      unitsvec = new DoubleVectorWith3Units(new DoubleVector(translation), unitsv, csys);
    unitsvec.get("translation" , args);
    args.put("CoordinateSystem", csys);

    NeoProperty result = executeAndWait("TranslateParts", args);

    return result.getObjectVector("Parts", getObjectRegistry());
  }

  /**
   * Returns the same type as the deprecated getTypeManaged.
   */
  public Class<? extends ClientServerObject> getManagedType()
  {
    return GeometryPart.class;
  }

  private static final String PARTS_ROTATE_TAG = "RotateParts";

  private static final String PARTS_TRANSLATE_TAG = "TranslateParts";

  private static final String PARTS_SCALE_TAG = "ScaleParts";

  private static final String PARTS_REFLECT_TAG = "ReflectParts";

  private static final String TRANSPOSE_PARTS_TO_CSYS_TAG =
    "TransposePartsToCsys";
};
