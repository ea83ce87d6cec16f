/*
 * Opens the help browser on a search built from the node selected in the explorer tree, bound to
 * Shift+F1. getURL asks getNode for the lead-selected StarBeanNode, falling back to the tree root,
 * and builds a search URL from that node's class presentation name and help ID through
 * HelpUrlResolver. The tree is taken from the history of TreeSelectionHistoryBackAction. Finding
 * it also registers this action in the tree's root-pane input and action maps, so the shortcut
 * works in that window after the first lookup.
 */
package star.coremodule.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.common.ObjectNameFactory;
import star.coremodule.StarBeanNode;
import star.coremodule.TreeSelectionHistory;
import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

/**
 * Help Search action
 */
@StarAction(display = "Search", changeType = StarAction.ChangeType.ReadOnlyModel)
public class SearchHelpAction extends HelpAction
{

    @Override
    public void performAction()
    {
        HtmlBrowser.getSingleton().showURL(getURL());
    }

    @Override
    public void initialize()
    {
        super.initialize();
        // The final true makes the keystroke fire on key release rather than on key press.
        putProperty(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK, true));
    }

    /**
     * Returns the help context for the action.
     * @return the help context for this action
     */
    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx("SearchHelpAction"); // No I18N
    }

    @Override
    protected String iconResource()
    {
        return null;
    }

    private String getURL()
    {
        StarBeanNode node = getNode();
        String searchText;
        String helpID = ""; // No I18N
        if (node != null)
        {
            // The search text names the class of the node's object, so every node whose object has
            // the same class yields the same text.
            searchText = ObjectNameFactory.getInstance().getPresentationName(node.getObject().getClass());
            helpID = node.getHelpCtx().getHelpID();
        }
        else
        {
            // With no usable node, the search uses a fixed product name and the default help ID.
            searchText = "STAR-CCM+"; // No I18N
        }
        return new HelpUrlResolver().getUrl(HelpUrlType.Search, helpID, searchText);
    }

    private StarBeanNode getNode()
    {
        JTree tree = getTree();
        if (tree != null)
        {
            TreePath path = tree.getLeadSelectionPath();
            // With no lead selection, or a path that maps to no node, the tree's root node is used
            // instead.
            Node node = (path != null) ? Visualizer.findNode(path.getLastPathComponent()) : null;
            if (node == null)
            {
                node = Visualizer.findNode(tree.getModel().getRoot());
            }
            // A node of any other type gives null, which sends getURL to its fallback.
            if (node instanceof StarBeanNode)
            {
                return (StarBeanNode) node;
            }
        }
        return null;
    }

    private JTree getTree()
    {
        TreeSelectionHistoryBackAction historyAction = SystemAction.get(TreeSelectionHistoryBackAction.class);
        if (historyAction != null)
        {
            TreeSelectionHistory history = historyAction.getHistory();
            if (history != null)
            {
                JTree tree = history.getTree();
                if (tree != null)
                {
                    JRootPane rootPane = tree.getRootPane();
                    // The binding is added only when the action map does not already hold this
                    // action under its name, so repeated lookups leave it alone;
                    // WHEN_IN_FOCUSED_WINDOW lets the accelerator fire anywhere in the tree's
                    // window.
                    if (rootPane != null && !this.equals(rootPane.getActionMap().get(getName())))
                    {
                        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) getProperty(Action.ACCELERATOR_KEY), getName());
                        rootPane.getActionMap().put(getName(), this);
                    }
                    return tree;
                }
            }
        }
        // Null when the history action, its history or its tree is missing.
        return null;
    }
}
