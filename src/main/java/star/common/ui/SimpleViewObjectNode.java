/*
 * Base node for simple view objects that adds a paste type for linking an annotation to the view.
 * Pasting refuses an annotation from a different simulation with a user error. Otherwise it hands
 * the creation of the annotation property to EdtUtils.runAsync and returns at once.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.UserException;
import star.common.RootObject;
import star.common.SimpleViewObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.EdtUtils;

/**
 * Base for simple view object nodes.
 *
 */

public abstract class SimpleViewObjectNode<T extends SimpleViewObject> extends ViewObjectNode<T> {

    protected SimpleViewObjectNode(T view) throws IntrospectionException {
        super(view);
    }

    protected class AnnotationPasteType extends PasteType {

        private final Annotation _annotation;

        public AnnotationPasteType(Annotation annotation) {
            _annotation = annotation;
        }

        @Override
        public String getName() {
            return LINK_OBJECTS;
        }

        @Override
        public Transferable paste() throws IOException {
            RootObject root = RootObject.getInstance(_annotation);
            // A null root is let through; only an annotation whose root object differs from this
            // node's is refused.
            if (root != null && root != getRootObject()) {
                throw new UserException(DIFFERENT_SIM_ERR);
            }
            // Creation is queued asynchronously, so paste returns null (clipboard left unchanged)
            // before the property exists.
            EdtUtils.runAsync(this::createAnnotationProp);
            return null;
        }

        private void createAnnotationProp() {
            ((SimpleViewObject) getBean()).createPropForAnnotation(_annotation);
        }
    }

    @StarField("Link Objects")
    private static final String LINK_OBJECTS = Localizer.getField("LINK_OBJECTS");
    @StarField("This object can not be copied into a different simulation.")
    private static final String DIFFERENT_SIM_ERR = Localizer.getField("DIFFERENT_SIM_ERR");
}
