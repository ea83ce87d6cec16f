/*
 * Extends the NetBeans property sheet to keep track of the nodes it shows, keep its title up to
 * date, drag the selected property out, and either reject file drops or pass them on for creating
 * simulations. setSelectedNodes is the entry point. It expands a single grouped-object node into
 * the group's first editable node followed by the group node, wrapped in a proxy named after the
 * group. Listeners are attached again only when the selection really changes. SheetNodesListener
 * holds weak per-node listeners: when a node is destroyed, the survivors are shown again, and when
 * display names change, the title is refreshed. updateTitle is an empty hook here, while
 * updateName builds the title text from the current nodes.
 */
package star.coremodule.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.explorer.propertysheet.PropertyTransferable;
import org.openide.explorer.propertysheet.ProxyNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeOp;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;

import star.annotation.Internal;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.coremodule.BaseBeanNode;
import star.coremodule.SimulationCreationDropSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@Internal
public class StarPropertySheet extends PropertySheet {

    @StarField("Properties")
    static final String PROPERTIES = Localizer.getField("PROPERTIES");

    @StarField("Multiple Objects")
    private static final String MULTIPLE_OBJECTS = Localizer.getField("MULTIPLE_OBJECTS");  
    
    @StarField("%1$s - Properties")
    private static final String PROPERTIES_FORMAT = Localizer.getField("PROPERTIES_FORMAT");

	private boolean global;
    /**
     * The nodes as selected, before any proxy wrapping. This is what drags and titles use.
     */
    private Node[] nodes = new Node[0];
    /**
     * True until the first selection has been shown.
     */
    private boolean firstrun = true;
    private transient SheetNodesListener snListener;
    /**
     * Set only for a single grouped-object selection and reset on every call to setSelectedNodes.
     */
    private GroupableObjectProxyNode groupableproxyNode = null;
    private boolean rejectSimDrops = false;
    
	public StarPropertySheet() {
		this(false, false);
	}
    
    /*
     * When rejectSimDrops is true, file drops are rejected.
     */
    public StarPropertySheet(boolean global, boolean rejectSimDrops) 
    {
    	init(global, rejectSimDrops);
	}
    
    private void init(boolean global, boolean rejectSimDrops) 
    {
    	this.global = global;
    	this.rejectSimDrops = rejectSimDrops;
    	
    	snListener = new SheetNodesListener();
    	setDragEnabled(true);

    	updateTitle();
    	
    	// Either reject file drops on the sheet, or let the sheet table handle simulation drops.
    	if(rejectSimDrops)
    		setDropTarget(new DropTarget(this, new SheetDropTarget()));
    	else
    		new DropTarget(table, new SimulationCreationDropSupport());
	}

    /**
     * Lets the selected property be dragged out of the sheet together with the shown nodes.
     */
    private void setDragEnabled(boolean enabled)
    {
    	table.setDragEnabled(enabled);
    	// Each drag carries every shown node plus the selected property. When the selection is not
    	// a property (for example a set heading), createTransferable returns null and no drag
    	// starts.
    	table.setTransferHandler(new TransferHandler() {
    		@Override
    		public int getSourceActions(JComponent c) {
    			return COPY;
    		}

    		@Override
    		protected Transferable createTransferable(JComponent c) {
    			FeatureDescriptor selection = table.getSelection();
    			return selection instanceof Node.Property
    				? new PropertyTransferable(Arrays.asList(nodes), (Node.Property<?>) selection) : null;
    		}
    	});
    }

    protected String updateName() 
    {
    	String propertyText;
    	// With the default strings, one node named "Mesh" gives "Mesh - Properties", three plain
    	// nodes give "Multiple Objects - Properties", and no nodes gives just "Properties".
    	List<Node> copyNodes = new ArrayList<>(Arrays.asList(nodes));
    	if (copyNodes.isEmpty()) 
    		return PROPERTIES;
        else if (copyNodes.size() == 1) 
        {
        	Node node = copyNodes.get(0);
			if(node == null)
				return PROPERTIES;
			propertyText = node.getDisplayName();
		} 
        else
        {
    		if(groupableproxyNode != null) 
    			propertyText = groupableproxyNode.getDisplayName();
    		else
    			propertyText = MULTIPLE_OBJECTS;
        }

        return String.format(PROPERTIES_FORMAT, propertyText);
    }
    
    protected void updateTitle() {}

    protected boolean isGlobal() {
		return global;
	}

	public void setSelectedNodes(Node[] selectedNodes)
	{
		Objects.requireNonNull(selectedNodes, "selectedNodes may not be null");

		groupableproxyNode = null;
		// Only a node whose class is exactly GroupableObjectManagerNode is expanded; subclasses go
		// through unchanged.
		if(selectedNodes.length == 1 && selectedNodes[0] != null && selectedNodes[0].getClass().equals(GroupableObjectManagerNode.class)) 
		{
			Node[] nonGroupNodes = ((GroupableObjectManagerNode)selectedNodes[0]).getEditableNodes();
			if(nonGroupNodes.length >= 1)
			{
				Node nonGroupNode = nonGroupNodes[0];
				if(nonGroupNode != null) 
				{
					ArrayList<Node> nodesList = new ArrayList<Node>();
		    		nodesList.add(nonGroupNode);
		    		nodesList.addAll(Arrays.asList(selectedNodes));
		    		Node[] nodesToSet = new Node[nodesList.size()];
		    		// Example: group node G with editable nodes [E1, E2] becomes [E1, G]. The
		    		// proxy then takes its name from G, the second entry.
		    		selectedNodes = nodesList.toArray(nodesToSet);

		    		if(BaseBeanNode.class.isInstance(nonGroupNode)) 
		    			copyOtherProperties((BaseBeanNode) selectedNodes[1], (BaseBeanNode) nonGroupNode);
					groupableproxyNode = new GroupableObjectProxyNode(selectedNodes);
				}
			}
		}
		
		// Element-wise equals comparison. An unchanged selection keeps its listeners but is still
		// pushed to the sheet below.
		if (!Arrays.deepEquals(nodes, selectedNodes))
		{
		    getNodesListener().detach();
		    getNodesListener().attach(selectedNodes);
		}
		setNodesWithoutReattaching(selectedNodes);
	}
	
	private void copyOtherProperties(BaseBeanNode source, BaseBeanNode target) 
	{
		// Only the properties of the "Other" set are copied.
		Optional<Node.PropertySet> otherProperties = Arrays.stream(source.getPropertySets())
				.filter(s -> s.getName().equals("Other")).findFirst();
		if (otherProperties.isPresent())
		{
			Arrays.stream(otherProperties.get().getProperties()).forEach(a -> target.addOtherProperty(a));
		}
	}
	
	protected final Node[] getNodes() {
		return nodes;
	}
	
	public org.openide.nodes.Node createProxyNode(Node[] nodes) {
		// When a grouped proxy exists it is returned and the given nodes are ignored.
		return groupableproxyNode != null ? groupableproxyNode : new ProxyNode(nodes);
	}
	
	private void setNodesWithoutReattaching(Node[] nodes) 
	{
		this.nodes = nodes;
		// The served sheet makes its own proxy for several nodes; a grouped selection shows its own.
		setNodes(nodes.length > 1 && groupableproxyNode != null ? new Node[] {createProxyNode(nodes)} : nodes);
		EdtUtils.invokeLater(new Runnable() 
		{ 
			public void run() 
			{ 
				updateTitle(); 
				
				if(firstrun) 
				{
					firstrun = false;
					// For the first selection only, the description area is hidden and then shown
					// again in a later event-thread task.
					setDescriptionAreaVisible(false);
					EdtUtils.invokeLater(new Runnable() { public void run() { setDescriptionAreaVisible(true); } });
				}
			} 
		});
	}
	
	protected Node[] getActivatedNodes() 
	{
		// The base version returns an empty array, so activate clears the sheet. An override that
		// returns null leaves the selection as it is.
		return new Node[0];
	}

	protected SheetNodesListener getNodesListener() {
		return snListener;
	}

	public void activate() {
		Node[] arr = getActivatedNodes();
		if (arr != null)
			setSelectedNodes(arr);
	}

	protected class SheetNodesListener extends NodeAdapter implements Runnable 
	{
	    /**
	     * Both maps are keyed by node and are rebuilt from scratch on each attach. detach sets
	     * them to null.
	     */
	    private HashMap<Node, NodeListener> listenerMap;
	    private HashMap<Node, PropertyChangeListener> pListenerMap;
	    
	    SheetNodesListener() {}
	    
		public void nodeDestroyed(NodeEvent ev) 
		{
		    Node destroyedNode = ev.getNode();
		    
		    NodeListener listener = listenerMap.get(destroyedNode);
		    PropertyChangeListener pListener = pListenerMap.get(destroyedNode);
		    
		    destroyedNode.removeNodeListener(listener);
		    destroyedNode.removePropertyChangeListener(pListener);

		    listenerMap.remove(destroyedNode);
		    pListenerMap.remove(destroyedNode);

		    // A non-global sheet calls onAllNodesDestroyed on the event thread when its last node
		    // goes. A global sheet just shows the empty remainder.
		    if (listenerMap.isEmpty() && isGlobal() == false) 
		    {
				Mutex.EVENT.readAccess(new Runnable() { public void run() { onAllNodesDestroyed(); } });
		    }
		    else
				setNodesWithoutReattaching(listenerMap.keySet().toArray(new Node[listenerMap.size()]));
		}
		
		public void attach(Node[] nodes) 
		{
		    listenerMap = new HashMap<>(nodes.length * 2);
		    pListenerMap = new HashMap<>(nodes.length * 2);
		    for (Node n : nodes)
		    {
		    	// Weak listeners keep the nodes from holding this sheet reachable.
		    	NodeListener curListener = NodeOp.weakNodeListener(this, n);
		    	PropertyChangeListener pListener = WeakListeners.propertyChange(this, n);
		    	
		        listenerMap.put(n, curListener);
		        pListenerMap.put(n, pListener);
		        
		        n.addNodeListener(curListener);
		        n.addPropertyChangeListener(pListener);
		    }
		}
		
		public void detach() 
		{
		    if (listenerMap == null)
		        return;
		    
		    HashMap<Node, NodeListener> lm = listenerMap;
		    HashMap<Node, PropertyChangeListener> plm = pListenerMap;
		    
		    // Both maps are set to null before the loops, so a repeated detach returns at the
		    // first check.
		    listenerMap = null;
		    pListenerMap = null;
		    
		    for (Map.Entry<Node, NodeListener> curEntry : lm.entrySet()) 
		    {
				Node n = curEntry.getKey();
				NodeListener nl = curEntry.getValue();
				if (n != null && nl != null)
				    n.removeNodeListener(nl);
		    }
		    
		    for (Map.Entry<Node, PropertyChangeListener> curEntry : plm.entrySet()) 
		    {
			Node n = curEntry.getKey();
			PropertyChangeListener pcl = curEntry.getValue();
				
			if (n != null && pcl != null)
				n.removePropertyChangeListener(pcl);
		    }
		}
		
		public void propertyChange(PropertyChangeEvent pce) 
		{
			// Only display-name changes matter. The listener is itself the Runnable that refreshes
			// the title on the event thread.
			if ("displayName".equals(pce.getPropertyName())) 
				EdtUtils.invokeLater(this);
		}
		
		public void run() 
		{
			updateTitle();
		}
		
		protected void onAllNodesDestroyed() {
		}
    }

	/* This class is used to override the name and for use with the GroupableObjectManagerNode. */
	private static class GroupableObjectProxyNode extends ProxyNode
	{
		
		public GroupableObjectProxyNode(Node[] original) {
			super(original);
		}
		
		@Override
		public String getDisplayName() 
		{
			Node[] original = super.getOriginalNodes();
			// For the expanded [editable node, group node] array, the name comes from the group
			// node. With fewer than two nodes, ProxyNode's own name is used.
			if(original != null && original.length >= 2 && original[1] != null)
				return original[1].getDisplayName();
			return super.getDisplayName();
		}

		@Override
		public String getShortDescription() 
		{
			Node[] original = super.getOriginalNodes();
			if(original != null && original.length >= 2 && original[1] != null)
				return original[1].getShortDescription();
			return super.getShortDescription();
		}
		
	}
	
	private class SheetDropTarget extends DropTargetAdapter
	{

		@Override
		public void dragEnter(DropTargetDragEvent dtde) 
		{
			// Rejects only drags that carry a Java file list. Other drags are accepted, but drop
			// below does nothing with them.
			if(rejectSimDrops && isFileDrop(dtde.getTransferable()))
				dtde.rejectDrag();
			else
				super.dragEnter(dtde);
		}
		
		@Override
		public void drop(DropTargetDropEvent dtde) {}
		
		private boolean isFileDrop(Transferable transferable)
        {
            return transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        }
	
	}
    
}
