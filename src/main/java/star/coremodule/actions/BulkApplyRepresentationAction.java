/*
 * Builds a submenu of representations and applies the chosen one to every selected object that can
 * take a representation. setEnabled allows the action only when the selection holds a
 * ClientServerObject whose root owns a RepresentationManager with at least one object. getTypes
 * then offers one entry per leaf representation of that manager. Choosing an entry calls create,
 * which collects the selected ApplyRepresentation objects and applies the representation to each
 * of them on the event dispatch thread.
 */
package star.coremodule.actions;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ClientServerObject;
import star.common.ApplyRepresentation;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.RootObject;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "A&pply Representation")
public class BulkApplyRepresentationAction extends NewObjectAction
{
    protected boolean asynchronous()
    {
        return false;
    }

    //-----------------------------------------------------------------------
    public boolean forceSubMenu()
    {
        return true;
    }

    //-----------------------------------------------------------------------
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }
 
    //-----------------------------------------------------------------------
    @Override
    public void setEnabled(boolean v)
    {
        // A request to disable is passed straight through; only a request to enable is checked
        // against the selection.
        if(!v)
        {
            super.setEnabled(v);
            return;
        }

        ClientServerObject cso = lookupObject(ClientServerObject.class);
        if(cso == null)
        {
            super.setEnabled(false);
            return;
        }

        RepresentationManager manager = RootObject.getInstance(cso)
                                                                         .has(RepresentationManager.class);
        // The manager's full object list decides enabling, while getTypes lists only leaf
        // representations.
        super.setEnabled(manager != null && !manager.getObjects().isEmpty());
    }

    //-----------------------------------------------------------------------
    /**
     * One entry per leaf representation.
     */
    @Override
    protected NewType[] getTypes()
    {
        ClientServerObject cso = lookupObject(ClientServerObject.class);
        // With no selected object, manager or leaf representation, the submenu gets an empty array
        // rather than null.
        if(cso == null)
            return new NewType[0];

        RepresentationManager repManager = RootObject.getInstance(cso)
                                                                            .has(RepresentationManager.class);
        if(repManager == null)
            return new NewType[0];

        Collection<Representation> representations = repManager.getLeafRepresentations();
        if(representations.isEmpty())
            return new NewType[0];

        LinkedList items = new LinkedList();
        for(Representation rep : representations)
        {
            items.add(new AddType(rep));
        }

        // The raw list is turned into a typed array; every element is an AddType, so the cast
        // holds.
        return (NewType[])items.toArray(new NewType[0]);
    }


    //-----------------------------------------------------------------------
    private class AddType extends NewType
    {
        /**
         * The representation this entry applies; its toString is also the entry's label.
         */
        Representation _d;
        public AddType(Representation d)
        {
            _d = d;
        }  
        //-----------------------------------------------------------------------
        public String getName()
        {
            return _d.toString();
        }  
        //-----------------------------------------------------------------------
        public void create() throws IOException
        {  
            // The selection is read now, when the entry is chosen, and the deferred task uses that
            // captured collection.
            final Collection<ApplyRepresentation> ar = lookupObjects(ApplyRepresentation.class);
            // The apply calls are queued on the event dispatch thread, so create returns before
            // any representation is applied.
            EdtUtils.invokeLater(new Runnable()
            {
                public void run()
                {
                    for(ApplyRepresentation s : ar)
                    {
                        s.applyRepresentation(_d);
                    }
                }
            });
        }  
    }
}
