/*
 * Stores one cell layer count under the NumLayers key. The setter rejects negative counts with a
 * localized UserException, and the getter's bounded annotation declares the same inclusive minimum
 * of 0.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Number of Active Layers", hint = "Specifies the number of active cell layers at boundary.")
public class NumActiveLayers extends ClientServerObject {
    @StarField("Number of Active Layers must be >= 0")
    private static final String INVALID_NUMLAYERS = Localizer.getField("INVALID_NUMLAYERS");

    public NumActiveLayers(ClientServerObjectKey key) {
        super(key);
    }

    public void setNumLayers(int newValue) {
        // Zero passes this check. A value of -1 throws before set is reached, so the previously
        // stored count stays in place.
        if (newValue < 0) {
            throw new UserException(INVALID_NUMLAYERS);
        }
        set(NUMLAYERS, newValue);
    }

    @StarBeanProperty(display = "Number of Active Layers", hint = "Specifies the number of active cell layers at boundary.")
    @StarBeanBounded(min = 0, includeMin = true)
    public int getNumLayers() {
        return getInt(NUMLAYERS);
    }

    private static final String NUMLAYERS = "NumLayers";
}
