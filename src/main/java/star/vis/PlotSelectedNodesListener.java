/*
 * Merges node selections from two sources, the active explorer manager's selectedNodes event and a
 * headlessNodes event, and passes the combined set to the plot manager's highlight manager. Each
 * event's nodes are cached, so the next event from the other source can be joined with them. A
 * cached copy of the last merged result suppresses repeat highlighting of an identical array.
 * After finish, events are ignored; setActiveExplorerManager changes which explorer's
 * selectedNodes events are accepted.
 */
package star.vis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;

import star.common.PlotManager;
import star.common.RootObject;
import star.coremodule.RootProcessObject;

public class PlotSelectedNodesListener implements PropertyChangeListener
{

    /**
     * Last merged array sent to highlightNodes, compared with the next merged array to skip
     * duplicates.
     */
    private Node[] _cachedSelection;
    /**
     * Latest selection from the active explorer manager, merged into each headlessNodes event.
     */
    private Node[] _cachedExplorerNodes;
    /**
     * Latest headlessNodes selection, merged into each explorer selection event.
     */
    private Node[] _cachedHeadlessNodes;
    private PlotManager _pm = null;
    private ExplorerManager _em = null;


    /**
     * Rejects a null plot manager, then starts tracking the explorer manager of the root process
     * node's view for the plot manager's root object.
     */
    public PlotSelectedNodesListener(PlotManager pm)
    {
        if (pm == null)
            throw new IllegalArgumentException("Cannot have null PlotManager.");
        this._pm = pm;
        RootProcessObject rpo = RootObject.getInstance(pm).getRootProcessObject();
        this._em = rpo.getRootProcessNode().getRootObjectView().getExplorerManager();
    }

    /**
     * With the plot manager nulled, propertyChange returns at its first check, so no further
     * highlighting happens.
     */
    public void finish() {
        _pm = null;
    }

    // Switches the explorer manager whose selection changes are tracked.
    public void setActiveExplorerManager(ExplorerManager explorer) {
        this._em = explorer;
    }
    
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // The listener has been finished or the managers are disconnected. Do nothing.
        if (_em == null || _pm == null || !_pm.isConnected() || _pm.getHighlightManager() == null || !_pm.getHighlightManager().isConnected())
            return;

        Object newVal = evt.getNewValue();
        if (!(newVal instanceof Node[])) {
            return;
        }
        Node[] newNodes;
        // A selectedNodes event from any other explorer manager falls through to the headlessNodes
        // test and is then ignored.
        if ( "selectedNodes".equals(evt.getPropertyName()) && _em.equals(evt.getSource()) ) {
            // handle the "selectedNodes" event of the active explorer manager
            newNodes = (Node[]) newVal;
            Set<Node> allSelections = new HashSet<Node>(Arrays.asList(newNodes));
            if (_cachedHeadlessNodes != null) {
                allSelections.addAll(Arrays.asList(_cachedHeadlessNodes));
            }
            _cachedExplorerNodes = newNodes;
            // The HashSet keeps a node found in both sources only once; the merged array's order
            // follows set iteration, not the event's order.
            newNodes = allSelections.toArray(new Node[allSelections.size()]);
        } else if ( "headlessNodes".equals(evt.getPropertyName()) ) {
            // handle the "headlessNodes" event
            newNodes = (Node[]) newVal;
            Set<Node> allSelections = new HashSet<Node>(Arrays.asList(newNodes));
            if (_cachedExplorerNodes != null) {
                allSelections.addAll(Arrays.asList(_cachedExplorerNodes));
            }
            _cachedHeadlessNodes = newNodes;
            newNodes = allSelections.toArray(new Node[allSelections.size()]);
        } else {
            // The event wasn't one that we care about; just return.
            return;
        }

        // Arrays.equals compares order as well as content, so the same nodes in a new order still
        // trigger highlighting, and a null old value on the event forces highlighting even for an
        // unchanged selection.
        if (_cachedSelection != null && evt.getOldValue() != null && Arrays.equals(_cachedSelection, newNodes)) {
            return; //no change in selection
        }

        _cachedSelection = newNodes;

        _pm.getHighlightManager().highlightNodes(newNodes);
    }
}
