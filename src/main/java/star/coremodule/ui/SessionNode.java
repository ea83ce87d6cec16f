/*
 * Leaf node for one located session, named by its locator key. Every access fetches the session
 * descriptor from the NeoSessionLocator singleton again by that name, so methods return early once
 * the session is gone. The display name joins user, host and the last segment of the session path,
 * and adds the application type when several applications are registered. The icon follows the
 * application type and is grayed for read-only sessions. connect either activates an existing root
 * process view for the session's host and port, or opens a new connection through the matching
 * application.
 */
package star.coremodule.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.net.InetAddress;

import javax.swing.Action;
import javax.swing.GrayFilter;

import org.openide.actions.PropertiesAction;
import org.openide.nodes.Children;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSessionDescriptor;
import star.base.neo.NeoSessionLocator;
import star.base.neo.ServerProcess;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.BaseBeanNode;
import star.coremodule.Session;
import star.coremodule.actions.SessionConnectAction;

public class SessionNode extends BaseBeanNode
{

    private static String READ_ONLY_KEY = "readonly";

  @Override
  public Image getIcon(int type) {
    // getSession can return null once the session is gone; the icon is then loaded for a null
    // application type.
    final NeoSessionDescriptor session = getSession();
    final String applicationType = session != null ? session.getApplicationType() : null;
    Image icon = ImageUtilities.loadImage(ApplicationManager.getSingleton().getIconResource(applicationType));
    final NeoProperty props = session != null ? session.getProperties() : null;
    // The icon is grayed only when the readonly key is present and its value is true.
    if (props != null && props.containsKey(READ_ONLY_KEY) && props.getBoolean(READ_ONLY_KEY)) {
        icon = GrayFilter.createDisabledImage(icon);
    }
    return icon;
  }

  @Override
  public Image getOpenedIcon(int type) {
      return getIcon(type);
  }

  public SessionNode(String name, NeoSessionDescriptor session) throws IntrospectionException {
    super(new Session(name), Children.LEAF);
    setName(name);
    setDisplayName(displayName(session));
  }

  public NeoSessionDescriptor getSession() {
    // Looked up by node name on every call, so the result can be null after the locator drops the
    // session.
    return NeoSessionLocator.getSingleton().getSession(getName());
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entry puts a separator between the connect action and Properties.
    return new SystemAction[] {
      SystemAction.get(SessionConnectAction.class),
      null,
      SystemAction.get(PropertiesAction.class),
    };
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(SessionConnectAction.class);
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(this.getClass());
  }

  /**
   * Keeps only the text after the last slash or backslash, whichever comes later. For example,
   * "dir/sub\case.sim" has '/' at 3 and '\' at 7, leaving "case.sim". With several registered
   * applications the localized type is appended to give "case.sim (Type)". The result is then
   * prefixed with user@host, using the server host for proxy sessions.
   */
  private String displayName(NeoSessionDescriptor session) {
    String s = session.getProp("session");
    if(s.length() > 0) {
      // Improve name by removing any slashes or backslashes in name
      int slashIndex = s.lastIndexOf('/');
      int backslashIndex = s.lastIndexOf('\\');
      if (slashIndex != -1 && backslashIndex != -1) {
        // Pick later one.
        s = s.substring(((slashIndex>backslashIndex) ? slashIndex : backslashIndex) + 1);
      } else if (slashIndex != -1) {
        s = s.substring(slashIndex + 1);
      } else if (backslashIndex != -1) {
        s = s.substring(backslashIndex + 1);
      } 
    } 
    // Add application type if more than one application is registered
    if (ApplicationManager.getSingleton().getRegisteredApplications().size() > 1){
      final String appType = session.getApplicationType();
      if (appType != null) {
        final String typeName = ApplicationManager.getSingleton().getLocalizedAppTypeName(appType);
        // The space is left out when the path part is empty, so the name becomes just "(Type)".
        s = s + (s.isEmpty() ? "" : " ") + "(" + typeName + ")"; 
      } 
    }
    if(session.isProxy())
      return session.getProp("user") + "@" + session.getServerHost() + " " + s;
    else
      return session.getProp("user") + "@" + session.getHost() + " " + s;
  }

  public void updateDisplayName() {
    final NeoSessionDescriptor session = getSession();
    if(session == null) return;
    // Returns when nothing changed, so no display name or icon events are fired.
    if(getDisplayName().equals(displayName(session))) return;
    setDisplayName(displayName(session));
    
    // The icon event fires only when an application type is known, since the icon is chosen by
    // that type.
    if(session.getApplicationType() != null)
      fireIconChange();
  }

  public void updateProperties() {
    // Fires a change with null old and new values for each property of the first set, which
    // prompts listeners to read all of them again.
    PropertySet[] ps = getPropertySets();
    if(ps.length > 0) {
      Property[] p = ps[0].getProperties();
      for(int n=0; n<p.length; ++n)
        firePropertyChange(p[n].getName(), null, null);
    }
  }

  public void connect()
  {
    NeoSessionDescriptor session = getSession();
    if(session == null) return;

    // An existing root process node for the same host and port is reused by activating its view,
    // instead of opening a second connection.
    RootProcessNode n = RootProcessNodeManager.getSingleton().getRootProcessNode(session.getHost(), session.getPort());
    if(n != null)
      n.getRootObjectView().requestActive();
    else {
      String appType = session.getApplicationType();
      // Sessions without an application type are connected as "Simulation".
      if(appType == null) appType = "Simulation";
      try {
        String host = session.getHostAddress();
        int port = session.getPort();
        ApplicationManager.getSingleton().getApplication(appType).connect(ServerProcess.normalizeHostIdentifier(host), port);
      } catch(NeoException e) {// resolving host failed, do a normal DNS lookup then
        // After a NeoException from the first attempt, the host name is resolved through DNS and
        // the connection is retried with that IP. If the retry fails too, the first NeoException
        // is rethrown.
        try {
          final String hostIp = InetAddress.getByName(session.getHost()).getHostAddress();
          ApplicationManager.getSingleton().getApplication(appType).connect(hostIp, session.getPort());
        }
        catch (final Exception ee) {
          throw e;
        }
      }
    }
  }

  public void kill() {
    NeoSessionDescriptor session = getSession();
    if(session == null) return;
    
    // Asks the locator singleton to kill the session; this method does not remove the node.
    NeoSessionLocator.getSingleton().killSession(session);
  }

  @Override
  public boolean canDestroy() {
    return false;
  }

}
