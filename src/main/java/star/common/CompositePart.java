package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Instantiator;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.locale.annotation.StarBean;

/**
 * A <code>CompositePart</code> object groups child parts and exposes their surfaces, curves and points.
 */
@StarBean(display = "Composite Part",
          hint = "A Composite Part",
          visualId = "CompositePartNodeIcon")
public class CompositePart extends GeometryPart implements ManagesParts, Comparable {

  /**
   * Constructs a new <code>CompositePart</code> object, based on the specified key value, 
   * which is typically provided by the framework.
   * @param key key required for association with the client server framework
   */
  public CompositePart(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Flattens the surfaces of every direct child in child order. A child that is itself a composite
   * adds its own flattened list, so the result covers the whole subtree. An empty composite yields
   * an empty list.
   */
  public Collection<PartSurface> getPartSurfaces() {
    ArrayList<PartSurface> surfaces = new ArrayList<PartSurface>();
    for (GeometryPart p : getChildParts().getParts()) {
      surfaces.addAll(p.getPartSurfaces());
    }
    return surfaces;
  }

  /**
   * Same flattening as getPartSurfaces, applied to curves.
   */
  public Collection<PartCurve> getPartCurves() {
    ArrayList<PartCurve> curves = new ArrayList<PartCurve>();
    for (GeometryPart p : getChildParts().getParts()) {
      curves.addAll(p.getPartCurves());
    }
    return curves;
  }

  /**
   * Same flattening as getPartSurfaces, applied to points.
   */
  public Collection<PartPoint> getPartPoints() {
    ArrayList<PartPoint> points = new ArrayList<PartPoint>();
    for (GeometryPart p : getChildParts().getParts()) {
      points.addAll(p.getPartPoints());
    }
    return points;
  }

  /**
   * Collects each child's display set of surfaces rather than its full set.
   */
  public Collection<PartSurface> getPartSurfacesForDisplay() {
    ArrayList<PartSurface> surfaces = new ArrayList<PartSurface>();
    for (GeometryPart p : getChildParts().getParts()) {
      surfaces.addAll(p.getPartSurfacesForDisplay());
    }
    return surfaces;
  }

  /**
   * Returns the <code>GeometryPartManager</code> associated with this <code>CompositePart</code> object.
   *
   * @return the <code>GeometryPartManager</code> associated with this <code>CompositePart</code> object
   */
  public GeometryPartManager getChildParts() {
    return (GeometryPartManager) getClientServerObject("ChildParts");
  }

  /**
   * True as soon as any child needs an update. An empty composite reports false.
   */
  public boolean needsUpdate() {
    for (GeometryPart p : getChildParts().getParts()) {
      if ( p.needsUpdate() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the child manager's subject, so observers that register here are notified through the
   * child manager.
   */
  @Override
  public NeoSubject getChangedObservable() {
    return getChildParts().getChangedObservable();
  }

  public GeometryPartManager getPartManager() {
    return getChildParts();
  }

  /**
   * Copies the manager's leaf parts into a new list, so callers can modify the result without
   * changing the manager.
   */
  @Override
  public Collection<GeometryPart> getLeafParts() {
    ArrayList<GeometryPart> leafParts = new ArrayList<GeometryPart>();
    for (GeometryPart part : getChildParts().getLeafParts()) {
      leafParts.add(part);
    }
    return leafParts;
  }

  /**
   * Empty means the composite has no child parts, whatever this part's own state.
   */
  @Override
  public boolean isEmpty() {
    return getChildParts().isEmpty();
  }

  /**
   * Returns an empty list when the child manager is absent or has no "Keys" property.
   */
  public Collection<Object> getChildren() {
    if (getChildParts() == null) {
      return Collections.emptyList();
    }
    return getChildParts().getProperty("Keys") != null ? getChildParts().getChildren() : Collections.emptyList();
  }

  /**
   * Returns the <code>Comparator</code> object used to compare the children of this <code>CompositePart</code> object.
   * @return this <code>CompositePart</code> object's children's <code>Comparator</code> object
   *
   */
  public Comparator<Object> getChildrenComparator() {
    // A new comparator is created on every call, and it orders children by numeric-aware name.
    return new NumericNameComparator();
  }

  /**
   * Explodes this composite part into multiple parts.
   */
  public void explode() {
    NeoProperty args = new NeoProperty();
    args.put("CompositePart", this);
    // The call is journaled before the server command runs.
    this.methodToJournal("explode");
    execute("ExplodeCompositePart", args);
  }

  /**
   * Explodes the composite parts into multiple parts.
   *
   * @param parts The parts to be exploded.
   */
  public void explode(List<?> parts) {
    // Only CompositePart entries go to the command; other entries are dropped without error. The
    // journal still records the full list exactly as passed.
    ArrayList<CompositePart> typeChecked = new ArrayList<CompositePart>(parts.size());
    for (Object o : parts) {
      if (CompositePart.class.isInstance(o)) {
        typeChecked.add((CompositePart) o);
      }
    }
    NeoJournableArgument[] args_array = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(parts)};
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartsTo(args, typeChecked);
    this.methodToJournal("explode", args_array);
    execute("ExplodeCompositeParts", args);
  }

  /**
   * Re-parents this <code>GeometryPart</code> within a new <code>GeometryPartManager</code> that is part of a different <code>CompositePart</code> object.
   *
   * @param newManager the new parent <code>GeometryPartManager</code>
   */
  @Override
  public void reparent(GeometryPartManager newManager) {
    // Prevent possible parent loops
    ClientServerObject managerParent = newManager.getParent();
    boolean failed = false;
    // Walks up from the new manager's owner to the Simulation. Meeting this part on the way means
    // the move would make it its own ancestor. Every owner below the Simulation is cast to
    // GeometryPart.
    while (!(managerParent instanceof Simulation)) {
      if (managerParent == this) {
        failed = true;
        break;
      } else {
        managerParent = ((GeometryPart) managerParent).getManager().getParent();
      }
    }

    // On a detected loop the reparent is skipped without error.
    if (!failed) {
      super.reparent(newManager);
    }
  }

  /**
   * Holds the result of getAssemblyInfo. Until it is filled, types is an immutable empty set.
   */
  public static class CompositePartAssemblyInfo {

    public enum Flags {ALLPARTSDETACHED, DUMMY};

    public EnumSet<Flags> flags = EnumSet.noneOf(Flags.class);
    public Set< Class > types = Collections.emptySet();

    public boolean containsDummyPart() {
      if (flags.contains(Flags.DUMMY)) {
        return true;
      } else {
        return false;
      }
    }

    public boolean areAllPartsDetached() {
      if (flags.contains(Flags.ALLPARTSDETACHED)) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Makes one server call. Each flag is added only when its boolean is true. Each name in "Types"
   * becomes a class, and duplicate names collapse in the set.
   */
  public CompositePartAssemblyInfo getAssemblyInfo() {
    NeoProperty args = new NeoProperty();
    args.put("CompositePart", this);
    NeoProperty r = this.execute("CompositePart.GetAssemblyInfo", args);
    CompositePartAssemblyInfo i = new CompositePartAssemblyInfo();
    if(r.getBoolean("AllPartsAreDetached")) {
      i.flags.add(CompositePartAssemblyInfo.Flags.ALLPARTSDETACHED);
    }
    if(r.getBoolean("Dummy")) {
      i.flags.add(CompositePartAssemblyInfo.Flags.DUMMY);
    }
    i.types = new HashSet<Class>();
    for(String t : r.getStringVector("Types")) {
      i.types.add(Instantiator.createClass(t));
    }
    return i;
  }

  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Only the child manager gets the "getChildParts()" accessor; every other child uses the
    // superclass form.
    if (child == getChildParts()) {
      j += "getChildParts()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
  
  /**
   * Uses "dbs" as the export type.
   */
  public void exportToPLMXML(String filename) {
    this.exportToPLMXML(filename, "dbs");
  }
  
  /**         
   * Exports this <code>CompositePart</code> object to a PLMXML file.
   * @param filename full pathname of the PLMXML file used to receive representations of this <code>CompositePart</code> object
   * @param partType export type of PLMXML collection (dbs,plm)
   */   
  public void exportToPLMXML(String filename, String partType) {
    Vector<CompositePart> parts = new Vector<CompositePart>();
    parts.add(this);
    exportToPLMXML(parts, filename, partType);
  }

  /**
   * Exports the composite parts to a PLMXML file.
   *
   * @param parts The composite parts to be exported.
   * @param filename The PLMXML file to contain the exported part data.
   * @param partType The export type.
   */
  public void exportToPLMXML(Vector parts,
          String filename,
          String partType) {
    // PLMXML support is loaded before the export command is built and executed.
    this.getSimulation().loadPLMXmlIo();
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "CompositeParts", parts);
    args.put("filename", filename);
    args.put("PartType", partType);
    // The journal arguments follow this overload's parameter order (parts, path, type), so a
    // replay calls this same method.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {new NeoJournalObjectVectorArg(parts), new NeoPathArg(filename), new NeoStringArg(partType)};
    this.methodToJournal("exportToPLMXML", argsArray);
    execute("ExportPartToPLMXML", args);
  }

  /**
   * Always false, even when the composite has no children.
   */
  @Override
  public boolean isLeaf() {
    return false;
  }

  /**
   * Orders parts by their toString text, so two parts with the same text compare as equal. A null
   * argument throws NullPointerException.
   */
  @Override
  public int compareTo(Object anotherObject) {
    return toString().compareTo(anotherObject.toString());
  }

}
