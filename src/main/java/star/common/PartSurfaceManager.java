package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;

/**
 * This class manages part surface objects
 */
@StarBean(display = "Surfaces", hint = "Part surfaces")
public class PartSurfaceManager extends ClientServerObjectManager<PartSurface> {

  public PartSurfaceManager(ClientServerObjectKey key) {
    super(key);
  }

  @Deprecated
  public Class<PartSurface> getTypeManaged() {
    return PartSurface.class;
  }

  /**
   * Get the part which owns us. Our parent should be a geometry part
   * (or another part surface, in the case of split surfaces)
   *
   * @return the GeometryPart
   */
  public GeometryPart getPart() {
    // The parent is either a GeometryPart, or a PartSurface for split surfaces, in which case that
    // surface's part is used. Any other GeometryObject yields null, and getSimulation then throws
    // NullPointerException.
    GeometryObject parent = (GeometryObject) getParent();
    if (parent instanceof GeometryPart) {
      return (GeometryPart) parent;
    } else if (parent instanceof PartSurface) {
      return ((PartSurface) parent).getPart();
    }
    return null;
  }

  public Simulation getSimulation() {
    return getPart().getSimulation();
  }

  /**
   * Gets a part surface by name.
   *
   * @param name the presentation name of the part surface
   * @return part surface
   * @throws NeoException if the specified name matches nothing
   */
  public PartSurface getPartSurface(String name) {
    // The match on presentation name is exact, and the first match wins. The search goes through
    // getObjects, so invisible proxies are found only while a macro is playing.
    for (PartSurface ps : getPartSurfaces()) {
      if (ps.getPresentationName().equals(name)) {
        return ps;
      }
    }

    // When no surface matches, this throws NeoException carrying the name and this manager instead
    // of returning null.
    NeoProperty props = new NeoProperty();
    props.put("ObjectName", name);
    props.put("PartSurfaceManager", this);
    throw new NeoException("PartSurface does not exist in PartSurfaceManager",
                           props);
  }

  /**
   * Get the default part surface for this part.
   *
   * @return the default part surface
   */
  public PartSurface getDefaultPartSurface() {
    return (PartSurface) getClientServerObject("DefaultPartSurface");
  }

  /**
   * Get the collection of part surface objects
   *
   * @return collection of part surface objects
   */
  public Collection<PartSurface> getPartSurfaces() {
    return getObjects();
  }

  /**
   * Get the collection of non-proxy part surface objects
   *
   * @return collection of non-proxy part surface objects
   */
  public Collection<PartSurface> getNonProxySurfaces() {
    // The source is getPartSurfaces, so invisible proxies are already gone; this also drops the
    // visible ones.
    ArrayList<PartSurface> surfaces = new ArrayList<PartSurface>();
    for (PartSurface ps : getPartSurfaces()) {
      if (!(ps instanceof PartSurfaceProxy)) {
        surfaces.add(ps);
      }
    }
    return surfaces;
  }

  public void notifyChildrenChanged() {
    getChangedObservable().notifyObservers();
  }

  //Overriding this implementation to hide invisible proxies unless a macro is playing.
  @Override
  public Collection<PartSurface> getObjects() {
    // Because getPartSurface searches this list, journaled lookups of hidden proxies still resolve
    // during macro playback.
    Collection objects = super.getObjects();
    Vector<PartSurface> finalObjects = new Vector<PartSurface>();
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      PartSurface element = (PartSurface) it.next();
      if (element instanceof PartSurfaceProxy && !((PartSurfaceProxy) element).isVisible() && !isMacroPlaying()) {
        continue;
      }
      finalObjects.add(element);
    }
    return finalObjects;
  }

  //Overriding this implementation to return only visible objects.
  @Override
  public Collection<Object> getChildren() {
    // Unlike getObjects, there is no macro exception here: invisible proxies are always left out.
    Collection objects = super.getChildren();
    Vector<Object> finalObjects = new Vector<Object>();
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      Object element = it.next();
      if (element instanceof PartSurfaceProxy && !((PartSurfaceProxy) element).isVisible()) {
        continue;
      }
      finalObjects.add(element);
    }
    return finalObjects;
  }

  private boolean isMacroPlaying() {
    // The server is queried on every call, and getPart must not be null.
    return getSimulation().getServer().getServerProxy().isMacroPlaying();
  }

  /**
   * Split the selected surfaces into multiple surfaces at face
   * discontinuities.
   *
   * @param partSurfaces A Vector of PartSurfaces
   */
  public void splitNonContiguousPartSurfaces(Vector partSurfaces) {
    //Journal
    NeoJournableArgument[] args_array
      = {new NeoJournalObjectVectorArg(partSurfaces)};
    // The call is journaled before it is executed. The journaled arguments must match this
    // method's signature so that replay calls it again.
    methodToJournal("splitNonContiguousPartSurfaces",
                    args_array);

    // Server call
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
    execute("SplitNonContiguousPartSurfaces", args);
  }

  /**
   * Split a list of part surfaces by surface contact (contact patches)
   *
   * @param partSurfaces A Vector of PartSurfaces
   */
  public void splitPartSurfacesByContact(Vector partSurfaces) {
    // PATCH is the default mode.
    SplitByContactMode mode = SplitByContactMode.PATCH;
    splitPartSurfacesByContact(partSurfaces, mode);
  }

  /**
   * Split a list of part surfaces by surface contact.
   *
   * @param partSurfaces A Vector of PartSurfaces
   * @param mode the split mode
   */
  public void splitPartSurfacesByContact(Vector partSurfaces,
                                         SplitByContactMode mode) {
    //Journal
    NeoJournableArgument[] args_array
      = {new NeoJournalObjectVectorArg(partSurfaces),
         new NeoEnumArg(mode)
      };
    methodToJournal("splitPartSurfacesByContact",
                    args_array);

    // Server call
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
    // The mode is sent as its ordinal, so reordering SplitByContactMode constants changes what the
    // server receives.
    args.put("mode", mode.ordinal());
    execute("SplitPartSurfacesByContact", args);
  }

  /**
   * Split part surfaces by part curves
   *
   * @param partSurfaces - PartSurfaces to split
   * @param partCurves - PartCurves to split by
   */
  public void splitPartSurfacesByPartCurves(Vector partSurfaces,
                                            Vector partCurves) {
    //Journal
    NeoJournableArgument[] args_array
      = {new NeoJournalObjectVectorArg(partSurfaces),
         new NeoJournalObjectVectorArg(partCurves)
      };
    methodToJournal("splitPartSurfacesByPartCurves",
                    args_array);

    // Server call
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
    StarCommandHelper.addPartCurvesTo(args, partCurves);
    execute("SplitPartSurfacesByPartCurves", args);
  }

  /**
   * Split surfaces by angle
   *
   * @param partSurfaces - PartSurfaces to split
   * @param angle - Angle at which to split surfaces
   */
  public void splitPartSurfacesByAngle(Vector partSurfaces, double angle) {
    //Journal
    NeoJournableArgument[] args_array
      = {new NeoJournalObjectVectorArg(partSurfaces),
         new NeoDoubleArg(angle)
      };
    methodToJournal("splitPartSurfacesByAngle",
                    args_array);

    // Server call
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartSurfacesTo(args, partSurfaces);
    // The angle is passed as given, with no range check or unit conversion here.
    args.put("angle", angle);
    execute("SplitPartSurfacesByAngle", args);
  }

  // Creates an empty part surface on the server without journaling
  @Internal
  private PartSurface createEmptyPartSurfaceInternal(String requestedName) {
    getPart().getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    args.put("RequestedName", requestedName);
    // The new surface is found by resolving the "PartSurface" key of the response through the
    // object registry.
    NeoProperty response = execute("CreateEmptyPartSurfaceWithName", args);
    ClientServerObjectKey newPartSurfaceKey = response.getObjectKey("PartSurface",
                                                                    getObjectRegistry());
    PartSurface surface = (PartSurface) newPartSurfaceKey.getObject();
    return surface;
  }

  /**
   * Create a new part surface with the given name.
   * The surface will not contain any geometry
   *
   * @param requestedName - name of the empty surface
   * @return newly created PartSurface
   */
  public PartSurface createEmptyPartSurface(String requestedName) {
    // The surface is created first so that the journal entry can bind the returned surface. The
    // two public creators differ only in the method name they journal.
    PartSurface surface = createEmptyPartSurfaceInternal(requestedName);

    //Journal
    NeoJournableArgument arg0 = new NeoStringArg(requestedName);
    NeoJournableArgument[] argsArray = {arg0};

    methodToJournal("createEmptyPartSurface",
                    argsArray,
                    surface,
                    PartSurface.class
    );

    return surface;
  }

  /**
   * Create a new part surface with the given name.
   * The surface will not contain any geometry
   *
   * @param requestedName - name of the empty surface
   * @return newly created PartSurface
   */
  public PartSurface createEmptyPartSurfaceWithName(String requestedName) {
    PartSurface surface = createEmptyPartSurfaceInternal(requestedName);

    //Journal
    NeoJournableArgument arg0 = new NeoStringArg(requestedName);
    NeoJournableArgument[] argsArray = {arg0};

    methodToJournal("createEmptyPartSurfaceWithName",
                    argsArray,
                    surface,
                    PartSurface.class
    );

    return surface;
  }

  /**
   * Delete the specified part surfaces
   *
   * @param s the part surfaces to delete
   */
  @Override
  public boolean deleteChildren(Collection<? extends PartSurface> s) {
    // The surfaces are copied into a Vector and deletion is left to the owning part. The result is
    // always true.
    getPart().deletePartSurfaces(new Vector<PartSurface>(s));
    return true;
  }

  /**
   * Remove part surfaces from the part without journaling.
   *
   * @param surfaces - PartSurfaces to remove
   */
  @Deprecated
  @Internal
  @Override
  public void removeObjects(Collection<? extends PartSurface> surfaces) {
    // Journaling is off through the false flag. The deprecated overloads below all funnel into
    // this method.
    getPart().deleteMeshPartSurfacesWithJournalingOption((Collection) surfaces, false);
  }

  @Deprecated
  @Internal
  @Override
  public void remove(PartSurface surface) {
    Collection<PartSurface> pss = new ArrayList<PartSurface>();
    pss.add(surface);
    removeObjects(pss);
  }

  @Deprecated
  @Internal
  @Override
  public void removeObjects(PartSurface... objs) {
    Vector<PartSurface> objects = new Vector<PartSurface>();
    objects.addAll(Arrays.<PartSurface>asList(objs));
    removeObjects(objects);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Every child is journaled as a lookup by presentation name, so replay resolves it through
    // getPartSurface.
    String j = child.getTypeCast(asJournalSymbol() + ".getPartSurface("
                                 + child.getAsStringArg() + ")");
    return j;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PartSurface.class;
  }
}
