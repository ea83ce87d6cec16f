/*
 * Serializes a manager like any other client-server object, with Properties and Dependents
 * elements, and then sets manager="true" on the parent element to mark it as a manager.
 */
package star.base.neo.dom;

import org.w3c.dom.Element;

import star.base.neo.ClientServerObjectManager;
import star.common.dom.ObjectModel;

public class ClientServerObjectManagerWriter
    extends ClientServerObjectWriter<ClientServerObjectManager>
{ 

    //
    // OVERRIDES
    //
    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void writeToObjectModel( final ObjectModel objectModel, final ClientServerObjectManager source,
            final Element parent )
    {
        super.writeToObjectModel( objectModel, source, parent );
        parent.setAttribute( MANAGER_ATTRIBUTE, Boolean.toString( true ) );
    }

    private static final String MANAGER_ATTRIBUTE = "manager";

}
