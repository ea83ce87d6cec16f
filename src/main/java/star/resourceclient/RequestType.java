package star.resourceclient;

import star.annotation.Internal;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This enum enumerates the types of requests
 * that the user can make to the resource manager
 * REST interface.
 */
@Internal
public enum RequestType implements Localizable, SerializableEnum {
    /** GET requests get information about a resource */
    @StarField("GET")
    Get(0),
    /** DELETE requests delete a resource */
    @StarField("DELETE")
    Delete(1),
    /** POST requests include creating a new resource or replacing existing resources */
    @StarField("POST")
    Post(2);

    private final String presentationName;
    private final int value;

    RequestType(int value) {
        presentationName = Localizer.getField(name());
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
