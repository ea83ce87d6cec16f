package star.common;

import java.util.Collection;
import java.util.Comparator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Abstract base class for a tools folder.
 */
@StarBean(display="Tools", hint="Tools Folder",
visualId = "defaultFolder")
public abstract class RootObjectTools extends ClientServerObject {
  private RootObject root;

  /**
   * Constructor
   */
  public RootObjectTools(ClientServerObjectKey key) {
    super(key);
  }
  
  public RootObject getRootObject() {
     // The root is looked up again on every call, and the field is overwritten each time.
     root = ApplicationManager.getSingleton().getRootObject(this);
     return root;
  }

  /**
   * @return true if this is an empty folder 
   */
  @Override
  public boolean isEmpty() {
    // Always reports non-empty, even when getChildren returns no children.
    return false;
  }

  /**
   * @return the children of this folder
   */
  @Override
  abstract public Collection<Object> getChildren();

  /**
   * @return a Comparator for sorting the children
   */
  @Override
  public Comparator<Object> getChildrenComparator() {
    return new NumericNameComparator();
  }

  /**
   * Returns the changedObservable.
   *
   * @return NeoSubject
   */
  @Override
  public NeoSubject getChangedObservable() {
    // Uses the root's manager-level observable rather than one belonging to this folder.
    return getRootObject().getManagerManager().getChangedObservable();
  }
}
