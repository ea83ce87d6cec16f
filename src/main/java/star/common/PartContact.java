/*
 * Represents a contact between two geometry parts, stored as the "Part1" and "Part2" references.
 * Its contact-specific children sit in a typed object manager called "Objects". Emptiness and the
 * child list both come from that manager's part-surface-contact manager. Patch-level contacts are
 * fetched by command and zipped into pairs of surface and patch.
 */
package star.common;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Part Contact", 
    hint = "Contact between Parts. When Parts are assigned to Regions, "
        + "Part Contact will be converted into Interface", 
    visualId="defaultFolder"
)

/**
 * Contact between Parts
 *
 */
public class PartContact extends ClientServerObject {
  public PartContact(ClientServerObjectKey m) {
    super(m);
  }
  
  /**
   * Wraps the single part in a one-element collection so the read-only objects editor can show it.
   */
  @StarBeanProperty(display = "Part 1", 
      hint = "First Part in contact",
      editor = ReadOnlyObjectsEditorSupport.class)
  public Collection<? extends SimulationObject> getFirstPart() {
    Vector<GeometryPart> gp = new Vector<GeometryPart>();
    gp.add(getPart1());
    return gp;
  }
  
  @StarBeanProperty(display = "Part 2", 
      hint = "Second Part in contact",  
      editor = ReadOnlyObjectsEditorSupport.class)
  public Collection<? extends SimulationObject> getSecondPart() {
    Vector<GeometryPart> gp = new Vector<GeometryPart>();
    gp.add(getPart2());
    return gp;
  }
  
  public double getTolerance() {
    return getDouble("Tolerance");
  }
  
  public GeometryPart getPart1() {
    return (GeometryPart) getClientServerObject("Part1");
  }  
  
  public GeometryPart getPart2() {
    return (GeometryPart) getClientServerObject("Part2");
  }
  
  /**
   * Matches on the object-key text of either side, so the argument can be either part of the
   * contact.
   */
  public boolean usesPart(GeometryPart prt) {
      return prt.getObjectKey().toString().equals(getPart1().getObjectKey().toString())
          || prt.getObjectKey().toString().equals(getPart2().getObjectKey().toString());
  }
  
  private TypedObjectManager getTypedObjectManager() {
    return (TypedObjectManager) getClientServerObject("Objects");
  }
  
  public void notifyObjectsChanged(NeoProperty props) {
    getChangedObservable().notifyObservers();
  }
  
  public <X extends ClientServerObject> X has(Class<X> clazz) {
    return getTypedObjectManager().has(clazz);
  }
  
  public <X extends ClientServerObject> X get(Class<X> clazz) {
    return getTypedObjectManager().has(clazz);
  }
  
  public GeometryPart getPrimaryPart() {
    return (GeometryPart) getClientServerObject("PrimaryPart");
  }

  public void setPrimaryPart(GeometryPart p) {
    set("PrimaryPart", p);
  }
  
  public void notifyChildrenChanged(NeoProperty prop) {
    getChangedObservable().notifyObservers();
  }

  /**
   * Removes itself through its parent, which must be a PartContactManager.
   */
  public void destroy() {
    ((PartContactManager) getParent()).remove(this);
  }
  
  @Override
  public boolean isEmpty() {
    // The surface-contact manager is looked up by class name; when it is absent, the contact
    // counts as empty.
    TypedObjectManager toman = getTypedObjectManager();
    ClientServerObjectManager csom = 
        (ClientServerObjectManager) toman.hasObjectOfClass("star.common.PartSurfaceContactManager");
    if(csom != null)
      return csom.isEmpty();
    else
      return true;
  }

  @Override
  public Collection<Object> getChildren() {
    TypedObjectManager toman = getTypedObjectManager();
    ClientServerObjectManager csom = 
        (ClientServerObjectManager) toman.hasObjectOfClass("star.common.PartSurfaceContactManager");
    if(csom != null)
      return csom.getObjects();
    else
      return Collections.emptySet();    
  }
        
  public String getDisplayName() {         
    // Example: parts named Block and Cylinder give "Block/Cylinder".
    return getPart1().getPresentationName() + "/" + getPart2().getPresentationName();
  }
  
  @Override
  public String getPresentationName() {
    return getDisplayName();
  }
  
  @Override
  public String toString() {
    return getDisplayName();
  }

  @Override
  public String getQualifiedName() {
    return getPart1().getQualifiedName() + "/" + getPart2().getQualifiedName();
  }
  
  /**
   * Implemented by children of the typed manager that contribute parts to highlight.
   */
  public interface ContactHighlighter {
    public Collection<ClientServerObject> getPartsToHighlight();
  }
  
  public Collection<ClientServerObject> getPartsToHighlight() {
    // Collects the parts from every child that is a ContactHighlighter; duplicates are kept.
    Vector<ClientServerObject> parts = new Vector<ClientServerObject>();
    TypedObjectManager toman = getTypedObjectManager();    
    for(ClientServerObject o : toman.getObjects()) {
      if( o instanceof ContactHighlighter)
        parts.addAll(((ContactHighlighter) o).getPartsToHighlight());
    }
    return parts;
  }
  
  /**
   * An inner, non-static class that pairs a part surface with a patch number on that surface.
   */
  public class PartSurfaceAndPatch{
    private final PartSurface _surface;
    private final Integer _patch;
    
    public PartSurfaceAndPatch(PartSurface surface, Integer patch) {
      _surface = surface;
      _patch = patch;
    }
    
    public PartSurface getPartSurface() {
      return _surface;
    }
    
    public Integer getPatch() {
      return _patch;
    }  
  }
  
  public List<AbstractMap.SimpleImmutableEntry<PartSurfaceAndPatch, PartSurfaceAndPatch>> 
      getPatchMeshContacts() {
    NeoProperty args = new NeoProperty();
    args.put("PartContact", this);
   
    // The response carries four parallel vectors, and index i across them describes one contact.
    // Example: i=0 pairs (PartSurfaces0[0], Patches0[0]) with (PartSurfaces1[0], Patches1[0]). The
    // loop length comes from PartSurfaces0.
    NeoProperty response = execute("GetPatchMeshContacts", args); 
    Vector<PartSurface> partSurfaces0 = response.getObjectVector(
        "PartSurfaces0", getObjectRegistry());
    Vector<PartSurface> partSurfaces1 = response.getObjectVector(
        "PartSurfaces1", getObjectRegistry());
    Vector<Integer> patches0 = response.getIntVector("Patches0");
    Vector<Integer> patches1 = response.getIntVector("Patches1");
    
    ArrayList<AbstractMap.SimpleImmutableEntry<PartSurfaceAndPatch, PartSurfaceAndPatch>> 
        listOfContacts = new ArrayList<>();
    for(int i = 0; i < partSurfaces0.size(); i++) {
        listOfContacts.add(new AbstractMap.SimpleImmutableEntry<>(
            new PartSurfaceAndPatch(partSurfaces0.get(i), patches0.get(i)),
            new PartSurfaceAndPatch(partSurfaces1.get(i), patches1.get(i)) 
        ));
    }
    return listOfContacts;
  }
  
  @StarBeanProperty(readOnly = true, display = "Index", 
      hint = "Contact index", expert = true) 
  public int getIndex() {
    return getInt("Index");
  }
  
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    // Children of the typed manager are journaled by class literal and checked first; the two
    // parts come next, and anything else uses the superclass path.
    if(getTypedObjectManager().has(child)) {
      j += "get("+child.getJournalClassName()+".class)";
    } else if(child == getPart1()) {
      j+="getPart1()";
    } else if(child == getPart2()) {
      j+="getPart2()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
