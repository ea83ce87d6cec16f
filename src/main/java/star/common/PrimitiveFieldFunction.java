package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class represents the concept of a primitive field function.
 * Primitive field functions cannot be renamed.
 * @see UserFieldFunction
 * @see FieldFunctionManager

 */
@StarBean(display = "Primitive Field Function", hint = "Primitive Field Function")
public class PrimitiveFieldFunction extends FieldFunction {

    /**
     * Construct a new primitive field function with the specified key.
     * @param key key
     */
    public PrimitiveFieldFunction(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Renaming is always refused, so a primitive field function keeps the name it was created
     * with.
     */
    public boolean canRename() {
        return false;
    }
}
