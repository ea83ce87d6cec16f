/*
 * Tree node for a ProxyRepresentation that keeps its own typed reference to the object alongside
 * the RepresentationNode base. It offers copy, paste, delete and rename actions, and renaming is
 * always allowed.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.actions.RenameAction;
import org.openide.util.actions.SystemAction;

import star.common.ProxyRepresentation;

public class ProxyRepresentationNode extends RepresentationNode {

  private ProxyRepresentation _proxyRep;

  public ProxyRepresentationNode(ProxyRepresentation aProxyRepresentation) throws IntrospectionException {
    super(aProxyRepresentation);
    _proxyRep = aProxyRepresentation;
  }

  public ProxyRepresentation getProxyRepresentation() {
    return _proxyRep;
  }

  /**
   * The array order is the order the actions are offered in, and SystemAction.get returns the
   * shared instance registered for each action class.
   */
  protected SystemAction[] createActions() {
    return new SystemAction[]{
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameAction.class )
    };
  }

  public boolean canRename() {
    return true;
  }
}
