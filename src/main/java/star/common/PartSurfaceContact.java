package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.ui.ObjectIconFactory;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The contact between two part surfaces.
 */
@StarBean(display = "Part Surface Contact", hint = "Contact between two part surfaces")
public class PartSurfaceContact extends ClientServerObject implements HasMetaData, ProvidesIcon {

  public PartSurfaceContact(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The display name joins presentation names and the qualified name joins qualified names, both
   * through buildName.
   */
  public String getDisplayName() {
    return buildName(NamedObject::getPresentationName);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  @Override
  public String getQualifiedName() {
    return buildName(PartSurface::getQualifiedName);
  }

  /**
   * Returns a name composed of the names of the first and second
   * {@link PartSurface Part Surface}, each obtained with the provided strategy.
   * @param nameResolver {@link Function A strategy to get the name from a
   * {@link PartSurface Part Surface}}
   * @return "first/second", or an empty string if either surface is missing.
   */
  private String buildName(Function<PartSurface, String> nameResolver) {
    // Both surfaces must be set, or the name is empty rather than containing "null". Surfaces
    // named "A" and "B" give "A/B", always in PartSurface0/PartSurface1 order.
    if (getPartSurface0() != null && getPartSurface1() != null) {
      return nameResolver.apply(getPartSurface0()) + "/" + nameResolver.apply(getPartSurface1());
    }
    return "";
  }

  /**
   * Returns the first part surface in contact for this object.
   * @return the first part surface in contact for this object.
   */
  public Collection<? extends SimulationObject> getFirstPartSurface() {
    // Each call wraps the single surface in a new one-element Vector, so changing the result does
    // not change the contact.
    Vector<GeometryObject> gp = new Vector<>();
    gp.add(getPartSurface0());
    return gp;
  }

  /**
   * Returns the second part surface in contact for this object.
   * @return the second part surface in contact for this object.
   */
  public Collection<? extends SimulationObject> getSecondPartSurface() {
    Vector<GeometryObject> gp = new Vector<>();
    gp.add(getPartSurface1());
    return gp;
  }

  /**
   * Returns the parent manager.
   * @return the parent manager
   */
  public PartSurfaceContactManager getManager() {
    // The cast assumes the parent is a PartSurfaceContactManager; any other parent throws
    // ClassCastException.
    return (PartSurfaceContactManager) getParent();
  }

  /**
   * Removes object from hierarchy
   */
  public void destroy() {
    ((PartSurfaceContactManager) getParent()).remove(this);
  }

  /**
   * @return the Simulation to which this object belongs
   */
  public Simulation getSimulation() {
    // Resolved through the manager and its PartContact parent, so this needs the contact to be
    // attached.
    return getManager().getSimulation();
  }

  /**
   * Something about the contact pair has changed
   * @param props the changed properties (not used)
   */
  public void notifyContactChanged(NeoProperty props) {
    // props is ignored, and every change raises the same observer notification.
    getChangedObservable().notifyObservers();
  }

  /**
   * @return the two surfaces that contain this contact
   */
  public Collection<NamedObject> getContactingSurfaces() {
    // Entries are in PartSurface0, PartSurface1 order.
    Vector<NamedObject> surfaces = new Vector<>();
    surfaces.add(getPartSurface0());
    surfaces.add(getPartSurface1());
    return surfaces;
  }

  /**
   * Display labels count from 1, while the server property keys count from 0.
   */
  @StarBeanProperty(display = "Part Surface 1", hint = "First Part Surface in contact", editor = ReadOnlyObjectsEditorSupport.class)
  public PartSurface getPartSurface0() {
    return (PartSurface) getClientServerObject("PartSurface0");
  }

  @StarBeanProperty(display = "Part Surface 2", hint = "Second Part Surface in contact", editor = ReadOnlyObjectsEditorSupport.class)
  public PartSurface getPartSurface1() {
    return (PartSurface) getClientServerObject("PartSurface1");
  }

  @StarBeanProperty(readOnly = true, display = "Conformality", hint = "Describes mesh geometry connectivity between the two Part Surfaces of the Contact")
  public PSCConformalityEnum getPSCConformalityType() {
    return getEnum("PSCConformalityType", PSCConformalityEnum.class);
  }

  protected ImageIcon getPrimaryIcon() {
    return ObjectIconFactory.getInstance().getObjectIcon(this);
  }

  @StarBeanProperty(expert = false, display = "Tags", hint = "Tags", index = 1000, link = "TagGroup")
  public ObjectSelectorInput getTagsInput() {
    // Tags are offered from the root object, with this contact's current tags preselected.
    // setTagsInput writes the selection back.
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.TagFilterModel)
        .selected(getTagGroup().getObjects())
        .build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setTagsInput(ObjectSelectorInput input) {
    getTagGroup().setObjects(input.getSelectedInstances());
  }

  @Override
  public javax.swing.ImageIcon getIcon() {
    return Tag.createBadgedIcon(this);
  }

  @Override
  public MetaData getMetaData() {
    return (MetaData) getClientServerObject("MetaData");
  }

  @StarBeanProperty(display = "Metadata", hint = "Auxiliary Part Data", expert = true)
  public String getMetaDataString() {
    return getMetaData().getDataTableString();
  }

  public void setMetaDataString(String dataString) {
    getMetaData().setDataTableString(dataString);
  }

  /**
   * The index for this part surface contact
   * @return the index for the part surface contact
   */
  @StarBeanProperty(readOnly = true, display = "Index", hint = "Contact index", expert = true)
  public int getIndex() {
    return getInt("Index");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // The metadata child is journaled as "<this>.getMetaData()". Other children use the superclass
    // string, and the prefix built above is discarded.
    String j = asJournalSymbol() + ".";
    if (child == getMetaData()) {
      j += "getMetaData()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  /**
   * Return the Boundary interface for this part surface
   * contact. It might be null if this contact
   * is not part of any Boundary Interface.
   * This function will always return the same object as
   * getInterface() will.
   *
   * @return Boundary interface
   */
  public BoundaryInterface hasInterface() {
    // Despite its name, this returns the interface object or null, not a boolean. getInterface
    // delegates here.
    return (BoundaryInterface) getClientServerObject("Interface");
  }

  /**
   * Return the Boundary interface for this part surface
   * contact. It might be null if this contact
   * is not part of any Boundary Interface.
   *
   * @return Boundary interface
   */
  public BoundaryInterface getInterface() {
    return hasInterface();
  }

  /**
   * Assign an interface to <i>this</i> part surface
   * contact.
   *
   * @param thisInterface the interface to be assigned, or null to unset it
   * @throws IllegalStateException if the interface to be assigned has a
   * query set, or if unsetting while the current interface has a query set
   */
  public void setInterface(BoundaryInterface thisInterface) {
    // An interface whose contact list is driven by a query cannot be assigned by hand. The query
    // must be cleared first.
    if (thisInterface != null && thisInterface.getContacts().hasQuery()) {
      throw new IllegalStateException(
          "Cannot set boundary interface with a query present. Call boundaryInterface.setQuery(null) first.");
    }
    // Clearing the interface is refused as well while the current interface's contacts have a
    // query.
    if (thisInterface == null && getInterface() != null && getInterface().getContacts().hasQuery()) {
      throw new IllegalStateException("Cannot unset contact curve because a query matches it");
    }
    set("Interface", thisInterface);
  }

  @StarBeanProperty(display = "Interface", hint = "Interface associated with this part surface contact")
  public ObjectSelectorInput getInterfaceInput() {
    // Single selection, limited to interfaces available for static assignment, with this contact
    // as the filter context.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(),
        FilterModel.InterfaceContactsAvailableForStaticAssignementFilterModel)
            .selected(getInterface())
            .context(this)
            .multiSelect(false)
            .build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setInterfaceInput(ObjectSelectorInput v) {
    // An empty selection clears the interface. Either path can throw IllegalStateException from
    // the query checks in setInterface.
    Collection<BoundaryInterface> interfaces = v.getSelectedInstances();
    for (Iterator<BoundaryInterface> iterator = interfaces.iterator(); iterator.hasNext();) {
      BoundaryInterface thisInterface = iterator.next();
      // Assign only the first selected Interface and break:
      setInterface(thisInterface);
      break;
    }
    // If the list is empty, set Interface to null:
    if (interfaces.size() == 0) {
      setInterface(null);
    }
  }

  /**
   * Indicates if this Contact has positive orientation (true) or negative
   * orientation
   * (false)
   *
   * @return true if positive, false if negative
   */
  public boolean getHasPositiveOrientation() {
    return getBoolean("HasPositiveOrientation");
  }

  /**
   * A filter model used to find possible interfaces for a contact
   *
   * @return FilterModel
   */
  @Deprecated
  public FilterModel getInterfacesForContactFilterModel() {
    return FilterModel.InterfacesForContactFilterModel;
  }

}
