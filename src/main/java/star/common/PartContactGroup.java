/*
 * Groups the contacts seen from one part. It reports the other side of each contact and applies a
 * new list of contacted parts by diffing it against the current list. The add and remove calls go
 * through the simulation's PartContactManager. PCproxy pairs a contact with a part for selection
 * views.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.treeselector.SelectorModel;

/**
 * PartContactGroup : Group of parts in contact object.
 *
 */
public class PartContactGroup extends ManagerWithFilterModel<PartContact> {

  public PartContactGroup(ClientServerObjectKey myKey) {
    super(myKey);
  }
  
  @Override
  public Simulation getSimulation() {
    // The parent must implement SimulationProvider, or this cast fails.
    return ((SimulationProvider) getParent()).getSimulation();
  }

  /**
   * @return List of Parts that are in contact with the 'GeometryPart'
   */
  public List<GeometryPart> getPartsContacted(GeometryPart prt) {
    List<GeometryPart> partsContacted = new ArrayList<GeometryPart>();

    String parentKey = prt.getObjectKey().toString();
    for (Object o : getObjects()) {
      PartContact pc = (PartContact) o;
      // When Part1's key matches prt, the other side is Part2; otherwise Part1 is taken as the
      // other side.
      if (pc.getPart1().getObjectKey().toString().equals(parentKey)) {
        partsContacted.add(pc.getPart2());
      } else {
        partsContacted.add(pc.getPart1());
      }
    }
    
    return partsContacted;
  }
  
  /**
   * Does everything required to set a list of parts contacted
   */
  public void setPartsContacted(GeometryPart prt, Collection<? extends GeometryPart> parts) {
    // The lists are diffed using equals. Example: old {A,B} and new {B,C} give toAdd {C} and
    // toRemove {A}. An empty list skips its call, and additions run before removals.
    List<GeometryPart> old = getPartsContacted(prt); 
    List<GeometryPart> nnew = new ArrayList<GeometryPart>();
    
    for (Object o : parts) {
      nnew.add((GeometryPart)o);
    }

    List<GeometryPart> toAdd = new ArrayList<GeometryPart>();
    List<GeometryPart> toRemove = new ArrayList<GeometryPart>();
    
    for(GeometryPart p : nnew) {
      if(!old.contains(p)) 
        toAdd.add(p);
    }
    
    for(GeometryPart p : old) {
      if(!nnew.contains(p)) 
        toRemove.add(p);
    }
    
    PartContactManager pcm = getSimulation().getManagerManager().get(PartContactManager.class);
    if(!toAdd.isEmpty())
      pcm.createNewPartContacts(prt, toAdd);
    if(!toRemove.isEmpty())
      pcm.removePartContacts(prt, toRemove);
  }
  
  public SelectorModel getTreeSelectorModel() {
    return new GeometryPartTreeSelectorModel(getSimulation());
  }
  
  //Pairs a contact with one of its parts.
  public static class PCproxy {
    private PartContact _contact;
    private GeometryPart _parent;
    
    public PCproxy(PartContact pc, GeometryPart parent) {
      _contact = pc;
      _parent = parent;
    }
    
    @Override
    public String toString() {
      return _contact.getPart1().getPresentationName() + " // "
           + _contact.getPart2().getPresentationName();
    } 
    
    public GeometryPart getParent() { return _parent; }
    
    public PartContact getContact() { return _contact; }
    
    @Override
    public boolean equals(Object obj) {
      if(obj instanceof PCproxy) {
        return _contact.equals(((PCproxy) obj)._contact);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return _contact.hashCode();
    }
  };
  
  /**
   * 
   * @param pcg - PartContactGroup from one part to all of its contacts.
   * @return Set of PCProxies created from 'pcg'
   */
  public static Collection<PCproxy> makePCproxies(PartContactGroup pcg) {
    // Because equality ignores the parent, the second add for a contact leaves the set unchanged.
    // The result holds one proxy per contact, with Part1 as its parent.
    HashSet<PCproxy> result = new HashSet<PCproxy>(2*pcg.getChildrenCount());
    for(PartContact pc : pcg.getObjects()) {
      result.add(new PCproxy(pc, pc.getPart1()));
      result.add(new PCproxy(pc, pc.getPart2()));
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  public Class<? extends ClientServerObject> getManagedType() {
    return PartContact.class;
  }
}
