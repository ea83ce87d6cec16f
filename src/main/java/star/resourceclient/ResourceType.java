package star.resourceclient;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Resources of different types may be requested including compute
 * and visualization nodes.
 */
@Internal
public enum ResourceType implements Localizable, SerializableEnum {
    /** compute resources */
    @StarField("compute")
    Compute(0, "compute"),

    /** visualization resources */
    @StarField("vis")
    Vis(1, "vis");

    private final String presentationName;
    private final int value;
    private final String jsonKey;

    ResourceType(int value, String jsonKey) {
        presentationName = Localizer.getField(name());
        this.value = value;
        this.jsonKey = jsonKey;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    /**
     * Converts a resource type to a json key
     * @return the json key associated with this resource type
     */
    public String toJsonKey() {
        return jsonKey;
    }

    /**
     * Creates a {@code ResourceType} from a json key
     * @param jsonKey the json key
     * @return the resource type associated with the given key
     * @throws IllegalArgumentException if no resource type is associated with the key
     */
    public static ResourceType fromJsonKey(String jsonKey) {
        for (ResourceType resourceType : ResourceType.values()) {
            if (resourceType.toJsonKey().equals(jsonKey)) {
                return resourceType;
            }
        }
        throw new IllegalArgumentException(String.format("No element of type ResourceType has JSON type %s.", jsonKey));
    }
}
