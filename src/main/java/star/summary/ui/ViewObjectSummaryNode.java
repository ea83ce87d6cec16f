/*
 * Tree node for a view object summary that makes ImageHeight and ImageWidth editable only while
 * the summary's IncludeImage flag is true, and re-checks this whenever that property changes.
 */
package star.summary.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.annotation.Internal;
import star.summary.ViewObjectSummary;

@Internal
public class ViewObjectSummaryNode extends ObjectSummaryNode {

    private final IncludeImageChangeListener _includeImageListener = new IncludeImageChangeListener();

    public ViewObjectSummaryNode(final ViewObjectSummary summary) throws IntrospectionException {
        super(summary);
        // The listener is registered first, then the current flag is applied once. The node
        // therefore starts in the right state and follows every later change.
        summary.addPropertyChangeListener("IncludeImage", _includeImageListener);
        updateDynamicProperties();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private ViewObjectSummary getViewObjectSummary() {
        return (ViewObjectSummary) getClientServerObject();
    }

    /**
     * Both size properties follow the same flag, so switching IncludeImage off locks width and
     * height together.
     */
    private void updateDynamicProperties() {
        final boolean includeImage = getViewObjectSummary().getIncludeImage();
        setPropertyWriteAllowed("ImageHeight", includeImage);
        setPropertyWriteAllowed("ImageWidth", includeImage);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Private Classes
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private class IncludeImageChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            updateDynamicProperties();
        }
    }
}
