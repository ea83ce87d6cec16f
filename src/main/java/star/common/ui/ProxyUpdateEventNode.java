/*
 * Node for a ProxyUpdateEvent that adds only one thing to UpdateEventNode: it reports that it can
 * be copied and pasted.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.ProxyUpdateEvent;

public class ProxyUpdateEventNode extends UpdateEventNode {

  public ProxyUpdateEventNode(ProxyUpdateEvent event) throws IntrospectionException {
    super(event);
  }

  public boolean canPaste() {
    return true;
  }

  public boolean canCopy() {
    return true;
  }
}
