package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * This class is the Client side for the simple annotation visualization object.
 *
 */
@StarBean(display = "User Annotation", hint = "Displays user-specified text")
public class SimpleAnnotationProp extends TextAnnotationProp {

    /**
     * Only forwards the key; behaviour comes from TextAnnotationProp.
     */
    public SimpleAnnotationProp(ClientServerObjectKey key) {
        super(key);
    }
}
