package star.coremodule.comparetool.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.logging.Logger;

import javax.swing.JScrollBar;
import javax.swing.JSplitPane;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.comparetool.ComparisonResults;
import star.coremodule.ui.StarExplorerLookup;
import star.coremodule.ui.StarExplorerPanel;

/**
 * Container showing the comparison results of two objects side by side.
 */

@Internal
public class ComparisonResultsPanel extends StarExplorerPanel {

    private static final Logger logger = Logger.getLogger(ComparisonResultsPanel.class.getName());
	
	private star.common.ui.RootProcessNode orgNode;
	private star.common.ui.RootProcessNode diffNode;

	private JSplitPane splitPane;

	private ComparisonResultsView orgRootObjView;
	private ComparisonResultsView diffRootObjView;
	private SingleComparisonResultsPanel panelLeft;
	private SingleComparisonResultsPanel panelRight;
	private JScrollBar rightScrollBar;

	private int recordedScrollValue = -1;

	/**
	 * A null cso0 falls back to the first root object of the application, and a null cso1 compares
	 * against the same node as the left side.
	 */
	public ComparisonResultsPanel(ComparisonResults rootPair,
								  ClientServerObject cso0, ClientServerObject cso1) {

        // Set the original object
        if (cso0 == null) {
            // This needs at least one root object, otherwise next() throws NoSuchElementException.
            this.orgNode = RootProcessNodeManager.getSingleton().getRootProcessNode(ApplicationManager.getSingleton()
                    .getAllRootObjects().iterator().next());
        } else {
            this.orgNode = RootProcessNodeManager.getSingleton().getRootProcessNode(ApplicationManager.getSingleton()
                    .getRootObject(cso0));
        }

        // Set the diff object
        if (cso1 == null) {
            this.diffNode = this.orgNode;
        } else {
            this.diffNode =
                    RootProcessNodeManager.getSingleton().getRootProcessNode(
                            ApplicationManager.getSingleton().getRootObject(cso1));
        }

		// Left view
		this.orgRootObjView = new ComparisonResultsView(orgNode, true);
		orgRootObjView.preLoad(rootPair);

		// Right view
		this.diffRootObjView = new ComparisonResultsView(diffNode, false);
        diffRootObjView.preLoad(rootPair);

        // Each root node is linked to its counterpart only when both views produced a root node.
        if (diffRootObjView.getRootNode() != null && orgRootObjView.getRootNode() != null) {
            orgRootObjView.getRootNode().setDiffPairNode(diffRootObjView.getRootNode());
            diffRootObjView.getRootNode().setDiffPairNode(orgRootObjView.getRootNode());
        }

        // Must run after both views are preloaded, because the panels are built from them.
        installComponents();

        RootProcessObject rootProcessObject = orgNode.getRootProcessObject();
		// Set up the lookup
        RootObjectCookie rootObjectCookie = new RootObjectCookie(rootProcessObject);
        // The lookup exposes only the original side's root process object.
        associateLookup(new StarExplorerLookup(this.getExplorerManager(),
                this.getActionMap(), new Object[]{rootObjectCookie}, new Object[]{rootProcessObject}));
		setFocusable(false);
	}

	/**
	 * 创建面板内的控件
	 */
	private void installComponents() {

		setLayout(new BorderLayout());

        panelLeft = new SingleComparisonResultsPanel(this.orgNode, orgRootObjView);
        panelRight = new SingleComparisonResultsPanel(this.diffNode, diffRootObjView);
		// The right scroll bar is the only visible one, and its model drives both panels.
		rightScrollBar = panelRight.getScrollbar();

		// Create the splitPane for the two panels
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
				panelLeft, panelRight);

		// A location of 0.5 together with a resize weight of 0.5 keeps the two halves equal when
		// the pane is resized.
		splitPane.setDividerLocation(0.5);
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);

		//Set the left scrollbar to match the right scrollbar.
		panelLeft.getScrollbar().setModel(rightScrollBar.getModel());
		// And hide the left scrollbar, since this one suffices.
		panelLeft.hideScrollbar();

		// Make sure that the two lower property sheet panels are resized to match each other,
		// and that this resize is done when necessary:
		syncPropertySheetSizes(panelLeft,
				new SingleComparisonResultsPanel[]{panelRight}, true);
		// The right panel passes false, so it keeps its property sheet scroll bar visible.
		syncPropertySheetSizes(panelRight,
				new SingleComparisonResultsPanel[]{panelLeft}, false);

		// Add the mouse listeners to the right scroll bars:
		for (int i = 0; i < rightScrollBar.getComponentCount(); i++) {
			// Listeners go on the scroll bar's child components, so hovering over its arrows or
			// track drops the recorded position.
			rightScrollBar.getComponents()[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent me) {
					// The user is about to use the scroll bar, so restoring the
					// position is disabled
					resetRecordedScrollValue();
				}
			});
		}

		// Add the adjustment listener for the scroll bar that applies when the
		// program applies a recorded adjustment value:
		rightScrollBar.addAdjustmentListener(new AdjustmentListener() {
			// Re-applies the recorded position after each programmatic change, such as rows
			// expanding, until the user touches the scroll bar.
			public void adjustmentValueChanged(AdjustmentEvent ae) {
				if (ae.getValueIsAdjusting()) {
					// Adjusting by the user, so disable the recorded scroll value:
					resetRecordedScrollValue();
				} else {

					// -1 means nothing is recorded. A scroll bar that is not on screen is left
					// alone.
					if (recordedScrollValue != -1 &&
							rightScrollBar.isShowing()) {

						// A scroll value was recorded, so restore it.
						rightScrollBar.setValue(recordedScrollValue);
					}
				}
			}
		});
	}

	/**
	 * 记录右侧滚动条(两侧共用同一模型)的当前位置值,
	 * 初始值是-1
	 */
	public void recordScrollValue() {
		// Both sides share this model, so one value covers both panels.
		recordedScrollValue = rightScrollBar.getValue();
	}

	/**
	 * Only re-enables scrolling on expand; the adjustment listener restores the recorded position
	 * itself.
	 */
	public void restoreScrollValue() {
		// Enable scrolling on expand again.
		setScrollsOnExpand(true);
	}

    /**
     * Sets whether both panels scroll when nodes are expanded.
     * 
     * @param newValue 新的属性值
     */
    public void setScrollsOnExpand(boolean newValue) {
        panelLeft.setScrollsOnExpand(newValue);
        panelRight.setScrollsOnExpand(newValue);
    }

	/**
	 * 当属性面板大小改变时,让其他面板跟随分隔符位置并共用滚动条模型
     * <p>
     * When the property sheet of the panel is resized, the other panels follow its divider
     * location and share the scroll bar model.
     * <p>
	 */
	private void syncPropertySheetSizes(final SingleComparisonResultsPanel panel,
                                        final SingleComparisonResultsPanel[] singleRootObjectPanels,
                                        final boolean hideScrollbar) {
		// Dragging the divider resizes the property sheet too, so this one listener covers both
		// kinds of change.
		panel.getPropertySheet().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent ce) {
				// The panel as a whole is resized or the user
				// dragged the separator.
				JScrollBar panelScrollBar =
						panel.getPropertySheetScrollbar();
				// Until the property sheet has a scroll bar, nothing is synced.
				if (panelScrollBar != null) {
					for (SingleComparisonResultsPanel diffPanel : singleRootObjectPanels) {
						// The other panels copy the divider location of the panel that was
						// resized.
						diffPanel.getSplitPane().setDividerLocation(
								panel.getSplitPane().getDividerLocation());

						// Find the property sheet scroll bar of the other panel.
						JScrollBar diffScrollBar =
								diffPanel.getPropertySheetScrollbar();
						if (diffScrollBar != null) {
							// Let this panel's scroll bar use the model of the other panel's scroll bar.
							panelScrollBar.setModel(diffScrollBar.getModel());
						}
					}
					// A zero preferred size hides the scroll bar but keeps it in the layout, so
					// its shared model stays in use.
					if (hideScrollbar) {
						// Hide the scroll bar while keeping it in the layout:
						panelScrollBar.setPreferredSize(new Dimension(0, 0));
					}
				}
			}
		});
	}

	/** 返回orgNode（originalNode）的根视图
	 * 
	 * @return The root view of the original node.
	 */
	public ComparisonResultsView getOriginalComparisonResultsView() {
		return this.orgRootObjView;
	}

	/** 返回diffNode的根视图.
	 * 
	 * @return The root view of the diff node.
	 */
	public ComparisonResultsView getComparisonResultsView() {
		return this.diffRootObjView;
	}

    /**
     * 清除记录的滚动条数值
     */
    void resetRecordedScrollValue() {
        recordedScrollValue = -1;
    }

    public void resetSelections() {
		try {
			// Setting an empty array clears the selection in both views.
			Node[] empty = new Node[0];
			orgRootObjView.getExplorerManager().setSelectedNodes(empty);
			diffRootObjView.getExplorerManager().setSelectedNodes(empty);

		} catch (PropertyVetoException e) {
            // A vetoed change is logged as a user warning and does not reach the caller.
            logger.log(NeoErrorManager.USER_WARNING, e.getMessage(), e);
        }
	}
}
