package star.base.query;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.openide.explorer.propertysheet.PropertyTransferable;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarIntrospector;

/**
 * Importer that creates a property predicate from a property dropped together with a set of
 * StarBeanNode objects.
 * <p>
 * The property is taken from the transferable's NodesProperty, and the type that defines it is
 * determined with the {@link #getPropertyDescriptor(Class, Node.Property) getPropertyDescriptor()}
 * method.
 */
class PropertyImporter extends AbstractImporter {

  /**
   * The same factory decides in canImport whether a drop is accepted and builds the predicate in
   * createPredicates, so both consult one creator list.
   */
  private final PropertyPredicateFactory factory;

  /**
   * Creates a new property importer for the specified factory.
   * 
   * @param factory
   *            the factory for creating the property predicate
   */
  public PropertyImporter(PropertyPredicateFactory factory) {
    this.factory = Objects.requireNonNull(factory, "factory may not be null");
  }

  @Override
  public boolean canImport(TransferHandler.TransferSupport support,
      PredicateEditorTree<QueryPredicate, CompoundOperator> tree, TreePath dropLocationPath) {
    // Checking the flavor first means getTransferData is only reached for transfers that carry a
    // NodesProperty.
    if (!support.isDataFlavorSupported(PropertyTransferable.NODES_PROPERTY_FLAVOR)) {
      return false;
    }

    try {
      PropertyTransferable.NodesProperty nodesProperty = (PropertyTransferable.NodesProperty) support
          .getTransferable().getTransferData(PropertyTransferable.NODES_PROPERTY_FLAVOR);
      Collection<? extends Node> nodes = nodesProperty.getNodes();
      // An empty node set is rejected here. createPredicates relies on this because getDroppedType
      // reads the first node without checking.
      if (nodes.isEmpty()) {
        return false;
      }

      /*
       * Require the nodes to be StarBeanNodes and their objects to be ClientServerObjects that
       * support the NodesProperty's property and are from the same root object as the tree.
       */
      RootObject targetRoot = tree.getModel().getRootObject();
      Node.Property<?> property = nodesProperty.getProperty();
      String propertyKey = property.getName();
      // Every node must pass all checks. A single failing node rejects the whole drop.
      for (Node node : nodes) {
        if (!(node instanceof StarBeanNode)) {
          return false;
        }

        StarBeanNode sbNode = (StarBeanNode) node;
        Object bean = sbNode.getObject();

        if (!(bean instanceof ClientServerObject)) {
          return false;
        }

        ClientServerObject cso = (ClientServerObject) bean;
        if (!cso.hasProperty(propertyKey) || !cso.isFromSameRootObject(targetRoot)) {
          return false;
        }
      }

      // This is checked last, after all nodes have passed, because creators read the property's
      // value to decide.
      return factory.canCreateFor(property);
    } catch (UnsupportedFlavorException | IOException e) {
      // A transferable that cannot deliver its data is reported as not importable rather than
      // raised as an error.
      return false;
    }
  }

  @Override
  protected List<QueryPredicate> createPredicates(Transferable transferable)
      throws UnsupportedFlavorException, IOException, UnsupportedDataException {
    PropertyTransferable.NodesProperty nodesProperty = (PropertyTransferable.NodesProperty) transferable
        .getTransferData(PropertyTransferable.NODES_PROPERTY_FLAVOR);
    Node.Property<?> property = nodesProperty.getProperty();
    // Only the first node's class is used. canImport has already required every node to be a
    // StarBeanNode wrapping a ClientServerObject that has the property.
    Class<? extends ClientServerObject> droppedType = getDroppedType(nodesProperty.getNodes());
    // The predicate is keyed to the class that declares the getter rather than to the concrete
    // class of the dropped object.
    Class<? extends ClientServerObject> definingType = getDefiningType(droppedType, property);
    QueryPredicate predicate = factory.create(definingType, property);
    return Arrays.asList(predicate);
  }

  /**
   * Gets the dropped type by looking at the object of the first node.
   * 
   * @param nodes
   *            the nodes for which to determine a type
   * 
   * @return the type of the first node's object
   */
  private Class<? extends ClientServerObject> getDroppedType(
      Collection<? extends Node> nodes) {
    Node keyNode = nodes.iterator().next();
    // Unchecked cast. It holds because canImport accepted only ClientServerObject beans.
    return (Class<? extends ClientServerObject>) ((StarBeanNode) keyNode).getObject().getClass();
  }

  /**
   * Finds the type that declares the read method of the dropped property, falling back to the
   * dropped type if the property has no read method.
   * 
   * @param droppedType
   *            the type of the dropped node
   * @param property
   *            the property for which to obtain PropertyDescriptor
   * 
   * @return the property's defining class
   */
  private Class<? extends ClientServerObject> getDefiningType(
      Class<? extends ClientServerObject> droppedType, Node.Property<?> property) {
    PropertyDescriptor descriptor = getPropertyDescriptor(droppedType, property);

    Method readMethod = descriptor.getReadMethod();
    // A property without a getter falls back to the concrete dropped class.
    if (readMethod == null) {
      return droppedType;
    }

    return (Class<? extends ClientServerObject>) readMethod.getDeclaringClass();
  }

  /**
   * Gets the PropertyDescriptor for the dropped property on the specified class.
   * 
   * @param droppedType
   *            the type for which the property is supported
   * @param property
   *            the property whose PropertyDescriptor is desired
   * 
   * @return the PropertyDescriptor for property
   */
  protected PropertyDescriptor getPropertyDescriptor(Class<? extends ClientServerObject> droppedType,
      Node.Property<?> property) {
    // Protected so subclasses can supply the descriptor another way. The lookup is by the node
    // property's name.
    return StarIntrospector.getPropertyDescriptor(droppedType, property.getName());
  }
}
