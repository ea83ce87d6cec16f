/*
 * Manages the PartContact children of a geometry model and turns contact requests into named
 * server commands. Each mutating method builds two things: a keyed NeoProperty for execute, and an
 * ordered argument array for methodToJournal, which records the call after the command has run.
 * Methods that create objects read them back from the execute response through the object
 * registry. Lookups scan the locally held contacts. journalChild writes a contact as a
 * getPartContact call on this manager, so a journaled reference is resolved again through that
 * order-insensitive lookup.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
   display="Contacts", 
   hint="Part Contact Manager"
)
public class PartContactManager extends ClientServerObjectManager<PartContact> implements GeometryManager {

  //JournalString constants
  public static final String CREATE_NEW_PART_CONTACT_TAG = "CreatePartPartContact";
  /**
   * Each tag names a server command. The single-pair variants send Part and OtherPart; the plural
   * variants send Part plus a part list.
   */
  public static final String REMOVE_PART_CONTACT_TAG = "RemoveAllPartContactsFromPart";
  public static final String CREATE_NEW_PART_CONTACTS_TAG = "CreatePartPartContacts";
  public static final String REMOVE_PART_CONTACTS_TAG = "RemoveAllPartContactsFromParts";
  public static final String CREATE_NEW_PART_SURFACE_CONTACTS_TAG = "CreatePartSurfaceContacts";
  public static final String REMOVE_PART_SURFACE_CONTACTS_TAG = "RemovePartSurfaceContacts";

  public PartContactManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Sends both parts and reads the new contact from the response's Contact key. The journal entry
   * records pc as the return value, so a replayed call is bound to its result.
   */
  public PartContact createNewPartContact(GeometryPart pa, GeometryPart pb) {
    // The array keeps the call's argument order for the journal, while the NeoProperty below is
    // keyed by name for the server.
    NeoJournableArgument[] args_array = {pa, pb};
    NeoProperty args = new NeoProperty();
    args.put("Part", pa);
    args.put("OtherPart", pb);
    NeoProperty response = execute (CREATE_NEW_PART_CONTACT_TAG, args);
    PartContact pc = (PartContact) response.getObject("Contact", getObjectRegistry());
    methodToJournal("createNewPartContact", args_array, pc, PartContact.class);
    return pc;
  }

  //notifies observers that a child of this manager changed
  public void notifyChildrenChanged(NeoProperty prop) {
    // The prop argument is not read, so observers get a bare change notification.
    getChangedObservable().notifyObservers();
  }
  
  /**
   * The target list is wrapped in NeoJournalObjectVectorArg so the journal records it as one
   * argument after p.
   */
  public void createNewPartContacts(GeometryPart p, Collection<? extends GeometryPart> toContact) {
    NeoJournableArgument[] args_array = {p, new NeoJournalObjectVectorArg(toContact)};
    NeoProperty args = new NeoProperty();
    args.put("Part", p);
    StarCommandHelper.addPartsTo(args, toContact);
    execute(CREATE_NEW_PART_CONTACTS_TAG, args);
    methodToJournal("createNewPartContacts", args_array);
  }

  /**
   * Nothing here checks that a contact between pa and pb exists; the request goes straight to the
   * server.
   */
  public void removePartContact(GeometryPart pa, GeometryPart pb) {
    NeoJournableArgument[] args_array = {pa, pb};
    NeoProperty args = new NeoProperty();
    args.put("Part", pa);
    args.put("OtherPart", pb);
    execute(REMOVE_PART_CONTACT_TAG, args);
    methodToJournal("removePartContact", args_array);
  }


  public void removePartContacts(GeometryPart p, Collection<? extends GeometryPart> didContact) {
    NeoJournableArgument[] args_array = {p, new NeoJournalObjectVectorArg(didContact)};
    NeoProperty args = new NeoProperty();
    args.put("Part", p);
    StarCommandHelper.addPartsTo(args, didContact);
    execute(REMOVE_PART_CONTACTS_TAG, args);
    methodToJournal("removePartContacts", args_array);
  }

  /**
   * Works at surface level, keyed by PartSurface rather than GeometryPart; create and remove
   * differ only in the command tag.
   */
  public void removePartSurfaceContacts(PartSurface ps, List<? extends PartSurface> didContact) {
    NeoJournableArgument[] args_array = {ps, new NeoJournalObjectVectorArg(didContact)};
    NeoProperty args = new NeoProperty();
    args.put("PartSurface", ps);
    StarCommandHelper.addPartSurfacesTo(args, didContact);
    execute(REMOVE_PART_SURFACE_CONTACTS_TAG, args);
    methodToJournal("removePartSurfaceContacts", args_array);
  }

  
  public void createNewPartSurfaceContacts(PartSurface ps, List<? extends PartSurface> toContact) {
    NeoJournableArgument[] args_array = {ps, new NeoJournalObjectVectorArg(toContact)};
    NeoProperty args = new NeoProperty();
    args.put("PartSurface", ps);
    StarCommandHelper.addPartSurfacesTo(args, toContact);
    execute(CREATE_NEW_PART_SURFACE_CONTACTS_TAG, args);
    methodToJournal("createNewPartSurfaceContacts", args_array);
  }

  /**
   * There is no anchor surface: all surfaces go in as one list, and the command name is written
   * inline rather than taken from a constant.
   */
  public void createBaffleFromPartSurfaces(Collection<PartSurface> ps_list) {
    NeoJournableArgument[] args_array = {new NeoJournalObjectVectorArg(ps_list)};

    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartSurfacesTo(args, ps_list);
    execute("CreateNewPartBaffleFromPartSurfaces", args);

    methodToJournal("createBaffleFromPartSurfaces", args_array);

  }
  /**
   * Returns the contacts from the response's PartSurfaceContacts key. Unlike createNewPartContact,
   * the journal entry records no return value.
   */
  public Collection<PartSurfaceContact> createPeriodic(PartSurface psa, PartSurface psb) {
    NeoJournableArgument[] args_array = {psa, psb};
    NeoProperty args = new NeoProperty();
    args.put("PartSurfaceA", psa);
    args.put("PartSurfaceB", psb);
    NeoProperty response = execute("CreateNewPartPeriodic", args);
    Collection<PartSurfaceContact> psc = response.getObjectVector("PartSurfaceContacts", getObjectRegistry());
    methodToJournal("createPeriodic",args_array);
    return psc;
  }
  
  /**
   * Create the Weak-In-Place Interface
   */
  @Deprecated
  public Collection<PartSurfaceContact> createWeakInPlaceContacts(Collection<PartSurface> pss) {
    // The plural-named form only delegates, so both names run the same command and both journal as
    // createWeakInPlaceContact.
    return createWeakInPlaceContact(pss);
  }

  /**
   * Create the Weak-In-Place Interface
   */
  public Collection<PartSurfaceContact> createWeakInPlaceContact(Collection<PartSurface> pss) {
    NeoJournableArgument[] args_array = {new NeoJournalObjectVectorArg(pss)};
    NeoProperty args = new NeoProperty();
    StarCommandHelper.addPartSurfacesTo(args, pss);
    NeoProperty response = execute("CreateWeakInPlaceContact", args);
    Collection<PartSurfaceContact> psc = response.getObjectVector("PartSurfaceContacts", getObjectRegistry());
    methodToJournal("createWeakInPlaceContact", args_array);
    return psc;
  }






  /**
   * Linear scan that tests each contact with usesPart. The result is a fresh list, empty when p is
   * in no contact.
   */
  public List<PartContact> getPartContactsForPart(GeometryPart p) {
    List<PartContact> contacts = new ArrayList<>();
    for (Object o : getObjects()) {
      PartContact pc = (PartContact)o;
      if (pc.usesPart(p)) {
        contacts.add(pc);
      }
    }
    return contacts;
  }

  /**
   * Acts only while connected, and only on contacts this manager still holds. For example, passing
   * {A, B} when only A is managed removes just [A]. Returns true in every case, including when
   * disconnected.
   */
  public boolean deleteChildren(Collection<? extends PartContact> contacts) {
    if (isConnected()) {
      // The set copy gives constant-time membership checks instead of scanning getObjects once per
      // requested contact.
      HashSet<PartContact> parts = new HashSet<>(getObjects());
      ArrayList<PartContact> filtered = new ArrayList<>();
      for (PartContact p : contacts) {
        //only remove contacts that are still managed here
        if (parts.contains(p))
          filtered.add(p);
      } 
      // removeObjects is skipped entirely when no requested contact is managed here.
      if (!filtered.isEmpty())
        removeObjects(filtered);
    }
    return true;
  }

  public boolean childVisible() {
    return true;
  }

  public int childOrder() {
    return 3;
  }

  /**
   * Matching ignores order, so (p1,p2) and (p2,p1) find the same contact. Returns null when none
   * matches. getPart1 and getPart2 must be non-null, because equals is called on them.
   */
  public PartContact getPartContact(GeometryPart p1, GeometryPart p2) {
    Collection<PartContact> contacts = getObjects();
    for (PartContact contact : contacts) {
      GeometryPart part1 = contact.getPart1();
      GeometryPart part2 = contact.getPart2();
      // && binds tighter than ||, so this reads as (a==p1 and b==p2) or (a==p2 and b==p1).
      if (part1.equals(p1) && part2.equals(p2) || part1.equals(p2) && part2.equals(p1)) {
        return contact;
      }
    }
    return null;
  }

  public boolean geometryVisible() {
    return true;
  }

  /**
   * Combined with journalChild, this yields text like manager.getPartContact(partX,partY), which
   * resolves again through getPartContact.
   */
  protected String journalContact(PartContact contact) {
    GeometryPart part1 = contact.getPart1();
    GeometryPart part2 = contact.getPart2();
    return "getPartContact(" + part1.asJournalSymbol() + "," + part2.asJournalSymbol() + ")";
  }

  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child instanceof PartContact) {
      j += journalContact((PartContact) child);   
      return j; 
    }
    // Children that are not PartContact fall back to the inherited journal form.
    return super.journalChild(child);
  }

  public Class<? extends ClientServerObject> getManagedType() {
    return PartContact.class;
  }
}
