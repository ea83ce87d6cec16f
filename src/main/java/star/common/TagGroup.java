package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;

@Deprecated
public class TagGroup {

  private TagManager  _manager=null;
  private ClientServerObject _cso;

  private static final String TAGS_TAG = "Tags";

  /**
   * The Constructor.
   *
   * @param cso   The object whose tags this group holds
   */
  public TagGroup(ClientServerObject cso) {
    _cso = cso;
  }

  public TagManager getTagManager() {
    // The manager is resolved from the root object on first use and then cached for the life of
    // this group.
    if(_manager==null)
      _manager =RootObject.getInstance(_cso).getTagManager();
    return _manager;
  }

  public void setObjects(Tag... objs) {
      Vector<Tag> objects = new Vector<Tag>();
      for( Tag n : objs ) {
          objects.add( n );
      }
      setObjects( objects );
  }

  public void setObjects(Collection<Tag> v) {
    // Copies the input into a new Vector, because the manager replaces the object's whole tag set
    // with it.
    Vector<Tag> tags = new Vector<Tag>(v);
    getTagManager().setTags(_cso, tags);
  }

  /**
   * @return The objects in the group.
   */
  public synchronized Collection<Tag> getObjects()
  {
    // The tags are read from the owning object's "Tags" vector on each call; this group keeps no
    // copy of its own.
    return _cso.getObjectVector(TAGS_TAG);
  }


  public synchronized int getChildrenCount() {
    return getObjects().size();
  }

  /**
   * Determines if the group has objects of the given class
   *
   * @param className
   *            The class name in question
   *
   * @return true if this group contains an object of this class
   */
  public boolean hasObjectOfClass(String className) {
    Collection<Tag> objects = getObjects();
    for (Tag obj : objects) {
      // Matches the exact runtime class name only, so subclasses of the named class do not count.
      if (obj.getClass().getName().equals(className)) {
        return true;
      }
    }

    return false;
  }

  public boolean has(Tag t) {
    Collection<Tag> objects = getObjects();
    for (Tag obj : objects) {
      // Tags are matched by object id, not by reference or equals, so two Tag instances with the
      // same id count as the same tag.
      if (obj.getObjectId()==t.getObjectId()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Adds the given tag to this group.
   * @param t
   */
   public void add(Tag t) {
       Vector<Tag> tags = new Vector<Tag>();
       tags.add(t);
       addObjects(tags);
  }

  /**
   * Removes the given tags from the owning clientServerObject.
   */
   public void removeObjectsSilently(Vector<Tag> t) {
       // Delegates to the manager's single-object removeTags.
       getTagManager().removeTags(_cso, t);
  }

  /**
   * Adds the given tags to the group, applying them to the owning clientServerObject.
   */
  public void addObjects(Vector<Tag> t) {
       getTagManager().addTags(_cso, t);
  }
}
