/*
 * Presents a graphics transform as a node with copy, paste, delete and rename, and offers to
 * insert new transforms above it in its transform manager or beneath it in its superposing
 * manager. The two insert actions ask the node for getInsertParentTypes or getInsertChildTypes.
 * Each InsertTransformType they return runs a manager insert call and then selects the new
 * transform's node. The concrete transform class, checked by isUserTransform and canRename,
 * decides whether the insert menu, delete and rename are offered. Copying puts the transform
 * itself on the clipboard under its own flavor.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Supplier;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.TransformManager;
import star.common.ui.TransformManagerNode;
import star.coremodule.StarBeanNode;
import star.coremodule.StarChildren;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AxisymmetricEmbeddingTransform;
import star.vis.GraphicsPeriodicRepeat;
import star.vis.GraphicsSymmetricRepeat;
import star.vis.IdentityTransform;
import star.vis.SimpleTransform;
import star.vis.VisMotionTransform;
import star.vis.VisTransform;

public class VisTransformNode extends NamedObjectNode
{
    /**
     * The wrapped transform, also given to the superclass as the bean; every menu, rename, delete
     * and insert decision reads it.
     */
    private VisTransform _transform;
    
    public VisTransformNode(VisTransform vt) throws IntrospectionException
    {
        super(vt, vt);
        _transform = vt;
    }

    public VisTransform getTransform() {
        return _transform;
    }
    
    @StarAction(display="Insert Graphics Transform")
    public static class InsertGraphicsTransformAction extends NewObjectAction
    {
        /**
         * Set by each getNewTypes call on a transform node: true when that node offered no insert
         * types. Calls on other nodes leave it unchanged.
         */
        private boolean empty = false;
        
        public boolean isEmpty()
        {
            return this.empty;
        }
        
        /**
         * The parent and child subclasses override this to choose which of the node's two insert
         * lists to offer.
         */
        protected NewType[] getInsertTypes(VisTransformNode node)
        {
            return null;
        }

        @Override
        protected NewType[] getNewTypes(Node node)
        {
            // Any node that is not a transform node gets an empty array, so the action offers no
            // items for it.
            if (node instanceof VisTransformNode) {
                VisTransformNode visNode = (VisTransformNode)node;
                NewType[] types = getInsertTypes(visNode);
                this.empty = types.length == 0;
                return getInsertTypes(visNode);
            }
            return new NewType[0];
        }
       
        @Override
        public boolean forceSubMenu()
        {
            return true;
        }
    }
    
    // generates parent
    @StarAction(display="Parent Transform")
    public static class InsertParentGraphicsTransformAction extends InsertGraphicsTransformAction
    {
        @Override
        protected NewType[] getInsertTypes(VisTransformNode node)
        {
            // The parent list is built by the node from its own transform manager.
            return node.getInsertParentTypes();
        }
    }
    
    @StarAction(display="Child Transform")
    public static class InsertChildGraphicsTransformAction extends InsertGraphicsTransformAction
    {
        @Override
        protected NewType[] getInsertTypes(VisTransformNode node)
        {
            // The child list is built by the node from its transform's superposing manager.
            return node.getInsertChildTypes();
        }
    }
    
    @StarField("Simple Transform")
    private static final String SIMPLE_TRANSFORM_LABEL = 
            Localizer.getField("SIMPLE_TRANSFORM_LABEL");
    
    @StarField("Graphics Symmetry Transform")
    private static final String SYMMETRY_TRANSFORM_LABEL = 
            Localizer.getField("SYMMETRY_TRANSFORM_LABEL");
    
    @StarField("Graphics Periodic Repeat")
    private static final String PERIODIC_REPEAT_LABEL = 
            Localizer.getField("PERIODIC_REPEAT_LABEL");
    
    @StarField("(m',theta) Transform")
    private static final String MPRIME_THETA_TRANSFORM_LABEL = 
            Localizer.getField("MPRIME_THETA_TRANSFORM_LABEL");
    
    @StarField("Meridional Projection Transform")
    private static final String MERIDIONAL_PROJECTION_TRANSFORM_LABEL = 
            Localizer.getField("MERIDIONAL_PROJECTION_TRANSFORM_LABEL");
    
    @StarField("Motion Transform")
    private static final String MOTION_TRANSFORM_LABEL = 
            Localizer.getField("MOTION_TRANSFORM_LABEL");
    
    
    @Override
    protected SystemAction[] createActions()
    {
        // The insert menu appears only for a non-identity user transform. Otherwise its slot is
        // null and shows as a separator, like the second entry.
        SystemAction[] actions = new SystemAction[] {
          !_transform.isIdentity() && isUserTransform() ? 
                SystemAction.get(VisTransformInsertMenu.class) : null,
          null,
          SystemAction.get(CopyAction.class),
          SystemAction.get(PasteAction.class),
          SystemAction.get(DeleteAction.class),
          SystemAction.get(RenameObjectAction.class)                    
        };
        return actions;                
    }
    
    @Override
    public boolean canRename()
    {
      // Identity and axisymmetric embedding transforms keep their names; every other transform can
      // be renamed.
      return !(_transform instanceof IdentityTransform) && 
                !(_transform instanceof AxisymmetricEmbeddingTransform);
    }
    
    @Override
     public boolean canDestroy()
    {
        // Only the transform classes accepted by isUserTransform can be deleted.
        return isUserTransform();
    }

    @Override
    public void destroy() throws IOException
    {
        // Deletion goes through the simulation's transform manager, which owns the transform.
        getSimulation().getTransformManager().deleteTransform(_transform);
    }

    @Override
    public Transferable clipboardCopy() throws IOException
    {
      // Keeps the superclass's clipboard flavors and adds the transform object under
      // VISTRANSFORM_FLAVOR, so paste targets can read the transform directly.
      ExTransferable et = ExTransferable.create(super.clipboardCopy());
      et.put(new ExTransferable.Single(VisTransform.VISTRANSFORM_FLAVOR) {
        @Override
        protected Object getData() {
            return _transform;
        }});
      return et;
    }
  
    @Override
    public HelpCtx getHelpCtx()
    {
        // Help is looked up by the transform's runtime class, so each transform type can have its
        // own help topic.
        return new HelpCtx(_transform.getClass());
    }
  
  @Override
    public boolean canCopy()
    {
        return true;
    }
    
    public NewType[] getInsertParentTypes() 
    {
        ArrayList<NewType> newTypes = new ArrayList<NewType>();
        // Entries are added only when this node sits directly under a TransformManagerNode and
        // wraps a non-identity user transform. Otherwise the result is empty and the action's
        // empty flag becomes true.
        if (getParentNode() instanceof TransformManagerNode)
        {
            if (!_transform.isIdentity() && _transform.isUserTransform())
            {
                // The transform's parent is used as its TransformManager. Each insert call passes
                // this transform as the second argument, naming the transform the new one is
                // inserted for.
                TransformManager manager = (TransformManager) 
                        _transform.getParent();
                // There are four entries in a fixed order: simple, symmetric repeat, periodic
                // repeat, then motion. Each localized label is both the menu text and the name
                // passed to the manager.
                newTypes.add(new InsertTransformType(SIMPLE_TRANSFORM_LABEL, 
                  () -> manager.insertSimpleTransform(SIMPLE_TRANSFORM_LABEL,_transform)));
                newTypes.add(new InsertTransformType(SYMMETRY_TRANSFORM_LABEL, 
                  () -> manager.insertGraphicsSymmetricRepeat(SYMMETRY_TRANSFORM_LABEL,_transform)));
                newTypes.add(new InsertTransformType(PERIODIC_REPEAT_LABEL, 
                  () -> manager.insertGraphicsPeriodicRepeat(PERIODIC_REPEAT_LABEL, _transform)));
                newTypes.add(new InsertTransformType(MOTION_TRANSFORM_LABEL, 
                  () -> manager.insertVisMotionTransform(MOTION_TRANSFORM_LABEL, _transform)));                
            }

        }
        NewType[] result = new NewType[newTypes.size()];
        return newTypes.toArray(result);
    }
    
    public NewType[] getInsertChildTypes() 
    {
        ArrayList<NewType> newTypes = new ArrayList<NewType>();
        // Child insertion has the same conditions as parent insertion, and additionally excludes
        // filter transforms.
        if (getParentNode() instanceof TransformManagerNode) 
            if (!_transform.isFilterTransform()){
                if (!_transform.isIdentity() && _transform.isUserTransform()) {
                    // make sure the child nodes exist
                    getChildrenNodes();
                    // Children are inserted into the transform's superposing manager with a null
                    // second argument, unlike the parent case, which passes this transform.
                    TransformManager manager = 
                      _transform.getSuperposingTransformManager();
                    newTypes.add(new InsertTransformType(SIMPLE_TRANSFORM_LABEL, 
                      () -> manager.insertSimpleTransform(SIMPLE_TRANSFORM_LABEL,null)));
                    newTypes.add(new InsertTransformType(SYMMETRY_TRANSFORM_LABEL, 
                      () -> manager.insertGraphicsSymmetricRepeat(SYMMETRY_TRANSFORM_LABEL,null)));
                    newTypes.add(new InsertTransformType(PERIODIC_REPEAT_LABEL, 
                      () -> manager.insertGraphicsPeriodicRepeat(PERIODIC_REPEAT_LABEL, null)));
                    newTypes.add(new InsertTransformType(MOTION_TRANSFORM_LABEL, 
                      () -> manager.insertVisMotionTransform(MOTION_TRANSFORM_LABEL, null)));                
            }
        }
        NewType[] result = new NewType[newTypes.size()];
        return newTypes.toArray(result);
    }

  /**
   * A named creation entry: create runs the supplier and selects the node of the transform it
   * returns, and a null supplier makes create do nothing.
   */
  public class NewTransformType extends NewType {

        private final Supplier<? extends VisTransform> creator;
        private final String name;

        public NewTransformType(
            String name,
            Supplier<? extends VisTransform> transformCreator) {
            this.creator = transformCreator;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void create() throws IOException {
            if (creator != null) {
                VisTransform newTransform = creator.get();
                selectNodeFor(newTransform);
            }
        }
    }

    /**
     * The entry type used by both insert lists. The name is the menu text; create calls the
     * supplier, then selectNodeFor with its result so the new transform becomes selected. A null
     * supplier makes create do nothing.
     */
    public class InsertTransformType extends NewType {

        private final Supplier<? extends VisTransform> creator;
        private final String name;

        public InsertTransformType(
            String name,
            Supplier<? extends VisTransform> transformCreator) {
            this.creator = transformCreator;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void create() throws IOException {
            if (creator != null) {
                VisTransform newTransform = creator.get();
                selectNodeFor(newTransform);
            }
        }
    }

    @Override
    public StarBeanNode getChildNodeSpecific(ClientServerObject cso) {
      // The superclass lookup runs first. If it finds nothing, each StarBeanNode child is asked in
      // order and the loop stops at the first hit, so if the second child finds cso, the third is
      // never asked. The result is null when there are no children or none match.
      StarBeanNode beanNode = super.getChildNodeSpecific(cso);
      if (beanNode == null) {
        StarChildren children = getChildrenNodes();
        if (children != null) {
          Node[] nodes = children.getNodes();
          for (int i = 0; i < nodes.length && beanNode == null; ++i) {
              if (nodes[i] instanceof StarBeanNode) {
                beanNode = ((StarBeanNode)nodes[i]).
                  getChildNodeSpecific(cso);
              }
          }
        }
      }
      return beanNode;
    }


    private boolean isUserTransform() {
        boolean isTransform = false;
        // True for simple, symmetric repeat, periodic repeat, motion, axisymmetric embedding and
        // warp transforms; false for anything else and when the field is null.
        isTransform = _transform != null && (_transform instanceof SimpleTransform 
            || _transform instanceof GraphicsSymmetricRepeat 
            || _transform instanceof GraphicsPeriodicRepeat
            || _transform.isWarp() 
            || _transform instanceof VisMotionTransform 
            || _transform instanceof AxisymmetricEmbeddingTransform);
        
        return isTransform;
    }

}
