package star.coremodule;

import java.util.List;
import java.util.Objects;

import org.openide.nodes.Node;

import star.common.ui.PropertyNode;

/**
 * Comparisons and searches over nodes of the object tree that Node.equals does not cover: nodes
 * that are different instances for the same bean, and the like nodes of several merged originals.
 */
public class StarNodeUtilities {

  private StarNodeUtilities() {
  }

  /**
   * Whether two path items of a tree path stand for the same thing: the same node, wrapped or not,
   * property nodes of the same property, or two nodes of the same bean.
   */
  public static boolean isPathEquivalent(Node n1, Node n2) {
    if (n1 == n2) {
      return true;
    }
    if (n1 == null || n2 == null) {
      return false;
    }
    n1 = unwrap(n1);
    n2 = unwrap(n2);
    if (n1 == n2) {
      return true;
    }
    if (n1 instanceof PropertyNode && n2 instanceof PropertyNode) {
      return ((PropertyNode) n1).getProperty().equals(((PropertyNode) n2).getProperty());
    }
    if (n1 instanceof StarBeanNode && n2 instanceof StarBeanNode) {
      return ((StarBeanNode) n1).getObject() == ((StarBeanNode) n2).getObject();
    }
    return n1.equals(n2);
  }

  /**
   * Whether two children of merged originals are to be merged into one: property nodes of the same
   * property at the same place of their originals, or nodes of the same kind and name.
   */
  public static boolean isMergeEquivalent(Node n1, Node n2) {
    if (n1 == n2) {
      return true;
    }
    if (n1 == null || n2 == null) {
      return false;
    }
    if (n1 instanceof PropertyNode || n2 instanceof PropertyNode) {
      return n1.equals(n2);
    }
    n1 = unwrap(n1);
    n2 = unwrap(n2);
    return n1.getClass() == n2.getClass()
        && beanClass(n1) == beanClass(n2)
        && Objects.equals(n1.getName(), n2.getName());
  }

  /**
   * Whether two property nodes are merge equivalent and their properties hold equal values. A
   * value that cannot be read makes them not equivalent.
   */
  public static boolean isValueEquivalent(PropertyNode p1, PropertyNode p2) {
    if (!isMergeEquivalent(p1, p2)) {
      return false;
    }
    try {
      return Objects.equals(p1.getProperty().getValue(), p2.getProperty().getValue());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * The deepest node that is the given node or an ancestor of it, for every given node; null if
   * the nodes have no common ancestor or none are given.
   */
  public static Node findYoungestCommonAncestor(Node[] nodes) {
    if (nodes == null || nodes.length == 0) {
      return null;
    }
    for (Node candidate = nodes[0]; candidate != null; candidate = candidate.getParentNode()) {
      boolean common = true;
      for (int i = 1; i < nodes.length && common; i++) {
        common = isAncestorOrSelf(candidate, nodes[i]);
      }
      if (common) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Adds to matches the nodes like the given one (same kind of node for the same class of object)
   * that have visible properties, searched under the given node's ancestor that lies directly
   * below root: the given node's close relatives, the given node included.
   */
  public static void findAllCloseRelativesWithProperties(Node root, Node node, List<Node> matches) {
    Node top = node;
    while (top.getParentNode() != null && top.getParentNode() != root) {
      top = top.getParentNode();
    }
    collectLike(top, node, matches);
  }

  private static void collectLike(Node parent, Node like, List<Node> matches) {
    if (parent.getClass() == like.getClass() && beanClass(parent) == beanClass(like)
        && hasVisibleProperties(parent)) {
      matches.add(parent);
    }
    if (parent.isLeaf()) {
      return;
    }
    for (Node child : parent.getChildren().getNodes()) {
      collectLike(child, like, matches);
    }
  }

  private static boolean hasVisibleProperties(Node node) {
    for (Node.PropertySet ps : node.getPropertySets()) {
      Node.Property<?>[] props = ps.getProperties();
      if (props != null) {
        for (Node.Property<?> p : props) {
          if (!p.isHidden()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static boolean isAncestorOrSelf(Node ancestor, Node node) {
    for (Node n = node; n != null; n = n.getParentNode()) {
      if (n == ancestor) {
        return true;
      }
    }
    return false;
  }

  private static Class<?> beanClass(Node n) {
    if (n instanceof StarBeanNode) {
      Object bean = ((StarBeanNode) n).getObject();
      return bean == null ? null : bean.getClass();
    }
    return null;
  }

  private static Node unwrap(Node n) {
    return n instanceof NodeWithPropertyChildren ? ((NodeWithPropertyChildren) n).unwrap() : n;
  }

}
