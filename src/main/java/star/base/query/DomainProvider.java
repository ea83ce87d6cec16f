/*
 * Base for domain providers. It serializes to a NeoProperty holding its id, which defaults to the
 * class's fully qualified name, and offers no model descriptor unless overridden.
 */
package star.base.query;

import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ModelDescriptor;

public abstract class DomainProvider {

    public static final String KEY_ID = "DomainProviderId";

    protected NeoProperty toProperties() {
        final NeoProperty properties = new NeoProperty();
        properties.put(KEY_ID, getId());
        return properties;
    }

    protected String getId() {
        return this.getClass().getName();
    }

    public ModelDescriptor getModelDescriptor() {
        return null;
    }
}
