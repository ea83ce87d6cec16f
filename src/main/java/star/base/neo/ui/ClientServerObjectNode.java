package star.base.neo.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoProvider;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * ClientServerObjectNodes provide a wrapper around a ClientServerObject for navigational usage in the UI.
 * This class should be let to handle all the delegation of generic abilities of a node.
 *
 */
public class ClientServerObjectNode
extends StarBeanNode
implements CsoProvider
{
    /** Constructs the ClientServerObject wrapper.
     *
     * @param clientServerObject ClientServerObject for which to provide wrapper
     * @param hasKids flag whether the object can have children or not
     * @exception IntrospectionException if an error occures during the introspection
     */
    public ClientServerObjectNode( final ClientServerObject clientServerObject, final boolean hasKids)
        throws IntrospectionException
    {
        // Listeners are registered on the wrapped object. The icon observer is added only when the
        // object has an icon observable.
        super( clientServerObject, hasKids );
        clientServerObject.addPropertyChangeListener( _inUseListener );
        clientServerObject.addPropertyChangeListener( _visualIdListener );
        if( clientServerObject.getIconChangedObservable() != null ) {
            clientServerObject.getIconChangedObservable().addObserver( _iconChangeListener );
        }
    }
    
    public ClientServerObjectNode( final ClientServerObject clientServerObject, final ClientServerObject manager )
        throws IntrospectionException
    {
        // Same listener registration as the other constructor.
        super( clientServerObject, manager );
        clientServerObject.addPropertyChangeListener( _inUseListener );
        clientServerObject.addPropertyChangeListener( _visualIdListener );
        if( clientServerObject.getIconChangedObservable() != null ) {
            clientServerObject.getIconChangedObservable().addObserver( _iconChangeListener );
        }
    }

    /** Constructs the ClientServerObject wrapper.
     *
     * @param clientServerObject ClientServerObject for which to provide wrapper
     * @exception IntrospectionException if an error occures during the introspection
     */
    public ClientServerObjectNode(final ClientServerObject clientServerObject)
        throws IntrospectionException
    {
        // Creates a node that cannot have children.
        this( clientServerObject, false );
    }
    
    /**
     * Called when the object's memory is being released, typically because the object has just been destroyed or
     * is being replaced by a new instance.
     *
     */
    @Override
    public void finish()
    {
        // The same listener instances that were added in the constructor are removed before the
        // superclass finishes.
        getClientServerObject().removePropertyChangeListener( _inUseListener );
        getClientServerObject().removePropertyChangeListener( _visualIdListener );
        if( getClientServerObject().getIconChangedObservable() != null ) {
            getClientServerObject().getIconChangedObservable().deleteObserver( _iconChangeListener );
        }
        super.finish();
    }
    
    /** Returns the array of actions that should be associated with ClientServerObjectNode.
     * @return array of default system actions
     */
    @Override
    protected SystemAction[] createActions()
    {
        return defaultActions();
    }

    /**
     * {@inheritDoc}
     *
     * @return The new {@link SystemAction}[]
     */
    @Override
    protected SystemAction[] defaultActions()
    {
        // The null entry places a separator between the edit action and copy/paste.
        return new SystemAction[] {
            getEditAction(),
            null,
            SystemAction.get( CopyAction.class ),
            SystemAction.get( PasteAction.class )
        };
    }

    @Override
    public ClientServerObject getClientServerObject()
    {
        return (ClientServerObject)getObject();
    }

    /**
     * Get keys representing children - returns empty set if the parent CSO is not connected.
     * Visible for sub-classes.
     * @return The new {@link Collection}<{@link Object}>
     */
    @Override
    synchronized protected Collection< ? extends Object > getChildrenKeys()
    {
        // While the object is disconnected the node reports no children. The method is
        // synchronized on this node.
        if (!getClientServerObject().isConnected()) {
            return Collections.emptySet();
        } else {
            return super.getChildrenKeys();
        }
    }
    
    /**
     * Returns the Simulation CSO that is associated with this node.
     *
     * @return The Simulation CSO that is associated with this node.
     */
    @Deprecated
    @Override
    public Simulation getSimulation()
    {
        return Simulation.getInstance( (ClientServerObject) getObject() );
    }
    
    /**
     * Returns the SimulationProcessObject that is associated with this node.
     *
     * @return The SimulationProcessObject that is associated with this node.
     */
    @Deprecated
    @Override
    public SimulationProcessObject getSimulationProcessObject()
    {
        // Null when no SimulationProcessNode is registered for the simulation.
        return getSimulationProcessNode() == null ? null : getSimulationProcessNode().getSimulationProcessObject();
    }
    
    /**
     * Returns the SimulationProcessNode that is associated with this node.
     *
     * @return The SimulationProcessNode that is associated with this node.
     */
    @Deprecated
    @Override
    public SimulationProcessNode getSimulationProcessNode()
    {
        return SimulationProcessNodeManager.getSingleton().getSimulationNode( getSimulation() );
    }
    
    /**
     * Returns the RootObject that is associated with this node.
     *
     * @return The RootObject that is associated with this node.
     */
    @Override
    public RootObject getRootObject()
    {
        return RootObject.getInstance( getClientServerObject() );
    }
    
    /**
     * Returns the RootProcessObject that is associated with this node.
     *
     * @return The RootProcessObject that is associated with this node.
     */
    @Override
    public RootProcessObject getRootProcessObject()
    {
        final RootProcessNode rpn = getRootProcessNode();
        // Null when no RootProcessNode is registered for the root object.
        return rpn == null ? null : rpn.getRootProcessObject();
    }
    
    /**
     * Returns the RootProcessNode that is associated with this node.
     *
     * @return The RootProcessNode that is associated with this node.
     */
    @Override
    public RootProcessNode getRootProcessNode()
    {
        return RootProcessNodeManager.getSingleton().getRootProcessNode( getRootObject() );
    }

    /**
     * Override to provide object copy support for StarNodes.
     * By default we allow copy for all StarNodes.
     *
     * In order to utilize copy support child classes must in addition
     * override the following methods:
     *      canPaste( ClientServerObject )
     *      createPasteTypes( Transferable, List )
     *      clipboardCopy (only if adding addition clipboard flavors to the base class list)
     *
     * In addition, the child must register its DataFlavor instance as defined in updated
     * createPasteType override method.
     *
     * @return boolean to indicate whether ClientServerObject nodes support copy.
     */
    @Override
    public boolean canCopy()
    {
        return true;
    }

    @StarField( "Copy object" )
    private static final String COPY_LABEL = Localizer.getField( "COPY_LABEL" );
    
    private class ClientServerObjectPasteType
        extends PasteType
    {
        public ClientServerObjectPasteType( final ClientServerObject data )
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
            // Copy the properties of the pasted object onto this node's object.
            getClientServerObject().copyProperties( _data );
            // PasteType treats a null return as leaving the clipboard unchanged.
            return null;
        }

        private ClientServerObject _data;
    }

    public static final DataFlavor CLIENTSERVEROBJECT_FLAVOR = new DataFlavor( ClientServerObject.class, "ClientServerObject" );
    
    protected boolean canPaste( final ClientServerObject other )
    {
        final ClientServerObject cso = this.getClientServerObject();
        // Both objects must be non-null, connected and of exactly the same runtime class. A
        // subclass or superclass instance is rejected.
        return cso != null && cso.isConnected() && other != null && other.isConnected() && other.getClass() == cso.getClass();
    }


    /**
     * Initializes the paste types to 'support' copy within same or different NeoConnector.
     * We are setting the limits on what action to actually take upon the paste from within this class,
     * while sub-classes may override canPaste which indicates when this is valid action.
     *
     * @param t The {@link Transferable}
     * @param l The {@link List}<{@link PasteType}>
     */
    @Override
    protected void createPasteTypes( final Transferable t, final List<PasteType> l )
    {
        // Paste types from the superclass are added first, then the ClientServerObject one.
        super.createPasteTypes( t, l );
        
        try {
            if ( t.isDataFlavorSupported( CLIENTSERVEROBJECT_FLAVOR ) ){
                final ClientServerObject data = (ClientServerObject) t.getTransferData( CLIENTSERVEROBJECT_FLAVOR );
                // An object is never offered as a paste onto itself.
                if ( data != null && data != this.getClientServerObject() && this.canPaste( data ) ){
                    l.add( new ClientServerObjectPasteType( data ) );
                }
            }
        } catch ( UnsupportedFlavorException | IOException e ) {
            // A failed flavor lookup is only logged at INFO, and no paste type is added.
            logger.log( NeoErrorManager.INFO, "Unable to create paste types", e );
        }
    }
    
    @Override
    public Transferable clipboardCopy()
            throws IOException
    {
        // Keeps the superclass flavors and adds the ClientServerObject flavor. getData returns the
        // object current when the data is requested.
        final ExTransferable et = ExTransferable.create( super.clipboardCopy() );
        et.put( new ExTransferable.Single( CLIENTSERVEROBJECT_FLAVOR ){
            @Override
            protected Object getData(){
                return getClientServerObject();
            }
        }  );

        return et;
    }

    /**
     * {@inheritDoc}.
     *
     * @return whether the access control policy of the root object marks this object read-only
     */
    @Internal
    @Override
    public final boolean isReadOnly() {
        final ClientServerObject cso = getClientServerObject();
        // A null anywhere in the chain (object, root object or policy) gives false, so the node is
        // treated as writable.
        return Optional.ofNullable( cso )
            .map( ApplicationManager.getSingleton()::getRootObject )
            .map( RootObject::getAccessControlPolicy )
            .map( p -> p.isReadOnly( cso ) )
            .orElse( false );
    }

    @Override
    public final PasteType getDropType(Transferable t, int action, int index) {
        // Read-only nodes accept no drop. This method is final, so subclasses change drop handling
        // through getDropTypeImpl.
        if ( isReadOnly() ) {
            return null;
        } else {
            return getDropTypeImpl( t, action, index );
        }
    }

    protected PasteType getDropTypeImpl(Transferable t, int action, int index) {
        return super.getDropType( t, action, index );
    }

    /**
     * Listens for changes in the Cso's InUse attribute.
     *
     */
    private class InUseListener
        implements PropertyChangeListener
    {
        @Override
        public void propertyChange( final PropertyChangeEvent evt )
        {
            // Only the "InUse" property fires a cookie change; every other property event is
            // ignored.
            if( "InUse".equals( evt.getPropertyName() ) ) {
                ClientServerObjectNode.this.fireCookieChange();
            }
        }
    }

    /**
     * Listens for changes in the VisualId changes.
     * 
     */
    private class VisualIdListener
        implements PropertyChangeListener
    {
        @Override
        public void propertyChange( final PropertyChangeEvent evt )
        {
            // Only the "VisualId" property refreshes the icon.
            if( "VisualId".equals( evt.getPropertyName() ) ) {
                ClientServerObjectNode.this.fireIconChange();
            }
        }
    }

    private class IconChangeListener
        extends NeoObserver
    {
        @Override
        public void update( final NeoSubject subject, final Object arg )
        {
            // Every notification refreshes the icon, whatever the subject or argument.
            final ClientServerObjectNode node = ClientServerObjectNode.this;
            node.fireIconChange();
        }
    }

    /**
     * Each node keeps its own listener instances so that finish can remove exactly the ones it
     * added.
     */
    private InUseListener _inUseListener = new InUseListener();
    private VisualIdListener _visualIdListener = new VisualIdListener();
    private NeoObserver _iconChangeListener = new IconChangeListener();

    private static final Logger logger = Logger.getLogger(ClientServerObjectNode.class.getName());

}
