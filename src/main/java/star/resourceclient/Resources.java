package star.resourceclient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A collection of resources that may be requested from a resource manager.
 */
public class Resources {
    private Map<ResourceType, ResourceList> resources;

    /**
     * Constructs a new resources object with an empty {@code ResourceList} of
     * compute resources
     */
    public Resources() {
        resources = new HashMap<>();
        this.setResourceList(ResourceType.Compute, new ResourceList());
    }

    /**
     * Constructs a resources object with a single {@code ResourceList}
     * @param type the type of resources
     * @param hosts the list of hosts
     */
    public Resources(ResourceType type, ResourceList hosts) {
        resources = new HashMap<>();
        resources.put(type, hosts);
    }

    /**
     * Gets the total number of slots over all types of resources
     * @return the total number of slots over all types of resources
     */
    public int getTotalSlots() {
        return resources
                .values()
                .stream()
                .mapToInt(ResourceList::getSize)
                .sum();
    }

    /**
     * Gets the number of slots for a specific type of resources
     * @param type the type of resources to get the slots for
     * @return the number of slots for the given type of resources
     */
    public int getSlots(ResourceType type) {
        ResourceList hosts = resources.get(type);
        return hosts == null ? 0 : hosts.getSize();
    }

    /**
     * Gets the resources list for a specific type of resources
     * @param type the type of resources to get the list for
     * @return the resources list
     */
    public ResourceList getResourceList(ResourceType type) {
        return resources.get(type);
    }

    /**
     * Gets the list of resources
     * @return the list of resources
     */
    public Map<ResourceType, ResourceList> getResources() {
        return resources;
    }

    /**
     * Sets a list of resources of a given type.
     * @param type the type of resources
     * @param hosts the list of hosts
     */
    void setResourceList(ResourceType type, ResourceList hosts) {
        resources.put(type, hosts);
    }

    @Override
    public String toString() {
        Iterator<Map.Entry<ResourceType, ResourceList>> it = resources.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        while (it.hasNext()) {
            Map.Entry<ResourceType, ResourceList> entry = it.next();
            builder.append(entry.getKey().name() + ": " + entry.getValue().toString());
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append('}');

        return builder.toString();
    }
}
