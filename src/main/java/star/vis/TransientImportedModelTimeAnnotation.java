/*
 * A text annotation that shows the solution time of one chosen transient imported model. Its
 * height, position and model reference are stored client-server properties, and the model is
 * picked in a combo editor that lists only transient imported models. Each time the text is read,
 * a fixed English prefix is swapped for a localized label, and the display text uses that same
 * localized form. Renaming and deleting are refused.
 */
package star.vis;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.TransientImportedModel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Solution Time Annotation", hint = "Solution Physical Time Annotation")
public class TransientImportedModelTimeAnnotation extends TextAnnotation
{
    /**
     * English prefix that getText looks for; replaceFirst reads it as a regex, but it holds only
     * letters, spaces and '=', so it matches literally.
     */
    private static final String TRANSIENT_IMPORTED_MODEL_TIME_TEXT = "Transient Imported Model Time =";

    public TransientImportedModelTimeAnnotation(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    @StarBeanProperty(expert = true, display = "Default Height", hidden = true, hint = "Default height")
    @StarBeanBounded(min = 0, includeMin = false)
    public double getDefaultHeight()
    {
        return getDouble("DefaultHeight");
    }

    @Override
    @StarBeanProperty(expert = true, display = "Default Position", hidden = true, hint = "Default position")
    public DoubleVector getDefaultPosition()
    {
        return getDoubleVector("DefaultPosition");
    }

    @Override
    @StarBeanProperty(expert = true, display = "Default Width Stretch Factor", hidden = true, hint = "Default amount by which the annotation is stretched in the horizontal direction")
    @StarBeanBounded(min = 0, includeMin = false)
    public double getDefaultWidthStretchFactor()
    {
        return super.getDefaultWidthStretchFactor();
    }

    @StarBeanProperty(editor = TransientImportedModelTimeSourceEditor.class, display = "Transient Imported Model", hint = "Transient imported model for which time is displayed")
    public TransientImportedModel getTransientImportedModel()
    {
        return transientImportedModel();
    }

    /**
     * Stores under the key "TransientImportedModel", which is the key transientImportedModel reads
     * back.
     */
    public void setTransientImportedModel(TransientImportedModel newValue)
    {
        set("TransientImportedModel", newValue);
    }

    public TransientImportedModel transientImportedModel()
    {
        // Casts the stored object, so anything other than a TransientImportedModel stored under
        // this key fails here.
        return (TransientImportedModel) getClientServerObject("TransientImportedModel");
    }

    @Override
    public boolean canRename()
    {
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return false;
    }

    @StarField("Transient Imported Model Time")
    private final static String TRANSIENT_IMPORTED_MODEL_TIME_ANNOTATION_TEXT = Localizer.getField("TRANSIENT_IMPORTED_MODEL_TIME_ANNOTATION_TEXT");

    @Override
    @StarBeanProperty(display = "Text", hint = "Annotation text", readOnly = true)
    public String getText()
    {
        String s = super.getText();
        // Null or empty text is returned as it is, without any replacement.
        if ( s != null && !s.isEmpty()) {
            // Only the first match is replaced: for "Transient Imported Model Time = 0.5 s", the
            // prefix and its '=' become the localized label followed by " 0.5 s"; text without the
            // prefix is unchanged.
            s = s.replaceFirst(TRANSIENT_IMPORTED_MODEL_TIME_TEXT, TRANSIENT_IMPORTED_MODEL_TIME_ANNOTATION_TEXT);
        }

        return s;
    }

    @Override
    public String getDisplayText()
    {
        return getText();
    }
}
