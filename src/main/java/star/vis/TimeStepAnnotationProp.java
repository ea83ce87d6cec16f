package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Annotation properties controlling the text of a time step annotation.
 */
@StarBean(display = "Time Step Annotation",
        hint = "Displays the solution time step")
public class TimeStepAnnotationProp extends SolutionStateAnnotationProp
{

    /**
     * Passes the key through only; all behaviour comes from SolutionStateAnnotationProp.
     */
    public TimeStepAnnotationProp(ClientServerObjectKey key)
    {
        super(key);
    }

}
