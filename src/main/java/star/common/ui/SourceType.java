/*
 * Abstract new-object type for creating parts. Subclasses name the entry, the created class and an
 * action class. create() queues that action on the event thread, and canCreate matches requested
 * types against the created class.
 */
package star.common.ui;

import java.awt.event.ActionEvent;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.vis.EdtUtils;

public abstract class SourceType extends NewType implements PartCreateQuery {
    @Override
    public abstract String getName();

    public abstract Class getCreateType();

    public abstract Class getActionClass();

    @Override
    public HelpCtx getHelpCtx() {
        // Strips the first "..." from the name, so a name of "Block..." gives the help id
        // "NewBlockPart".
        String n = getName().replaceFirst("\\.\\.\\.", "");
        return new HelpCtx("New" + n + "Part");
    }

    @Override
    public void create() throws IOException {
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                SystemAction.get(getActionClass()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, ""));
            }
        });
    }

    @Override
    public boolean canCreate(Class clz) {
        // True when the requested class is the created class or one of its supertypes. For
        // example, asking for Object always matches.
        return clz.isAssignableFrom(getCreateType());
    }
}
