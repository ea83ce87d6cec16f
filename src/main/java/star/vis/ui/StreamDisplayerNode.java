package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;
import star.vis.StreamDisplayer;
import star.vis.StreamDisplayerMode;

/**
 * Stream Displayer Node.
 *
 */
public class StreamDisplayerNode extends DisplayerNode 
{
    private StreamDisplayer _displayer;
    private NeoObserver _displayerPropertiesObserver;

    /**
     * StreamDisplayerNode constructor.
     * @param displayer The java wrapper of the stream displayer.
     * @exception IntrospectionException if any failure occurs.
     */
    public StreamDisplayerNode(StreamDisplayer displayer)
        throws IntrospectionException 
    {
        super(displayer);
        _displayer = displayer;

        // The update is handed to EdtUtils.invoke, so the property sheet is changed on the Swing
        // event thread.
        _displayerPropertiesObserver = new NeoObserver() {
            public void update(NeoSubject subject, Object object) {
                EdtUtils.invoke(() -> resetRibbonOrientationEditable());
            }
        };
        _displayer.getPropertyChangeObservable().addObserver(_displayerPropertiesObserver);
        // The observer fires only on later changes, so the initial editable state is set here.
        resetRibbonOrientationEditable();
    }

    /**
     * Clean up any listeners that this node is still using
     */
    @Override
    public void finish()
    {
        // The displayer observer is finished before the superclass cleanup, so no updates reach a
        // finished node.
        _displayerPropertiesObserver.finish();
        super.finish();
    }

    // Prevents editing the ribbon vectors property
    // Should only be editable/visible if the stream mode is set to ribbons
    private void resetRibbonOrientationEditable()
    {
        boolean isRibbons = (_displayer.getModeEnum() == StreamDisplayerMode.RIBBONS);
        // The orientation vectors can be written only while the displayer is in ribbon mode.
        setPropertyWriteAllowed("orientationVectors", isRibbons);
    }
}
