/*
 * Supplies the property-editor text for a displayed quantity's global range. While the first
 * source node's displayer scene is closed, it shows a localized message asking for the scene to be
 * opened instead of the value; in every other case it uses the superclass text.
 */
package star.vis;

import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class GlobalDisplayQuantityRangeEditor
        extends NodePropertyEditorSupport {


    public GlobalDisplayQuantityRangeEditor() {
    }

    /** The string shown when the range is out of date */
    @StarField("Please open scene")
    private static final String VALUE_OUT_OF_DATE = Localizer.getField("VALUE_OUT_OF_DATE");

    @Override
    public String getAsText() {

        // Only the first source node is checked. With no nodes, or a first node that is not a
        // DisplayerProvider, the normal text is returned.
        if (getSourceNodes().length > 0) {
            if (getSourceNodes()[0] instanceof DisplayerProvider) {
                DisplayerProvider d =
                        (DisplayerProvider) getSourceNodes()[0];

                if (!d.getDisplayer().getScene().isOpen()) {
                    return VALUE_OUT_OF_DATE;
                } else {
                    return super.getAsText();
                }
            }
        }
        return super.getAsText();
    }
}
