/*
 * A lookup table subclass that adds only its own bean display name and hint. Its constructor
 * passes the key to LookupTable.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "TemporaryLookupTable", hint = "A temporary lookup table")
public class TemporaryLookupTable extends LookupTable
{
    public TemporaryLookupTable(ClientServerObjectKey key)
    {
        super(key);
    }
}
