package star.summary;

import java.awt.Image;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.Tag;
import star.common.ui.ObjectIconFactory;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Summary class for custom object types from the Simulation Tree hierarchy, generally
 * for any type not already defined as one of the other summaries.
 * <p>
 * This summary provides hierachy information on any of the ClientServerObject classes
 * hierahcy. For example, this class could be associated with any of the geometry Part
 * classes. As another example, this class could be associated with the ScalarVariable
 * class.
 * <p>
 * Refer to:
 *  {@link ClientServerObject}
 *  {@link SummaryElement}
 *  {@link SummaryElementManager}
 */
@StarBean(display="Object Summary",
          hint="summary")
public class ObjectSummary extends SummaryElement
                           implements SummaryTargetProvider<ClientServerObject> {

  /** Text displayed in target object path when there is no target object. */
  @StarField("(none)")
  private static final String EMPTY_TARGET_PATH = Localizer.getField("EMPTY_TARGET_PATH");

  /** Tag for boolean controlling visibility of target object properties. */
  @Internal
  public static final String TARGET_PROPERTIES_VISIBLE    = "PropertiesVisible";

  /** Tag for boolean controlling visibility of expert target object properties. */
  @Internal
  public static final String INCLUDE_EXPERT_PROPERTIES    = "ExpertIncluded";

  /** Tag for boolean controlling visibility of read-only target object properties. */
  @Internal
  public static final String INCLUDE_READONLY_PROPERTIES  = "ReadOnlyIncluded";

  /** Icon for summary elements with multiple tags. */
  private static final String MULTIPLE_TAGS_ICON_PATH = "/star/coremodule/icons/MultiTag.png";

  /** Icon for summary elements that represents this class. */
  private static final String SUMMARY_BADGE_ICON_PATH = "/star/coremodule/icons/SummaryBadge.png";

  /** Tag for target object property. */
  private static final String PROPKEY_TARGET_OBJECT = "TargetObject";

  /** Tag for dependent listing property. */
  private static final String PROPKEY_LIST_DEPENDENTS = "ListDependents";

  /**
   * Loaded once for the class and shared by every icon built in getIcon.
   */
  private static final Image SUMMARY_BADGE = ImageUtilities.loadImage(SUMMARY_BADGE_ICON_PATH);

  /** Target object path separator. */
  private static final String PATH_SEPARATOR = " > ";

  /** Observes changes to the target object. */
  private final TargetChangeObserver _obsvrTargetChange = new TargetChangeObserver(this);

  /**
   * Creates a new instance of this class.
   * <p>
   * This code should never be called directly by any clients. An instance of this class will
   * get constructed when it is created by other methods in a {@link SummaryElementManager}
   * instance.
   *
   * @see SummaryElementManager#createObjectSummary(ClientServerObject, boolean)
   */
  public ObjectSummary(ClientServerObjectKey key) {
    super(key);
    // Must run after super so the target property can be read. A target assigned after
    // construction is not observed by this call.
    attachObservers();
  }

  /**
   * Detaches the target observer when this summary is finalized.
   */
  @Override
  protected void finalize() throws Throwable {
    detachObservers();
    super.finalize();
  }

  /**
   * Attaches any required observers to this summary.
   *
   * @see #detachObservers()
   */
  private void attachObservers() {
    ClientServerObject target = getTargetObject();
    if (target != null) {
      // With no target at construction, no observer is attached.
      target.getChangedObservable().addObserver(_obsvrTargetChange);
    }
  }

  /**
   * Detaches all observers attached to this summary.
   * <p>
   * <strong>Note:</strong> This method is intended to be called from the
   * finalizer method.
   *
   * @see #attachObservers()
   */
  private void detachObservers() {
    ClientServerObject target = getTargetObject();
    if (target != null) {
      // With no current target, nothing is detached.
      target.getChangedObservable().deleteObserver(_obsvrTargetChange);
    }
  }

  /**
   * Gets the path to the target object.
   * <p>
   * The resultant string is a greater-than separated list of parent object path
   * strings beginning below the root node of the simulation tree. If there is no target
   * object, the result is a string similar to "(none)".
   *
   * @return The path to the target object of this summary.
   */
  @StarBeanProperty(
        display="Target Object",
        hint="Object in the Simulation Tree that will be output",
        readOnly=true,
        link=PROPKEY_TARGET_OBJECT,
        index=0)
  public String getTargetObjectPath() {
    // Stays the localized "(none)" text when no target is set.
    String targetPath = EMPTY_TARGET_PATH;
    ClientServerObject target = getTargetObject();
    if (target != null) {
      RootObject root = RootObject.getInstance(target);
      // The path starts below the root: for root > Regions > Body the result is "Regions > Body".
      targetPath = computeObjectPath(root, target);
    }
    return targetPath;
  }

  /**
   * Gets the target object associated with this summary.
   * <p>
   * This method may return a null object if there is no target object associated with this summary.
   *
   * @return The target object of this summary; null if no target exists.
   */
  @Override
  public ClientServerObject getTargetObject() {
    // Null when no target has been assigned.
    return getClientServerObject(PROPKEY_TARGET_OBJECT);
  }

  /**
   * Answers whether or not the target object matches that of the specified <tt>provider</tt> object.
   *
   * @param provider
   *          An object that corresponds to one in the simulation tree hierarchy.
   *
   * @return <tt>True</tt> if the {@link ClientServerObject#getObjectKeyAsString() object keys} of both the
   * target object of this summary and the specified <tt>provider</tt> object are equal, <tt>false</tt>
   *  otherwise.
   */
  boolean hasTargetObject(CsoKeyProvider provider) {
    ClientServerObject target = getTargetObject();
    // provider must not be null; its key is read even when there is no target.
    String dscptKey = provider.getObjectKeyAsString();
    // Compares key strings, not references, so a different instance for the same object still
    // matches. A missing target never matches.
    return target != null && target.getObjectKeyAsString().equals(dscptKey);
  }

  /**
   * Gets whether the target object's property settings are included in the output.
   *
   * @return <code>true</code> if information on the target object's property settings are output;
   * <code>false</code> otherwise.
   */
  @StarBeanProperty(
          display="Show Properties",
          hint="Show the properties of the target object")
  public boolean getPropertiesVisible() {
    return getBoolean(TARGET_PROPERTIES_VISIBLE);
  }

  /**
   * Sets whether the target object's property settings are included in the output.
   *
   * @param visible
   *          If <code>true</code>, properties are output; if <code>false</code>, properties are
   *          excluded from the output.
   */
  public void setPropertiesVisible(boolean visible) {
    set(TARGET_PROPERTIES_VISIBLE, visible);
  }

  /**
   * Gets whether expert target object properties are included in the output.
   * <p>
   * This property has an impact only if properties of the target object are being included in the output.
   *
   * @return <code>true</code> if expert properties are included;
   * <code>false</code> otherwise.
   */
  @StarBeanProperty(
          display="Include Expert",
          hint="Include expert properties (if properties are shown")
  public boolean getExpertIncluded() {
    return getBoolean(INCLUDE_EXPERT_PROPERTIES);
  }

  /**
   * Sets whether expert target object properties are included in the output.
   *
   * @param include
   *          If <code>true</code>, include expert properties in the output.
   *          if <code>false</code>, exclude expert properties from the output.
   */
  public void setExpertIncluded(boolean include) {
    set(INCLUDE_EXPERT_PROPERTIES, include);
  }

  /**
   * Gets whether read-only target object properties are included in the output.
   * <p>
   * This property has an impact only if properties of the target object are being included in the output.
   *
   * @return <code>true</code> if read-only properties are included;
   * <code>false</code> otherwise.
   */
  @StarBeanProperty(
          display="Include Read-Only",
          hint="Include read-only properties (if properties are shown")
  public boolean getReadOnlyIncluded() {
    return getBoolean(INCLUDE_READONLY_PROPERTIES);
  }

  /**
   * Sets whether read-only target object properties are included in the output.
   *
   * @param include
   *          If <code>true</code>, include read-only properties in the output.
   *          if <code>false</code>, exclude read-only properties from the output.
   */
  public void setReadOnlyIncluded(boolean include) {
    set(INCLUDE_READONLY_PROPERTIES, include);
  }

  /**
   * Gets whether the target object's dependent objects are included in the output.
   *
   * @return <code>true</code> to output dependent objects of the target object;
   * <code>false</code> otherwise.
   */
  @StarBeanProperty(
          display="List Dependents",
          hint="List the dependents of the target object")
  public boolean getListDependents() {
    return getBoolean(PROPKEY_LIST_DEPENDENTS);
  }

  /**
   * Sets whether the target object's dependent objects are included in the output.
   *
   * @param list
   *          If <code>true</code>, list the dependents of the target object;
   *          if <code>false</code>, exclude them from the output.
   */
  public void setListDependents(boolean list) {
    set(PROPKEY_LIST_DEPENDENTS, list);
  }

  /**
   * Gets an icon displayed next to this element.
   * <p>
   * This method overrides the parent class to display a custom icon for this summary.
   *
   * @return An icon that corresponds to this summary.
   */
  @Override
  public ImageIcon getIcon() {
    ObjectIconFactory factory = ObjectIconFactory.getInstance();
    Image imageSummary = null;

    ClientServerObject target = getTargetObject();
    if (target == null) {
      // Without a target, the plain icon of this summary's own type is used, with no badges.
      imageSummary  = factory.getObjectIconImage(this);
    }
    else {
      Image imageSource = factory.getObjectIconImage(target);

      // The summary badge is drawn at offset (9, 9) over the target's icon.
      imageSummary = ImageUtilities.mergeImages(imageSource, SUMMARY_BADGE, 9, 9);

      Image imageTags = getTagsBadgeImage();
      if (imageTags != null) {
        // The tag badge is drawn at (16, 0) over the already badged image; it is skipped when
        // there are no tags.
        imageSummary = ImageUtilities.mergeImages(imageSummary, imageTags, 16, 0);
      }
    }

    return new ImageIcon(imageSummary);
  }

  /**
   * Gets an image associated with the tag upon this summary.
   * <p>
   * This method may return a null image when no tags are associated with this summary.
   *
   * @return The icon for the tag(s) attributed to this summary; null if there are no tags.
   */
  private Image getTagsBadgeImage() {
    Image imageTags = null;

    // A single tag uses its own icon; two or more share the generic multi-tag icon.
    Collection<Tag> tags = this.getTagGroup().getObjects();
    if (!tags.isEmpty()) {
      if (tags.size() == 1) {
        Tag tag = tags.iterator().next();
        imageTags = tag.getTagIcon(6, 6, 6, 6);
      }
      else {
        imageTags = ImageUtilities.loadImage(MULTIPLE_TAGS_ICON_PATH);
      }
    }

    return imageTags;
  }

  /**
   * Determines whether the target object of this summary is the parent of the given client
   * server object instance or of one of its ancestors.
   *
   * @param cso
   *          A client server object instance.
   *
   * @return <tt>True</tt> if the target object of this summary is the parent of the given
   * client server object instance or of one of its ancestors; <tt>false</tt> otherwise.
   */
  public boolean isTargetAncestorOf(ClientServerObject cso) {
    // Walks up from the parent of cso, so cso itself is never compared: a summary whose target is
    // cso gets false.
    boolean found = false;
    boolean done  = false;

    ClientServerObject csoParent = cso.getParent();
    // Objects that fail the parent-child check are not walked, and the result is false.
    if (SummaryUtilities.verifyParentChildRelationship(cso)) {
      ClientServerObject target = getTargetObject();
      if (target != null) {
        RootObject root = RootObject.getInstance(target);
        while (!done) {
          // The target is tested before the root stop, so a target that is the root itself still
          // matches.
          found = (csoParent == target);
          done = found || (csoParent == root);
          if (!done) {
            csoParent = csoParent.getParent();
          }
        }
      }
    }

    return found;
  }

  /**
   * Moves this object summary to the destination summary element.
   * <p>
   * This method forwards the work of moving this summary to the server, passing the summary element
   * manager of the destination element.
   *
   * @param destElement
   *          Summary element to which this element will be moved.
   *
   * @return Always <code>true</code>.
   *
   * @see SummaryElementManager
   * @see #getParentElement()
   */
  public boolean moveTo(SummaryElement destElement) {
    SummaryElementManager destManager = destElement.getChildElementsManager();

    NeoProperty args = new NeoProperty();
    args.put("ObjectSummary", this);
    args.put("DestinationManager", destManager);
    // Executed on the server; the outcome is not checked, so true is returned whatever happens.
    execute("SummaryElementManager.moveObjectSummary", args);

    return true;
  }

  @Override
  public Collection<Object> getChildren() {
    // Copied into a new Vector so that adding the manager's children leaves the inherited
    // collection untouched.
    Collection<Object> objects = new Vector<>(super.getChildren());

    SummaryElementManager childElements = getChildElementsManager();
    // When there is no child element manager, only the inherited children are returned.
    if (childElements != null) {
      objects.addAll(childElements.getChildren());
    }

    return objects;
  }

  /**
   * Computes the object path, relative to the specified base object.
   * <p>
   * This recursive algorithm results in a greater-than separated string containing the hierarchy of
   * objects with this summary's target object appearing at the end of the string.
   * </p><p>
   * <strong>Note:</strong> The base object should be a root of the simulation tree and the string accumulated
   * during the recursive calls does <strong>not</strong> contain the base object's name.
   * </p>
   *
   * @param base
   *          End limit of the path; typically, a {@link RootObject} instance.
   * @param cso
   *          Calling object within the recursive calls made from this method.
   *
   * @return Simulation object path for the specified object relative to the specified base object.
   *
   * @see #getTargetObjectPath()
   */
  private String computeObjectPath(ClientServerObject base, ClientServerObject cso) {
    String path = "";
    if (SummaryUtilities.verifyParentChildRelationship(cso)) {
      ClientServerObject parent = cso.getParent();
      // Recursion ends when the parent is base. If an object fails the parent-child check, the
      // path starts at that object instead.
      if (parent != base) {
        path = computeObjectPath(base, parent);
        // The separator goes only between names, never before the first or after the last.
        path = path + PATH_SEPARATOR;
      }
    }
    // Each level appends its own presentation name, so the target's name always ends the path.
    path = path + cso.getPresentationName();
    return path;
  }

  /**
   * Gets a description of a child object of this object summary.
   * <p>
   * This object summary contains the child element manager so a description for that child is
   * created here; other children are handled by the parent class.
   *
   * @param child
   *          Child object.
   *
   * @return  Presentation name for the method chain that creates the specified child object.
   *
   * @see #getChildElementsManager()
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Only the child element manager is journaled here, as "<symbol>.getChildElementsManager()";
    // other children use the superclass text and drop this prefix.
    if (child == getChildElementsManager()) {
      j = j + "getChildElementsManager()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Finds all child object summaries that are no longer represented directly as targets of this summary.
   * <p>
   * When the target object of this summary no longer supports some of the associated target objects
   * for its child summaries, the latter are automatically marked as removable.
   *
   * @param target
   *          The target object of this summary.
   *
   * @return  Collection containing all connected child summaries whose target objects are no longer
   * selectable children of the target.
   */
  private Collection<ObjectSummary> findItemsToRemove(ClientServerObject target) {
    Collection<SummaryElement> childElements = getChildElements();
    ClientServerObjectList selectable = SummaryUtilities.listSelectableChildren(target);

    List<ObjectSummary> itemsToRemove = new ArrayList<ObjectSummary>();
    for (SummaryElement childElement : childElements) {
      // Only connected ObjectSummary children are candidates; other element types are never
      // removed here.
      if (childElement.isConnected() && childElement instanceof ObjectSummary) {
        ObjectSummary childSummary = (ObjectSummary)childElement;
        // Identity match via ClientServerObjectList. A child with no target is removed unless the
        // selectable list holds a null entry.
        if (!selectable.contains(childSummary.getTargetObject())) {
          itemsToRemove.add(childSummary);
        }
      }
    }
    return itemsToRemove;
  }

  /**
   * Finds the selectable children of the target object that have no child summary yet.
   * <p>
   * Objects for which auto-creation is not allowed are skipped.
   *
   * @param target
   *          The target object of this summary.
   *
   * @return The list of objects needing new child summaries.
   */
  private ClientServerObjectList findItemsToCreate(ClientServerObject target) {
    // Both lists match by identity, so an object that is equal to, but distinct from, an existing
    // target still gets a new summary.
    ClientServerObjectList childTargets = this.getChildElementsManager().getTargetObjects();
    ClientServerObjectList selectable = SummaryUtilities.listSelectableChildren(target);

    // Add any selected objects that are not already children of this summary.
    ClientServerObjectList itemsToCreate = new ClientServerObjectList();
    for (ClientServerObject cso: selectable) {
      // Objects barred from auto-creation get no summary, even when they are selectable.
      if (!childTargets.contains(cso) && isAutoCreateAllowed(cso)) {
        itemsToCreate.add(cso);
      }
    }
    return itemsToCreate;
  }

  /**
   * Performs auto-reference creation and removal when a change occurs to the target object.
   */
  private static class TargetChangeObserver extends NeoObserver {

    private final WeakReference<ObjectSummary> _summary;

    TargetChangeObserver(ObjectSummary summary) {
      _summary = new WeakReference<ObjectSummary>(summary);
    }

    /**
     * Manages auto-reference creation when the target objects change.
     *
     * @param subject
     *          The state being observed.
     * @param arg
     *          The aspect of the state that has changed.
     */
    public void update(NeoSubject subject, Object arg) {
      // The subject and arg are ignored; everything is recomputed from the current target, and
      // nothing happens when there is none or the summary is gone.
      ObjectSummary owner = _summary.get();
      ClientServerObject target = (owner != null) ? owner.getTargetObject() : null;
      if (target != null) {
        Collection<ObjectSummary> itemsToRemove = owner.findItemsToRemove(target);
        // Both lists are built before any change, so the deletions below cannot change which items
        // get created.
        ClientServerObjectList itemsToCreate = owner.findItemsToCreate(target);

        SummaryElementManager manager = owner.getChildElementsManager();

        // Summaries whose targets are no longer selectable are deleted before new ones are
        // created.
        for (ObjectSummary summary: itemsToRemove) {
          manager.deleteObjectSummary(summary);
        }

        for (ClientServerObject cso: itemsToCreate) {
          manager.createObjectSummary(cso, true);
        }
      }
    }
  }

}
