/*
 * Summary element type that only forwards its key to ObjectSummary.
 */
package star.summary;

import star.base.neo.ClientServerObjectKey;

public class ModelSummary extends ObjectSummary
{
    public ModelSummary(ClientServerObjectKey key)
    {
        super(key);
    }
}
