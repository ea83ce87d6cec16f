/*
 * Shows an AnnotationProp as a tree node named after its annotation and keeps the node in step
 * with the prop's state. Three property listeners are added in the constructor and removed in
 * finish. Location and coordinate-system changes re-evaluate which properties may be edited.
 * Visibility changes refresh the icon, which is greyed while the prop is hidden.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GrayFilter;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.actions.EditAnnotationAction;
import star.coremodule.actions.RemoveAnnotationPropAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.AnnotationProp;
import star.vis.CoordinateSystemMode;
import star.vis.DisplayLocationMode;
import star.vis.EdtUtils;

//------------------------------------------------------------------------------
public class AnnotationPropNode extends ClientServerObjectNode
{
    /**
     * The listeners are held in fields so that finish() removes the very instances that were
     * added.
     */
    private final PropertyChangeListener _locationListener = this::processLocationChange;
    private final PropertyChangeListener _visibilityListener = this::processVisibilityChange;
    private final PropertyChangeListener _coordinateSystemListener = this::processCoordinateSystemChange;

    //--------------------------------------------------------------------------
    public AnnotationPropNode(AnnotationProp prop)
    throws IntrospectionException
    {
        super(prop);

        setDisplayName(prop.getAnnotation().getPresentationName());

        // Sets the initial edit permissions before any change event arrives.
        updateDynamicProperties(prop);

        prop.addPropertyChangeListener("Location", _locationListener);
        prop.addPropertyChangeListener("Visible", _visibilityListener);
        prop.addPropertyChangeListener("CoordinateSystem", _coordinateSystemListener);
    }

    //--------------------------------------------------------------------------
    @Override
    public void finish()
    {
        AnnotationProp prop = this.getAnnotationProp();
        // The listeners come off before super.finish(), undoing the constructor's registrations
        // one for one.
        prop.removePropertyChangeListener("Location", _locationListener);
        prop.removePropertyChangeListener("Visible", _visibilityListener);
        prop.removePropertyChangeListener("CoordinateSystem", _coordinateSystemListener);
        super.finish();
    }

    //--------------------------------------------------------------------------
    @Override
    protected Image applyIconDecoration(Image image)
    {
        Image icon = image;
    
        // A hidden prop shows a greyed copy of the icon, and the superclass then applies its own
        // decoration to that image.
        if (!this.getAnnotationProp().getVisible())
        {
            icon = GrayFilter.createDisabledImage(icon);
        }

        return super.applyIconDecoration(icon);
    }

    //--------------------------------------------------------------------------
    protected SystemAction[] createActions()
    {
        return new SystemAction[]
        {
            SystemAction.get(SimulationCustomizeAction.class),
            SystemAction.get(EditAnnotationAction.class),
            SystemAction.get(RemoveAnnotationPropAction.class)
        };
    }

    //--------------------------------------------------------------------------
    private AnnotationProp getAnnotationProp()
    {
        return (AnnotationProp)this.getClientServerObject();
    }

    //--------------------------------------------------------------------------
    private void updateDynamicProperties(AnnotationProp prop)
    {
        // Both permissions are recomputed together each time, because Interactive depends on
        // Location and on the coordinate system.
        this.setPropertyWriteAllowed("Location", this.isLocationEditAllowed(prop));
        this.setPropertyWriteAllowed("Interactive", this.isInteractiveStateEditAllowed(prop));
    }

    //--------------------------------------------------------------------------
    protected boolean isLocationEditAllowed(AnnotationProp prop)
    {
        // Location is editable only when the coordinate system is NORM_VIEWPORT.
        return prop.getCoordinateSystemEnum() == CoordinateSystemMode.NORM_VIEWPORT;
    }

    //--------------------------------------------------------------------------
    protected boolean isInteractiveStateEditAllowed(AnnotationProp prop)
    {
        // Interactive needs both NORM_VIEWPORT and a FOREGROUND location. NORM_VIEWPORT with
        // another location leaves Location editable but Interactive read-only, and any other
        // coordinate system makes both read-only.
        return this.isLocationEditAllowed(prop) &&
            prop.getLocationEnum() == DisplayLocationMode.FOREGROUND;
    }

    //--------------------------------------------------------------------------
    private void processLocationChange(PropertyChangeEvent event)
    {
        // The update is posted through EdtUtils.invoke, and the prop is read again at that point
        // rather than taken from the event.
        EdtUtils.invoke(() -> this.updateDynamicProperties(this.getAnnotationProp()));
    }

    //--------------------------------------------------------------------------
    private void processCoordinateSystemChange(PropertyChangeEvent event)
    {
        // Coordinate-system changes run the same update as location changes.
        EdtUtils.invoke(() -> this.updateDynamicProperties(this.getAnnotationProp()));
    }

    //--------------------------------------------------------------------------
    private void processVisibilityChange(PropertyChangeEvent event)
    {
        // Only the icon changes with visibility; applyIconDecoration reads the current visible
        // flag when the icon is redrawn.
        this.fireIconChange();
    }
}
