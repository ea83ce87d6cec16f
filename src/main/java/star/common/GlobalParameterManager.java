/*
 * Creates global parameters by sending a named command with a property map to the underlying
 * client-server object and returning the NamedObject the response carries. It can create one from
 * a parameter class and a name, or from a CompiledValueFunction source with an optional name. Each
 * creation runs execute, resolves the result from the "Parameter" entry through the object
 * registry, and only after execute returns records a journal entry for the same method and
 * arguments. Deletion hands the parameter to the inherited remove.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@Internal
@StarBean(display="Parameters", hint="Global Parameters")
public class GlobalParameterManager extends GroupableObjectManager<NamedObject>
  implements ToolsManager
{
  @Internal
  @StarField(value = "Scalar")
  public static final String NEW_SCALAR_GLOBAL_PARAMETER_LABEL = Localizer.getField("NEW_SCALAR_GLOBAL_PARAMETER_LABEL");
  
  @Internal
  @StarField(value="Vector")
  public static final String NEW_VECTOR_GLOBAL_PARAMETER_LABEL = Localizer.getField("NEW_VECTOR_GLOBAL_PARAMETER_LABEL");

  @Internal
  @StarField(value = "File")
  public static final String NEW_FILEPATH_GLOBAL_PARAMETER_LABEL = Localizer.getField("NEW_FILEPATH_GLOBAL_PARAMETER_LABEL");
  
  /**
   * Command names, journaled method names and map keys used to build requests and read replies; a
   * key changed here would no longer match what the command returns.
   */
  private static String CREATE_GLOBAL_PARAMETER_COMMAND = "GlobalParameter.CreateGlobalParameter";
  private static String CREATE_GLOBAL_PARAMETER_METHOD_NAME = "createGlobalParameter";
  private static String NAME_TAG = "Name";
  private static String PARAMETER_TAG  = "Parameter";
  private static String PARENT_TAG = "Parent";
  private static String TYPE_TAG = "Type";
  private static String SOURCE_TAG = "Source";

  private static String CREATE_GLOBAL_PARAMETER_FROM_COMMAND = "GlobalParameter.CreateGlobalParameterFrom";
  private static String CREATE_GLOBAL_PARAMETER_FROM_METHOD_NAME = "createGlobalParameterFrom";

  public GlobalParameterManager(ClientServerObjectKey key)
  {
    super(key);
  }

  public NamedObject createGlobalParameter(Class<? extends NamedObject> parameterClass,
                                           String name
                                           )
  {
    // The request carries the display name, the fully qualified class name of the parameter type
    // and this manager as the parent.
    NeoProperty args = new NeoProperty();
    args.put(NAME_TAG, name);
    args.put(TYPE_TAG, parameterClass.getName());
    args.put(PARENT_TAG, this);
    NeoProperty response = execute(CREATE_GLOBAL_PARAMETER_COMMAND, args);
    // The new parameter is resolved from the reply through this manager's object registry rather
    // than built locally.
    NamedObject parameter = (NamedObject)response.getObject(PARAMETER_TAG, this.getObjectRegistry());
    // add methodToJournal command to record objects
    methodToJournal(CREATE_GLOBAL_PARAMETER_METHOD_NAME,
              new NeoClassArgument(parameterClass),
              new NeoStringArg(name));
    return parameter;
  }

  public NamedObject createGlobalParameterFrom(CompiledValueFunction source, String name) 
  {
    NeoProperty args = new NeoProperty();
    // Null or empty names get a localized default for scalar and vector quantities; any other
    // source keeps its null or empty name.
    if (name == null || name.isEmpty()) {
      if (source instanceof ScalarPhysicalQuantity) {
        name = NEW_SCALAR_GLOBAL_PARAMETER_LABEL;
      } else if (source instanceof VectorPhysicalQuantity) {
        name = NEW_VECTOR_GLOBAL_PARAMETER_LABEL;
      }
    }
    args.put(NAME_TAG, name);
    // The type sent is the source's own runtime class, so the new parameter is created with the
    // same class as the source.
    args.put(TYPE_TAG, source.getClass().getName());
    args.put(SOURCE_TAG, source);
    NeoProperty response = execute(CREATE_GLOBAL_PARAMETER_FROM_COMMAND, args);
    NamedObject parameter = (NamedObject)response.getObject(PARAMETER_TAG, getObjectRegistry());
    // add methodToJournal command to record objects
    methodToJournal(CREATE_GLOBAL_PARAMETER_FROM_METHOD_NAME,
                    source,
                    new NeoStringArg(name));

    return parameter;
  }

  public NamedObject createGlobalParameterFrom(CompiledValueFunction source)
  {
    // Passing an empty string routes this overload through the default-name branch above.
    return createGlobalParameterFrom(source, "");
  }

  public void deleteGlobalParameter(NamedObject parameter)
  {
    remove(parameter);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Reported as the type this manager holds, matching the NamedObject bound in the superclass.
    return NamedObject.class;
  }
}
