/*
 * Lays out one side of a comparison: the results view on top and a property sheet below, in a
 * vertical split pane. The constructor registers the tree view with DiffTreeUtils under the view's
 * origin flag, builds the components and then selects the root node. A listener reactivates the
 * sheet whenever the view's activated nodes change. For each selected proxy, the sheet shows the
 * original node with the pair's pseudo-properties for that side added, under a title label.
 */
package star.coremodule.comparetool.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.openide.nodes.Node;

import star.base.neo.NeoGui;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.coremodule.comparetool.DiffTreeUtils;
import star.coremodule.ui.StarPropertySheet;

/**
 * Panel for holding the properties and tree panels of one side of a comparison
 */
class SingleComparisonResultsPanel extends JPanel {
	
	private ComparisonResultsTreeView treeView;
	private ComparisonResultsView sv;
	private JSplitPane mainSplitPane;
	private CustomPropertySheet customPropSheet;
	
	/**
	 * Create the panel
	 * @param orgNode the root process node
	 * @param sv the comparison results view
	 */
	public SingleComparisonResultsPanel(RootProcessNode orgNode, ComparisonResultsView sv) {
		this.sv = sv;
		// The listener calls getPropertySheet, which relies on customPropSheet, created two lines
		// below.
		sv.addPropertyChangeListener(new Listener());
		treeView = (ComparisonResultsTreeView) sv.getTreeView();
		customPropSheet = new CustomPropertySheet(true);
		//register the tree view for its side
		DiffTreeUtils.getInstance().addTreeView(sv.isOrigin(),treeView);
		installComponents();
		// The root is selected only after the components are installed.
		treeView.selectNode(sv.getRootNode());
	}

	private void installComponents() {
		setLayout(new BorderLayout());
		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, sv, customPropSheet);
		// The tree gets 75% of any extra height on resize; the divider starts 500 pixels from the
		// top.
		mainSplitPane.setResizeWeight(0.75);
		add(mainSplitPane,BorderLayout.CENTER);
		mainSplitPane.setDividerLocation(500);
	}
	
	protected JScrollBar getScrollbar() {
		return treeView.getVerticalScrollBar();
	}
	
	protected void setDividerLocation(int value) {
		mainSplitPane.setDividerLocation(value);
	}
	
	protected JSplitPane getSplitPane() {
		return mainSplitPane;
	}
	
	protected void hideScrollbar() {
		// The preferred size is set to zero instead of removing the scroll bar, so getScrollbar
		// still returns it.
		getScrollbar().setPreferredSize(new Dimension(0, 0));
	}
	
	protected StarPropertySheet getPropertySheet() {
		return customPropSheet;
	}
	
	protected JScrollBar getPropertySheetScrollbar() {
		return customPropSheet.getScrollbar();
	}

	protected void setScrollsOnExpand(boolean newValue) {
		treeView.setScrollsOnExpand(newValue);
	}
	/**
	 * Listen to when the activated nodes change within the comparison results view and activate the property sheet.
	 */
	private class Listener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if("activatedNodes".equals(evt.getPropertyName())) {
				getPropertySheet().activate();
			}
		}

	}
	
	private class CustomPropertySheet extends StarPropertySheet {

		private JLabel label;
		
		public CustomPropertySheet(boolean global) {
			super(global, false);
			DiffSheetTable.install(table);
			add(label, "North");
		}
		
		@Override
		protected Node[] getActivatedNodes() {
			// Selected nodes that are not DiffTreeProxyNode are dropped before the sheet sees
			// them.
			return Arrays.stream(sv.getSelectedNodes())
					//only use DiffTreeProxyNodes
					.filter(DiffTreeProxyNode.class::isInstance)
					.map(DiffTreeProxyNode.class::cast)
					.map(this::getOriginalNodeWithOtherProperties)
					.toArray(Node[]::new);
		}

		private StarBeanNode getOriginalNodeWithOtherProperties(DiffTreeProxyNode proxy) {
			StarBeanNode original = proxy.getOriginalNode();
			// Old pseudo-properties are cleared first, so activating the same shared original node
			// again does not pile them up.
			original.removeOtherProperties();
			List<Node.Property<?>> properties = proxy.getDiffPair().getPseudoProperties(proxy.getSide());
			properties.forEach(original::addOtherProperty);
			return original;
		}
		
		@Override
		protected void updateTitle() {
			// The label is created on the first call; later calls only update its text.
			String updatedName = super.updateName();
			if(label == null) {
				label = new JLabel(updatedName);
				label.setOpaque(true);
				label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createSoftBevelBorder(0), NeoGui.createSpacedBorder(2)));
				label.setFocusable(false);
				label.setHorizontalAlignment(SwingConstants.LEADING);
			} else {
				label.setText(updatedName);
			}
		}
		
		/**
		 * Follows the first JPanel, then its first JSplitPane, then its first JScrollPane. Returns
		 * null if any step finds nothing.
		 */
		protected JScrollBar getScrollbar() {
			JPanel panel = findChildOfType(this,JPanel.class);
			JScrollBar verticalScrollBar = null;
			if(panel != null) {
				JSplitPane splitPane = findChildOfType(panel, JSplitPane.class);
				if(splitPane != null) {
					JScrollPane scrollbar = findChildOfType(splitPane,JScrollPane.class);
					if(scrollbar != null) {
						verticalScrollBar = scrollbar.getVerticalScrollBar();
					} 
				} 
			} 

			return verticalScrollBar;
		}
		
		/**
		 * Only direct children are checked and the first match is returned; the cast is backed by
		 * the isAssignableFrom test.
		 */
		private <T extends Component> T findChildOfType(Container parent, Class<T> type) {
			if(parent == null) {
				return null;
			}
			for(Component child : parent.getComponents()) {
				if(type.isAssignableFrom(child.getClass())) {
					return (T)child;
				}
			}
			return null;
		}
	}
}
