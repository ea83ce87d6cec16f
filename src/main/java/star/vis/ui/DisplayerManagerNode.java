/*
 * Backs the tree node for a displayer manager, offering add, edit and paste actions and one
 * creation entry per displayer kind. Creation, paste and child lookup all work through the single
 * manager kept in _manager, which the inner NewType and PasteType classes share. Displayers that
 * report themselves as not node-visible get no child node. Pasting a displayer builds a new
 * displayer of the same kind, copies the source's properties into it and gives it a name that does
 * not clash with the source's name.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.StarBeanNode;
import star.coremodule.StarChildren;
import star.coremodule.actions.AddDisplayerAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.DfbiDisplayerBase;
import star.vis.Displayer;
import star.vis.DisplayerManager;
import star.vis.PartDisplayer;
import star.vis.ScalarDisplayer;
import star.vis.StreamDisplayer;
import star.vis.VectorDisplayer;

public class DisplayerManagerNode extends ClientServerObjectManagerNode implements NodeWithPropertyChildren.MergeExcludable
{
    /**
     * The same manager handed to the superclass, kept here so the inner creation and paste classes
     * can call its create and lookup methods.
     */
    private DisplayerManager _manager;

    public DisplayerManagerNode(DisplayerManager manager) throws IntrospectionException
    {
        super(manager);
        _manager = manager;
    }

    public SystemAction[] createActions()
    {
        // In an openide action array a null entry shows as a separator, so the paste action sits
        // apart from add and edit.
        return new SystemAction[] {
                SystemAction.get(AddDisplayerAction.class),
                getEditAction(),
                null,
                SystemAction.get(PasteAction.class),
                };
    }

    protected StarBeanNode createNode(Object obj) throws IntrospectionException
    {
        // Returning null leaves a hidden displayer out of the tree; a null object skips the
        // visibility check and goes straight to the superclass.
        Displayer d = (Displayer)obj;

        if (d != null && !d.isNodeVisible())
        {
            return null;
        }

        return super.createNode(obj);
    }


    @StarField("Scalar")
    private final static String SCALAR = Localizer.getField("SCALAR");
    private class CreateScalarDisplayer extends NewType
    {
        public String getName()
        {
            return SCALAR;
        }

        public HelpCtx getHelpCtx()
        {
            // The help id is built from the localized name, so with the default text "Scalar" this
            // gives "NewScalarDisplayer"; the other creation classes follow the same pattern.
            return new HelpCtx("New" + getName() + "Displayer");
        }

        public void create() throws IOException
        {
            ScalarDisplayer s =
                    _manager.createScalarDisplayer(SCALAR);

            // Each creation entry initializes the displayer right after the manager creates it,
            // before returning.
            s.initialize();
        }
    }

    @StarField("Streamlines")
    private final static String STREAMLINES = Localizer.getField("STREAMLINES");

    @StarField("Streamline")
    final static String STREAMLINE = Localizer.getField("STREAMLINE");
    private class CreateStreamDisplayer extends NewType
    {
        public String getName()
        {
            return STREAMLINE;
        }

        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("New" + getName() + "Displayer");
        }

        public void create() throws IOException
        {
            // The new displayer is named with the plural STREAMLINES text, while the menu entry
            // shows the singular STREAMLINE.
            StreamDisplayer s =
                    _manager.createStreamDisplayer(STREAMLINES);

            s.initialize();
        }
    }

    @StarField("Vector")
    private final static String VECTOR = Localizer.getField("VECTOR");
    private class CreateVectorDisplayer extends NewType
    {
        public String getName()
        {
            return VECTOR;
        }

        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("New" + getName() + "Displayer");
        }

        public void create() throws IOException
        {
            VectorDisplayer v =
                    _manager.createVectorDisplayer(VECTOR);

            v.initialize();
        }
    }

    @StarField("Geometry")
    private final static String GEOMETRY = Localizer.getField("GEOMETRY");
    private class CreatePartDisplayer extends NewType
    {
        public String getName()
        {
            return GEOMETRY;
        }

        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("New" + getName() + "Displayer");
        }

        public void create() throws IOException
        {
            PartDisplayer p =
                    _manager.createPartDisplayer(GEOMETRY, -1, PartDisplayer.OUTLINE);

            p.initialize();
        }
    }

    @StarField("DFBI")
    private final static String DFBI = Localizer.getField("DFBI");
    private class CreateDfbiDisplayer extends NewType
    {
        public String getName()
        {
            return DFBI;
        }

        public HelpCtx getHelpCtx()
        {
            return new HelpCtx("New" + getName() + "Displayer");
        }

        public void create() throws IOException
        {
            Displayer d =   _manager.createDfbiDisplayer(DFBI);

            d.initialize();
        }
    }

    public NewType[] getNewTypes()
    {
        // Entries are added in a fixed order: part, scalar, vector, stream. The DFBI entry is
        // added last, and only while the simulation's DFBI manager reports a visible child, so the
        // result has four or five entries.
        Vector newTypes = new Vector();

        newTypes.add(new CreatePartDisplayer());
        newTypes.add(new CreateScalarDisplayer());
        newTypes.add(new CreateVectorDisplayer());
        newTypes.add(new CreateStreamDisplayer());

        if (getSimulation().getDfbiManager().childVisible())
        {
            newTypes.add(new CreateDfbiDisplayer());
        }

        NewType result[] = new NewType[newTypes.size()];

        // The array is sized to the vector, so toArray fills and returns that same array.
        return (NewType[])newTypes.toArray(result);
    }

    protected void createPasteTypes(Transferable t, List l)
    {
        // The superclass's paste types come first, and a displayer paste type is appended after
        // them when the flavor matches.
        super.createPasteTypes(t, l);

        try
        {
            if (t.isDataFlavorSupported(DisplayerNode.DISPLAYER_FLAVOR))
            {
                Displayer d =
                        (Displayer)t.getTransferData(DisplayerNode.DISPLAYER_FLAVOR);

                l.add(new DisplayerPasteType(d));
            }
        }
        catch (Exception e)
        {
            // A failure while reading or casting the transfer data is only printed, so the list
            // keeps whatever the superclass added.
            e.printStackTrace();
        }
    }

    @StarField("Copy here")
    private final static String COPY_HERE = Localizer.getField("COPY_HERE");

    @StarField("Copy of %1$s")
    private final static String COPY_OF = Localizer.getField("COPY_OF");
    private class DisplayerPasteType extends PasteType
    {
        /**
         * The displayer taken from the clipboard, used only as the source whose kind and
         * properties are copied.
         */
        private Displayer _data;

        public DisplayerPasteType(Displayer data)
        {
            _data = data;
        }

        public String getName()
        {
            return COPY_HERE;
        }

        public Transferable paste() throws IOException
        {

            Runnable cloneDisplayer = new Runnable() {
                public void run() {
                    Displayer newDisplayer = null;

                    // When the manager already holds a displayer with the source's name, the copy
                    // is renamed with the COPY_OF pattern, so "Scalar 1" becomes "Copy of Scalar
                    // 1" with the default text.
                    String tag = _data.getPresentationName();

                    if (_manager.has(tag))
                    {
                        tag = String.format(COPY_OF, tag);
                    }

                    // The displayer is created under a placeholder name and only renamed to the
                    // chosen tag after its properties have been copied.
                    String dummy = "Dummy";
                    // Rendering is paused while the displayer is created and copied, then resumed
                    // after initialization.
                    _manager.getScene().getDrawableScene().setPauseRendering(true);
                    // The instanceof chain selects the matching create call. A source of any other
                    // type leaves newDisplayer null, so nothing is created but rendering is still
                    // resumed.
                    if (_data instanceof PartDisplayer)
                    {
                        newDisplayer =
                                _manager.createPartDisplayer(dummy);
                    }
                    else if (_data instanceof ScalarDisplayer)
                    {
                        newDisplayer =
                                _manager.createScalarDisplayer(dummy);
                    }
                    else if (_data instanceof VectorDisplayer)
                    {
                        newDisplayer =
                                _manager.createVectorDisplayer(dummy);
                    }
                    else if (_data instanceof StreamDisplayer)
                    {
                        newDisplayer =
                                _manager.createStreamDisplayer(dummy);
                    }
                    else if (_data instanceof DfbiDisplayerBase)
                    {
                        newDisplayer =
                                _manager.createDfbiDisplayer(dummy);
                    }

                    if (newDisplayer != null)
                    {
                        newDisplayer.copyProperties(_data);
                        newDisplayer.setPresentationName(tag);

                        newDisplayer.initialize();
                    }
                    _manager.getScene().getDrawableScene().setPauseRendering(false);
                }
            };
            // keep the cloning off the event dispatch thread
            if(SwingUtilities.isEventDispatchThread())
            {
                // On the event thread the clone is posted to the default request processor, so
                // paste returns before the copy exists. Called from any other thread, it runs
                // synchronously on the caller.
                RequestProcessor.getDefault().post(cloneDisplayer);
            }
            else
            {
                cloneDisplayer.run();
            }


            // Returning null puts no new Transferable on the clipboard.
            return null;
        }
    }

    public StarBeanNode getChildNodeSpecific(ClientServerObject cso)
    {
        // The superclass lookup is tried first, and the displayer nodes are searched only when it
        // finds nothing.
        StarBeanNode beanNode = super.getChildNodeSpecific(cso);

        if (beanNode == null)
        {
            StarChildren children = getChildrenNodes();

            if (children != null)
            {
                Node nodes[] = children.getNodes();
                // Children are searched in node order and the loop stops at the first
                // DisplayerNode that resolves the object. Children that are not DisplayerNodes are
                // skipped, so the result stays null when nothing matches.
                for (int i = 0; i < nodes.length && beanNode == null; i++)
                {
                    if (nodes[i] instanceof DisplayerNode)
                    {
                        beanNode =
                          ((DisplayerNode)nodes[i]).getChildNodeSpecific(cso);
                    }
                }
            }
        }

        return beanNode;
    }
}
