/*
 * Node for an ArrayProfile that keeps a typed reference to it and keys its help context on the
 * bean's runtime class, so subclasses get their own help topic.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.common.ArrayProfile;

public class ArrayProfileNode extends ProfileNode {
  private ArrayProfile _arrayProfile;

  public ArrayProfileNode(ArrayProfile arrayProfile) throws IntrospectionException {
    super(arrayProfile);
    _arrayProfile = arrayProfile;
  }

  public ArrayProfile getArrayProfile() {
    return _arrayProfile;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(getBean().getClass());
  }
}
