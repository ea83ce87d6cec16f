package star.base.neo;

import java.util.Collection;
import java.util.Comparator;

/**
 * Interface providing access to a neo object.
 *
 */
public interface NeoObjectManager
{
  /**
   * Returns the observable promising to report changes to this object manager.
   * @return an observable.
   */
  public NeoSubject getChangedObservable();

  /**
   * Returns true if the component represented by this object has no children,
   *  otherwise false.
   * @return true if the component represented by this object has no children,
   *  otherwise false.
   */
  public boolean isEmpty();

  /**
   * A unique, qualified name, preferably against the default classpath. For
   * example, if the classpath contains:
   * 
   * <pre>foo.bar.baz</pre>
   * 
   * A well-defined qualified name would be:
   * 
   * <pre>foo.bar</pre>
   * 
   * @return the name information for this object; must be not null object.
   */
  public String getQualifiedName();

  /**
   * Returns the actual children this object represented by this object has. The
   * children should be NeoEManager objects or altogether empty. This does not
   * force the children to be computed, only the children that have been
   * computed will be returned.
   * @return the actual child managers if computed, or empty Vector. May return
   *         null if childless.
   */
  public Collection<Object> getChildren();

  /**
   * Although NeoManagers may be added to the children collection in any
   * arbitrary order, implementors of this method guarantee that, the children
   * obtained from {@link #getChildren()} will always be sorted according to
   * some metric supplied by this comparator. If this is the case, this
   * comparator must be returned. If no such guarantee is possible, or needed,
   * this method returns null.
   * 
   * @return the comparator used to maintain order in the collection children;
   *         must not be null if the collection is captive.
   */
  public Comparator<Object> getChildrenComparator();
}
