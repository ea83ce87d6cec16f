/*
 * Exposes the shared CadSettings instance as a settings node with a solid-model icon. create()
 * builds a new node on each call.
 */
package star.coremodule.services;

import java.beans.IntrospectionException;

import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

public class CadSettingsNode extends SettingsNode {

    public CadSettingsNode() throws IntrospectionException {
        super(CadSettings.getDefault());
        setIconBaseWithExtension("star/cadmodeler/icons/solidModelIcon.png");
    }

    public static StarBeanNode create() throws IntrospectionException {
        return new CadSettingsNode();
    }

}
