/*
 * Holds the user-given AMG group size as one integer property under the key Size; the solver lists
 * it as a child only in specified group-size mode.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Group Size", hint = "User specified group size for AMG")
public class AMGGroupSize extends ClientServerObject {
  public AMGGroupSize(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Group Size", hint = "Group size")
  public int getSize() {
    return getInt("Size");
  }

  public void setSize(int i) {
    set("Size", i);
  }
}
