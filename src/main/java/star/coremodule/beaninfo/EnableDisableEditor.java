package star.coremodule.beaninfo;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Builds a drop-down for text values that are "Enabled" or "Disabled".
 */

public class EnableDisableEditor extends BooleanTextEditor {
    /**
     * The two choices are the localized Enabled and Disabled labels, in that order.
     */
    public EnableDisableEditor() {
        super(new String[]{ENABLED, DISABLED});
    }

    @StarField("Enabled")
    private static final String ENABLED = Localizer.getField("ENABLED");

    @StarField("Disabled")
    private static final String DISABLED = Localizer.getField("DISABLED");
}
