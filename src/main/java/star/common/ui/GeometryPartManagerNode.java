/*
 * Provides the tree node for a simulation's geometry part manager: it builds the context menu,
 * offers the shape-part entries under New, and accepts pasted or dragged geometry parts. The
 * constructor attaches a listener to the manager, so an "EnablePartPoints" change walks the nested
 * part nodes below this node and rebuilds each one's children. Each New entry is a NewType whose
 * create() looks up a meshing action class by name and runs it later through EdtUtils.invokeLater.
 * Pasting checks each incoming part against this node's simulation and wraps the accepted parts in
 * one paste type, which either moves them under the manager or duplicates them into it.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.Instantiator;
import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.actions.DeleteEmptyPartsAction;
import star.coremodule.StarBeanNode;
import star.coremodule.StarChildren;
import star.coremodule.actions.CreateCompositePartAction;
import star.coremodule.actions.EnablePartPointsAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RecursivelyRefreshAction;
import star.coremodule.actions.UpdateInterfacesAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

public class GeometryPartManagerNode extends ClientServerObjectManagerNode {

  //**********************************
  // ---->   CONSTRUCTOR   <---
  //**********************************
  public GeometryPartManagerNode(GeometryPartManager aGeometryPartManager) throws IntrospectionException {
    // The listener registered next is an inner-class instance that reaches this node through
    // GeometryPartManagerNode.this, so registering it gives the manager a reference back to this
    // node.
    super(aGeometryPartManager);
    // make sure nodes are updated if the enable part points state changes
    aGeometryPartManager.addPropertyChangeListener(new ChildrenChangedListener());
  }

  // need to refresh the nodes in the tree (but not the entire tree of scenes, ...) when enable part
  // points changes
  class ChildrenChangedListener implements PropertyChangeListener {
    public ChildrenChangedListener() {
    }


    /**
     * Collects the GeometryPartNode descendants of sbn depth-first, each node followed by its own
     * part descendants. Recursion only enters GeometryPartNode children. For example, with
     * children A (part, holding part B) and C (not a part, holding part D), the result is [A, B]
     * and D is never reached. A node with null children adds nothing.
     */
    private ArrayList<Node> getNodes(StarBeanNode sbn) {
      ArrayList<Node> finalNodes = new ArrayList<Node>();
      StarChildren children = sbn.getChildrenNodes();
      if (children != null) {
        Node[] nodes = children.getNodes();
        for (Node node : nodes) {
          if (node instanceof StarBeanNode) {
            StarBeanNode beanNode = (StarBeanNode) node;
            if (beanNode instanceof GeometryPartNode) {
                                   finalNodes.add(node);
                                   finalNodes.addAll(getNodes(beanNode));
            }
          }
        }
      }
      return finalNodes;
    }


    /**
     * Only the exact property name "EnablePartPoints" triggers a refresh, and other property
     * changes are ignored. The full node list is gathered before any node rebuilds its children,
     * so the rebuilds do not change the list being iterated.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        if (0 == prop.compareTo("EnablePartPoints")) {
        // Starts from the enclosing manager node, so every part node at any depth below it is
        // refreshed, while nodes elsewhere in the tree are left alone.
        ArrayList nodes = getNodes(GeometryPartManagerNode.this);
        for (int i = 0; i < nodes.size(); i++) {
          if (nodes.get(i) instanceof StarBeanNode){
            StarBeanNode bean = (StarBeanNode)nodes.get(i);
            bean.updateChildrenNodes();
          }
        }
      }
    }
  }

  //**********************************
  // ---->   getGeometryPartManager   <---
  //**********************************
  public GeometryPartManager getGeometryPartManager() {
    // The bean this node was built from is the GeometryPartManager passed to the constructor, so
    // this cast holds for the node's lifetime.
    return (GeometryPartManager) getBean();
  }

  //**********************************
  // ---->   createActions   <---
  //**********************************
  protected SystemAction[] createActions() {
    // The list keeps insertion order, and that order is the menu order; each null entry shows as a
    // separator between action groups in the NetBeans node menu.
    List<SystemAction> actionsList = new ArrayList<SystemAction>();

    actionsList.add(SystemAction.get(RecursivelyRefreshAction.class));
    actionsList.add(SystemAction.get(UpdateInterfacesAction.class));
    actionsList.add(getEditAction());
    actionsList.add(null);
    actionsList.add(SystemAction.get(NewSimpleShapePartAction.class));
    actionsList.add(SystemAction.get(CreateCompositePartAction.class));
    actionsList.add(null);
    actionsList.add(SystemAction.get(EnablePartPointsAction.class));
    actionsList.add(null);
    actionsList.add(SystemAction.get(DeleteEmptyPartsAction.class));
    actionsList.add(null);
    actionsList.add(SystemAction.get(PasteAction.class));

    return actionsList.toArray(new SystemAction[actionsList.size()]);
  }

    /**
     * Returns false for every source object, including null.
     */
    public boolean canPaste(ClientServerObject src)
      {
          return false;
      }

  //**********************************
  // ---->   NewSimpleShapePartAction   <---
  //**********************************
  @StarAction(display="New Shape Part")
  public static class NewSimpleShapePartAction extends NewObjectAction {
    /**
     * Any request to enable is overridden while the selected scene is editing a part, and the
     * action then stays disabled. With no selected scene, or one not editing, the requested state
     * v is passed through unchanged.
     */
    public void setEnabled(boolean v) {
      Scene s = VisRegistry.getDefault().getSelectedScene();
      if (s != null && s.isEditingPart()) {
        super.setEnabled(false);
      } else {
        super.setEnabled(v);
      }
    }
  }

  //*********************************************
  // ---->   GetNewTypes   <---
  //*********************************************
  public NewType[] getNewTypes() {
    // Menu order follows this array, alphabetical by shape. A shape whose creating action
    // (star.meshing.actions.CreateSimple<Shape>PartAction) this build lacks is left out.
    List<NewType> types = new ArrayList<NewType>();
    for (NewType t : new NewType[] {new BlockShapeType(), new ConeShapeType(),
                                    new CylinderShapeType(), new SphereShapeType()}) {
      // The shape name is derived from the inner class name: BlockShapeType gives "Block", which
      // makes the lookup name star.meshing.actions.CreateSimpleBlockPartAction.
      String shape = t.getClass().getSimpleName().replace("ShapeType", "");
      if (Instantiator.findClass("star.meshing.actions.CreateSimple" + shape + "PartAction") != null) {
        types.add(t);
      }
    }
    // If none of the four action classes is found, an empty array is returned.
    return types.toArray(new NewType[types.size()]);
  }

  @StarField("Sphere")
  private static final String SPHERE = Localizer.getField("SPHERE");

  //************************************
  // ---->   SphereShapeType   <----
  //************************************
  private class SphereShapeType extends NewType{

    //**********************************
    // ---->   getName   <---
    //**********************************
    public String getName(){
      return SPHERE;
    }


    //**********************************
    // ---->   getHelpCtx   <---
    //**********************************
    public HelpCtx getHelpCtx(){
      // Each shape type uses its own class as the help context key.
      return new HelpCtx(this.getClass());
    }



    //**********************************
    // ---->   create   <---
    //**********************************
    public void create() throws IOException{
		// The action is not run inside create(); it is queued and run afterwards. Inside run(),
		// "this" is the anonymous Runnable, so that Runnable becomes the ActionEvent's source.
		EdtUtils.invokeLater(new Runnable(){
		  public void run(){
			Class<? extends SystemAction> newSpherePartAction = Instantiator.createClass(
						  "star.meshing.actions.CreateSimpleSpherePartAction");
			// SystemAction.get returns the shared instance of the loaded action class, and that
			// instance performs the actual part creation.
			SystemAction.get(newSpherePartAction).actionPerformed(
						  new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		  }
		});
    }
  }

  @StarField("Block")
  private static final String BLOCK = Localizer.getField("BLOCK");

  //************************************
  // ---->   BlockShapeType   <----
  //************************************
  private class BlockShapeType extends NewType{

    //**********************************
    // ---->   getName   <---
    //**********************************
    public String getName(){
      return BLOCK;
    }


    //**********************************
    // ---->   getHelpCtx   <---
    //**********************************
    public HelpCtx getHelpCtx(){
      return new HelpCtx(this.getClass());
    }


    //**********************************
    // ---->   create   <---
    //**********************************
    public void create() throws IOException {
      // The action is queued just as in SphereShapeType.create(), here loading the block creation
      // action by its fully qualified name.
      EdtUtils.invokeLater(new Runnable(){
          public void run(){
            Class<? extends SystemAction> newBlockPartAction = Instantiator.createClass("star.meshing.actions.CreateSimpleBlockPartAction");
            SystemAction.get(newBlockPartAction).actionPerformed(
              new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
          }
        });
    }
  }

  @StarField("Cylinder")
  private static final String CYLINDER = Localizer.getField("CYLINDER");

  //**********************************
  // ---->   CylinderShapeType   <---
  //**********************************
  private class CylinderShapeType extends NewType{

    //**********************************
    // ---->   getName   <---
    //**********************************
    public String getName(){
      return CYLINDER;
    }


    //**********************************
    // ---->   getHelpCtx   <---
    //**********************************
    public HelpCtx getHelpCtx(){
      return new HelpCtx(this.getClass());
    }


    //**********************************
    // ---->   create   <---
    //**********************************
    public void create() throws IOException{
        // The action is queued just as for the sphere; the class name is split across two string
        // literals that join into one name.
        EdtUtils.invokeLater(new Runnable(){
        public void run(){
          Class newCylinderPartAction = Instantiator.createClass("star.meshing.actions." +
                                                                 "CreateSimpleCylinderPartAction");
          SystemAction.get(newCylinderPartAction).actionPerformed(
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        });
    }
  }

  @StarField("Cone")
  private static final String CONE = Localizer.getField("CONE");

  //**********************************
  // ---->   ConeShapeType   <---
  //**********************************
  private class ConeShapeType extends NewType{

    //**********************************
    // ---->   getName   <---
    //**********************************
    public String getName(){
      return CONE;
    }


    //**********************************
    // ---->   getHelpCtx   <---
    //**********************************
    public HelpCtx getHelpCtx(){
      return new HelpCtx(this.getClass());
    }


    //**********************************
    // ---->   create   <---
    //**********************************
    public void create() throws IOException{
        // The action is queued just as for the sphere, loading the cone creation action.
        EdtUtils.invokeLater(new Runnable(){
        public void run(){
          Class newConePartAction = Instantiator.createClass("star.meshing.actions." +
                                                                 "CreateSimpleConePartAction");
          SystemAction.get(newConePartAction).actionPerformed(
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
      });
    }
  }


  @StarField("Reparent Part")
  private static final String REPARENT_PART = Localizer.getField("REPARENT_PART");

  //*********************************************
  // ---->   isPartValidForPasting   <---
  //*********************************************
  @Internal
  public boolean isPartValidForPasting(GeometryPart part){
    // A part is accepted only if it is non-null, connected, belongs to the same simulation as this
    // manager, and is not a dummy part; a part from another simulation is rejected even if it is
    // connected.
    if ( (part != null) && part.isConnected() &&
        (part.getSimulation() == this.getGeometryPartManager().
         getSimulation()) && !part.isDummy())
      return true;
    return false;
  }


  //*********************************************
  // ---->   createPasteTypes   <---
  //*********************************************
   protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    // The superclass's paste types are added first, and the part paste type, if any, is appended
    // after them.
    super.createPasteTypes(t,l);
    try
    {
      if(t.isDataFlavorSupported(ExTransferable.multiFlavor))
      {
        // One dragged element is enough to make the whole batch reparent. For example, three
        // elements where only the second is a DraggingTransferable and two carry valid parts give
        // one paste type with two parts and reparenting set to true.
        boolean reparenting = false;
        List<GeometryPart> pasteData = new ArrayList<GeometryPart>();
        MultiTransferObject mto = (MultiTransferObject)t.getTransferData(ExTransferable.multiFlavor);
        int count = mto.getCount();
        for (int c = 0; c < count; c++)
        {
          Transferable tc = mto.getTransferableAt(c);
          if (!reparenting && tc instanceof GeometryPartNode.DraggingTransferable)
            reparenting = true;
          if(tc.isDataFlavorSupported(GeometryPartNode.NEWPART_FLAVOR))
          {
            GeometryPart data = (GeometryPart)tc.getTransferData(GeometryPartNode.NEWPART_FLAVOR);
            // Elements without the part flavor, or with a part that fails the check, are dropped
            // without notice, and the remaining parts are still offered.
            if (isPartValidForPasting(data))
              pasteData.add(data);
          }
        }
        // When no element yields a valid part, no part paste type is offered.
        if(!pasteData.isEmpty())
          l.add(new MultipleObjectPasteType(pasteData, reparenting));
      }
      else if(t.isDataFlavorSupported(GeometryPartNode.NEWPART_FLAVOR))
      {
        GeometryPart part = (GeometryPart)t.getTransferData(GeometryPartNode.NEWPART_FLAVOR);
        // A single part is reparented when it comes from a drag and duplicated otherwise,
        // following the same rule as the multi-element branch.
        if(isPartValidForPasting(part))
          l.add(new MultipleObjectPasteType(
            Collections.singletonList(part), t instanceof GeometryPartNode.DraggingTransferable));
      }
    }
    catch (Exception e)
    {
      // Any failure while reading transfer data is reported through NeoErrorManager; paste types
      // already added to l, including the superclass's, stay in the list.
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  
  //*********************************************
  // ---->   CLASS: MultipleObjectPasteType   <---
  //*********************************************
   private class MultipleObjectPasteType extends PasteType
  {
    /**
     * Holds the parts that the paste acts on, all of which passed isPartValidForPasting when the
     * paste type was built.
     */
    private final Collection<GeometryPart> _objects;
    /**
     * The initial true is always replaced by the constructor argument.
     */
    private boolean _reparenting = true;
    public MultipleObjectPasteType(Collection<GeometryPart> data, boolean reparenting)
    { _objects = data; _reparenting = reparenting; }

    public String getName()
    {  return REPARENT_PART; }

    public Transferable paste() throws IOException
    {
      // Moving keeps the original parts and places them under this manager in one call; the other
      // branch leaves the sources in place and creates new parts.
      if (_reparenting)
        getGeometryPartManager().reparentParts(_objects, getGeometryPartManager());
      else
      {
        GeometryPartManager manager = getGeometryPartManager();
        for(GeometryPart part:_objects)
        {
          // The copy's display name is derived from the source part and applied to the duplicate
          // that duplicatePart returns.
          String displayName = manager.formatDisplayNameForCopy(part);
          part.duplicatePart(manager).setPresentationName(displayName);
        }
      }
      // Returning null leaves the clipboard as it was after the paste.
      return null;
    }
  }
}
