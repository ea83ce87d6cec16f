package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An object that provides weighting options.
 */
@StarBean(display = "Weighting Options",
          hint = "Weighting options")
public class WeightingDescriptor extends ClientServerObject {
    /**
     * The getter and setter share this key, so both always address the same stored mode.
     */
    private static final String WEIGHTING_MODE = "WeightingMode";

    public WeightingDescriptor(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the method by which to weight the accumulated values in bins.
     *
     * @return The weighting mode.
     */
    @StarBeanProperty(display = "Weighting",
                      hint = "Method by which to weight the accumulated values in bins")
    public WeightingMode getWeightingMode() {
        // The stored value is read back as one of the four WeightingMode constants.
        return getEnum(WEIGHTING_MODE, WeightingMode.class);
    }

    /**
     * Sets the method by which to weight the accumulated values in bins.
     *
     * @param value The weighting mode to use.
     */
    public void setWeightingMode(WeightingMode value) {
        set(WEIGHTING_MODE, value);
    }
}
