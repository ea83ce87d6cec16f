package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Container class for holding SolverInfo based data objects retrieved from the solver.
 *
 * @param <T> Class which will be held in this collection. This class must be derived from ObjectInfo class.
 */
public abstract class AbstractInfoCollection<T extends ObjectInfo>
{
    private String _name;

    private RootObject _rootObject;

    private Map<String, T> _objectMap;

    protected final NameResolver _nameResolver;

    /**
     * Create this collection with the results from Solver Info query.
     *
     * @param rootObject   RootObject to which belongs this collection.
     * @param name         Name for this collection.
     * @param objectInfos  Collection of data retrieved from through Solver Info communication.
     * @param nameResolver NameResolver used to find object references.
     */
    public AbstractInfoCollection(RootObject rootObject, String name, Collection<String> objectInfos, NameResolver nameResolver)
    {
        // create() runs inside this constructor, before any subclass field initializers.
        // Implementations must not depend on their own fields.
        this.setName(name);
        this.setRootObject(rootObject);
        this._nameResolver = nameResolver;
        this.unmarshal(objectInfos);
    }

    private void setRootObject(RootObject rootObject)
    {
        this._rootObject = rootObject;
    }

    /**
     * Get name of this collection object.
     *
     * @return String name.
     */
    public String getName()
    {
        return this._name;
    }

    /**
     * Get RootObject associated with this collection.
     *
     * @return RootObject related with this collection.
     */
    public RootObject getRootObject()
    {
        return _rootObject;
    }

    private void setName(String name)
    {
        this._name = name;
    }

    /**
     * Object map.
     *
     * @return Map with object on this collection.
     */
    protected Map<String, T> getObjectMap()
    {
        return this._objectMap;
    }

    /**
     * Create object of selected class.
     *
     * @param name String data of one object.
     * @return Object.
     */
    protected abstract T create(String name);

    /**
     * Check if collection is empty.
     *
     * @return True if collection is empty otherwise false.
     */
    public boolean isEmpty()
    {
        return this._objectMap.isEmpty();
    }

    /**
     * @return the number of objects in this collection.
     */
    public int getObjectCount()
    {
        return this._objectMap.size();
    }

    /**
     * Collection of objects.
     *
     * @return Collection of objects in this collection.
     */
    public Collection<T> get()
    {
        // Each call returns a new list. Its order follows HashMap iteration and is unspecified.
        List<T> objects = new ArrayList<>();

        for (Map.Entry<String, T> infoEntry : _objectMap.entrySet())
        {
            T info = infoEntry.getValue();
            objects.add(info);
        }

        return objects;
    }

    /**
     * @return a sorted list of selectable ObjectInfos.
     */
    public List<T> getAvailable()
    {
        List<T> available = new ArrayList<>();

        for (Map.Entry<String, T> infoEntry : _objectMap.entrySet())
        {
            T info = infoEntry.getValue();

            if (info.isSelectable())
                available.add(info);
        }

        // Uses ObjectInfo's natural ordering, and only selectable entries are included.
        Collections.sort(available);

        return available;
    }

    /**
     * Create collection of objects taken from given list. Each string in this collection represents one object.
     *
     * @param objectInfos List of object string data.
     */
    private void unmarshal(Collection<String> objectInfos)
    {
        // The map is rebuilt from scratch, so an empty input gives an empty collection.
        _objectMap = new HashMap<>();

        for (Iterator<String> it = objectInfos.iterator(); it.hasNext(); )
        {
            T info = this.create(it.next());

            // Entries are keyed by object key string. A later info with the same key replaces the
            // earlier one, so the count can be below the input size.
            _objectMap.put(info.getObjectKeyAsString(), info);
        }
    }
}
