/*
 * Pairs a StarBeanTreeView with a property sheet. When the parent node is a StarBeanNode with a
 * simulation process object, it builds a lookup holding a SimulationCookie and that object, and
 * refreshes the lookup on "RootObjectActive" changes. The first addNotify expands each child of
 * the explorer root.
 */
package star.coremodule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;

import star.coremodule.actions.SimulationCookie;
import star.coremodule.ui.StarExplorerLookup;

public class BeanTreeWithPropertySheetPanel extends ExploreWithPropertiesPanel {
	private boolean wasExpanded = false;
	private StarExplorerLookup lkp = null;
	private CL chl;
	private SimulationProcessObject _simObj = null;
	private SimulationCookie _simCookie = null;

	public  BeanTreeWithPropertySheetPanel(Node parentNode, Node aNode) {
		super(new StarBeanTreeView());
		// Without a StarBeanNode parent or a simulation object, no lookup or listener is set up,
		// so lkp stays null.
		if (parentNode instanceof StarBeanNode == false)
			return;
		_simObj = ((StarBeanNode) parentNode).getSimulationProcessObject();
		if (_simObj == null)
			return;
		_simCookie = new SimulationCookie(_simObj);
		associateLookup(lkp = new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[] { _simCookie },
				new Object[] { _simObj }));
		chl = new CL();
		// The weak listener does not keep this panel alive through _simObj.
		_simObj.addPropertyChangeListener(WeakListeners.propertyChange(chl, _simObj));
	}

	public BeanTreeWithPropertySheetPanel(Node aNode){
		this(aNode,aNode);
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// Expands only on the first addNotify, so re-adding the panel keeps the user's expansion.
		if (!wasExpanded) {
			wasExpanded = true;

			Node rootNode = getExplorerManager().getRootContext();
			Node[] childNodes = rootNode.getChildren().getNodes();

			for (int i = 0; i != childNodes.length; ++i) {
				expandNode(childNodes[i]);
			}
		}
	}

	public void setSelected(Node node) {
		try {
			getExplorerManager().setSelectedNodes(new Node[] { node });
		} catch (Throwable e) {
			ErrorManager.getDefault().notify(e);
		}
	}

	public void expandNode(Node node) {
		((StarBeanTreeView) getNodeView()).expandNode(node);
	}

	public void selectAndExpandNode(Node node) {
		setSelected(node);
		expandNode(node);
	}

	private class CL implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("RootObjectActive".equals(evt.getPropertyName()) == false)
				return;
			if (_simObj != null) {
				// Runs the lookup update on the event dispatch thread.
				Mutex.EVENT.writeAccess(new Runnable() {
					public void run() {
						lkp.kickLookups(_simObj.isActive());
					}
				});
			}
		}
	}
}
