package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * ReportAnnotation property.
 */
@StarBean(display="Report Annotation", hint="Displays the value of a Report")
public class ReportAnnotationProp extends SimpleAnnotationProp {

    /**
     * Primary constructor to be used by clients.
     */
    public ReportAnnotationProp(ClientServerObjectKey key) {
        // Only forwards the key; all behavior comes from SimpleAnnotationProp.
        super(key);
    }

}
