package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * This class enables access to the Output Pieces that have been created.
 *
 */
public class OutputPieceManager extends ClientServerObjectManager<OutputPiece>
{

    /**
     * Creates an (internal use only) instance of the object
     *
     * @param key (internal use only) server object key
     */
    public OutputPieceManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Get the output piece with a specified ID number
     *
     * @param id The piece ID
     *
     * @return The output piece
     */
    public OutputPiece getPiece(int id)
    {
        // Scans every managed piece and returns the first whose ID matches, so duplicate IDs
        // resolve to whichever piece getObjects yields first.
        for (OutputPiece op : getObjects())
        {
            if (op.getId() == id)
            {
                return op;
            }
        }
        // No piece has this ID; callers must handle null.
        return null;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return OutputPiece.class;
    }

}
