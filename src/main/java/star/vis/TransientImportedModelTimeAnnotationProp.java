/*
 * Property class for transient imported model time annotations; it adds nothing and only passes
 * its key to TextAnnotationProp.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Transient Imported Model Time", hint = "Instance of an Annotation")
public class TransientImportedModelTimeAnnotationProp extends TextAnnotationProp
{
    public TransientImportedModelTimeAnnotationProp(ClientServerObjectKey key)
    {
        super(key);
    }
}
