package star.base.query;

import javax.swing.JComponent;

import star.annotation.Internal;

/**
 * Interface extended by classes that can provide hints
 * for {@link QueryEditor} based on some context model
 */
@Internal
public interface HintProvider {

    /**
     * Shows a hint relative to this component, based on the hint key
     * passed into this method
     * @param component component passed in to display the hint relative to
     * @param hintKey key used to query any translatable text necessary
     * for the hint to display
     */
    void showHint(JComponent component, String hintKey);
}
