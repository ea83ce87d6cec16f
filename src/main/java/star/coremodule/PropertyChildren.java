package star.coremodule;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;

import star.base.neo.FeatureDescriptorComparator;
import star.common.ui.PropertyNode;

/**
 * The delegated children of the outer NodeWithPropertyChildren object consist of properties and 
 * child nodes.  PropertyChildren encapsulates the merging of the properties and child nodes of 
 * multiple original nodes.
 * 
 * There are two tree layouts.  With PropertyNode.NODE_PROP_COLS the tree type is NODES_ONLY, where 
 * properties after the first are represented by SpacerNode keys (PropertyNode offset of 1); otherwise 
 * the tree type is PROPS_AND_NODES, where all property nodes are followed by the child nodes.
 */
public class PropertyChildren extends Children.Keys
{
  /** Comparator for ordering children by their feature descriptors. */
  public static final Comparator<? super FeatureDescriptor> CHILDREN_ORDER_BY =
    new FeatureDescriptorComparator();

  /** Tree layout type */
  private TreeType myTreeType;

  /** Merge operator type. */
  private NodeWithPropertyChildren.MergeEnum myMergeType;

  /** Select properties for merged tree */
  private boolean myIncludePropsFlag;

  /** Select expert properties for merged tree */
  private boolean myIncludeExpertsFlag;

  /** Property sources */
  private Node[] myVariations;

  /** Nodes whose properties and children are merged */
  private Node[] myOriginals;

  /** Merge operation for properties */
  private PropertyMerge myPropertyMerge;

  /** Merge operation for child nodes */
  private NodeMerge myNodeMerge;

  /** Listener for changes of the original nodes */
  private ChildrenAdapter myNodeListener;

  /** Listener for depth-traversal factories */
  private NodeListener myDepthListener;


  /**
   * Create PropertyChildren with meta data
   * 
   * @param depthListener - listener for depth-traversal factories
   * @param me - merge type
   * @param includeProps - include properties flag
   * @param includeExperts - include expert flag
   * @param originals - children sources
   * @param variations - property sources
   */
  public PropertyChildren(NodeListener depthListener, NodeWithPropertyChildren.MergeEnum me, boolean includeProps,
    boolean includeExperts, Node[] originals, Node ... variations)
  {
    myDepthListener = depthListener;

    // The layout is fixed here from the static flag, so a later change to
    // PropertyNode.NODE_PROP_COLS does not affect an existing instance.
    myTreeType = PropertyNode.NODE_PROP_COLS ? TreeType.NODES_ONLY : TreeType.PROPS_AND_NODES;

    myMergeType = me;
    myIncludePropsFlag = includeProps;
    myIncludeExpertsFlag = includeExperts;

    Collection<Node> origList = new ArrayList<Node>();
    for(Node original : originals)
    {
      // Only one level of wrapping is removed, so the merge always works on the node inside a
      // NodeWithPropertyChildren.
      if (original instanceof NodeWithPropertyChildren) original = ((NodeWithPropertyChildren) original).unwrap();
      origList.add(original);
    }
    myOriginals = new Node[origList.size()];
    origList.toArray(myOriginals);
    Collection<Node> varList = new ArrayList<Node>();
    for(Node variation : variations)
    {
      if (variation instanceof NodeWithPropertyChildren) variation = 
        ((NodeWithPropertyChildren) variation).unwrap();
      
      varList.add(variation);
    }
    myVariations = new Node[varList.size()];
    varList.toArray(myVariations);

    // Both merges must exist before mergeChildren runs, because it fills and merges them. They are
    // inner instances of this object and read its originals, variations and flags.
    myPropertyMerge = MergeFactory.createPropertyMerge(myMergeType, this);
    myNodeMerge = MergeFactory.createNodeMerge(myMergeType, this);

    mergeChildren();
  }


  /**
   * Get the first property sibling for NODE_PROP_COLS mode only.
   */
  public PropertyNode getFirstProperty() 
  { 
    assert PropertyNode.NODE_PROP_COLS :
      "Unexpected use.  The first property is needed only to augment tree model for property " +
      "column mode support.  This logic should be enabled with PropertyNode offset " + 
      "of 1 in getKeys().";

    // Null when the merge kept no properties.
    return myPropertyMerge.size() > 0 ? myPropertyMerge.get(0) : null;
  }


  /**
   * Equal when merge type, flags and the set of original nodes match.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object o)
  {
    boolean ret = false;

    if (o instanceof PropertyChildren)
    {
      PropertyChildren pc = (PropertyChildren) o;

      // Equality also needs the originals to match as a set by identity, in any order.
      ret = myMergeType.equals(pc.myMergeType) && myIncludePropsFlag == pc.myIncludePropsFlag &&
        myIncludeExpertsFlag == pc.myIncludeExpertsFlag;

      if (ret)
      {
        Node[] pcOrigs = pc.myOriginals;

        Collection<Node> pcOrigList = new ArrayList<Node>(Arrays.asList(pc.myOriginals));

        // Each original here must be the same object as one in the other array. That original is
        // struck from the copy, so any leftover in the copy means the other side has more. For
        // example, {A, B} against {B, A} is equal, but {A, B} against {A, B, C} leaves C and is
        // not.
        for(Node orig : myOriginals)
        {
          boolean hasIt = false;
          for(Node pcOrig : pcOrigs)
          {
            if (pcOrig == orig)
            {
              hasIt = true;
              pcOrigList.remove(pcOrig);
              break;
            }
          }
          ret &= hasIt;
          if (!ret) break;
        }

        ret &= pcOrigList.size() == 0;

        return ret;
      }
    }

    return ret;
  }


  /**
   * Factory method to create children from keys.  Supported key types include: PropertyNode,
   * NodeWithPropertyChildren, SpacerNode.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected Node[] createNodes(Object key)
  {
    assert key instanceof Node;

    Node ret[] = null;

    if (key instanceof PropertyNode)
    {
      ret = new Node[] { (PropertyNode) key };
    }
    else if (key instanceof NodeWithPropertyChildren)
    {
      // With several originals, a child whose unwrapped node is MergeExcludable gets no node. With
      // a single original it is still shown.
      if (myOriginals.length > 1 &&
        ((NodeWithPropertyChildren) key).unwrap() instanceof NodeWithPropertyChildren.MergeExcludable)
          ret = new Node[] { };
      else
        ret = new Node[] { (NodeWithPropertyChildren) key };
    }
    else if (key instanceof SpacerNode)
    {
      // SpacerNode keys are built only by the NODES_ONLY layout.
      assert PropertyNode.NODE_PROP_COLS : "Unexpected key type [" + key + "]";
      ret = new Node[] { (SpacerNode) key };
    }
    else
    {
      String msg = "Unexpected key type [" + key + "]";
      assert false : msg;
    }

    return ret;
  }


  /**
   * For inline child merging, we monitor the original nodes for changes (new children usually).
   */
  @Override
  public void addNotify()
  {
    // The adapter holds this object only weakly, so registering it on the originals does not keep
    // this children object alive.
    myNodeListener = new ChildrenAdapter(this);

    for(Node original : myOriginals)
    {
      original.addNodeListener(myNodeListener);
    }

    // removeNotify cleared the keys, so they are rebuilt from the originals.
    mergeChildren();

    // Listeners are attached before the superclass runs its own addNotify.
    super.addNotify();
  }


  /**
   * Stop listening to the original nodes.
   */
  @Override
  public void removeNotify()
  {
    // The originals, variations and merges are kept so that addNotify can listen and merge again.
    super.removeNotify();

    for(Node original : myOriginals)
    {
      original.removeNodeListener(myNodeListener);
      original = null;
    }
    myNodeListener = null;
    setKeys(java.util.Collections.emptySet());
  }


  /**
   * Collect and merge the properties and child nodes of the originals, then refresh the keys.
   */
  public synchronized void mergeChildren()
  {
    // Properties are merged before child nodes, and getKeys reads both results. Each call rebuilds
    // both merges from the current state of the originals.
    collectAndMergeProperties();

    collectAndMergeChildren();

    List< ? extends Object> kidList = getKeys();
    // This is synchronized because a child change on any original re-enters here through the
    // listener.
    setKeys(kidList);
  }


  /**
   * Reset children list.
   */
  private void resetKeys()
  {
    setKeys(Collections.emptySet());

    for(Node original : myOriginals)
    {
      original.removeNodeListener(myNodeListener);
    }
  }


  /**
   * Wrap the non-hidden properties of the original nodes, selected by the include flags,
   * and merge them.
   */
  private void collectAndMergeProperties()
  {
    myPropertyMerge.clear();

    for( Node originalNode : myOriginals )
    {
      Node.PropertySet[] originalPSets = originalNode.getPropertySets();

      for( Node.PropertySet originalPSet : originalPSets )
      {
        Node.Property[] originalProperties = originalPSet.getProperties();

        for( Node.Property originalProperty : originalProperties )
        {
          // Hidden properties are never shown. Expert properties depend on the experts flag, and
          // the rest on the props flag. Properties are added in original, property set, property
          // order.
          if (!originalProperty.isHidden())
          {
            if (originalProperty.isExpert() && myIncludeExpertsFlag)
            {
              PropertyNode pn = wrap(originalNode, originalProperty);
              if (pn != null) myPropertyMerge.add(pn);
            }
            else if (!originalProperty.isExpert() && myIncludePropsFlag)
            {
              PropertyNode pn = wrap(originalNode, originalProperty);
              if (pn != null) myPropertyMerge.add(pn);
            }
          }
        }
      }
    }

    myPropertyMerge.merge();
  }
 
  
  /**
   * Wrap the property in property node; null if the wrapper cannot be created.
   */
  private PropertyNode wrap(Node origNode, Node.Property<?> origProperty)
  {
    PropertyNode pnWrapper = null;

    try
    {
      // Every wrapper receives the same variations array.
      pnWrapper = new PropertyNode(origNode, myVariations,
        (Node.Property<Object>) origProperty);

    }
    catch(IntrospectionException e)
    {
    }

    return pnWrapper;
  }


  /**
   * Collect the child nodes of the original nodes and merge them.
   */
  private void collectAndMergeChildren()
  {
    myNodeMerge.clear();

    for(Node originalNode : myOriginals)
    {
      // A null Children is treated as having no child nodes.
      Node[] originalNodeChildren = originalNode.getChildren() == null ? new Node[0] :
        originalNode.getChildren().getNodes();

      for(Node originalNodeChild : originalNodeChildren)
      {
        myNodeMerge.add(originalNodeChild);
      }
    }

    myNodeMerge.merge();
  }


  private List<? extends Object> getKeys()
  {
    List<Object> kidList = new ArrayList<Object>();

    switch (myTreeType)
    {
      case NODES_ONLY:
        assert PropertyNode.NODE_PROP_COLS : "[" + myMergeType + "] expects NODE_PROP_COLS";

        // The first merged property is left out because getFirstProperty supplies it. Spacer i
        // holds property i + 1. For example, properties P0, P1 and P2 give spacers for P1 and P2,
        // followed by the nodes. With no properties the bound is -1, so no spacers are added.
        for(int i = 0; i < myPropertyMerge.size() - (PropertyNode.NODE_PROP_COLS ? 1 : 0); i++)
        {
          SpacerNode sn = new SpacerNode(myPropertyMerge.get(i +
            (PropertyNode.NODE_PROP_COLS ? 1 : 0)));
          kidList.add(sn);
        }
        kidList.addAll(myNodeMerge.getAll());
        break;

      case PROPS_AND_NODES:
      default:
        // All property nodes come first, then all child nodes.
        kidList.addAll(myPropertyMerge.getAll());
        kidList.addAll(myNodeMerge.getAll());
        break;
    }

    return kidList;
  }


  /**
   * Node listener that re-merges the children when children are added or removed.
   */
  private static class ChildrenAdapter implements NodeListener, Runnable
  {
    private WeakReference<PropertyChildren> myChildren;

    public ChildrenAdapter(PropertyChildren ch)
    {
      myChildren = new WeakReference<PropertyChildren>(ch);
    }

    @Override
    public void run()
    {
      // As a Runnable the adapter can be queued to re-merge later with the same effect as a member
      // event.
      updateHierarchy();
    }

    /**
     * Property changes do not re-merge, only added or removed children do.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ev)
    {
    }

    public void childrenAdded(NodeMemberEvent ev)
    {
      updateHierarchy();
    }

    public void childrenRemoved(NodeMemberEvent ev)
    {
      updateHierarchy();
    }

    public void childrenReordered(NodeReorderEvent ev)
    {
      // A reorder of an original always fails here, with assertions on or off.
      String msg = "reorder not supported";
      assert false : msg;
      throw new IllegalStateException(msg);
    }

    public void nodeDestroyed(NodeEvent ev)
    {
    }

    private void updateHierarchy()
    {
      PropertyChildren pch = myChildren.get();
      // The children object has been collected, so there is nothing to update.
      if (pch == null)
        return;

      pch.mergeChildren();
    }
  }


  /**
   * Utility class for rendering spaced properties in NODE_PROP_COLS mode.  Supports access 
   * to merged property sibling reference for property header.  
   */
  public static class SpacerNode extends AbstractNode
  {
    private PropertyNode myPropertyNode;

    public SpacerNode(PropertyNode pn)
    {
      super(Children.LEAF);
      // A blank icon keeps the row indent while the property columns carry the content.
      setIconBaseWithExtension("star/coremodule/icons/blank.png");
      myPropertyNode = pn;
    }

    public PropertyNode getPropertyNode()
    {
      return myPropertyNode;
    }


    /**
     * Support for expert property graying.
     */
    public boolean isExpert()
    {
      // A spacer without a property is never expert.
      return myPropertyNode != null && myPropertyNode.isExpert();
    }
  }

  /**
   * Options for tree layout
   */
  public enum TreeType
  {
    NODES_ONLY,
    PROPS_AND_NODES
  }


  // ------------------------------ child merge logic ---------------------------------


  /**
   * Conformity contract
   */
  private interface Mergable
  {
    void merge();
  }

  /**
   * Stores the elements to merge and provides the union, intersection and difference operations.
   * This is the superclass for Properties and Nodes.
   */
  private abstract class Merge<N extends Node> implements Mergable
  {
    /** List of elements to merge */
    protected List<N> myChildrenList = new ArrayList<N>();

    public final void add(N child)
    {
      myChildrenList.add(child);
    }

    public final int size()
    {
      return myChildrenList.size();
    }

    public final N get(int index)
    {
      return myChildrenList.get(index);
    }

    public final List<N> getAll()
    {
      return myChildrenList;
    }


    public final boolean remove(N child)
    {
      return myChildrenList.remove(child);
    }

    public final void clear()
    {
      myChildrenList.clear();
    }


    /**
     * Drop every element that has a merge-equivalent element later in the list.
     */
    protected void union()
    {
      Node[] mergees = new Node[myChildrenList.size()];
      myChildrenList.toArray(mergees);

      // Only the last element of each merge-equivalent group survives, and survivors keep their
      // list order. For example, [a1, b1, a2] with a1 equivalent to a2 becomes [b1, a2].
      for(int i = 0; i < mergees.length; i++)
      {
        Node mergee = mergees[i];

        for(int j = i + 1; j < mergees.length; j++)
        {
          if (mergees[j] != null)
          {
            Node mergee2 = mergees[j];

            if (StarNodeUtilities.isMergeEquivalent(mergee, mergee2))
            {
              boolean removed = myChildrenList.remove(mergee);
              assert removed : "Expecting to find mergee in list";
              break;
            }
          }
        }
      }
    }


    /**
     * Keep one element of each merge-equivalent group only if the group has one element per original.
     */
    protected void intersect()
    {
      Node[] mergees = new Node[myChildrenList.size()];
      myChildrenList.toArray(mergees);

      for(int i = 0; i < mergees.length; i++)
      {
        if (mergees[i] != null)
        {
          Node mergee = mergees[i];
          // The whole group leaves the list. Only its first element is appended back, at the end,
          // and only when the group has exactly one member per original. For example, with 2
          // originals, [a1, b1, a2] becomes [a1].
          myChildrenList.remove(mergee);
          mergees[i] = null;
          int instanceCount = 1;

          for(int j = i + 1; j < mergees.length; j++)
          {
            if (mergees[j] != null)
            {
              Node mergee2 = mergees[j];

              if (StarNodeUtilities.isMergeEquivalent(mergee, mergee2))
              {
                myChildrenList.remove(mergee2);
                mergees[j] = null;
                instanceCount++;
              }
            }
          }

          assert instanceCount > 0 : "Should have removed itself";

          // The group size is compared with the originals count, so two equivalent elements from
          // the same original also count toward it.
          if (instanceCount == myOriginals.length)
          {
            myChildrenList.add((N) mergee);
          }
        }
      }
    }


    /**
     * Keep only elements that have no merge-equivalent counterpart.
     */
    protected void difference()
    {
      Node[] diffNodes = new Node[myChildrenList.size()];
      myChildrenList.toArray(diffNodes);

      for(Node diffNode : diffNodes)
      {
        int instanceCount = 0;
        Node lastInstance = null;

        for(Node instance : diffNodes)
        {
          // The scan includes diffNode itself, so each group is removed in full and put back only
          // if it had exactly one member.
          if (StarNodeUtilities.isMergeEquivalent(diffNode, instance))
          {
            if (myChildrenList.remove(instance))
            {
              lastInstance = instance;
              instanceCount++;
            }
          }
        }

        assert instanceCount > 0 : "Should have removed itself";

        if (instanceCount == 1 && lastInstance != null)
        {
          myChildrenList.add((N) lastInstance);
        }
      }
    }
  }

  private abstract class PropertyMerge extends Merge<PropertyNode>
  {
  }

  /**
   * Property merge that leaves the properties unchanged.
   */
  private class TrivialPropertyNode extends PropertyMerge
  {
    @Override
    public void merge()
    {
    }
  }

  private final class PropertyUnion extends PropertyMerge
  {
    @Override
    public void merge()
    {
      union();
    }
  }

  private final class PropertyIntersection extends PropertyMerge
  {
    @Override
    public void merge()
    {
      intersect();
    }
  }

  /**
   * Removes properties whose values are equivalent across all variants, then unions the rest.
   */
  private final class PropertyDifference extends PropertyMerge
  {
    @Override
    public void merge()
    {
      Node[] propChildren = new Node[myChildrenList.size()];
      myChildrenList.toArray(propChildren);

      for(int i = 0; i < propChildren.length; i++)
      {
        PropertyNode propNodeI = (PropertyNode) propChildren[i];

        if (propNodeI != null)
        {
          List<PropertyNode> likePropNodes = new ArrayList<PropertyNode>();
          likePropNodes.add(propNodeI);

          for(int j = i + 1; j < propChildren.length; j++)
          {
            PropertyNode propNodeJ = (PropertyNode) propChildren[j];

            // Properties are grouped here by value equivalence, not by merge equivalence.
            if (propNodeJ != null &&
              StarNodeUtilities.isValueEquivalent(propNodeI, propNodeJ))
            {
              likePropNodes.add((PropertyNode) propChildren[j]);
              propChildren[j] = null;
            }
          }

          // When every variant has an equal value, the group is dropped, so only properties that
          // differ across variants stay. For example, a variant count of 3 with three equal values
          // removes all three.
          if (likePropNodes.size() == propNodeI.getVariantCount())
          {
            myChildrenList.removeAll(likePropNodes);
          }
        }
      }

      // The remaining properties are then reduced like a union.
      union();
    }
  }

  /**
   * Groups merge-equivalent child nodes and wraps each included group in a NodeWithPropertyChildren.
   */
  private abstract class NodeMerge extends Merge<Node>
  {
    protected abstract Collection<Node> shouldInclude(List<Node> dupeList);

    @Override
    public void merge()
    {
      List<NodeWithPropertyChildren> dupeList = new ArrayList<NodeWithPropertyChildren>();

      Node[] mergees = new Node[myChildrenList.size()];
      myChildrenList.toArray(mergees);

      // Groups are formed in order of first occurrence. Each included group becomes one wrapper
      // over all its members, and the list then holds only these wrappers.
      for(int i = 0; i < mergees.length; i++)
      {
        if (mergees[i] != null)
        {
          Node mergee = mergees[i];
          mergees[i] = null;
          List<Node> dupeGroup = new ArrayList<Node>();
          dupeGroup.add(mergee);

          for(int j = i + 1; j < mergees.length; j++)
          {
            if (mergees[j] != null)
            {
              Node mergee2 = mergees[j];

              if (StarNodeUtilities.isMergeEquivalent(mergee, mergee2))
              {
                dupeGroup.add(mergee2);
                mergees[j] = null;
              }
            }
          }

          Collection<Node> includeGroup = null;
          if ((includeGroup = shouldInclude(dupeGroup)) != null)
          {
            Node[] includes = new Node[includeGroup.size()];
            includeGroup.toArray(includes);
            // The wrapper uses the same merge type, flags and variations, so merging continues at
            // each depth.
            NodeWithPropertyChildren nwpc = NodeWithPropertyChildren.create(myDepthListener, myMergeType,
              myIncludePropsFlag, myIncludeExpertsFlag, includes, myVariations).myRoot;

            dupeList.add(nwpc);
          }
        }
      }

      myChildrenList.clear();
      myChildrenList.addAll(dupeList);
    }
  }


  /**
   * Node merge that wraps each child on its own.
   */
  private class TrivialNode extends NodeMerge
  {
    @Override
    public void merge()
    {
      // Each child gets its own wrapper, with no grouping and without this object's variations.
      // For this reason shouldInclude is never consulted here.
      List<NodeWithPropertyChildren> nwpcList = new ArrayList<NodeWithPropertyChildren>();

      for(Node child : myChildrenList)
      {
        NodeWithPropertyChildren nwpc = NodeWithPropertyChildren.create(myDepthListener, myMergeType,
          myIncludePropsFlag, myIncludeExpertsFlag, child).myRoot;

        nwpcList.add(nwpc);
      }
      myChildrenList.clear();
      myChildrenList.addAll(nwpcList);
    }


    @Override
    protected Collection<Node> shouldInclude(List<Node> dupeList)
    {
      return null;
    }
  }


  private final class NodeUnion extends NodeMerge
  {
    @Override
    protected Collection<Node> shouldInclude(List<Node> nodeList)
    {
      return nodeList;
    }
  }

  /**
   * Includes only groups that have one node per original.
   */
  private final class NodeIntersection extends NodeMerge
  {
    @Override
    protected Collection<Node> shouldInclude(List<Node> nodeList)
    {
      // A group is kept only when its size equals the number of originals.
      if (nodeList.size() == myOriginals.length)
      {
        return nodeList;
      }
      return null;
    }
  }

  private final class NodeDifference extends NodeMerge
  {
    @Override
    protected Collection<Node> shouldInclude(List<Node> nodeList)
    {
      return nodeList;
    }
  }


  /**
   * Creates the property and node merge operations for a merge type.
   */
  private static final class MergeFactory
  {
    public static final PropertyMerge createPropertyMerge(NodeWithPropertyChildren.MergeEnum me, PropertyChildren pc)
    {
      switch(me)
      {
        case NONE:
          break;
        case UNION:
          return pc.new PropertyUnion();
        case INTERSECT:
          return pc.new PropertyIntersection();
        case DIFF:
          return pc.new PropertyDifference();
        default:
          // With assertions off, an unknown type falls through to the trivial merge, as NONE does.
          assert false : "Unexpected merge type [" + me + "]";
          break;
      }

      return pc.new TrivialPropertyNode();
    }


    public static final NodeMerge createNodeMerge(NodeWithPropertyChildren.MergeEnum me, PropertyChildren pc)
    {
      switch(me)
      {
        case NONE:
          break;
        case UNION:
          return pc.new NodeUnion();
        case INTERSECT:
          return pc.new NodeIntersection();
        case DIFF:
          return pc.new NodeDifference();
        default:
          // With assertions off, an unknown type falls through to the trivial merge, as NONE does.
          assert false : "Unexpected merge type [" + me + "]";
          break;
      }

      return pc.new TrivialNode();
    }
  }
}
