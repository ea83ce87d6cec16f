package star.common.ui;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.Renameable;
import star.base.neo.ui.ClientServerObjectManagerNode;

/**
 * A specific type of CopyPropertiesPasteType that implements 'copy 
 * to new objectName' paste type.
 *
 */
@Deprecated
public abstract class RenameableTypePasteType<T extends ClientServerObject & Renameable> extends CopyPropertiesPasteType<T>
{
	/**
	* The default name of the new object
	*/
	private String newObjectName;
	
    /**
     * Constructor for creating a RenameableTypePasteType.
     */
    protected RenameableTypePasteType(ClientServerObjectManagerNode managerNode,
				      T copyFrom,
				      String displayName,
				      boolean supplyAsync )
    {
		super(managerNode, copyFrom, displayName, supplyAsync);
		
		// The new name is computed once, at construction. A later rename of the source is not
		// reflected.
		ClientServerObjectManager manager = managerNode.getClientServerObjectManager();
		newObjectName = 
			manager.formatDisplayNameForCopy(copyFrom);
    }

    /**
     * A convenience constructor.
     */ 
    protected RenameableTypePasteType(ClientServerObjectManagerNode managerNode, T copyFrom, String displayName )
    {
		// Defaults supplyAsync to false.
		this(managerNode, copyFrom, displayName, false);
    }

	protected ClientServerObjectManagerNode getManagerNode()
	{
		// Throws ClassCastException if the owning node is not a ClientServerObjectManagerNode.
		return (ClientServerObjectManagerNode)getOwningNode();
	}

	/**
	* Returns a prefered new name for object created with createCopy()
	*/
	protected String getNewObjectName()
	{
		return newObjectName;
	}

	/**
	* Set the name of the newly created object
	*/
    protected T createCopy()
    {
		T newCSO = super.createCopy();

		// A null copy is returned as is, with no rename attempted.
		if( newCSO != null )
			newCSO.setPresentationName( getNewObjectName() );

		return newCSO;
	}

}
