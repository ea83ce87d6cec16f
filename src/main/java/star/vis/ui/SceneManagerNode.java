package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.StarBeanNode;
import star.coremodule.StarChildren;
import star.coremodule.actions.BulkApplyRepresentationAction;
import star.coremodule.actions.CreateSceneAction;
import star.coremodule.actions.OpenAllScenesAction;
import star.coremodule.actions.TestGraphicsCapabilitiesAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.SceneManager;
import star.vis.SceneManagerProvider;

/**
 * Tree node for the scene manager with grouping turned off. It puts scene creation, opening, bulk
 * representation and graphics-test actions ahead of the inherited actions and a paste action after
 * the last separator. It offers a scene paste type when the clipboard holds a scene, creating the
 * new scene through the manager under the copied scene's presentation name. Child lookup falls
 * back to searching inside each scene node when the inherited lookup finds nothing.
 */
public class SceneManagerNode extends GroupableObjectManagerNode
  implements SceneManagerProvider
{
  public SceneManagerNode(SceneManager superThing) throws IntrospectionException
  {
    super(superThing);
  }

  public SceneManager getSceneManager()
  {
    return (SceneManager) getBean();
  }
  
  protected boolean enableGroupBy()
  { 
    return false; 
  }

  protected SystemAction[] createActions()
  {
    List<SystemAction> superActions = 
            new ArrayList<SystemAction>(Arrays.asList(super.createActions()));
    
    // Inserted at indices 0 to 3 in turn, so these four lead the menu in this order, ahead of
    // every inherited entry.
    superActions.add(0, SystemAction.get(CreateSceneAction.class));
    superActions.add(1, SystemAction.get(OpenAllScenesAction.class));
    superActions.add(2, SystemAction.get(BulkApplyRepresentationAction.class));
    superActions.add(3, SystemAction.get(TestGraphicsCapabilitiesAction.class));

    // save off the index of the last seperator before paste action
    // so we can insert immediately after the seperator
    int pasteActionIdx = superActions.lastIndexOf(null) + 1;

    superActions.add(pasteActionIdx, SystemAction.get(PasteAction.class));
    
    return superActions.toArray(new SystemAction[superActions.size()]);
  }

  public boolean hasCustomizer()
  {
    return true;
  }

  @StarField("Link Objects")
  private static final String LINK_OBJECTS=Localizer.getField("LINK_OBJECTS");

  private class ScenePasteType extends RenameableTypePasteType<Scene>
  {
    public ScenePasteType(Scene scene)
    {
      super(SceneManagerNode.this, scene, LINK_OBJECTS, true);
    }

    protected Scene createNew()
    {
      SceneManager sceneManager = getSceneManager();
      // The new scene takes the source's presentation name; copying its contents is left to the
      // base paste type.
      return sceneManager.createScene(getCopySource().getPresentationName());
    }
  }

  protected void createPasteTypes(Transferable t, List pasteTypes)
  {
    super.createPasteTypes(t, pasteTypes);

    // Any failure while reading the transfer data is swallowed, leaving only the inherited paste
    // types in the list.
    try
    {
      if (t.isDataFlavorSupported(SceneNode.SCENE_FLAVOR))
      {
        Scene scene = (Scene) t.getTransferData(SceneNode.SCENE_FLAVOR);
        if (scene != null)
        {
          pasteTypes.add(new ScenePasteType(scene));
        }
      }
    }
    catch (Exception exp)
    {
    }
  }

  public StarBeanNode getChildNodeSpecific(ClientServerObject client)
  {
    StarBeanNode out = super.getChildNodeSpecific(client);

    if (out == null)
    {
      StarChildren children = getChildrenNodes();

      if (children != null)
      {
        Node[] childNodes = children.getNodes();
        // Stops at the first scene node that returns a match, so earlier scenes take precedence;
        // children that are not scene nodes are skipped, and if there are no children the result
        // stays null.
        for (int i=0; i < childNodes.length && out == null; i++)
        {
          if (childNodes[i] instanceof SceneNode)
          {
             out = ((SceneNode) childNodes[i]).getChildNodeSpecific(client);

          }
        }
      }
    }

    return out;
  }
}
