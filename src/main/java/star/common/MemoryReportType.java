/*
 * Client-side object for a memory report type, created from a server key, whose
 * inlineJournalSymbol always returns true.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public class MemoryReportType extends ClientServerObject
{

    public MemoryReportType(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public boolean inlineJournalSymbol()
    {
        return true;
    }

}
