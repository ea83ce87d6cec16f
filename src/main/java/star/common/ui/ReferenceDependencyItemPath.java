/*
 * Builds a breadcrumb path for a reference node's object by walking up its parents until it
 * reaches an object that is its own parent. That last object's name is left out, and a node with
 * no object gives "".
 */
package star.common.ui;

import star.base.neo.ClientServerObject;

public class ReferenceDependencyItemPath {

  public String getPath(ReferenceItemNode referenceNode) {
    ClientServerObject bean = referenceNode.getReferenceObject();
    if(bean == null) {
      return "";
    }
    ClientServerObject parent = bean.getParent();
    String path = bean.getPresentationName();
    // The first pass takes only the object's own name, and each later pass prepends an ancestor
    // name with " > ". For example, C inside B inside A, where A is its own parent, gives "B > C".
    boolean start = false;
    do {
      if(start) {
        path = bean.getPresentationName() + " > " + path;
      } else {
        path = bean.getPresentationName();
        start = true;
      }
      bean = parent;
      parent = bean.getParent();
    } while(bean != parent);
    return path;
  }
  
}
