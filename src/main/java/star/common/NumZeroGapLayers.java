/*
 * Stores a zero-gap layer count under the NumLayers key and exposes it as an expert property. The
 * setter throws a localized UserException for any value of 1 or less, which matches the annotated
 * inclusive minimum of 2.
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

@StarBean(display = "Number of Zero Gap Layers", hint = "Specifies the number of cell layers at boundary to treat the cells in the gap as inactive.")
public class NumZeroGapLayers extends ClientServerObject {
    @StarField("Number of Zero Gap Layers must be > 1")
    private static final String INVALID_NUMLAYERS = Localizer.getField("INVALID_NUMLAYERS");

    public NumZeroGapLayers(ClientServerObjectKey key) {
        super(key);
    }

    public void setNumLayers(int newValue) {
        // The test is <= 1, so 1 throws and 2 is the smallest accepted value. A rejected call
        // never reaches set, so the stored count is unchanged.
        if (newValue <= 1) {
            throw new UserException(INVALID_NUMLAYERS);
        }
        set(NUMLAYERS, newValue);
    }

    @StarBeanProperty(expert = true, display = "Number of Zero Gap Layers", hint = "Specifies the number of cell layers at boundary to treat the cells in the gap as inactive.")
    @StarBeanBounded(min = 2, includeMin = true)
    public int getNumLayers() {
        return getInt(NUMLAYERS);
    }

    private static final String NUMLAYERS = "NumLayers";
}
