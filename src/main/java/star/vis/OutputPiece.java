/*
 * Client-server object that exposes its Region and integer Id by reading the properties named
 * "Region" and "Id".
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.Region;

public class OutputPiece extends ClientServerObject
{
    public OutputPiece(ClientServerObjectKey key)
    {
        super(key);
    }

    public Region getRegion()
    {
        return (Region) getClientServerObject("Region");
    }

    public int getId()
    {
        return getInt("Id");
    }
}
