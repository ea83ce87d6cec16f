/*
 * Shows one Annotation as a named tree node and links it to the clipboard and to its manager.
 * Menus, rename and delete defer to the annotation's own rules, and singletons lose Copy and
 * Paste. clipboardCopy adds the annotation flavour that AnnotationManagerNode looks for when
 * pasting. destroy removes the annotation through its manager.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.Annotation;

//------------------------------------------------------------------------------
public class AnnotationNode extends NamedObjectNode
{
    /**
     * The annotation passed to either constructor; the accessors and permission checks read this
     * field.
     */
    private Annotation _annotation;

    //--------------------------------------------------------------------------
    public AnnotationNode(Annotation ann)
    throws IntrospectionException
    {
        super(ann);
        _annotation = ann;
    }

    //--------------------------------------------------------------------------
    public AnnotationNode(Annotation obj,
                          Annotation manager)
    throws IntrospectionException
    {
        // Passes the second annotation argument, named manager, to the superclass alongside the
        // node's annotation.
        super(obj, manager);
        _annotation = obj;
    }

    //--------------------------------------------------------------------------
    public Annotation getAnnotation()
    {
        return _annotation;
    }


    //--------------------------------------------------------------------------
    protected SystemAction[] createActions()
    {
        // Non-singleton annotations get Copy and Paste; a null annotation falls into the shorter
        // menu.
        if (_annotation != null && !_annotation.isSingleton())
        {
            // The null entry is a menu separator between customize and the edit actions.
            return new SystemAction[]
                {
                    SystemAction.get(SimulationCustomizeAction.class),
                    null,
                    SystemAction.get(CopyAction.class),
                    SystemAction.get(PasteAction.class),
                    SystemAction.get(DeleteAction.class),
                    SystemAction.get(RenameObjectAction.class),
                };
        }
        else
        {
            return new SystemAction[]
                {
                    SystemAction.get(SimulationCustomizeAction.class),
                    null,
                    SystemAction.get(DeleteAction.class),
                    SystemAction.get(RenameObjectAction.class),
                };
        }
    }

    //--------------------------------------------------------------------------
    public boolean canRename()
    {
        // The annotation decides whether renaming is allowed; with no annotation, renaming is
        // allowed.
        if (_annotation != null)
        {
            return _annotation.canRename();
        }

        return true;
    }

    //--------------------------------------------------------------------------
    public boolean canDestroy()
    {
        // Deletion follows the same rule: the annotation decides, or the result is true when it is
        // null.
        if (_annotation != null)
        {
            return _annotation.canDestroy();
        }

        return true;
    }

    //--------------------------------------------------------------------------
    /**
     * Takes the default copy from the superclass and adds the annotation
     * transferable type to the existing set of transferable types.
     */
    @Override
    public Transferable clipboardCopy() throws IOException
    {
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);
        
        // getData runs when a consumer asks for the annotation flavour, and it returns this node's
        // annotation object.
        et.put(new ExTransferable.Single(Annotation.ANNOTATION_FLAVOR)
        {
            protected Object getData()
            {
                return getAnnotation();
            }
        });
        
        return et;
    }

    public void destroy() throws IOException
    {
        // Removal goes through the annotation's manager rather than the superclass's destroy, and
        // it needs a non-null annotation.
        getAnnotation().getAnnotationManager().remove(getAnnotation());
    }
}
