/*
 * Tree node for the session locator that keeps its children in step with the locator's sessions.
 * It observes the NeoSessionLocator singleton. On each notification the ChildrenSessions keys are
 * reloaded on the event thread, and run() is queued to refresh the selected session's properties
 * and each child's display name. Each key becomes one SessionNode, and start and pause forward to
 * the locator singleton.
 */
package star.coremodule.ui;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoSessionDescriptor;
import star.base.neo.NeoSessionLocator;
import star.coremodule.BaseBeanNode;
import star.coremodule.SessionLocator;
import star.vis.EdtUtils;

public class SessionLocatorNode extends BaseBeanNode implements Observer, Runnable, Activatable
{

  private static String iconURL      = "star/coremodule/icons/remoteServerFS.png";
  private static String icon32URL    = "star/coremodule/icons/remoteServerFS32.gif";

  @Override
  public Image getIcon(int type) {
    // Both 16x16 icon types get the small image; any other type gets the 32 pixel image.
    if(type == BeanInfo.ICON_COLOR_16x16 || type == BeanInfo.ICON_MONO_16x16)
      return Utilities.loadImage(iconURL);
    else
      return Utilities.loadImage(icon32URL);
  }

  @Override
  public Image getOpenedIcon(int type) {
    return getIcon(type);
  }

  /**
   * Children keyed by the locator's session keys; keys are only ever set on the event dispatch
   * thread.
   */
  public static class ChildrenSessions extends Children.Keys {
    public void update() {
      addNotify();
    }

    public ChildrenSessions() {
    }

    /**
     * A key whose session has vanished, or whose node fails introspection, yields no node instead
     * of an error.
     */
    @Override
	protected Node[] createNodes(Object key) {
      SessionNode n = null;
      NeoSessionDescriptor session =
                           NeoSessionLocator.getSingleton().getSession(key.toString());
      if(session == null)
        return null;

      try {
        n = new SessionNode(key.toString(), session);
      } catch (IntrospectionException e) {
          return null; //silently ignore
      }

      return new Node[] { n };
    }

    @Override
	protected void addNotify() {
      // Off the event thread the call reposts itself through EdtUtils, so setKeys always runs on
      // the EDT.
      if(SwingUtilities.isEventDispatchThread()) 
        setKeys(NeoSessionLocator.getSingleton().getKeys());
      else
        EdtUtils.invokeLater(new Runnable() {@Override
		public void run() {addNotify();} } );
    }

    @Override
	protected void removeNotify() {
      // Clearing the keys drops every child node; the same event-thread rule as addNotify applies.
      if(SwingUtilities.isEventDispatchThread())
        setKeys(Collections.EMPTY_SET);
      else
        EdtUtils.invokeLater(new Runnable() {@Override
		public void run() {removeNotify();} } );
    }
  }

  /**
   * Created in the constructor, which hands it this node.
   */
  private transient SessionLocatorView _sessionLocatorView = null;

  public SessionLocatorNode(SessionLocator sl) throws IntrospectionException {
    super(sl, new ChildrenSessions());

    // After this registration, update(Observable, Object) runs on each locator notification.
    NeoSessionLocator.getSingleton().addObserver(this);
    _sessionLocatorView = new SessionLocatorView(this);
  }
  
  public SessionLocatorView getSessionLocatorView() {
    return _sessionLocatorView;
  }

  @Override
public boolean canCopy() {
    return false;
  }

  @Override
public boolean canDestroy() {
    return false;
  }

  @Override
public boolean canRename() {
    return false;
  }

  @Override
protected SystemAction[] createActions() {
    return new SystemAction[] {};
  }

  @Override
public HelpCtx getHelpCtx() {
    return new HelpCtx(this.getClass());
  }

  @Override
  public void update(Observable o, Object arg) {
    ((ChildrenSessions) getChildren()).update();

    EdtUtils.invokeLater(this);
  }

  @Override
  public void run() {
    // Any exception from this refresh is caught and dropped inside the queued task.
    try {
      _sessionLocatorView.updateSelectedNodeProperties();
      // All children come from ChildrenSessions.createNodes, so each one is a SessionNode.
      Node[] kids = getChildren().getNodes();
      for(int i=0; i<kids.length; i++)
        ((SessionNode) kids[i]).updateDisplayName();
    } catch(Exception e) {}
  }
  
  public void update() {
    // Asks the locator singleton to refresh its sessions.
    NeoSessionLocator.getSingleton().refresh();
  }

  @Override
  public void start() {
    NeoSessionLocator.getSingleton().start();
  }

  @Override
  public void pause() {
      NeoSessionLocator.getSingleton().pause();
  }
}
