package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.vis.scenegraph.ui.PlotAxisWidget;

/**
 * This {@link Axis} maintains an internal {@link PlotAxisWidget}
 */
@Internal
public abstract class AxisWithWidget<W extends PlotAxisWidget<?>> extends Axis {

    W axisWidget = null;

    public AxisWithWidget(ClientServerObjectKey key) {
        super(key);
        // Runs from the superclass constructor, so createNewWidget executes before subclass field
        // initializers. If no manager exists yet, axisWidget stays null.
        setupAxisWidget();
    }


    @Override
    public void disconnect()
    {
        // cleanUpWidget nulls the field, so a repeated disconnect does not finish the widget
        // twice.
        cleanUpWidget();
        super.disconnect();
    }

    /**
     * Method that should be reimplemented by inherited classes.
     *
     * @return a widget that corresponds to this axis
     * @see #axisWidget
     */
    abstract W createNewWidget();

    /**
     * Destroys the {@link PlotAxisWidget}
     */
    private void cleanUpWidget() {
        if( axisWidget != null ) {
            axisWidget.finish();
            axisWidget = null;
        }
    }

    /**
     * See whether we have a manager for widgets.
     * If we do, then construct a new instance of the {@link PlotAxisWidget}
     * associated with this {@link Axis}
     */
    private void setupAxisWidget() {
        if( axisWidget == null ) {
            // A non-null manager of another type throws ClassCastException here.
            AxisManagerWithWidget manager = (AxisManagerWithWidget) getManager();
            if( manager != null ) {
                axisWidget = createNewWidget();
                manager.addWidgetToGroup(axisWidget);
            }
        }
    }
}
