/*
 * Node for an ArrayVectorProfile that keeps a typed handle for getArrayVectorProfile and keys help
 * on the bean's actual runtime class, so each subclass resolves to its own help topic rather than
 * this node's.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.common.ArrayVectorProfile;

public class ArrayVectorProfileNode extends ProfileNode {
  private ArrayVectorProfile _arrayVectorProfile;

  public ArrayVectorProfileNode(ArrayVectorProfile arrayVectorProfile) throws IntrospectionException {
    super(arrayVectorProfile);
    _arrayVectorProfile = arrayVectorProfile;
  }

  public ArrayVectorProfile getArrayVectorProfile() {
    return _arrayVectorProfile;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(getBean().getClass());
  }
}
