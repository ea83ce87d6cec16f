package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A segment associated with curves.
 */
@StarBean(display = "Curve Segment",
          hint = "A segment associated with curves")
public class CurveSegment extends Segment {

    /**
     * @param key
     *            The key to this CurveSegment.
     */
    public CurveSegment(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the CurveSegment's parts inputs.
     * 
     * @return the parts input.
     */
    @Override
    @StarBeanProperty(index = 2,
                      display = "Curves",
                      hint = "Curves associated with this Segment",
                      link = "Parts")
    public DynamicQuerySelectorInput getPartsInput() {
        // Builds a new input from the current parts on every call. Changes to it take effect only
        // when passed to setPartsInput.
        return new DynamicQuerySelectorInput(getParts());
    }

    /**
     * Sets the CurveSegment's parts inputs.
     * 
     * @param input
     *            the defined parts input.
     */
    public void setPartsInput(DynamicQuerySelectorInput input) {
        // Applies the selection to the existing parts object instead of replacing that object.
        input.applyTo(getParts());
    }
}
