package star.common;

import java.awt.Dimension;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * HardcopyProperties is a ClientServerObject that defines the properties used for controlling a graphic hardcopy output.
 */
@StarBean(display = "Hardcopy",
hint = "Hardcopy output")
@SuppressWarnings("serial")
public class HardcopyProperties extends ClientServerObject
{
    /** Maximum valid magnification. */
    public static final int MAX_MAGNIFICATION = 10;

    /** Maximum valid width. */
    public static final int MAX_WIDTH = 16384;

    /** Maximum valid height. */
    public static final int MAX_HEIGHT = 16384;

    /**
     * Keys into this object's stored values. The current-resolution pair holds the window size,
     * and the output pair holds the explicit hardcopy size.
     */
    private static final String outputWidthTag = "OutputWidth";
    private static final String outputHeightTag = "OutputHeight";
    private static final String useCurrentResolutionTag = "UseCurrentResolution";
    private static final String currentResolutionWidthTag = "CurrentResolutionWidth";
    private static final String currentResolutionHeightTag = "CurrentResolutionHeight";

    /** Flag to know if it is autoDisabling useCurrentResolution */
    private boolean autoDisablingUseCurrentResolution = false;

    /**
     * Constructor
     * to be used only by juggler
     */
    public HardcopyProperties(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the tiling factor for hardcopy generation.
     *
     * @return the tiling factor for hardcopy generation
     */
    @StarBeanProperty(display = "Output Magnification",
    hint = "Output Tiling factor")
    public int getOutputMagnification()
    {
        // setOutputMagnification caps the value at MAX_MAGNIFICATION but sets no lower bound.
        return getInt("OutputMagnification");
    }

    /**
     * Sets the hardcopy magnification factor.
     *
     * @param mag an integer magnification factor (at most 10)
     */
    public void setOutputMagnification(final int mag)
    {
        set("OutputMagnification", Math.min(mag, MAX_MAGNIFICATION));
    }

    /**
     * Returns the graphics hardcopy output width, or the current plot width, if using current resolution in pixels.
     *
     * @return the width
     */
    @StarBeanProperty(display = "Output Width",
    hint = "Output width in pixels")
    public int getOutputWidth()
    {
        return getEffectiveWidth();
    }

    /**
     * Sets the graphics hardcopy output width in pixels.
     *
     * @param width the width in pixels
     */
    public void setOutputWidth(final int width)
    {
        set(outputWidthTag, Math.min(width, MAX_WIDTH));

        //When setting the Output Width, we want to disabled useCurrentResolution to allow a width-height ratio, and autoDisabling is not yet set
        if (getUseCurrentResolution() && !autoDisablingUseCurrentResolution)
        {
            //To disable use current resolution and not call all rounding/validation as setUseCurrentResolution(false) would
            autoDisablingUseCurrentResolution = true;
            // The guard keeps the nested setOutputHeight out of this branch, which would otherwise
            // call back here in a loop. It also stops setUseCurrentResolution(false) from
            // overwriting the output with the window size.
            setOutputHeight(getInt(currentResolutionHeightTag));
            setUseCurrentResolution(false);
            autoDisablingUseCurrentResolution = false;
        }
        else
        {
            // Reached when not using the current resolution, or from the nested call. Without a
            // view aspect ratio, only the clamped width is stored and the height is left as it
            // was.
            final Dimension aspectRatio = getAspectRatioDimensionOfView();
            if (aspectRatio != null)
            {
                // The height follows the width with integer truncation, e.g. width 1920 at 16:9
                // gives 1920*9/16 = 1080.
                final Dimension arResolution = getValidResolutionUsingWidth(width, aspectRatio);
                set(outputWidthTag, arResolution.width);
                set(outputHeightTag, arResolution.height);
            }
        }
    }

    /**
     * Returns the graphics hardcopy output height, or the current plot height if using current resolution, in pixels.
     *
     * @return the height
     */
    @StarBeanProperty(display = "Output Height",
    hint = "Output height in pixels")
    public int getOutputHeight()
    {
        return getEffectiveHeight();
    }

    /**
     * Sets the graphics hardcopy output height in pixels.
     *
     * @param height the height in pixels
     */
    public void setOutputHeight(final int height)
    {
        set(outputHeightTag, Math.min(height, MAX_HEIGHT));

        //When setting the Output Height, we want to disabled useCurrentResolution to allow a width-height ratio, and autoDisabling is not yet set
        if (getUseCurrentResolution() && !autoDisablingUseCurrentResolution)
        {
            //To disable use current resolution and not call all rounding/validation as setUseCurrentResolution(false) would
            autoDisablingUseCurrentResolution = true;
            // Mirror of setOutputWidth, guarded the same way against mutual recursion.
            setOutputWidth(getInt(currentResolutionWidthTag));
            setUseCurrentResolution(false);
            autoDisablingUseCurrentResolution = false;
        }
        else
        {
            final Dimension aspectRatio = getAspectRatioDimensionOfView();
            if (aspectRatio != null)
            {
                // The width follows the height, e.g. height 1080 at 4:3 gives 1080*4/3 = 1440.
                final Dimension arResolution = getValidResolutionUsingHeight(height, aspectRatio);
                set(outputWidthTag, arResolution.width);
                set(outputHeightTag, arResolution.height);
            }
        }

    }

    /**
     * Returns visSource's use anti-aliasing flag.
     * Anti-aliaing can improve appearance of the hardcopy, but can also slow down the procedure of the hardcopy generation considerably.
     *
     * @return true, if anti-aliasing is enabled;
     * false, otherwise
     */
    @StarBeanProperty(display = "Use Anti-Aliasing",
    hint = "Make use of anti-aliasing")
    public boolean getUseAntiAliasing()
    {
        return getBoolean("UseAntiAliasing");
    }

    /**
     * Sets visSource's use anti-aliasing flag.
     * Anti-aliaing can improve appearance of the hardcopy, but can also slow down the procedure of the hardcopy generation considerably.
     *
     * @param useAntiAliasing flag to be used for the anti-aliasing
     */
    public void setUseAntiAliasing(final boolean useAntiAliasing)
    {
        set("UseAntiAliasing", useAntiAliasing);
    }

    /**
     * Returns the value of the <code>transparentBackground</code> flag.
     *
     * @return true, if the background is transparent; false otherwise
     */
    @StarBeanProperty(display = "Transparent Background",
    hint = "Make the background of a hardcopy transparent.")
    public boolean getTransparentBackground()
    {
        return getBoolean("TransparentBackground");
    }

    /**
     * Programatically sets the value of the <code>transparentBackground</code> flag.
     *
     * @param transparentBackground boolean indicating whether the background is
     * transparent or not
     */
    public void setTransparentBackground(final boolean transparentBackground)
    {
        set("TransparentBackground", transparentBackground);
    }

    /**
     * If enabled the view factor properties will be used to create the hardcopy.
     *
     * @return true, if enabled; false otherwise
     */
    @StarBeanProperty(display = "Use Current Resolution",
    hint = "Use the current resolution of the window showing the plot or scene as hardcopy output resolution.")
    public boolean getUseCurrentResolution()
    {
        return getBoolean(useCurrentResolutionTag);
    }

    /**
     * If enabled the view factor properties will be used to create the hardcopy.
     *
     * @param useCurrentResolution if true, the current window for the view will
     * be used to determine graphics resolution
     */
    public void setUseCurrentResolution(final boolean useCurrentResolution)
    {
        // Switching on always copies the clamped window size into the output size. Switching off
        // copies it only while journaling and not during the auto-disable; otherwise the stored
        // output size is kept.
        final boolean prev = getUseCurrentResolution();
        boolean updateUI = false;
        if (prev != useCurrentResolution)
        {
            //if the value changed and we are not using the current resolution we need to update the job as long as a journal job is running
            updateUI = true;
            if (useCurrentResolution)
            {
                //if the current window resolution is greater we need to update
                // the resolution parameters and push them to the job
                set(outputWidthTag, Math.min(getInt(currentResolutionWidthTag), MAX_WIDTH));
                set(outputHeightTag, Math.min(getInt(currentResolutionHeightTag), MAX_HEIGHT));
            }
            else if (!autoDisablingUseCurrentResolution && isJournaling())
            {
                //only save the current Resolution width/height using getInt to not overwrite outputWidth/outputHeight when the AspectRatio is maintained and NOT
                //if we disabled useCurrentResolution through setOutput() Width/Height, which will adjust the output width/hiehgt.
                set(outputWidthTag, Math.min(getInt(currentResolutionWidthTag), MAX_WIDTH));
                set(outputHeightTag, Math.min(getInt(currentResolutionHeightTag), MAX_HEIGHT));

            }
        }

        set(useCurrentResolutionTag, useCurrentResolution);

        // Events fire only on a real change and after the flag is stored, so listeners read the
        // new effective size.
        if (updateUI)
        {
            firePropertyChange(outputWidthTag);
            // Figure out what the new resolution is and udpate the UI accordingly.
            firePropertyChange(outputHeightTag);
        }
    }

    /**
     * Sets current resolution in the Hardcopy Properties.
     * This is used to adjust the WYSIWYG capability.
     *
     * @param w Width of the window 
     * @param h Height of the window
     */
    @Internal
    public void setCurrentResolution(final int w, final int h)
    {

        // While following the window, sizes are stored with notification only when they change.
        // Output change events fire on every call.
        if (getUseCurrentResolution())
        {
            //if we are using the current resolution of the window
            // - do not silently set the outpuh/cur resolution width/height.
            //this will allow us to fire propertychange events.
            //this will be used when useCurrentResolution is toggled.
            final int prevCurrentResolutionWidth = getInt(currentResolutionWidthTag);
            final int prevCurrentResolutionHeight = getInt(currentResolutionHeightTag);

            // Window sizes are clamped the same way as output sizes.
            final int newCurrentResolutionWidth = Math.min(w, MAX_WIDTH);
            final int newCurrentResolutionHeight = Math.min(h, MAX_HEIGHT);

            if (prevCurrentResolutionWidth != newCurrentResolutionWidth)
            {
                setCurrentResolutionWidth(newCurrentResolutionWidth);
            }

            if (prevCurrentResolutionHeight != newCurrentResolutionHeight)
            {
                setCurrentResolutionHeight(newCurrentResolutionHeight);
            }

            firePropertyChange(outputWidthTag);
            // Figure out what the new resolution is and udpate the UI accordingly.
            firePropertyChange(outputHeightTag);

        }
        else
        {

            //if we are not using the current resolution of the window
            //- silently set cur resolution and adjust output resolution
            //to keep output resolution valid according to aspect ratio

            setSilently(currentResolutionWidthTag, Math.min(w, MAX_WIDTH));
            // Without the current resolution, the window size is stored silently and the output is
            // re-fitted to the view's aspect ratio, starting from the stored output width.
            setSilently(currentResolutionHeightTag, Math.min(h, MAX_HEIGHT));

            final Dimension aspectRatio = getAspectRatioDimensionOfView();
            if (aspectRatio != null)
            {
                final Dimension arResolution = getValidResolutionUsingWidth(getOutputWidth(), aspectRatio);
                setOutputWidth(arResolution.width);
                setOutputHeight(arResolution.height);
            }
        }
    }

    /**
     * Sets current resolution width for the window
     *
     * @param w width
     */
    @Internal
    public void setCurrentResolutionWidth(final int w)
    {
        set(currentResolutionWidthTag, w);
    }

    /**
     * Sets current resolution height for the window
     *
     * @param h height
     */
    @Internal
    public void setCurrentResolutionHeight(final int h)
    {
        set(currentResolutionHeightTag, h);
    }

    /**
     * @return the effective width to use according to options.
     */
    @Internal
    public int getEffectiveWidth()
    {
        // getOutputWidth reports this value, so it shows the window width whenever the current
        // resolution is in use.
        return getUseCurrentResolution()
                ? getInt(currentResolutionWidthTag)
                : getInt(outputWidthTag);
    }

    /**
     * @return the effective height to use according to options.
     */
    @Internal
    public int getEffectiveHeight()
    {
        return getUseCurrentResolution()
                ? getInt(currentResolutionHeightTag)
                : getInt(outputHeightTag);
    }

    @Override
    public boolean isGraphicsObject()
    {
        // A hardcopy with no parent is never treated as a graphics object.
        return (getParent() == null) ? false : getParent().isGraphicsObject();
    }

    private Dimension getAspectRatioDimensionOfView()
    {
        // Expects the parent to be a WindowUpdate whose parent is a ViewObject. A null at either
        // level means no aspect ratio, and another type throws ClassCastException.
        final WindowUpdate parent = (WindowUpdate) getParent();
        if (parent != null)
        {
            final ViewObject viewObject = (ViewObject) parent.getParent();
            if (viewObject != null)
            {
                return viewObject.getAspectRatio().getDimension(viewObject.getAspectRatioOrientation());
            }
        }
        return null;
    }

    private Dimension getValidResolutionUsingWidth(int width, final Dimension aspectRatio)
    {
        Objects.requireNonNull(aspectRatio, "getValidResolutionUsingWidth needs a valid aspect ratio!");
        width = Math.min(width, MAX_WIDTH);
        // Aspect components must be non-zero, or the integer division throws ArithmeticException.
        int height = (width * aspectRatio.height) / aspectRatio.width;
        // A height that would exceed the limit pins it instead, e.g. width 16384 at 1:2 gives
        // (8192, 16384).
        if (height > MAX_HEIGHT)
        {
            return new Dimension((MAX_HEIGHT * aspectRatio.width) / aspectRatio.height, MAX_HEIGHT);
        }
        return new Dimension(width, height);
    }

    private Dimension getValidResolutionUsingHeight(int height, final Dimension aspectRatio)
    {
        Objects.requireNonNull(aspectRatio, "getValidResolutionUsingHeight needs a valid aspect ratio!");
        height = Math.min(height, MAX_HEIGHT);
        int width = (height * aspectRatio.width) / aspectRatio.height;
        // A width that would exceed the limit pins it instead, e.g. height 16384 at 2:1 gives
        // (16384, 8192).
        if (width > MAX_WIDTH)
        {
            return new Dimension(MAX_WIDTH, (MAX_WIDTH * aspectRatio.height) / aspectRatio.width);
        }
        return new Dimension(width, height);
    }
}
