/*
 * Client-side user annotation that shows a text string and keeps a number format, both stored as
 * properties of the server object.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class is the Client side for the simple annotation visualization object.
 *
 */
@StarBean(display = "User Annotation", hint = "Displays user-specified text")
public class SimpleAnnotation extends TextAnnotation {

    /**
     * Property key shared by the number format getter and setter; the getter is protected while
     * the setter is public.
     */
    private static final String NUMBER_FORMAT = "NumberFormat";

    public SimpleAnnotation(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The override only delegates, adding the display and screenplay animation annotations to the
     * inherited text property.
     */
    @Override
    @StarBeanProperty(display = "Text", hint = "Text to display")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.SimpleAnnotation_Text)
    public String getText() {
        return super.getText();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    protected String getNumberFormat() {
        return getString(NUMBER_FORMAT);
    }

    public void setNumberFormat(String nf) {
        set(NUMBER_FORMAT, nf);
    }
}
