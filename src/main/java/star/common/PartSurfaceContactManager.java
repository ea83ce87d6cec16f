package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/**
 * Manager for the contact
 */
@StarBean(display = "Contact", hint = "Contact")
public class PartSurfaceContactManager extends ClientServerObjectManager<PartSurfaceContact>
                                       implements PartContact.ContactHighlighter, ComponentNameProvider {

  public PartSurfaceContactManager(ClientServerObjectKey key) {
    super(key);
  }

  public Simulation getSimulation() {
    // The simulation is reached through the parent PartContact's first part, so the parent must be
    // a PartContact.
    return getParentAs().getPart1().getSimulation();
  }

  public PartContact getParentAs() {
    return (PartContact) getParent();
  }

  @Override
  public Collection<ClientServerObject> getPartsToHighlight() {
    // Every contact of this pair is copied into a new Vector for highlighting.
    Vector<ClientServerObject> parts = new Vector<ClientServerObject>();
    for (PartSurfaceContact s : getObjects()) {
      parts.add(s);
    }
    return parts;
  }

  /**
   * Choose the appropriate contact for the given surfaces.
   * The order of the surfaces is not important, both orderings
   * (p1,p2) or (p2,p1) will return the same PartSurfaceContact
   *
   * @param p1 the first surface
   * @param p2 the second surface
   * @return the PartSurfaceContact which contains those surfaces, or null
   */
  public PartSurfaceContact getPartSurfaceContact(PartSurface p1,
                                                  PartSurface p2) {
    // This is a linear scan where surface order does not matter. The first match wins, and null
    // means no match. equals is called on each contact's surfaces, so both must be set.
    Collection<PartSurfaceContact> contacts = getObjects();
    for (PartSurfaceContact contact : contacts) {
      PartSurface part1 = contact.getPartSurface0();
      PartSurface part2 = contact.getPartSurface1();
      if ((part1.equals(p1) && part2.equals(p2))
          || (part1.equals(p2) && part2.equals(p1))) {
        return contact;
      }
    }
    return null;
  }

  /**
   * Journals a getPartSurfaceContact() call for the specified
   * PartSurfaceContact object.
   *
   * @param contact the contact to journal
   * @return the journal snippet
   */
  protected String journalPartSurfaceContact(PartSurfaceContact contact) {
    PartSurface part0 = contact.getPartSurface0();
    PartSurface part1 = contact.getPartSurface1();
    // The journal writes a lookup by the two surfaces, e.g.
    // "<manager>.getPartSurfaceContact(<s0>,<s1>)", inside a type cast. Replay depends on that
    // pair resolving to this contact.
    String j = contact.getTypeCast(asJournalSymbol() + ".getPartSurfaceContact("
                                   + part0.asJournalSymbol() + ","
                                   + part1.asJournalSymbol() + ")");
    return j;
  }

  /**
   * Journal children of the parent manager
   *
   * @param child the child to journal
   * @return the journal string
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = new String();
    if (child instanceof PartSurfaceContact) {
      j += journalPartSurfaceContact((PartSurfaceContact) child);
    } else {
      return super.journalChild(child);
    }
    return j;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return PartSurfaceContact.class;
  }

  @Override
  public String getNameForComponent(Object obj) {
    // Only contacts owned by this manager get a name; any other object gives "".
    for (PartSurfaceContact s : getObjects()) {
      if (s.equals(obj)) {
        return s.getDisplayName();
      }
    }
    return "";
  }
}
