package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A Coarse Finite Volume Representation
 */
@StarBean(display = "CoarseFvRep", hint = "A Coarse Finite Volume Representation")
public class CoarseFvRep extends FvRepresentation
{
    public static final String DEFAULT_NAME = "Coarse Volume Mesh";

    /**
     * Server object constructor called only by the key. Only the key created by
     * this CoarseFvRep creates this object.
     *
     * @param key Key object that allows only this CoarseFvRep to create this object.
     */
    public CoarseFvRep(ClientServerObjectKey key)
    {
        // All behaviour comes from FvRepresentation; this class adds only the bean annotation and
        // DEFAULT_NAME.
        super(key);
    }

}
