package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.GOProxy;
import star.common.GeometryPart;
import star.common.Queryable;

/**
 * A node for GOProxy objects
 *
 */
public class GOProxyNode extends GOProxyFolderNode implements QueryableNode
{
    /**
     * When the part's icon changes, refire icon change.
     */
    private class IconChangeObserver extends NeoObserver
    {
        /**
         * This is only registered when the proxied geometry object is a GeometryPart.
         */
        public void update(NeoSubject subject, Object arg)
        {
            fireIconChange();
        }
    }

    private GOProxy _goProxy;
    private NameChangeListener _nameChangeListener = new NameChangeListener();

    private class NameChangeListener extends NeoObserver
    {
        public void update(NeoSubject subject, Object arg)
        {
            // The node takes its name from the proxied geometry object, not from the proxy. Any
            // property change on that object resets it.
            setName(_goProxy.getGeometryObject().getPresentationName());
        }
    }

    public GOProxyNode(GOProxy bean) throws IntrospectionException
    {
        super(bean);

        _goProxy = bean;
        IconChangeObserver iconChangeObserver = new IconChangeObserver();
        if (_goProxy.getGeometryObject() instanceof GeometryPart)
        {
            ((GeometryPart)_goProxy.getGeometryObject()).getIconChangedObservable().addObserver(iconChangeObserver);
        }
        // The proxy must already have a geometry object. Both registrations and getUndecoratedIcon
        // dereference it without a null check.
        _goProxy.getGeometryObject().getPropertyChangeObservable().addObserver(_nameChangeListener);
    }

    protected Image getUndecoratedIcon(int type)
    {
        // The icon comes from the proxied geometry object's default icon.
        return _goProxy.getGeometryObject().getDefaultIcon().getImage();
    }

    protected Image applyIconDecoration(Image icon)
    {
        // The inheritance badge is merged first, and the inherited decoration is applied on top of
        // the badged image.
        return super.applyIconDecoration(getInheritanceBadgeForImage(icon));
    }

    /**
     * Adds the inheritance badge to an image icon for any objects that can be have proxy versions.
     */
    public static ImageIcon getInheritanceBadgeForImageIcon(ImageIcon icon)
    {
        return new ImageIcon(getInheritanceBadgeForImage(icon.getImage()));
    }

    /**
     * Adds the inheritance badge to an instantiated image for any objects that can be have proxy versions.
     */
    public static Image getInheritanceBadgeForImage(Image icon)
    {
        Image badge = getInheritanceBadge();
        if (badge != null)
        {
            // The badge is drawn at x=9, y=0 over the icon. If the badge image cannot be loaded,
            // the icon is returned unchanged.
            icon = ImageUtilities.mergeImages(icon, badge, 9, 0);
        }
        return icon;
    }

    /**
     * Returns the inheritance badge for any objects that can be have proxy versions.
     */
    public static Image getInheritanceBadge()
    {
        return ImageUtilities.loadImage("star/coremodule/icons/inheritedPartBadgeIcon.png");
    }


    /**
     * Queries go to the proxy itself, not to its geometry object.
     */
    public Queryable getQueryable()
    {
        return _goProxy;
    }
}
