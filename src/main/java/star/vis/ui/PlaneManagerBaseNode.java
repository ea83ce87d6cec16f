/*
 * Shows a plane manager as a tree node whose icon reflects how many planes are enabled. The
 * constructor registers a weak property-change listener on the manager, and each "Enabled" change
 * fires an icon refresh. applyIconDecoration then greys the icon when all planes are disabled, or
 * draws it at 40% opacity when only some are. The node offers plane actions plus edit, copy and
 * paste, with toggling planes enabled as its default action. Pasting a transfer that carries
 * PLANE_FLAVOR adds a paste type whose target is this manager's plane at the source plane's index.
 */
package star.vis.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.GrayFilter;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.CopyPropertiesPasteType;
import star.coremodule.actions.InvertPlanesAction;
import star.coremodule.actions.TogglePlanesEnabledAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PlaneBase;
import star.vis.PlaneManagerBase;

public abstract class PlaneManagerBaseNode
    extends ClientServerObjectManagerNode
{
    public PlaneManagerBaseNode(PlaneManagerBase<? extends PlaneBase> planeManager)
        throws IntrospectionException
    {
        super(planeManager);
        
        _planeManager = planeManager;

        // WeakListeners makes the manager hold only a weak reference to the listener, so the node
        // keeps the strong one in _enabledListener. The listener stays registered only as long as
        // that field refers to it.
        planeManager.addPropertyChangeListener(
            WeakListeners.propertyChange(_enabledListener, planeManager));
    }

    protected PlaneManagerBase<? extends PlaneBase> getPlaneManagerBase()
    {
        return _planeManager;
    }

   
    // Overridden
    public void finish()
    {
        // Clearing the only strong reference lets the weak wrapper drop the listener once it is
        // collected; after that, Enabled changes stop refreshing the icon.
        _enabledListener = null;
        
        super.finish();
    }

    // Overridden
    public Action getPreferredAction()
    {
        return SystemAction.get(TogglePlanesEnabledAction.class);
    }

    // Overridden
    protected Image applyIconDecoration(Image icon)
    {
        Image image = icon;

        // A disconnected manager is not asked about plane state, and the icon is returned without
        // the superclass decoration.
        if (!_planeManager.isConnected())
        {
            return image;
        }

        // A null icon skips fading but still passes through the superclass decoration below.
        if ((image != null) && _planeManager.anyDisabled())
        {
            // All planes disabled gives the standard greyed image; a mix of enabled and disabled
            // planes gives the faded copy built below.
            if (_planeManager.allDisabled())
            {
                image = GrayFilter.createDisabledImage(image);
            }
            else
            {
                // The copy is ARGB so the transparency set by the composite is kept in the result.
                BufferedImage fadedImage = new BufferedImage(
                    image.getWidth(null),
                    image.getHeight(null),
                    BufferedImage.TYPE_INT_ARGB);

                Graphics2D g = fadedImage.createGraphics();
                Composite previousComposite = g.getComposite();
                // SRC_OVER at alpha 0.4 onto a fully transparent image leaves each icon pixel at
                // 40% of its own opacity.
                g.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER,
                    0.4f));
                g.drawImage(image, null, null);
                g.setComposite(previousComposite);
                g.dispose();

                image = fadedImage;
            }
        }

        return super.applyIconDecoration(image);
    }

    // Overridden
    protected SystemAction[] createActions()
    {
        // The order matters because PlaneManagerNode inserts its own action at index 1 and keeps
        // entry 0 first; the null entry is shown as a menu separator.
        SystemAction[] actions = new SystemAction[] {
            SystemAction.get(TogglePlanesEnabledAction.class),
            SystemAction.get(InvertPlanesAction.class),
            SystemAction.get(ResetClipPlanesAction.class),
            null, //separator
            getEditAction(),
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            };

        return actions;
    }

    /**
     * Label passed to each plane paste type.
     */
    @StarField("Copy")
    static private final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    //--------------------------------------------------------------------------
    // Copy & Paste

    private class PlanePasteType
    extends
        CopyPropertiesPasteType<PlaneBase>
    {
        public PlanePasteType(PlaneBase data)
        {
            // The outer node is the paste target and the transferred plane is the copy source.
            super(PlaneManagerBaseNode.this, data, COPY_LABEL);
        }

        protected PlaneBase createNew()
        {
            // The pasted values go onto the plane at the same index in this manager rather than
            // onto a new plane. For example, copying plane 2 from one manager and pasting here
            // targets this manager's plane 2.
            return _planeManager.getPlane(getCopySource().getIndex());
        }
    }

    protected void createPasteTypes(Transferable transferable, List pasteTypes)
    {
        // Superclass paste types are added first, so the plane paste type comes after them in the
        // list.
        super.createPasteTypes(transferable, pasteTypes);

        try
        {
            if (transferable.isDataFlavorSupported(PlaneBase.PLANE_FLAVOR))
            {
                // The transfer data is cast to PlaneBase because the flavor check above passed.
                PlaneBase plane = (PlaneBase) transferable.getTransferData(PlaneBase.PLANE_FLAVOR);
                pasteTypes.add(new PlanePasteType(plane));
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the transfer is printed and swallowed, so the paste types
            // added by the superclass are still offered.
            e.printStackTrace();
        }
    }

    private class EnabledListener
        implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only the "Enabled" property refreshes the icon; other property changes from the
            // manager are ignored.
            if (evt.getPropertyName().equals("Enabled"))
            {
                fireIconChange();
            }
        }
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    private PlaneManagerBase<? extends PlaneBase> _planeManager;
    /**
     * Strong reference held by the node, because the manager itself only sees the weak wrapper.
     */
    private EnabledListener _enabledListener = new EnabledListener();
}
