package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * LogoAnnotationProp sets the company or other logo at a screen location relative to the specified view.
 */
@StarBean(display = "Logo Annotation", hint = "Displays a company or other logo.")
public class LogoAnnotationProp extends ImageAnnotationProp2D
{
    /**
     * Constructs a property container for the LogoAnnotationProp
     *
     * @param skey client server object key
     */
    public LogoAnnotationProp(ClientServerObjectKey skey)
    {
        // All behaviour comes from ImageAnnotationProp2D; only the bean display name and hint are
        // set here.
        super(skey);
    }
}
