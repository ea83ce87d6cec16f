package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Root of the proxy tree for one GeometryPart. Its children mean something only while ready() is
 * true, that is, after rebuild and before the next invalidate.
 */
public class GOProxyHierarchy extends GOProxyFolder {

  private GeometryPart _root;
  private boolean _valid = false;

  public GOProxyHierarchy(GeometryPart root, String displayName) {
    super(displayName);

    _root = root;
  }


  private void log(String s) {
  }


  /**
   * The whole hierarchy should be regenerated whenever the _root part's
   * hierarchy changes. Eg, deletion of parts, changes of part children
   *
   * Consumers of the tree should not assume that an instance is valid unless
   * it is flagged "ready". If ready() is false, invalidate() must have been
   * executed.
   */
  public synchronized boolean ready()
  { return _valid; }

  public synchronized void invalidate() {
    _valid = false;
    clearChildren();
    // Observers are told after the children are cleared, so any reader sees an empty, not-ready
    // tree.
    getChangedObservable().notifyObservers();
  }

  /**
   * Create parent child linkages from DerivedFrom objs and PartHierarchy nodes
   */
  public synchronized void rebuild(List<GeometryObject> leaf_objects) {
    // Cleared first so that calling rebuild again does not duplicate top-level proxies. The root
    // node itself gets no proxy; each of its children becomes a top-level proxy owned by _root.
    clearChildren();
    Node root = Node.generateHierarchy(_root, leaf_objects);

    for (Node child : root.getChildren()) {
      GOProxy gop = recursivelyCreateGeometryObjectProxy(child, _root);
      addChild(gop);
    }
    // Set only after every top-level proxy has been added.
    _valid = true;


  }

  /***************************************************************************/
  /** Proxy Enumeration **/
  /***************************************************************************/

  private static GOProxy recursivelyCreateGeometryObjectProxy(Node n, GOProxyable ownr) {
    GOProxy thisProxy = new GOProxy(n.getObject(), ownr);

    // A node whose object is a ProxyOwner passes ownership to its own proxy; otherwise the
    // incoming owner is handed down unchanged.
    GOProxyable owner_of_children = n.getObject() instanceof GOProxyable.ProxyOwner ? thisProxy : ownr;
    for (Node child : n.getChildren()) {
      // Derived objects are added directly; everything else gets its own proxy
      if(child.getObject().hasDerivedFrom() != null)
      { thisProxy.addChild(child.getObject()); }
      else {
        GOProxy childProxy = recursivelyCreateGeometryObjectProxy(child, owner_of_children);
        thisProxy.addChild(childProxy);
      }
    }

    return thisProxy;
  }

  private static String nodePathToString(List<Node> pth) {
    List<GeometryObject> goA = new ArrayList<GeometryObject>(pth.size());
    for (Node n : pth) {
      goA.add(n.getObject());
    }

    return Arrays.toString(goA.toArray());
  }

  /**
   * True when each node's string contains the string of the node before it, e.g. ["A", "A.B"].
   * Paths with zero or one node always pass.
   */
  private static boolean validatePath(List<Node> pth) {
    for (int i = pth.size()-2 ; i >= 0 ; i--) {
      String s = pth.get(i).getObject().toString();
      String s1 = pth.get(i+1).getObject().toString();

      if(!s1.contains(s))
      { return false; }
    }

    return true;
  }

  /**
   * Finds the proxy in this hierarchy for the part that the given
   * GeometryObjectProxy is ultimately derived from, or null if there is none.
   */
  GOProxy hasProxyForGeometryObject(GeometryObjectProxy gpp) {
    // The lookup uses the part at the end of the DerivedFrom chain, not gpp itself.
    GOProxy r = findByGeometryObject(gpp.getPartUltimatelyDerivedFrom());

    log("hasProxyForGeometryObject\t" + gpp + " --> " + r);

    return r;
  }

  /**
   * PART HIERARCHY CLASS
   */
  private static class Node {

    public GeometryObject _obj;
    public Node _parent;
    public List<Node> _children = new ArrayList<Node>();

    public Node(GeometryObject go)
    { _obj = go; }

    public List<Node> getChildren()
    { return _children; }

    public boolean isEmpty()
    { return _children.isEmpty(); }

    public GeometryObject getObject()
    { return _obj; }

    /**
     * Only strict ancestors are checked; this node itself never matches.
     */
    public Node closest(Class<? extends GeometryObject> obj) {
      Node pParent = _parent;
      while(pParent != null)
      {
        if(obj.isInstance (pParent.getObject()))
        { return pParent; }
        pParent = pParent._parent;
      }

      return null;
    }

    /**
     * Also appends this node to the parent's children, so calling it twice lists the node twice.
     */
    public void setParent(Node parent)
    {
      _parent = parent;
      parent._children.add(this);
    }

    @Override
    public boolean equals(Object o) {
      if(!(o instanceof Node))
      { return false; }

      return ((Node)o)._obj == this._obj;
    }

    @Override
    public String toString() {
      return getObject().toString();
    }
    public void printHierarchy()
    { printNodeHierarchy(this, 0); }

    private static void printNodeHierarchy(Node root, int indent) {

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < indent; i++) {
        sb.append("  ");
      }
      System.out.println("" + sb + root);

      for (Node child : root.getChildren()) {
        printNodeHierarchy(child, indent+1);
      }
    }

    /*
     * Merges a path of nodes _path_ into root node _root_. Assumes _path_
     * encompasses a complete hierarchy from leaf -> root, inclusive.
     */
    private static void mergePathIntoHierarchy(Node root, List<Node> path) {
      // path.get(0) is compared with root's children, and matching is by object identity. At the
      // first unmatched node the rest of the path, already linked below that node, is hung under
      // the current position. If every node matches, the tree is left unchanged.
      Node pos = root;

      // Search path until a divergence is found
      for (int i = 0; i < path.size(); i++) {

        boolean foundInHierarchy = false;
        for (Node child : pos.getChildren()) {

          if(child.getObject() == path.get(i).getObject()) {
            foundInHierarchy = true;
            pos = child;

            break;
          }
        }

        // Divergence found; attach the remainder of the path here
        if(!foundInHierarchy) {
          path.get(i).setParent(pos);
          return;
        }

      }

    }

    /**
     * The path runs top-down and ends with obj. Example: obj derived from D, where D sits under P2
     * under P1, gives [P1, P2, obj]. An object with no DerivedFrom gives just [obj].
     */
    private static List<Node> recursivelyGeneratePathForObject(GeometryObject obj, LinkedList<Node> pth) {

      Node thisNode = new Node(obj);

      GeometryObject parentPart = obj.parentGeometryObject();

      buildNestedHierarchy(obj, parentPart, pth);

      // If there is a previous object in the path, add reference to that parent
      Node par = pth.isEmpty() ? null : pth.getLast();
      pth.add(thisNode);
      if(par != null)
      { thisNode.setParent(par); }

      return pth;
    }

    protected static List<Node> generatePathForObject(GeometryObject obj) {
      return recursivelyGeneratePathForObject(obj, new LinkedList<Node>());
    }

    protected static Node generateHierarchy(GeometryObject root_object, Collection<GeometryObject> leaf_objects) {
      Node root = new Node(root_object);

      for (GeometryObject go : leaf_objects) {
        List<Node> pth = generatePathForObject(go);

        mergePathIntoHierarchy(root, pth);
      }

      return root;
    }

    /**
     * Sources further down the DerivedFrom chain are handled first, so their ancestors end up
     * nearer the end of pth. Each ancestor found is put at the front and takes the previous head
     * as its child.
     */
    private static List<Node> buildNestedHierarchy(GeometryObject child, GeometryObject parent, LinkedList<Node> pth) {

      // Iterate to DerivedFrom leaf
      if(child.hasDerivedFrom() != null) {

        GeometryObject derivedFrom = child.hasDerivedFrom();
        buildNestedHierarchy(derivedFrom, null, pth);
      }

      GeometryObject pGO = child.parentGeometryObject();
      while(pGO != null && pGO != parent) {
          Node pNode = new Node(pGO);

          if(pth.peekFirst()!=null) {
            pth.peekFirst().setParent(pNode);
          }
          pth.addFirst(pNode);

          pGO = pGO.parentGeometryObject();
      }

      return pth;

    }

  }

  /**
   * Returns the ancestors of obj without obj itself. The node path always ends with obj, so
   * removing the last entry leaves at least an empty list.
   */
  public ArrayList<GeometryObject> generateGOPathForObject(GeometryObject obj){

      ArrayList<GeometryObject> path = new ArrayList<GeometryObject>();

      List<Node> nodePath = Node.generatePathForObject( obj );
      for(Node node: nodePath){
          path.add( node.getObject() );
      }

      /**Last object in the list is the leaf object, so drop it**/
      path.remove(path.size()-1);

      return path;

  }

}
