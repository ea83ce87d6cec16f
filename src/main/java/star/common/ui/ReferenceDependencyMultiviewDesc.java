/*
 * Describes a Dependencies tab that shows a ReferenceDependencyView for the references of an
 * object. createReferenceDependencyMultiviewDesc collects the references and builds the root node
 * off the event thread, then opens the tab when the worker is done. notifyOpen asks the root
 * process node to show the view and remembers that node. notifyClosed hides the view, tells the
 * closed observers and forgets the node.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.netbeans.core.spi.multiview.MultiViewElement;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.ReferenceItemCollection;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.AbstractMultiviewDescription;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ReferenceDependencyMultiviewDesc extends AbstractMultiviewDescription {
  
  @StarField("Dependencies")
  private static final String DEPENDENCIES_TAB_LABEL = Localizer.getField("DEPENDENCIES_TAB_LABEL");

  /**
   * One view per descriptor, and createElement returns this same instance each time.
   */
  private ReferenceDependencyView _impl;
  private final String _tabDisplayName;
  /**
   * Root process node found by the last notifyOpen, and null before opening and after closing.
   */
  private RootProcessNode rpn;

  public ReferenceDependencyMultiviewDesc(ReferenceItemNode node, String dependenciesTabLabel) {
    super(node.getRootProcessObject(), MultiviewIdentifier.ReferenceDependency);
    _impl = new ReferenceDependencyView(node, this);
    _tabDisplayName = dependenciesTabLabel;
  }

  /**
   * Does nothing for null or disconnected objects. An IntrospectionException while building the
   * node, or a failure reading the worker result, is printed, and then no tab opens.
   */
  public static void createReferenceDependencyMultiviewDesc(final ClientServerObject obj) {
    if ((obj != null) && (obj.isConnected())) {

      SwingWorker<ReferenceItemNode, Void> worker = new SwingWorker<ReferenceItemNode, Void>() {
        @Override
        protected ReferenceItemNode doInBackground() {
          ReferenceItemNode node = null;
          try {
            ReferenceItemCollection objects = ReferenceItemCollection.getReferencesForObject(obj);

            node = new ReferenceItemNode(objects.getRootProcessObject(), objects.getRoot());
          } catch (IntrospectionException e) {
            e.printStackTrace();
          }
          return node;
        }

        @Override
        public void done() {
          ReferenceItemNode node = null;
          try {
            node = get();
          } catch (InterruptedException e) {
            e.printStackTrace();
          } catch (ExecutionException e) {
            e.printStackTrace();
          }
          if (node != null) {
            // done runs on the event dispatch thread, so notifyOpen passes its thread check here
            // and shows the view.
            new ReferenceDependencyMultiviewDesc(node, String.format(DEPENDENCIES_TAB_LABEL)).notifyOpen();
          }
        }
      };
      worker.execute();
    }
  }

  public String getDisplayName() {
    return _tabDisplayName;
  }

  /**
   * Return the ReferenceDependencyView implementation.
   */
  public ReferenceDependencyView getReferenceDependencyView() {
    return _impl;
  }

  public MultiViewElement createElement() {
    return _impl;
  }

  @Override
  public void notifyOpen() {
    RootProcessObject rpo = _impl.getRoot().getRootProcessObject();

    if (rpo != null) {
      rpn = rpo.getRootProcessNode();
      if (rpn != null) {
        // The view is shown, and then fully expanded, only on the event dispatch thread. Called
        // from another thread, it is not shown, but rpn is still kept.
        if (SwingUtilities.isEventDispatchThread()) {
          rpn.showView(true, this, true);
          getReferenceDependencyView().expandAll();
        }
      }
    }
  }

  /**
   * Hides the view only if notifyOpen found a root process node and the call is on the event
   * thread. Closed observers are notified in every case and the node is cleared, so
   * getAssociatedRootProcessNode returns null afterwards.
   */
  public void notifyClosed() {
    if (rpn != null) {
      if (SwingUtilities.isEventDispatchThread()) {
        rpn.showView(false, this);
      }
    }
    getClosedObservable().notifyObservers();
    rpn = null;
  }

  public RootProcessNode getAssociatedRootProcessNode() {
    return rpn;
  }

  public Node[] getSelectedReferenceNodes() {
    return _impl.getSelectedReferenceNodes();
  }

  public void deleteNodes(List<ReferenceItemNode> toDeleteList) {
    getReferenceDependencyView().deleteNodes(toDeleteList);
  }
}
