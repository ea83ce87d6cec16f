package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Represents a null field function.
 */
@StarBean(display = "<Select Function>", hint = "Null field function")
public class NullFieldFunction extends FieldFunction {
    /**
     * Creates a new instance.
     * @param key cso key
     */
    public NullFieldFunction(ClientServerObjectKey key) {
        super(key);
    }
    /**
     * Returns the presentation name registered for this class.
     *
     * @return Name of this function
     */
    @Override
    public String getPresentationName() {
        // The name comes from the class registration in ObjectNameFactory rather than from this
        // object, so every instance shows the same name.
        return ObjectNameFactory.getInstance().getPresentationName(getClass());
    }
}
