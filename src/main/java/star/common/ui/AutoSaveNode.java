/*
 * Node for AutoSave objects, adding nothing to AutoSaveBaseNode's behaviour.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.AutoSave;

public class AutoSaveNode extends AutoSaveBaseNode {
  public AutoSaveNode(AutoSave autoSaver) throws IntrospectionException {
    super(autoSaver);
  }
}
