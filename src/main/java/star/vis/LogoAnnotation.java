package star.vis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The annotation displays a company or other logo at the specified screen location relative to the specified view.  Use
 * File -> Export -> Export Image(s) to export a copy of the image that includes the logo.
 */
@StarBean(inherit = false, display = "Logo Annotation",
        hint = "Displays a company or other logo. Use Export Image(s)... to copy saved image data.")
public class LogoAnnotation extends ImageAnnotation2D implements PropertyChangeListener
{

    /**
     * Constructs a LogoAnnotation
     *
     * @param skey client server object key
     */
    public LogoAnnotation(ClientServerObjectKey skey)
    {
        super(skey);
        // Only a new annotation copies its values from VisSettings and listens for later changes;
        // a restored one keeps its saved values and never registers the listener.
        if (!this.restored())
        {
            // This call also requires the annotation to be connected; if it is not, nothing is
            // copied, although the listener is still added below.
            this.setPropertiesFromVisSettings();
            VisSettings.getDefault().addPropertyChangeListener(this);
        }
    }

    /**
     * @return true
     */
    @Override
    public boolean isSingleton()
    {
        // Only one logo annotation exists; it can be copied but never renamed or destroyed.
        return true;
    }

    /**
     * @return canCopy
     */
    @Override
    public boolean canCopy()
    {
        return true;
    }

    /**
     * @return canRename
     */
    @Override
    public boolean canRename()
    {
        return false;
    }

    /**
     * @return canDestroy
     */
    @Override
    public boolean canDestroy()
    {
        return false;
    }

    /**
     * Disconnects the logo from property change
     */
    @Override
    public void disconnect()
    {
        // The listener is removed before the superclass disconnects, so later settings changes no
        // longer call setters on this annotation.
        VisSettings.getDefault().removePropertyChangeListener(this);
        super.disconnect();
    }

    @StarBeanProperty(display = "Opacity", hint = "Logo Opacity")
    @StarBeanBounded(min = 0.0, max = 1.0)
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Annotation_Opacity)
    @Override
    public double getOpacity()
    {
        return super.getOpacity();
    }

    @StarBeanProperty(expert = true, display = "Default Height", hint = "Default height")
    @StarBeanBounded(min = 0.0, includeMin = false)
    @Override
    public double getDefaultHeight()
    {
        return super.getDefaultHeight();
    }

    @StarBeanProperty(expert = true, display = "Default Width Stretch Factor",
            hint = "Default amount by which the annotation is stretched in the horizontal direction")
    @StarBeanBounded(min = 0.0, includeMin = false)
    @Override
    public double getDefaultWidthStretchFactor()
    {
        return super.getDefaultWidthStretchFactor();
    }

    @StarBeanProperty(expert = true, display = "Default Position", hint = "Default position")
    @Override
    public DoubleVector getDefaultPosition()
    {
        return super.getDefaultPosition();
    }

    @StarBeanProperty(display = "Save to Simulation", hint = "Saves the logo image to Simulation",
            expert = true)
    @Override
    public boolean getSaveToSim()
    {
        return super.getSaveToSim();
    }
    
    @StarBeanProperty(expert = false, display = "Tags", hint = "Tags", index = 1000,
            link = "TagGroup")
    @Override
    public ObjectSelectorInput getTagsInput()
    {
        return super.getTagsInput();
    }

    @Override
    public void setTagsInput(ObjectSelectorInput input)
    {
        // The tag group is replaced with the instances selected in the input; no property change
        // is fired here.
        this.getTagGroup().setObjects(input.getSelectedInstances());
    }

    /**
     * Overrides the property to add the image file filter.
     *
     * @return the path of the logo image.
     */
    @StarBeanProperty(display = "Path", hint = "Path to the image file",
            instanceValues =
            {
                @StarBeanProperty.InstanceValue(key = "filter", value = ImageFileFilter.class)
            },
            booleanValues =
            {
                @StarBeanProperty.BooleanValue(key = "files", value = true),
                @StarBeanProperty.BooleanValue(key = "directories", value = false),
                @StarBeanProperty.BooleanValue(key = "open", value = true)
            })
    @Override
    public File getFilePath()
    {
        return super.getFilePath();
    }

    /**
     * Updating of the logo annotation on change in the segregated logo properties
     *
     * @param evt property change event object containing the name of the component property that changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // A null name, which PropertyChangeEvent allows, is skipped because a switch on a null
        // String throws NullPointerException. Names not listed below are ignored.
        if (evt.getPropertyName() != null)
        {
            switch (evt.getPropertyName())
            {
                case "LogoOpacity":
                    this.setOpacityFromVisSettings();
                    break;
                case "LogoPath":
                    this.setFilePathFromVisSettings();
                    break;
                case "LogoHeight":
                    this.setDefaultHeightFromVisSettings();
                    break;
                case "LogoWidthStretchFactor":
                    this.setDefaultWidthStretchFactorFromVisSettings();
                    break;
                case "LogoPosition":
                    this.setDefaultPositionFromVisSettings();
                    break;
            }
        }
    }

    /**
     * Sets the logo annotation properties from the respective Vis Settings when connected and not restored.
     */
    protected final void setPropertiesFromVisSettings()
    {
        // Settings are copied only into a connected annotation that was not restored, so saved
        // values are never overwritten.
        if (this.isConnected() && !this.restored())
        {
            this.setOpacityFromVisSettings();
            this.setFilePathFromVisSettings();
            this.setDefaultHeightFromVisSettings();
            this.setDefaultWidthStretchFactorFromVisSettings();
            this.setDefaultPositionFromVisSettings();
        }
    }

    /**
     * Sets the Opacity value by referring to the Vis Settings
     */
    private void setOpacityFromVisSettings()
    {
        float opacity = VisSettings.getDefault().getLogoOpacity();
        // The float goes through its decimal string so the double keeps the short decimal form:
        // 0.7f becomes 0.7, while plain widening would give 0.699999988079071.
        this.setOpacity(Double.valueOf(Float.toString(opacity)));
    }

    /**
     * Sets the Default file path by referring to the Vis Settings
     */
    private void setFilePathFromVisSettings()
    {
        String filePath = VisSettings.getDefault().getLogoPath();
        // An empty path in the settings leaves the current file path untouched.
        if (!filePath.isEmpty())
        {
            this.setFilePath(filePath);
        }
    }

    /**
     * Sets the Default height by referring to the Vis Settings
     */
    private void setDefaultHeightFromVisSettings()
    {
        float height = VisSettings.getDefault().getLogoHeight();
        // Same string conversion as for opacity, so the height keeps its short decimal form.
        this.setDefaultHeight(Double.valueOf(Float.toString(height)));
    }

    /**
     * Sets the Default width stretch factor by referring to the Vis Settings
     */
    private void setDefaultWidthStretchFactorFromVisSettings()
    {
        float widthStretchFactor = VisSettings.getDefault().getWidthStretchFactor();
        // Same string conversion, so the stretch factor is stored without float widening noise.
        this.setDefaultWidthStretchFactor(Double.valueOf(Float.toString(widthStretchFactor)));
    }

    /**
     * Sets the Default position by referring to the Vis Settings
     */
    private void setDefaultPositionFromVisSettings()
    {
        this.setDefaultPosition(VisSettings.getDefault().getLogoPosition());
    }

    /**
     * Reads the logo boolean "Restored".
     *
     * @return true if logo is restored from previous state.
     */
    private boolean restored()
    {
        // Read from the stored object; decides whether VisSettings values may be applied.
        return this.getBoolean("Restored");
    }
}
