/*
 * Declares a text annotation property shown as a Solution View Annotation; it adds only a
 * constructor and bean labels to TextAnnotationProp.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 *
 * SolutionViewAnnotationProp displays solution view information
 *
 */
@StarBean(display = "Solution View Annotation", hint = "Displays solution view information")
public class SolutionViewAnnotationProp extends TextAnnotationProp
{

    public SolutionViewAnnotationProp(ClientServerObjectKey anID)
    {
        super(anID);
    }
}
