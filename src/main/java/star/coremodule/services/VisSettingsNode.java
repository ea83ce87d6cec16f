/*
 * Shows the VisSettings singleton as a settings node with a scene icon; the static create method
 * builds a new node on each call.
 */
package star.coremodule.services;

import java.beans.IntrospectionException;

import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

/**
 * A settings node for the VisSettings singleton
 */

public class VisSettingsNode extends SettingsNode {

    public VisSettingsNode() throws IntrospectionException {
        super(VisSettings.getDefault());
        setIconBaseWithExtension("star/coremodule/icons/SceneNodeIcon.png");
    }

    public static StarBeanNode create() throws IntrospectionException {
        return new VisSettingsNode();
    }
}
