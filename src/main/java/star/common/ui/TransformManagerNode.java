/*
 * Tree node for a transform manager that offers menu entries for creating graphics transforms and
 * for pasting them. getNewTypes returns creator objects. Each creator asks the manager to create
 * one transform, using its localized label as the requested name, and then passes selection of the
 * new child node to EdtUtils.invokeLater. createPasteTypes accepts a VisTransform from the
 * clipboard when it is one of seven listed transform types, and wraps it in a paste type that
 * hands it to the manager's pasteTransformsTree. When the manager's parent is a VisTransform that
 * reports itself as a filter transform, no creators are offered.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.NamedClientServerObjectManagerNode;
import star.common.TransformManager;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AxisymmetricEmbeddingTransform;
import star.vis.EdtUtils;
import star.vis.GraphicsPeriodicRepeat;
import star.vis.GraphicsSymmetricRepeat;
import star.vis.MPrimeThetaTransform;
import star.vis.MeridionalProjectionTransform;
import star.vis.SimpleTransform;
import star.vis.VisMotionTransform;
import star.vis.VisTransform;

public class TransformManagerNode extends NamedClientServerObjectManagerNode {
    
    /**
     * Holds the same manager the constructor passes to super. The inner creators and the paste
     * type call the manager through this field, while getTransformManager reads it back from
     * getBean.
     */
    private TransformManager _transformManager;

    public TransformManagerNode(TransformManager aTransformManager) throws IntrospectionException {
        super(aTransformManager);
        _transformManager = aTransformManager;
    }

    /**
     * Casts the bean held by the superclass, which is the constructor argument given to super.
     */
    public TransformManager getTransformManager() {
        return (TransformManager) getBean();
    }

    /**
     * Empty subclass whose class object identifies the action to SystemAction.get; the annotation
     * supplies its display text.
     */
    @StarAction(display="New Graphics Transform")
    static public class NewGraphicsTransformAction extends NewObjectAction {}

    /**
     * The context menu holds the new-transform action followed by Paste, in that order.
     */
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(NewGraphicsTransformAction.class),
            SystemAction.get(PasteAction.class)
        };
    }

    /**
     * Each label below is fetched from Localizer by its key once, when the class loads. A creator
     * uses its label both as its menu name and as the name passed to the manager's create call.
     */
    @StarField("Simple Transform")
    private static final String SIMPLE_TRANSFORM_LABEL = Localizer.getField("SIMPLE_TRANSFORM_LABEL");

    @StarField("Graphics Symmetry Transform")
    private static final String SYMMETRY_TRANSFORM_LABEL = Localizer.getField("SYMMETRY_TRANSFORM_LABEL");

    @StarField("Graphics Periodic Repeat")
    private static final String PERIODIC_REPEAT_LABEL = Localizer.getField("PERIODIC_REPEAT_LABEL");

    @StarField("(m',theta) Transform")
    private static final String MPRIME_THETA_TRANSFORM_LABEL = Localizer.getField("MPRIME_THETA_TRANSFORM_LABEL");

    @StarField("Meridional Projection Transform")
    private static final String MERIDIONAL_PROJECTION_TRANSFORM_LABEL = Localizer.getField("MERIDIONAL_PROJECTION_TRANSFORM_LABEL");

    @StarField("Motion Transform")
    private static final String MOTION_TRANSFORM_LABEL = Localizer.getField("MOTION_TRANSFORM_LABEL");

    @StarField("Axisymmetric Embedding Transform")
    private static final String AXISYMMETRIC_EMBEDDING_TRANSFORM_LABEL = Localizer.getField("AXISYMMETRIC_EMBEDDING_TRANSFORM_LABEL");

    /**
     * Creator for a SimpleTransform; the other creators below repeat its shape with a different
     * manager call and label.
     */
    private class CreateSimpleTransform extends NewType {

        public String getName() {
            return SIMPLE_TRANSFORM_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateSimpleTransform.class);
        }

        /**
         * Creates the transform on the manager first, then hands selection of its child node to
         * EdtUtils.invokeLater instead of selecting inline. The final local s is what the Runnable
         * uses to look up that node among the children.
         */
        public void create() throws IOException {
            final SimpleTransform s = _transformManager.createSimpleTransform(SIMPLE_TRANSFORM_LABEL);
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    getRootObjectView().selectAndExpandNode(getChildrenNodes().getNode(s));
                }
            });
        }
    }

    private class CreateGraphicsSymmetricRepeat extends NewType {

        public String getName() {
            return SYMMETRY_TRANSFORM_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateGraphicsSymmetricRepeat.class);
        }

        public void create() throws IOException {
            final GraphicsSymmetricRepeat s = _transformManager.createGraphicsSymmetricRepeat(SYMMETRY_TRANSFORM_LABEL);
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    getRootObjectView().selectAndExpandNode(getChildrenNodes().getNode(s));
                }
            });
        }
    }

    /**
     * Unlike the simple transform creator, this one selects the new node through the simulation
     * view and does not expand it.
     */
    private class CreateGraphicsPeriodicRepeat extends NewType {

        public String getName() {
            return PERIODIC_REPEAT_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateGraphicsPeriodicRepeat.class);
        }

        public void create() throws IOException {
            final GraphicsPeriodicRepeat s = _transformManager.createGraphicsPeriodicRepeat(PERIODIC_REPEAT_LABEL);
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    // Uses selectNode on getSimulationView, not selectAndExpandNode on
                    // getRootObjectView.
                    getSimulationView().selectNode(getChildrenNodes().getNode(s));
                }
            });
        }
    }

    /**
     * Follows the periodic repeat pattern: it selects the new node through the simulation view
     * without expanding it.
     */
    private class CreateAxisymmetricEmbeddingTransform extends NewType {

        public String getName() {
            return AXISYMMETRIC_EMBEDDING_TRANSFORM_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateAxisymmetricEmbeddingTransform.class);
        }

        @Override
        public void create() throws IOException {
            final AxisymmetricEmbeddingTransform s = _transformManager.createAxisymmetricEmbeddingTransform(AXISYMMETRIC_EMBEDDING_TRANSFORM_LABEL);
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getSimulationView().selectNode(getChildrenNodes().getNode(s));
                }
            });
        }
    }

    /**
     * Creator for an MPrimeThetaTransform; like the simple transform creator, it selects and
     * expands the new node.
     */
    private class CreateMPrimeThetaTransform extends NewType {

        public String getName() {
            return MPRIME_THETA_TRANSFORM_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateMPrimeThetaTransform.class);
        }

        public void create() throws IOException {
            final MPrimeThetaTransform s = _transformManager.createMPrimeThetaTransform(MPRIME_THETA_TRANSFORM_LABEL);
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    getRootObjectView().selectAndExpandNode(getChildrenNodes().getNode(s));
                }
            });
        }
    }

    private class CreateMeridionalProjectionTransform extends NewType {

        public String getName() {
            return MERIDIONAL_PROJECTION_TRANSFORM_LABEL;
        }

        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateMeridionalProjectionTransform.class);
        }

        public void create() throws IOException {
            final MeridionalProjectionTransform s = _transformManager.createMeridionalProjectionTransform(MERIDIONAL_PROJECTION_TRANSFORM_LABEL);
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    getRootObjectView().selectAndExpandNode(getChildrenNodes().getNode(s));
                }
            });
        }
    }

    /**
     * Creator for a VisMotionTransform that selects and expands the new node.
     */
    private class CreateVisMotionTransform extends NewType {

        @Override
        public String getName() {
            return MOTION_TRANSFORM_LABEL;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateVisMotionTransform.class);
        }

        @Override
        public void create() throws IOException {
            final VisMotionTransform s = _transformManager.createVisMotionTransform(MOTION_TRANSFORM_LABEL);
            // Lambda form of the same deferred select-and-expand used by the other creators.
            EdtUtils.invokeLater(() -> getRootObjectView().selectAndExpandNode(getChildrenNodes().getNode(s)));

        }
    }

    /**
     * Builds the creators offered for this manager; the order of the adds below is the order of
     * the returned array.
     */
    public NewType[] getNewTypes() {
        ArrayList<NewType> types =  new ArrayList<NewType>();
        // If the parent is a VisTransform whose isFilterTransform returns true, nothing is added
        // and an empty array is returned. Any other parent, including null (instanceof is false on
        // null), yields six creators.
        if (_transformManager.getParent() instanceof VisTransform && ((VisTransform)_transformManager.getParent()).isFilterTransform()) {
            //disable all types          
        } else {
            types.add(new CreateSimpleTransform());
            types.add(new CreateGraphicsSymmetricRepeat());
            types.add(new CreateGraphicsPeriodicRepeat());
            
            types.add(new CreateVisMotionTransform());
            types.add(new CreateMeridionalProjectionTransform());
            types.add(new CreateAxisymmetricEmbeddingTransform());
        }
        // Copies the list into a typed array sized exactly to it.
        NewType[] typeArray = new NewType[types.size()];
        types.toArray(typeArray);
        return typeArray;
    }

    /**
     * Keeps whatever paste types the superclass adds, then may append one more.
     */
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(VisTransform.VISTRANSFORM_FLAVOR)) {
                VisTransform d = (VisTransform) t.getTransferData(VisTransform.VISTRANSFORM_FLAVOR);
                // Only these seven subclasses are accepted; any other VisTransform adds nothing.
                if (d instanceof GraphicsSymmetricRepeat || 
                        d instanceof SimpleTransform ||
                        d instanceof GraphicsPeriodicRepeat ||
                        d instanceof MPrimeThetaTransform ||
                        d instanceof MeridionalProjectionTransform ||
                        d instanceof VisMotionTransform ||
                        d instanceof AxisymmetricEmbeddingTransform) {
                    l.add(new TransformPasteType(d));
                }
            }
        } 
        catch (Exception e) {
            // Any exception while reading or casting the transfer data is printed and swallowed,
            // so the list keeps only the entries added before it.
            e.printStackTrace();
        }
    }

    /**
     * Localized name shown for the transform paste entry.
     */
    @StarField("Link Objects")
    private static final String LINK_OBJECTS = Localizer.getField("LINK_OBJECTS");

    /**
     * Paste entry holding the VisTransform read from the clipboard.
     */
    private class TransformPasteType extends PasteType {

        private VisTransform _data;

        public TransformPasteType(VisTransform data) {
            _data = data;
        }

        public String getName() {
            return LINK_OBJECTS;
        }

        /**
         * Queues pasteTransformsTree, with this node's manager as the target, through
         * EdtUtils.invokeLater. It returns null, so the paste gives back no new transferable.
         */
        public Transferable paste() throws IOException {
            EdtUtils.invokeLater(new Runnable() {
            public void run() {
                _transformManager.pasteTransformsTree(_data,_transformManager);
            }
        });
            return null;
        }
    }
}
