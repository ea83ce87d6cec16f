/*
 * Manages named Parameterization objects, creating them through a command and recording each
 * creation in the journal. Both create methods build the same base properties (name, class name,
 * enumerate flag) and may merge caller properties over them. They then run CreateParameterization
 * and resolve the returned object from the registry. Change notifications are routed by name to
 * the matching parameterization.
 */
package star.parameterization;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.base.neo.NeoStringArg;
import star.common.ToolsManager;
import star.locale.annotation.StarBean;

@StarBean(display = "Parameterizations", hint = "Parameterizations manager")
public class ParameterizationManager extends ClientServerObjectManager<Parameterization> implements ToolsManager {

    public ParameterizationManager(ClientServerObjectKey key) {
        super(key);
    }

    public Parameterization getParameterization(final String name) {
        return getObject(name);
    }

    /**
     * Create a parameterization of type T
     */
    public <T extends Parameterization> T createParameterization(Class<T> type, String name) {
        // Enumerate is always passed as true from both public create methods.
        final NeoProperty basicProps = getBasicProps(type, name, true);
        final T created = createParameterizationInternal(basicProps);
        final NeoJournableArgument[] jArgs = {
                new NeoClassArgument(type), new NeoStringArg(name)};
        // The journal records the type and name the caller passed, not the base property set.
        methodToJournal("createParameterization", jArgs, created, type);

        return created;
    }

    /**
     * Create a parameterization of type T with specific properties
     */
    public <T extends Parameterization> T createParameterization(Class<T> type, String name, NeoProperty props) {
        final NeoProperty basicProps = getBasicProps(type, name, true);
        // Caller properties are merged into the base set, so they travel alongside Name, Type and
        // Enumerate in one command.
        basicProps.merge(props);
        final T created = createParameterizationInternal(basicProps);
        final NeoJournableArgument[] jArgs = {
                new NeoClassArgument(type), new NeoStringArg(name), new NeoPropertyArg(props)};
        methodToJournal("createParameterization", jArgs, created, type);
        return created;
    }


    private <T extends Parameterization> T createParameterizationInternal(final NeoProperty props) {
        final NeoProperty response = execute("CreateParameterization", props);
        // The response carries the new object under the key Parameterization, resolved through
        // this manager's object registry and cast to the requested type.
        final T created = (T) response.getObject("Parameterization", getObjectRegistry());
        return created;
    }

    private <T extends Parameterization> NeoProperty getBasicProps (final Class<T> type, final String name, final boolean enumerate) {
        final NeoProperty args = new NeoProperty();
        args.put("Name", name);
        // The fully qualified class name identifies which subclass the command should create.
        args.put("Type", type.getName());
        args.put("Enumerate", enumerate);
        return args;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Parameterization.class;
    }

    // Internal notification of a parameterization update; forwarded to the parameterization
    // named by "ParameterizationName" in the given properties.
    @Internal
    public void notifyParameterizationChanged (NeoProperty p) {
        String paramName = p.getString("ParameterizationName");
        // Notifications without a name, or naming no existing parameterization, are dropped.
        if (paramName != null) {
            Parameterization param = getParameterization(paramName);
            if (param != null) {
                param.notifyParameterizationChanged(p);
            }
        }
    }
}
