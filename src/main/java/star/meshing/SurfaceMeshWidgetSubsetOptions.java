/*
 * Gives access to the source and destination subset modes, stored as child objects under the keys
 * FirstSetMode and SecondSetMode, and builds the journal expression that reaches each of them.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class SurfaceMeshWidgetSubsetOptions extends ClientServerObject
    {
    public SurfaceMeshWidgetSubsetOptions(ClientServerObjectKey key)
        {
        super(key);
        }

    public SurfaceMeshWidgetSubsetModeType getSourceSetMode()
        {
        return (SurfaceMeshWidgetSubsetModeType)getClientServerObject("FirstSetMode");
        }

    public SurfaceMeshWidgetSubsetModeType getDestinationSetMode()
        {
        return (SurfaceMeshWidgetSubsetModeType)getClientServerObject("SecondSetMode");
        }

    @Override
    public String journalChild(ClientServerObject child)
        {
        String j = asJournalSymbol() + ".";
        // Children are matched by identity against fresh lookups; any other child yields only the
        // parent symbol and a trailing dot.
        if (child == getSourceSetMode())
        j += "getSourceSetMode()";
        else if (child == getDestinationSetMode())
        j += "getDestinationSetMode()";
        return j;
        }
    }
