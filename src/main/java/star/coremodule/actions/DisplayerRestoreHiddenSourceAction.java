package star.coremodule.actions;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.SimulationObject;
import star.locale.annotation.StarAction;
import star.vis.Displayer;
import star.vis.EdtUtils;

/**
 * List the hidden parts in this displayer
 *  and allow the user to restore them
 */
@StarAction(display="R&estore Hidden Part")
public class DisplayerRestoreHiddenSourceAction extends NewObjectAction
{
    /**
     * Set only when the action is enabled. Disabling leaves the last displayer in place.
     */
    private Displayer          _displayer;
    private Collection sourcesToRestore;

    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(getClass());
    }

    /**
     * Enabled only when a displayer can be looked up
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (enabled == false) {
            super.setEnabled(enabled);
        }
        else {
            // Every later restore acts on the displayer found here.
            _displayer = lookupObject(Displayer.class);
            super.setEnabled(_displayer != null);
        }
    }

    @Override
    protected NewType[] getTypes()
    {
        if(_displayer == null) {
            return new NewType[] {};
        }

        sourcesToRestore = _displayer.getHiddenParts().getObjects();
        // With no hidden parts, the list of entries is empty.
        if(sourcesToRestore.size() < 1) {
            return new NewType[] {};
        }

        LinkedList items = new LinkedList();
        Iterator it = sourcesToRestore.iterator();
        while(it.hasNext())
            items.add(new AddType((SimulationObject)it.next()));
        return (NewType[])items.toArray(new NewType[] {});
    }

    private class AddType extends NewType
    {
        SimulationObject _d;
        final Displayer _target = _displayer;
        public AddType(SimulationObject d) {
            _d = d;
        }
        @Override
        public String getName() { return _d.toString(); }
        @Override
        public void create() throws IOException {
            // The restore runs later on the event dispatch thread. It uses the displayer held
            // when the entry was built, not the one held at run time.
            EdtUtils.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if(_target != null) {
                        _target.restoreHiddenPart(_d);
                    }
                }
            });
        }
    }
}
