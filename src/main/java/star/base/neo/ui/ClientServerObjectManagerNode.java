/*
 * Navigator-tree node for a client-server object manager. It lets one manager's properties be
 * copied onto another through its own clipboard flavor. It can also react to pending-create
 * selections by refreshing its children and then selecting or expanding them. Pending-create
 * handling is opt-in: initializePendingCreateSupport registers an observer and destroy removes it.
 * Tree updates run only on the Swing event dispatch thread, and calls from other threads are
 * rescheduled there.
 */
package star.base.neo.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoErrorManager;
import star.base.neo.PendingCreate;
import star.common.Selectable;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * StarNode for the ClientServerObjectManager.
 *
 */
public class ClientServerObjectManagerNode
    extends ClientServerObjectNode
{
    public ClientServerObjectManagerNode( final ClientServerObjectManager<?> manager )
        throws IntrospectionException
    {
        // The manager is passed both as the wrapped object and as the manager argument of the
        // parent constructor.
        super( manager, manager );
        _clientServerObjectManager = manager;
    }
    
    @Override
    public void destroy()
        throws IOException
    {
        // Unregisters only if initializePendingCreateSupport ran; otherwise the observer field is
        // still null.
        if ( _pendingCreateObserver != null ) {
            _clientServerObjectManager.getPendingCreateObservable().deleteObserver( _pendingCreateObserver );
        }
        
        super.destroy();
    }


    public ClientServerObjectManager<?> getClientServerObjectManager()
    {
        return _clientServerObjectManager;
    }
    
    protected void initializePendingCreateSupport()
    {
        // Subclasses should call this to enable PendingCreate-node expansion support.
        if ( _pendingCreateObserver == null) {
            // The null check makes repeated calls harmless, since only one observer is created and
            // registered, so the single deleteObserver in destroy fully detaches it.
            _pendingCreateObserver = new PendingCreateObserver();
            _clientServerObjectManager.getPendingCreateObservable().addObserver( _pendingCreateObserver );
        }
    }
    
    @Override
    protected SystemAction[] createActions()
    {
        // Unlike the base node's list, this one has no separator and no copy or paste entries.
        return new SystemAction[] {
            getEditAction(),
            SystemAction.get( RefreshAction.class )
            };
    }
    
    
    @Override
    public HelpCtx getHelpCtx()
    {
        // A plain manager node keys its help on the wrapped manager's class, while a subclass node
        // keys it on its own class.
        Class<?> cl = this.getClass();
        if ( cl == ClientServerObjectManagerNode.class ) {
            cl = getBean().getClass();
        }
        return new HelpCtx( cl );
    }
    
    @StarField( "Copy object" )
    private static final String COPY_LABEL = Localizer.getField( "COPY_LABEL" );

    /**
     * Paste action offered when another manager is on the clipboard; paste returns null after
     * copying the properties.
     */
    private class ClientServerObjectManagerPasteType
        extends PasteType 
    {
        public ClientServerObjectManagerPasteType( final ClientServerObjectManager<?> data )
        {
            this._data = data;
        }

        @Override
        public String getName()
        {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException
        {
            // Copy the properties of the pasted manager onto this node's manager.
            _clientServerObjectManager.copyProperties( _data );
            return null;
        }

        private ClientServerObjectManager<?> _data;
    }

    /**
     * Flavor under which clipboardCopy publishes the manager itself and which createPasteTypes
     * looks for, separate from the base node's ClientServerObject flavor.
     */
    public static final DataFlavor OBJECT_MANAGER_FLAVOR = new DataFlavor( ClientServerObjectManager.class, "ClientServerObjectManager" );
    
    /**
     * This does not call super.createPasteTypes, so only the manager paste type is offered. It is
     * offered only when the clipboard manager is non-null, is not this node's own manager, and
     * passes canPaste, which by default requires both objects to be connected and of the same
     * class. A failure reading the flavor is logged at info level and leaves the list unchanged.
     */
    @Override
    protected void createPasteTypes( final Transferable t, final List<PasteType> l )
    {
        try {
            if ( t.isDataFlavorSupported( OBJECT_MANAGER_FLAVOR ) ){
                final ClientServerObjectManager<?> data = (ClientServerObjectManager) t.getTransferData( OBJECT_MANAGER_FLAVOR );
                if ( data != null && data != _clientServerObjectManager && this.canPaste( data ) ){
                    l.add( new ClientServerObjectManagerPasteType( data ) );
                }
            }
        }catch ( UnsupportedFlavorException | IOException e ) {
            logger.log( NeoErrorManager.INFO, "Unable to create paste types", e );            
        }
    }

    @Override
    public Transferable clipboardCopy()
            throws IOException
    {
        // Keeps every flavor from the base copy, including the ClientServerObject flavor, and adds
        // the manager flavor on top.
        final ExTransferable et = ExTransferable.create( super.clipboardCopy() );
        et.put( new ExTransferable.Single( OBJECT_MANAGER_FLAVOR ){
            @Override
            protected Object getData(){
                return _clientServerObjectManager;
            }
        }  );
        
        return et;
    }

    
    /**
     * Notify that a change occurred to the children of an object that this node represents.
     *
     * This will cause the provided object to update the client node hierarchy in the object navigation tree
     * and select the child nodes of the object.
     *
     * Derived classes should override this to provide the correct behavior for their type.
     *
     * @param obj object that has changed children
     * @param select transfer focus and selection to corresponding node in tree.
     */
    public void expandToChildNode( final Object obj, final boolean select )
    {
        // These copies are captured by the Runnable that re-invokes this method on the event
        // dispatch thread.
        final Object child = obj;
        final boolean selectChild = select;
        final ClientServerObjectManagerNode thisNode = this;
        if ( ! SwingUtilities.isEventDispatchThread() ) {
            EdtUtils.invokeLater( new Runnable() {
                @Override
                public void run()
                {
                    thisNode.expandToChildNode( child, selectChild );
                }
            } );
        } else {
            // Children are refreshed before the search so the lookup sees the current child set. A
            // match among the direct children, compared by identity with the object each
            // StarBeanNode wraps, is selected and expanded. If nothing matches, nothing is
            // selected. With a null object or select false, this node itself is expanded instead.
            updateChildrenNodes();
            if ( child != null && selectChild ) {
                final Node[] nodes = getChildren().getNodes();
                for ( Node node : nodes ) {
                    if (node instanceof StarBeanNode &&
                            ((StarBeanNode) node).getObject() == child) {
                        getRootProcessNode().getRootObjectView().selectAndExpandNode( node );
                        return;
                    }
                }
            } else {
                getRootProcessNode().getRootObjectView().expandNode( thisNode );                    
            }
        }
    }
    
    /**
     * Handles events from the manager's pending-create observable. A selection expands to and
     * selects the selected object. A deselection of a pending create whose parent is this manager
     * only refreshes and expands this node.
     */
    private class PendingCreateObserver
        extends Selectable.Receiver
    {
        @Override
        protected void selectedEvent( final Selectable source)
        {
            // Any selected source is passed on, not only pending creates belonging to this
            // manager.
            expandToChildNode( source, true );
        }
        
        @Override
        protected void deselectedEvent( final Selectable source)
        {
            if ( source instanceof PendingCreate && 
                    ((PendingCreate) source).getParent() == getClientServerObjectManager() ) {
                expandToChildNode( null, false );
            }
        }
        
        @Override
        protected void addToSelectedEvent( final Selectable source )
        {
            // Nothing special.
        }
        
        @Override
        protected void selectParentEvent(final Selectable source)
        {
            // Nothing special.
        }
        
        @Override
        protected void initializeParentEvent(final Selectable source)
        {
            // Nothing special.
        }
    }
    
    private static final Logger logger = Logger.getLogger(ClientServerObjectManagerNode.class.getName());

    private ClientServerObjectManager<?> _clientServerObjectManager;
    private PendingCreateObserver       _pendingCreateObserver = null;
}
