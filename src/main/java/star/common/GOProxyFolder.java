/*
 * Keeps one tree-folder node that holds two ordered child lists, plain geometry objects and
 * GOProxy subfolders, and shows them as a single child collection. addChild hooks one shared
 * observer onto each child's changed observable, so any change in a child is re-announced on this
 * folder's own observable, which is created lazily. removeChild and clearChildren unhook that
 * observer. Adding a GOProxy also makes this folder its parent, which gives callers an upward
 * chain through getParent. Searches and leaf collection recurse depth first through the proxy
 * children only.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import star.base.neo.Localizable;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SummaryReport;
import star.base.neo.SummaryReporter;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Derived Objects",
    hint = "Parts, surfaces and curves from input parts")
// NOTE: Not StarPersistable!
public class GOProxyFolder implements NeoObjectManager, SummaryReporter, Localizable {

  /**
   * Provides notification of change of children Observable.
   */
  private NeoSubject _changedObservable = null;


  /**
   * Proxy children of this folder.
   */
  private List<GOProxy> _go_proxy_children = new ArrayList<GOProxy>();

  /**
   * Geometry object children of this folder.
   */
  private List<GeometryObject> _go_children = new ArrayList<GeometryObject>();

  /**
   * User visible part display name .
   */
  private String _displayName;

  /**
   * Owner of this proxy
   */
  private GOProxyFolder _parent;

  /**
   * An observer of changed children
   */
  private ChildrenChangedObserver _childrenChangedObserver;

  public GOProxyFolder(String displayName) {
    _childrenChangedObserver = new ChildrenChangedObserver();
    _displayName = displayName;
  }

  @Override
  public NeoSubject getChangedObservable() {
    // Created on first request; every later call returns the same instance, so observers
    // registered through it stay attached.
    if ( _changedObservable == null ) {
      _changedObservable = new NeoSubject();
    }
    return _changedObservable;
  }

  protected void setParent(GOProxyFolder parent)
  { _parent = parent; }
  public GOProxyFolder getParent()
  { return _parent; }

  /**
   * Depth first: this folder's own PartSurface children are appended first, then each proxy
   * child's, in list order. Other geometry kinds are skipped, and the caller owns the vector,
   * which is only appended to.
   */
  public void getLeafPartSurfaces(Vector<GeometryObject> objs) {
    for ( GeometryObject o: _go_children ) {
      if(o instanceof PartSurface)
      { objs.add(o); }
    }
    for ( GOProxy gop: _go_proxy_children ) {
      gop.getLeafPartSurfaces(objs);
    }
  }

  @Override
  public boolean isEmpty() {
    return _go_children.isEmpty() && _go_proxy_children.isEmpty();
  }
  /**
   * The observer is detached from every child before both lists are emptied, so a cleared child
   * stops forwarding changes here; this folder's own observers are not notified.
   */
  protected void clearChildren() {
    for ( GOProxy gop: _go_proxy_children )
    { onRemoveChild(gop); }
    for ( GeometryObject go: _go_children )
    { onRemoveChild(go); }
    _go_proxy_children.clear();
    _go_children.clear();
  }
  @Override
  public String getPresentationName()
  { return _displayName; }
  @Override
  public String getQualifiedName()
  { return toString(); }

  @StarBeanProperty(display = "Child Count", hint = "Number of children")
  public int getChildrenCount() {
    return getChildren().size();
  }

  /**
   * Builds a new list on each call, geometry objects first and then proxies, so changing the
   * result leaves the folder untouched; getChildrenCount builds this list just to take its size.
   */
  @Override
  public Collection<Object> getChildren() {
    ArrayList<GeometryObject> go_list = new ArrayList<GeometryObject>(_go_children);
    ArrayList<GOProxy> go_proxy_list = new ArrayList<GOProxy>(_go_proxy_children);
    ArrayList<Object> all_children = new ArrayList<Object>();
    all_children.addAll(go_list);
    all_children.addAll(go_proxy_list);

    return all_children;
  }

  @Override
  public Comparator<Object> getChildrenComparator() {
    return new GeometryObjectProxyComparator();
  }

  /**
   * Only the subtrees under proxy children are searched, by delegation, and the first non-null
   * result in child order wins; direct geometry object children are not checked, and null comes
   * back when nothing matches.
   */
  public GOProxy findByGeometryObject(GeometryObject go) {
    for (GOProxy child : _go_proxy_children) {

      GOProxy child_result = child.findByGeometryObject(go);
      if(child_result != null)
      { return child_result; }
    }

    return null;
  }

  /**
   * Looks one level deep only, comparing each proxy's geometry object by identity.
   */
  public GOProxy findChildByGeometryObject(GeometryObject go) {
    for (GOProxy child : _go_proxy_children) {
      if(child.getGeometryObject() == go) {
        return child;
      }
    }

    return null;
  }

  @Override
  public void summarize(SummaryReport report) {
    // Only children that implement SummaryReporter add to the report; all others are skipped.
    for (Object o : getChildren()) {
      if(o instanceof SummaryReporter)
      { ((SummaryReporter)o).summarize(report); }
    }
  }

  /**
   * A single instance, made in the constructor, serves every child, so deleteObserver in
   * onRemoveChild removes the very object that onAddChild registered.
   */
  private class ChildrenChangedObserver extends NeoObserver {

      @Override
      public void update(NeoSubject subject, Object arg) {
          // Any change in a child should simply be propagated to this object's observers
          GOProxyFolder.this.getChangedObservable().notifyObservers();
      }
  }

  private void onAddChild(NeoObjectManager child) {
      // The proxy folder should be notified when its child changes in any observable way
      child.getChangedObservable().addObserver(_childrenChangedObserver);
  }

  private void onRemoveChild(NeoObjectManager child) {
      // The proxy folder should stop listening for changes in its child
      child.getChangedObservable().deleteObserver(_childrenChangedObserver);
  }

  public void addChild(GeometryObject go) {
    _go_children.add(go);

    onAddChild(go);
  }

  public void addChild(GOProxy gop) {
    _go_proxy_children.add(gop);
    onAddChild(gop);

    // The back-link lets code that holds the proxy walk upward to this folder.
    gop.setParent(this);
  }

  public void removeChild(GeometryObject go) {
    _go_children.remove(go);

    onRemoveChild(go);
  }

  public void removeChild(GOProxy gop) {
    _go_proxy_children.remove(gop);

    onRemoveChild(gop);
  }

  /**
   * getQualifiedName routes through here, so both names equal the display name.
   */
  @Override
  public String toString()
  { return getPresentationName(); }
}
