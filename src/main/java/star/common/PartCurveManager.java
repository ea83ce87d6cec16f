/*
 * Holds one geometry part's PartCurves and sends curve operations to the server. Lookups read the
 * locally held curves. getPartCurve throws rather than returning null, so a journaled reference
 * from journalChild that no longer matches fails at once. Split methods journal before they
 * execute, while the create methods execute first so the new curve can be recorded as the return
 * value. All removal paths end in deletion calls on the owning part.
 */
package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;

@StarBean(display="Curves",
 hint="Part curves")
public class PartCurveManager extends ClientServerObjectManager<PartCurve> {
  public PartCurveManager(ClientServerObjectKey key) {
    super(key);
  }

  @Deprecated
  public Class<PartCurve> getTypeManaged() {
    return PartCurve.class;
  }

  /**
   * The parent is cast to GeometryPart, and getSimulation and the deletion methods depend on it.
   */
  public GeometryPart getPart() {
    return (GeometryPart) getParent();
  }

  /**
   * Exact match on presentation name; if two curves share a name, the first in iteration order
   * wins.
   */
  public PartCurve getPartCurve(String name) {
    for (PartCurve ps : getPartCurves()) {
      if (ps.getPresentationName().equals(name)) {
        return ps;
      }
    }

    // Problem! - this curve does not exist.
    NeoProperty props = new NeoProperty();
    // The exception carries both the missing name and this manager, so the failing lookup can be
    // reported.
    props.put("ObjectName", name);
    props.put("PartCurveManager", this);
    throw new NeoException("PartCurve does not exist in PartCurveManager", props);
  }

  public Collection<PartCurve> getPartCurves() {
    return getObjects();
  }
  
  public PartCurve getDefaultPartCurve() {
    return (PartCurve)getClientServerObject("DefaultPartCurve");
  }
  
  public ShellPerimeterCurve getDefaultPerimeterPartCurve() {
    return (ShellPerimeterCurve)getClientServerObject("DefaultPerimeterPartCurve");
  }

  public Simulation getSimulation() {
    return getPart().getSimulation();
  }

  /**
   * Takes a raw Vector. The call is journaled before the command runs, so it is recorded even if
   * execute then fails.
   */
  public void splitNonContiguousPartCurves(Vector partCurves) {
    NeoJournableArgument[] args_array = {new NeoJournalObjectVectorArg(partCurves)};
    methodToJournal("splitNonContiguousPartCurves", args_array);
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartCurvesTo(args, partCurves);
    execute("SplitNonContiguousPartCurves", args);
  }


  public void splitPartCurvesByAngle(List<PartCurve> partCurves, double angle) {
    // The angle is journaled as a double argument and sent under the key angle, next to the curve
    // list.
    methodToJournal("splitPartCurvesByAngle", new NeoJournalObjectListArg(PartCurve.class,partCurves), new NeoDoubleArg(angle));
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartCurvesTo(args, partCurves);
    args.put("angle", angle);
    execute("SplitPartCurvesByAngle", args);
  }

  public void splitPartCurvesAtJunctions(List<PartCurve> partCurves) {
    methodToJournal("splitPartCurvesAtJunctions", new NeoJournalObjectListArg(PartCurve.class, partCurves));
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartCurvesTo(args, partCurves);
    execute("SplitPartCurvesAtJunctions", args);
  }

  public void splitPartCurvesAtTypePerimeters(List<PartCurve> partCurves) {
    methodToJournal("splitPartCurvesAtTypePerimeters", new NeoJournalObjectListArg(PartCurve.class, partCurves));
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartCurvesTo(args, partCurves);
    execute("SplitPartCurvesAtTypePerimeters", args);
  }

  public void splitPartCurvesAtSpecialVertices(List<PartCurve> partCurves) {
    methodToJournal("splitPartCurvesAtSpecialVertices", new NeoJournalObjectListArg(PartCurve.class, partCurves));
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartCurvesTo(args, partCurves);
    execute("SplitPartCurvesAtSpecialVertices", args);
  }

  /**
   * Meshing is loaded before the command runs. The response gives a key under PartCurve, which is
   * then resolved to the curve object.
   */
  @Internal
  private PartCurve createEmptyPartCurveInternal(String requestedName) {
    getPart().getSimulation().loadMeshing();

    NeoProperty args = new NeoProperty();
    args.put("RequestedName", requestedName);
    NeoProperty response = execute("CreateEmptyPartCurveWithName", args);
    ClientServerObjectKey newPartCurveKey = response.getObjectKey("PartCurve", getObjectRegistry());
    return (PartCurve)newPartCurveKey.getObject();
  }

  /**
   * Does the same work as createEmptyPartCurveWithName and differs only in the method name written
   * to the journal, so each replays under its own name.
   */
  public PartCurve createEmptyPartCurve(String requestedName) {
    PartCurve curve = createEmptyPartCurveInternal(requestedName);
    NeoJournableArgument[] argsArray = {new NeoStringArg(requestedName)};
    methodToJournal("createEmptyPartCurve", argsArray, curve, PartCurve.class);
    return curve;
  }

  public PartCurve createEmptyPartCurveWithName(String requestedName) {
    PartCurve curve = createEmptyPartCurveInternal(requestedName);
    NeoJournableArgument[] argsArray = { new NeoStringArg(requestedName) };
    methodToJournal("createEmptyPartCurveWithName", argsArray, curve, PartCurve.class);
    return curve;
  }

  /**
   * Copies the children into a Vector and hands them to the owning part for deletion; always
   * returns true.
   */
  public boolean deleteChildren(Collection<? extends PartCurve> c) {
    getPart().deletePartCurves(new Vector<PartCurve>(c));
    return true;
  }

  @Deprecated
  @Internal
  @Override
  public void removeObjects(Collection<? extends PartCurve> surfaces) {
    // All inherited removal paths are redirected to the part, passing false as the journaling
    // option.
    getPart().deleteMeshPartCurvesWithJournalingOption( (Collection)surfaces, false);
  }

  @Deprecated
  @Internal
  @Override
  public void remove(PartCurve curve) {
    // Wraps the single curve in a list so it takes the same route through removeObjects to the
    // part.
    Collection<PartCurve> pcs = new ArrayList<PartCurve>();
    pcs.add(curve);
    removeObjects(pcs);
  }

  @Deprecated
  @Internal
  @Override
  public void removeObjects(PartCurve... objs) {
    // The varargs form converts to a Vector and reaches the collection overload above.
    Vector<PartCurve> objects = new Vector<PartCurve>();
    objects.addAll(Arrays.asList(objs));
    removeObjects(objects);
  }

  public String journalChild(ClientServerObject child) {
    // Writes getPartCurve(name) on this manager, wrapped in the child's type cast, so a replay
    // resolves the curve by the same name lookup.
    return child.getTypeCast(asJournalSymbol() + ".getPartCurve(" + child.getAsStringArg() + ")");
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return PartCurve.class;
  }
}
