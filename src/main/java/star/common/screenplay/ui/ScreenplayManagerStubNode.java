/*
 * Adds screenplay creation and pasting to a node that wraps a ScreenplayManagerStub. Its new-type
 * entry asks the user for a view object through a dialog, creates a screenplay for it, and then
 * opens that view object on the event thread. Its paste type accepts transferables that carry the
 * screenplay flavor. It creates a fresh screenplay in a SwingWorker and copies the source's
 * presentation name and properties onto it once the worker finishes. Both paths take the root
 * object from getRootObject on this node.
 */
package star.common.screenplay.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.openide.actions.PasteAction;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;
import star.common.screenplay.ScreenplayManagerStub;
import star.common.screenplay.ScreenplayStub;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.ui.SelectViewObjectDialog;

public class ScreenplayManagerStubNode extends ClientServerObjectNode
{
    public ScreenplayManagerStubNode(
            ScreenplayManagerStub screenplayManagerStub) throws IntrospectionException
    {
        super(screenplayManagerStub);
    }

    public ScreenplayManagerStub getScreenplayManagerStub()
    {
        // The cast relies on the bean being the ScreenplayManagerStub given to the constructor.
        return (ScreenplayManagerStub) getBean();
    }

    @Override
    protected SystemAction[] createActions()
    {
        // The null entry between the two actions is shown as a separator in the node's context
        // menu.
        return new SystemAction[] {
                SystemAction.get(NewObjectAction.class),
                null,
                SystemAction.get(PasteAction.class),
        };
    }

    @Override
    public NewType[] getNewTypes()
    {
        return new NewType[] {
                new NewScreenplayType()
        };
    }

    @StarField("Screenplay")
    private static final String NEW_SCREENPLAY_LABEL = Localizer.getField("NEW_SCREENPLAY_LABEL");

    private class NewScreenplayType extends NewType
    {
        @Override
        public String getName()
        {
            return NEW_SCREENPLAY_LABEL;
        }

        @Override
        public void create() throws IOException
        {
            SelectViewObjectDialog.Selection selection = new SelectViewObjectDialog(true, true, true)
                    .selectViewObject(getRootObject());
            // Nothing is created unless the dialog was closed with OK.
            if(selection.option == BasicDialog.LBL_OK) {
                // Runs on the calling thread before any view is touched, so the screenplay exists
                // by the time the view object is shown.
                ScreenplayManagerStub.loadSharedObjectAndCreateScreenplay(getRootObject(), selection.viewObject);

                // Opening is deferred to the event dispatch thread: a view object that is not open
                // is opened, and an open one has its view component shown instead. A null view
                // object still gets a screenplay, but nothing is opened.
                EdtUtils.invokeLater(() -> {
                    if(selection.viewObject != null) {
                        if (!selection.viewObject.isOpen()) {
                            selection.viewObject.open();
                        } else {
                            selection.viewObject.openViewObjectViewComponent();
                        }
                    }
                });
            }
        }
    }

    private class ScreenplayPasteType extends PasteType
    {
        private final NamedObject src;

        public ScreenplayPasteType(NamedObject src)
        {
            this.src = src;
        }

        @Override
        public Transferable paste() throws IOException
        {
            RootObject rootObject = getRootObject();
            // The name is read here, before the worker starts, and captured for use in done().
            String srcName = src.getPresentationName();

            // Create the new screenplay in the background, then copy the source's name and properties onto it.
            new SwingWorker<NamedObject, Void>() {

                @Override
                public NamedObject doInBackground()
                {
                    NamedObject dst;
                    // Passing null as the view object creates a screenplay bound to no view, and
                    // the result becomes the worker's value.
                    dst = ScreenplayManagerStub.loadSharedObjectAndCreateScreenplay(rootObject, null);
                    return dst;
                }

                @Override
                public void done()
                {
                    // done() runs on the event dispatch thread. get() returns the screenplay from
                    // doInBackground, or throws if that step failed or was interrupted; a failure
                    // is only printed, and nothing is copied.
                    try {
                        NamedObject dst = get();
                        dst.setPresentationName(srcName);
                        dst.copyProperties(src);
                    } catch(InterruptedException | ExecutionException ex){
                        Exceptions.printStackTrace(ex);
                    }
                }
            }.execute();
            // Returns before the worker finishes, so the name and properties are copied later.
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l)
    {
        // Keeps the paste types offered by the base node, then adds one for screenplays.
        super.createPasteTypes(t, l);

        try {
            if(t.isDataFlavorSupported(ScreenplayStub.SCREENPLAY_FLAVOR)) {
                NamedObject screenplay = (NamedObject) t.getTransferData(ScreenplayStub.SCREENPLAY_FLAVOR);
                l.add(new ScreenplayPasteType(screenplay));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
