/*
 * Carries a reference to an original node as a cookie; getOriginalFrom reads it back from a node
 * and returns null when that node has no such cookie.
 */
package star.coremodule.actions;

import org.openide.nodes.Node;

public class OriginalNodeCookie implements Node.Cookie {
  private Node _original;

  public OriginalNodeCookie(Node original) {
    _original = original;
  }

  public Node getOriginalNode() {
    return _original;
  }

  public static Node getOriginalFrom(Node aNode) {
    OriginalNodeCookie cookie = aNode.getCookie(OriginalNodeCookie.class);
    return cookie != null ? cookie.getOriginalNode() : null;
  }
}
