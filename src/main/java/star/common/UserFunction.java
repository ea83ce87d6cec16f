/*
 * A named function exposed as read-only bean properties: its type string, argument names and
 * argument sizes, each read from stored properties, plus access to the library holding it.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.StringVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "User Function", hint = "User function")
public class UserFunction extends NamedObject {

    public UserFunction(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(readOnly = true, display = "Type", hint = "Function type")
    public String getType() {
        return getString("Type");
    }

    @StarBeanProperty(readOnly = true, display = "Args", hint = "Function arguments")
    public StringVector getArgs() {
        return getStringVector("Args");
    }

    @StarBeanProperty(readOnly = true, display = "Sizes", hint = "Function arguments sizes")
    public IntVector getSizes() {
        return getIntVector("Sizes");
    }

    /**
     * The parent is cast without a check, so a parent that is not a UserLibrary throws
     * ClassCastException.
     */
    public UserLibrary getLibrary() {
        return (UserLibrary) getParent();
    }
}
