package star.common;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoSubject;

/**
 * Interface providing access to an image.
 */
@Deprecated
public class StarImage {

    /** Pixel data property name. */
    public static final String PROP_PIXEL_DATA = "StarImagePixelData";
    /** Cached copy of the buffered image. */
    protected BufferedImage _bufferedImage = null;


    /**
     * Constructor
     *
     * @param key the server handle key
     */
    public StarImage(ClientServerObjectKey key) {
        ImageIcon icon;
        // The key is not used. Every instance starts as the blank icon, so _bufferedImage is
        // non-null after construction.
        icon = new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/blank.png")); // NOI18N
        setImageIcon(icon);
    }

    /**
     * Returns the observable that notifies observers about change events on the image.
     *
     * @return always null
     */
    public NeoSubject getImageChangeObservable() {
        // no longer supported
        return null;
    }

    /**
     * Return the width of the image.
     *
     * @return the width of the image
     */
    public int getWidth() {
        // Throws NullPointerException if setBufferedImage was given null.
        return _bufferedImage.getWidth();
    }

    /**
     * Return the height of the image.
     *
     * @return the height of the image
     */
    public int getHeight() {
        return _bufferedImage.getHeight();
    }

    /**
     * Returns a local graphics environment.
     *
     * @return the environment
     */
    public GraphicsEnvironment getEnvironment() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment();
    }

    /**
     * Returns the gfx configuration.
     *
     * @return GraphicsConfiguration.
     */
    public GraphicsConfiguration getConfiguration() {
        return getEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Get the pixel data for this image. No longer supported.
     *
     * @return an empty IntVector
     */
    public IntVector getStarImagePixelData() {
        return new IntVector();
    }

    /**
     * Set the pixel data for this image. No longer supported; does nothing.
     */
    public void setStarImagePixelData(IntVector iv) {
    }

    /**
     * Get the image as a BufferedImage.
     *
     * @return the image as a BufferedImage
     */
    public BufferedImage getBufferedImage() {
        return _bufferedImage;
    }

    /**
     * Get the image as a ImageIcon.
     *
     * @return the image as an ImageIcon
     */
    public ImageIcon getImageIcon() {
        // Wraps the current image in a new icon on every call.
        return new ImageIcon(getBufferedImage());
    }

    /**
     * Set the image using an ImageIcon
     *
     * @param icon the icon to set the image with
     */
    public void setImageIcon(ImageIcon icon) {
        // convert the icon to an ARGB buffered image.
        BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = bi.createGraphics();
        // No observer is passed. ImageIcon has already loaded its image, so the draw completes
        // here.
        g.drawImage(icon.getImage(), 0, 0, icon.getIconWidth(), icon.getIconHeight(), null);
        g.dispose();

        // An icon with zero width or height fails earlier, because the BufferedImage constructor
        // throws IllegalArgumentException.
        setBufferedImage(bi);
    }

    /**
     * Set the image using a BufferedImage.
     *
     * @param bi the image data
     */
    public void setBufferedImage(BufferedImage bi) {
        // Stores the given reference, not a copy.
        _bufferedImage = bi;
    }

    /**
     * Returns the image as an icon. The size arguments are ignored; the image is not scaled.
     *
     * @param maxWidth the maximum width
     * @param maxHeight the maximum height
     * @return the unscaled image icon
     */
    public ImageIcon getScaledImageIcon(int maxWidth, int maxHeight) {
        // The size limits are ignored.
        return getImageIcon();
    }

    /**
     * Returns the buffered image. The size arguments are ignored; the image is not scaled.
     *
     * @param maxHeight the maximum height
     * @param maxWidth the maximum width
     * @return the unscaled image
     */
    public BufferedImage getScaledBufferedImage(int maxHeight, int maxWidth) {
        return getBufferedImage();
    }

    /**
     * Returns the buffered image. The scale factor is ignored; the image is not scaled.
     *
     * @param scale the scaled value
     * @return the unscaled image
     */
    public BufferedImage getScaledBufferedImage(double scale) {
        return getBufferedImage();
    }
}
