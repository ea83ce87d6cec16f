/*
 * Tree node for a manager of local coordinate systems, letting users create new systems and paste
 * copies under the manager's parent system. getNewTypes offers Cartesian, cylindrical and
 * spherical creators only when the parent is the lab system or a Cartesian system. Each creator
 * either builds the system at once or opens a creation panel in the selected scene.
 * createPasteTypes accepts a dropped system only when its reference system has the same class as
 * this manager's parent. CoordinateSystemPasteType then copies it and all its subsystems, refusing
 * a copy into the copied system's own subtree. Selecting the new node is queued onto the event
 * thread.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.CartesianCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.LocalCoordinateSystem;
import star.common.LocalCoordinateSystemManager;
import star.common.RootObject;
import star.common.SphericalCoordinateSystem;
import star.common.actions.CoordinateSystemEditAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public class LocalCoordinateSystemManagerNode extends ClientServerObjectManagerNode
{
  /**
   * Message thrown when the paste target lies inside the subtree of the system being copied.
   */
  @StarField("Unable to paste parent to child")
  private static final String PARENT_CHILD_PASTE_ERROR = Localizer.getField("PARENT_CHILD_PASTE_ERROR");

  public LocalCoordinateSystemManagerNode(LocalCoordinateSystemManager aLocalCoordinateSystemManager) throws IntrospectionException
  {
    super(aLocalCoordinateSystemManager);
  }

  /**
   * The cast holds because the only constructor passes a LocalCoordinateSystemManager as the bean.
   */
  public LocalCoordinateSystemManager getLocalCoordinateSystemManager()
  {
    return (LocalCoordinateSystemManager) getBean();
  }

  @StarAction(display = "New")
  public static class NewCoordinateSystemAction extends NewObjectAction
  {
  }

  @Override
  protected SystemAction [] createActions()
  {
    return new SystemAction []
    {
      SystemAction.get(NewCoordinateSystemAction.class),
      null,
      SystemAction.get(CoordinateSystemEditAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
  }

  @Override
  public NewType [] getNewTypes()
  {
    // Lab and Cartesian parents both get the same three creators. Any other parent class gets an
    // empty array, so no New entries appear.
    if (getLocalCoordinateSystemManager().getParentCoordinateSystem() instanceof LabCoordinateSystem)
    {
      return new NewType []
      {
        new CartesianCoordinateSystemType(),
        new CylindricalCoordinateSystemType(),
        new SphericalCoordinateSystemType()
      };
    }
    else if (getLocalCoordinateSystemManager().getParentCoordinateSystem() instanceof CartesianCoordinateSystem)
    {
      return new NewType []
      {
        new CartesianCoordinateSystemType(),
        new CylindricalCoordinateSystemType(),
        new SphericalCoordinateSystemType()
      };
    }
    else
    {
      return new NewType [0];
    }
  }

  @StarField("Copy here")
  private static final String COPY_HERE = Localizer.getField("COPY_HERE");

  /**
   * One "Copy here" paste option, bound to the single source system found in the transferable.
   */
  private class CoordinateSystemPasteType extends PasteType
  {
    private CoordinateSystem _coordinateSystem;

    public CoordinateSystemPasteType(CoordinateSystem coordinateSystem)
    {
      this._coordinateSystem = coordinateSystem;
    }

    @Override
    public String getName()
    {
      return COPY_HERE;
    }

    @Override
    public Transferable paste() throws IOException
    {
      // Same Simulation
      if (getLocalCoordinateSystemManager().getServer() == _coordinateSystem.getServer())
      {
        ClientServerObject parent = getLocalCoordinateSystemManager().getParent();
        RootObject root = RootObject.getInstance(parent);

        // Walk up the ancestors looking for the copied system
        while (parent != root && parent != _coordinateSystem)
        {
          parent = parent.getParent();
        }

        // From subsystem to parent system
        if (parent == _coordinateSystem)
        {
          throw new NeoException(PARENT_CHILD_PASTE_ERROR);
        }
      }

      // The same formatted copy name is used both as the object name and as the presentation name.
      String name = getLocalCoordinateSystemManager().formatDisplayNameForCopy(_coordinateSystem);
      final CoordinateSystem newCoordinateSystem = getLocalCoordinateSystemManager().createLocalCoordinateSystem(_coordinateSystem.getClass(), name);
      newCoordinateSystem.setPresentationName(name);

      // Copy the properties of the source system
      newCoordinateSystem.copyProperties(_coordinateSystem);

      // Tree selection is Swing work, so it is queued to the event thread; it runs after paste
      // returns.
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newCoordinateSystem));
        }
      });

      // Subsystem copy
      pasteSubSystems(_coordinateSystem, newCoordinateSystem);

      return null;
    }

    /**
     * Sub system copy
     */
    private void pasteSubSystems(CoordinateSystem csSource, CoordinateSystem csDest)
    {
      // Recursive copy down to the last subsystem of the copy source hierarchy
      for (CoordinateSystem csChild : csSource.getLocalCoordinateSystemManager().getObjects())
      {
        // Create new object
        String name = LocalCoordinateSystemManagerNode.this.getLocalCoordinateSystemManager().formatDisplayNameForCopy(csChild);
        // Depth first: each child is recreated with the source child's class in the destination's
        // manager, given its properties, then recursed into. Names come from this node's manager
        // formatter, not the destination's.
        CoordinateSystem newChild = csDest.getLocalCoordinateSystemManager().createLocalCoordinateSystem(csChild.getClass(), name);
        newChild.setPresentationName(name);

        // Copy property
        newChild.copyProperties(csChild);

        // Further recursive copying of subsequent subsystems
        pasteSubSystems(csChild, newChild);
      }
    }
  }

  /**
   * Adds the copy option only when four things hold: the transferable has the coordinate-system
   * flavor, the data is connected, the data is a local system, and its reference class matches.
   * For example, a system under a Cartesian parent cannot be pasted under a cylindrical one.
   */
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    // Calling super first keeps the paste types the base manager node already offers.
    super.createPasteTypes(t, l);

    try
    {
      if (t.isDataFlavorSupported(CoordinateSystemNode.COORDINATESYSTEM_FLAVOR))
      {
        // Check destination coordinate system type
        CoordinateSystem refcs = getLocalCoordinateSystemManager().getParentCoordinateSystem();
        LocalCoordinateSystem cs = (LocalCoordinateSystem) t.getTransferData(CoordinateSystemNode.COORDINATESYSTEM_FLAVOR);
        if (cs != null && cs.isConnected() && cs instanceof LocalCoordinateSystem)
        {
          // Same coordinate system type
          if (cs.getReferenceSystem().getClass() == refcs.getClass())
          {
            l.add(new CoordinateSystemPasteType(cs));
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while reading the transfer data is printed and simply yields no extra paste
      // option.
      e.printStackTrace();
    }
  }

  /**
   * Base for the three creators: subclasses supply the display name (getName) and the class to
   * instantiate (getCreateClass).
   */
  private abstract class AbstractCoordinateSystemType extends NewType
  {
    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(getClass());
    }

    protected abstract Class<? extends CoordinateSystem> getCreateClass();

    /**
     * With no selected scene, or with a creation panel already showing, the system is created at
     * once with its default name. Otherwise a CreateCoordinateSystemPanel is installed in the
     * scene.
     */
    public void create() throws IOException
    {
      final Scene scene = getSimulation().getSceneManager().getSelectedScene();
      if (scene == null || scene.getWidgetPanel() instanceof CreateCoordinateSystemPanel)
      {
        final CoordinateSystem newCoordinateSystem;

        newCoordinateSystem = getLocalCoordinateSystemManager().createLocalCoordinateSystem(getCreateClass(), getName());

        EdtUtils.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newCoordinateSystem));
          }
        });

      }
      else
      {
        EdtUtils.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            // The panel gets this node so it can act on the manager. It is attached to the scene,
            // set to apply/close and create mode, and only then shown.
            SourceEditorPanel sep = new CreateCoordinateSystemPanel(getSimulation(), getCreateClass(), getLocalCoordinateSystemManager(), LocalCoordinateSystemManagerNode.this);

            sep.setScene(scene);
            scene.setWidgetPanel(sep);
            scene.setWidgetPanelToApplyClose();
            scene.setWidgetPanelToCreateMode();
            scene.showWidgetPanel();
          }
        });
      }
    }
  }

  private class CartesianCoordinateSystemType extends AbstractCoordinateSystemType
  {
    public String getName()
    {
      return CartesianCoordinateSystem.DEFAULT_NAME;
    }

    @Override
    protected Class<? extends CoordinateSystem> getCreateClass()
    {
      return CartesianCoordinateSystem.class;
    }
  }

  private class CylindricalCoordinateSystemType extends AbstractCoordinateSystemType
  {
    public String getName()
    {
      return CylindricalCoordinateSystem.DEFAULT_NAME;
    }

    @Override
    protected Class<? extends CoordinateSystem> getCreateClass()
    {
      return CylindricalCoordinateSystem.class;
    }
  }

  private class SphericalCoordinateSystemType extends AbstractCoordinateSystemType
  {
    public String getName()
    {
      return SphericalCoordinateSystem.DEFAULT_NAME;
    }

    @Override
    protected Class<? extends CoordinateSystem> getCreateClass()
    {
      return SphericalCoordinateSystem.class;
    }
  }
}
