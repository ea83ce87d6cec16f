/*
 * Registry that maps operation names to constructors which rebuild a join operation from the root
 * object and an existing task.
 */
package star.coremodule.actions;

import java.util.HashMap;
import java.util.Objects;
import java.util.function.BiFunction;

import star.common.Task;
import star.coremodule.RootProcessObject;

/**
 * Provides factory for defining join operations to the manager.
 *
 */
public abstract class JoinOperationFactory<T extends RootProcessObject> {

    /**
     * Filled by subclasses through addOperation; create reads it by name.
     */
    private HashMap<String, BiFunction<T, Task, RootLockOperation>> joinOperations = new HashMap<>();
    private T rpo;

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Methods
    //
    ///////////////////////////////////////////////////////////////////////////

    protected JoinOperationFactory(T rpo) {
        this.rpo = Objects.requireNonNull(rpo, "root object must not be null.");
    }

    /**
     * Returns null for an unregistered name, but a null task fails first, even when the name is
     * unknown.
     */
    public RootLockOperation create(String operationName, Task task) {
        Objects.requireNonNull(task, "Task of join operation must not be null.");
        BiFunction<T, Task, RootLockOperation> creator = joinOperations.get(operationName);
        return (creator == null ?
                null : creator.apply(rpo, task));
    }

    /**
     * Registering a name that already exists replaces the earlier creator.
     */
    protected void addOperation(String operationName, BiFunction<T, Task, RootLockOperation> creator) {
        joinOperations.put(operationName, creator);
    }
}
