package star.common.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import javax.swing.tree.TreePath;

import org.openide.nodes.Node;

import star.base.neo.FeatureDescriptorComparator;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.StarNodeUtilities;

/**
 * This class provides for the comparison of TreePath objects whose nodes differ but are equivalent. This occurs in the following
 * instance(s):
 * <ul>
 * <li>A {@link NodeWithPropertyChildren} is combined to form a tree path.</li>
 * <li>Another tree path is obtained from an equivalent node that was re-instantiated, or the original node.</li>
 * <li>Because these nodes are not <code>equals</code>, the TreePath also do not match.</li>
 * </ul>
 */
public class NodeTreePath extends TreePath {

   /**
    * An array of path items (nodes) that are unaffected by the differences in node types.
    */
   private Node[] myPathVariants;

   /**
    * Create a NodeTreePath to define a tree path to a [leaf] node.
    * 
    * @param node
    *           The leaf node.
    * @return an object representing a path to the leaf node.
    */
   public static NodeTreePath create(Node node) {
      // With no variants the walk runs to the root, and equals allows no differing item.
      return create(node, new Node[0]);
   }

   /**
    * Create a NodeTreePath to define a tree path to a [leaf] node.
    * 
    * @param node
    *           The leaf node.
    * @param pathVariants
    *           A list of nodes that represent points in the path whose type and path may differ between similar instances of the path
    *           being tested, but should still be treated as equivalent.
    * @return an object representing a path to the leaf node.
    */
   public static NodeTreePath create(Node node, Node[] pathVariants) {
      // create a modified pathVariants where any node wrappers have been
      // removed
      List<Node> pathVariantList = new ArrayList<Node>();
      // Wrappers are stripped so identity checks against the unwrapped nodes stored in the path
      // can succeed.
      for (Node pathVariant : pathVariants) {
         // remove the wrapper node from NodeWithPropertyChildren nodes
         if (pathVariant instanceof NodeWithPropertyChildren) {
            pathVariant = ((NodeWithPropertyChildren) pathVariant).unwrap();
         }
         pathVariantList.add(pathVariant);
      }
      Node[] variantOrigs = new Node[pathVariantList.size()];
      pathVariantList.toArray(variantOrigs);

      // Find the tree path.
      List<Object> nodePath = new Stack<Object>();

      // Items are appended while climbing, so the stored path runs from the nearest ancestor to
      // the root, or to the first variant reached, which is included. A plain start node is not
      // added itself; only its ancestors are.
      do {
         // if this is a NodeWithPropertyChildren, replace with the
         // node and push onto stack
         if (node instanceof NodeWithPropertyChildren) {
            // This step only unwraps. The next pass climbs from the unwrapped node, so the wrapper
            // never appears in the path.
            node = ((NodeWithPropertyChildren) node).unwrap();
            nodePath.add(node);
         } else if (node instanceof PropertyNode) {
            // if this is a PropertyNode, push on the node stack, the property
            // from the node, and then the property node again.
            // It will show up as a node in the getPath array, followed by
            // the property, then the property node again which will
            // subsequently be replaced by its parent, the object node.
            nodePath.add(((PropertyNode) node).getProperty());
            nodePath.add(node);
            // It will then show up as node in the getPath array followed by
            // its parent.
            if (!isPathVariant(node, variantOrigs)) {
               // A property node that is a variant is not replaced by its owner, and the loop
               // condition then stops on it.
               node = ((PropertyNode) node).getOwner();
               nodePath.add(node);
            }
         } else {
            // A null parent adds nothing and ends the walk, so the path never holds a null entry.
            node = node.getParentNode();
            if (node != null) {
               nodePath.add(node);
            }
         }
      } while (node != null
            // stop if the node is a variant of one of the original path
            // variants found in the input node
            && ((pathVariants.length == 0) || !isPathVariant(node,
                  variantOrigs)));

      // Construct the NodeTreePath object.
      Object[] pathItems = new Object[nodePath.size()];
      // TreePath rejects an empty array, so a parentless plain node makes this throw
      // IllegalArgumentException.
      TreePath tp = new TreePath(nodePath.toArray(pathItems));
      // The superclass receives tp as a single component, which is why equals reads component 0 as
      // a TreePath.
      return new NodeTreePath(tp, variantOrigs);
   }

   /**
    * Private constructor: forces use of static factory methods.
    * 
    * @param tp
    *           The tree path leading to the parent node.
    * @param pathVariants
    *           A list of path items (nodes) that are unaffected by the differences in node types.
    */
   private NodeTreePath(TreePath tp, Node[] pathVariants) {
      // call super in private constructor to force use of the static factory
      // method the parent tree path.
      super(tp);
      // Establish the list of path variants.
      myPathVariants = pathVariants;
   }

   /**
    * Obtain a count of the variant nodes in this NodeTreePath.
    * 
    * @return the number of variant nodes in this NodeTreePath.
    */
   public int getVariantCount() {
      return myPathVariants == null ? 0 : myPathVariants.length;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if ((o != null) && (o instanceof NodeTreePath)) {
         NodeTreePath that = (NodeTreePath) o;
         // Get the underlying paths.
         TreePath thisTreePath = (TreePath) this.getPathComponent(0);
         TreePath thatTreePath = (TreePath) that.getPathComponent(0);
         // The path items.
         Object[] thisPath = thisTreePath.getPath();
         Object[] thatPath = thatTreePath.getPath();

         // Paths of different length never match.
         if (thisPath.length == thatPath.length) {
            // If no "path variants" were identified, then the node path
            // is not expected to deviate during the equivalence testing.
            // Otherwise it is allowed to deviate *once* at any node along
            // the path where a "path variant" is identified.
            boolean hasVaried = myPathVariants.length == 0;
            for (int i = 0; i < thisPath.length; i++) {
               Object thisItem = thisPath[i];
               Object thatItem = thatPath[i];
               if (!isPathEquivalent(thatItem, thisItem)) {
                  // A mismatch is excused only when the other path's item is, by identity, one of
                  // this path's variants, and only once. With no variants, hasVaried starts true
                  // and any mismatch fails.
                  if (hasVaried || !isPathVariant(thatItem, myPathVariants)) {
                     return false;
                  }
                  // A "path variant" was encountered. We allow it exactly
                  // once per path match.
                  hasVaried = true;
               }
            }
            return true;
         }
      }
      return false;
   }

   /**
    * Test whether or not the specified pathItem Object is <b>any</b> of the specified nodeVariants.
    * 
    * @param pathItem
    *           A prospective nodeVarient.
    * @param nodeVariants
    *           The list of known path variants.
    * @return true if pathItem is a member of nodeVarients.
    */
   private static boolean isPathVariant(Object pathItem, Node[] nodeVariants) {
      for (Node node : nodeVariants) {
         // Identity rather than equals, so an equivalent but re-created node does not count as a
         // variant.
         if (pathItem == node) {
            return true;
         }
      }
      return false;
   }

   /**
    * Test to see if two path items should be considered as equivalent. In the case of TreeNode objects, these objects may be different
    * instances of the same node (same bean). The problem here is that Node.equals does not test for equality in the bean itself.
    * 
    * @param item1
    *           The first path item.
    * @param item2
    *           The second path item.
    * @return true if the two items are the same or equivalent Nodes.
    */
   private boolean isPathEquivalent(Object item1, Object item2) {
      boolean ret = false;
      if ((item1 instanceof Node) && (item2 instanceof Node)) {
         ret = StarNodeUtilities.isPathEquivalent((Node) item1, (Node) item2);
      } else {
         ret = item1.equals(item2);
      }
      return ret;
   }

   /** Compares two nodes by the DisplayName name */
   private static final Comparator<? super Node> NODE_COMPARATOR = new FeatureDescriptorComparator();

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer(super.toString() + " [");

      // Sorts the field in place by display name, so the text does not depend on the
      // order in which variants were supplied.
      Arrays.sort(myPathVariants, NODE_COMPARATOR);

      for (int i = 0; i < myPathVariants.length; i++) {
         Node n = myPathVariants[i];
         if (i == 0) {
            sb.append(n.toString());
         } else {
            sb.append(", " + n);
         }
      }

      sb.append("]");
      return sb.toString();
   }

   @Override
   public int hashCode() {
      // Covers only the path length, which all paths that equals accepts share.
      return ((TreePath) getPathComponent(0)).getPathCount();
   }
}
