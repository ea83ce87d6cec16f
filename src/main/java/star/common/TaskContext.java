package star.common;

import java.util.Objects;

import star.base.neo.NeoProperty;
import star.base.neo.NeoStartupAndFinish;

/**
 * <p>
 * Class: TaskContext</p>
 * <p>
 * Represents the context of a long-running operation/task</p>
 */
public class TaskContext
{
	private static final String OPERATION_NAME_TAG="OperationName";
	private static final String CLIENT_TYPE_TAG="ClientType";
	private static final String DEFAULT_VALUE_TAG="Unknown";
	private NeoProperty properties;

	/**
	 * Records this process's client type next to the name. A null or empty name is rejected.
	 */
	public TaskContext(String operationName)
	{
        Objects.requireNonNull(operationName, "Operation name may not be null");
        if(operationName.isEmpty())
      	throw new IllegalArgumentException("Operation name may not be empty");
		properties = new NeoProperty();
		properties.put(CLIENT_TYPE_TAG, NeoStartupAndFinish.getClientType());
		properties.put(OPERATION_NAME_TAG, operationName);
	}
    // For construction from server-provided task properties
	TaskContext(NeoProperty args)
	{
		// A null argument gives an empty set, so both getters then return "Unknown".
		properties = args == null ? new NeoProperty() : args.copy();
	}
    /**
     * Retrieves the properties encapsulated by the client context. The result contains
     * task specific metadata.
     * @return Client operation parameters
     */
	public NeoProperty getProperties()
	{
		return properties.copy();
	}

    /**
     * Retrieves the operation name of the task.
     * @return the operation name  of the associated task
     */
	public String getOperationName()
	{
		// Returns "Unknown" when the key is absent, for example for a context built from server
		// properties without a name.
		return properties.containsKey(OPERATION_NAME_TAG) ? properties.getString(OPERATION_NAME_TAG) : DEFAULT_VALUE_TAG;
	}

    /**
     * Retrieves the client type of the task
     * @return the client type of the associated task
     */
	public String getClientType()
	{
		return properties.containsKey(CLIENT_TYPE_TAG) ? properties.getString(CLIENT_TYPE_TAG) : DEFAULT_VALUE_TAG;
	}

}
