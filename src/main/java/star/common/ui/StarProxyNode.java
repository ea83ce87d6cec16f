package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.Optional;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.datatransfer.NewType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.OptionalCsoProvider;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;

/**
 * Simple proxy class to present interfaces to StarObjects so that they appear
 * to be more than just one interface.
 */
@Internal
public class StarProxyNode extends StarBeanNode implements OptionalCsoProvider {
  /**
   * The node that StarBeanNodeInstantiator builds for the same bean. Name, actions, children, icon
   * and the rename, copy, cut and destroy checks are all forwarded to it.
   */
  private StarBeanNode refNode;
  /**
   * Constructor.
   *
   * @param bean  the bean that this node represents
   */
  public StarProxyNode(NeoObjectManager bean) throws IntrospectionException {
    // A bean that has no items starts out as a leaf, and a bean with items starts out with
    // children.
    this(bean, !bean.isEmpty());
  }

  /**
   * Constructor.
   *
   * @param bean         the bean that this node represents
   * @param hasChildren  true if this node has children, false if it doesn't
   */
  public StarProxyNode(NeoObjectManager bean, boolean hasChildren)
      throws IntrospectionException
  {
    super(bean, hasChildren);
    // The delegate has to be set before this constructor returns, because every forwarding method
    // below reads it without a null check.
    refNode = StarBeanNodeInstantiator.createNode(bean);
    if (bean instanceof ClientServerObject) {
      ClientServerObject cso = (ClientServerObject)bean;
      cso.addPropertyChangeListener(new NameChangeListener());
    }
    // Any change notification from the bean rebuilds the child nodes, so they follow the
    // delegate's keys.
    bean.getChangedObservable().addObserver(new ObjectsChangeObserver());
  }

  /**
   * @return the real node which this class is a proxy for
   */
  public StarBeanNode getOriginalNode() {
    return refNode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isReadOnly() {
    // The read-only state comes from the delegate when it is a ClientServerObjectNode, otherwise
    // from a StarBeanNode parent, and otherwise it is false, as for a node with no such parent.
    if (getOriginalNode() instanceof ClientServerObjectNode) {
      return getOriginalNode().isReadOnly();
    }
    Node parent = getParentNode();
    if (parent instanceof StarBeanNode) {
      return ((StarBeanNode)parent).isReadOnly();
    }
    return false;
  }

  /**
   * This is empty unless the delegate is itself an OptionalCsoProvider, in which case its answer
   * is returned as is.
   */
  @Override
  public Optional<ClientServerObject> getOptionalClientServerObject() {
    return Optional.of(getOriginalNode())
                   .filter(OptionalCsoProvider.class::isInstance)
                   .map(OptionalCsoProvider.class::cast)
                   .flatMap(OptionalCsoProvider::getOptionalClientServerObject);
  }

  @Override
  public Action[] getActions(boolean ctxt) {
    return refNode.getActions(ctxt);
  }

  /**
   * @return the list of objects that are represented by children of this node
   */
  @Override
  protected synchronized Collection<? extends Object> getChildrenKeys() {
    // The children keys are the delegate's keys, grouped, so the proxy shows the same children as
    // the real node.
    return refNode.getChildrenKeysByGroup();
  }

  @Override
  public boolean canRename() {
    return refNode.canRename();
  }

  @Override
  public boolean canCopy() {
    return refNode.canCopy();
  }

  @Override
  public boolean canCut() {
    return refNode.canCut();
  }

  @Override
  public boolean canDestroy() {
    return refNode.canDestroy();
  }

  @Override
  public void destroy() throws IOException {
    refNode.destroy();
  }

  @Override
  public String getName() {
    return refNode.getName();
  }

  @Override
  public void setName(String s) {
    refNode.setName(s);
  }

  @Override
  public NewType[] getNewTypes() {
    return refNode.getNewTypes();
  }

  /**
   * This takes the delegate's full icon, and applyIconDecoration below leaves that icon unchanged.
   */
  @Override
  protected Image getUndecoratedIcon(int type) {
    return refNode.getIcon(type);
  }

  @Override
  protected Image applyIconDecoration(Image icon) {
    // Do nothing.  Our superclass applies two layers of badging.  The
    // second doesn't make sense for the proxy node.
    return icon;
  }

  private class NameChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("PresentationName".equals(evt.getPropertyName()) &&
          getBean() instanceof ClientServerObject) {
        ClientServerObject bean = (ClientServerObject)getBean();
        // This calls the superclass setName directly, because this.setName forwards to the
        // delegate instead of renaming this node.
        StarProxyNode.super.setName(bean.getPresentationName());
        setDisplayName(bean.getPresentationName());
        // The node's properties probably changed, so refresh
        firePropertySetsChange(null, null);
      }
    }
  }

  private class ObjectsChangeObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      updateChildrenNodes();
    }
  }
}
