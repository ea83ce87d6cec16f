/*
 * Presents a PartGroup as a tree node whose members can be added by pasting or dropping parts,
 * boundaries, regions or whole groups, or replaced through an ObjectSelector customizer.
 * createPasteTypes offers a paste type only for an object from the same simulation that the group
 * accepts through isValid, and each paste checks the simulation again before adding. Copy and cut
 * put the group under COLLECTOR_FLAVOR so that another collector node can take its members.
 * getCustomizer must run before the customizer's OK button: it creates the selector that
 * CustomListener later reads, then writes back on a SwingWorker thread.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingWorker;

import org.openide.actions.CustomizeAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.Boundary;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.SimulationObject;
import star.coremodule.CustomizerListener;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PartGroupProvider;

/**
 * This class controls the GUI presentation for a PartGroup
 */
public class PartCollectorNode extends ClientServerObjectManagerNode implements PartGroupProvider
{

  /**
   * The group shown by this node, set by both constructors; every paste adds to it and the
   * customizer writes its selection into it.
   */
  private PartGroup _collector;
  /**
   * Null until getCustomizer runs, and replaced on each call, so the listener always reads the
   * selector created most recently.
   */
  private ObjectSelector _objectSelector = null;

  private CustomListener _listener = new CustomListener();

  public PartCollectorNode(PartGroup collector) throws IntrospectionException
  {
    super(collector);
    _collector = collector;
  }

  public PartCollectorNode(PartGroup collector, String title) throws IntrospectionException
  {
    super(collector);
    _collector = collector;
  }

  /**
   * The node's default action opens the customizer.
   */
  public Action getPreferredAction()
  {
    return SystemAction.get(CustomizeAction.class);
  }

  public PartGroup getPartGroup()
  {
    return _collector;
  }

  protected SystemAction[] createActions()
  {
    return new SystemAction[] 
    {
      SystemAction.get(SimulationCustomizeAction.class)
    };
  }

  /**
   * Menu label for pasting a single object.
   */
  @StarField("Link Part")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class PartPasteType extends PasteType
  {

    /**
     * Typed as SimulationObject so that a Part, a Boundary or a Region can all go through this one
     * paste type.
     */
    private SimulationObject _pasteNode;

    public PartPasteType(SimulationObject pasteNode)
    {
      _pasteNode = pasteNode;
    }

    public String getName()
    {
      return COPY_LABEL;
    }

    public Transferable paste() throws IOException
    {
      // Paste may run after createPasteTypes made its checks, so the simulation identity is
      // checked again; a mismatch throws rather than linking an object from another simulation.
      if (getSimulation() != _pasteNode.getSimulation())
        throw new NeoException("Simulations must match");
      _collector.addPart(_pasteNode);
      return null;
    }
  }

  @StarField("Link Parts")
  private static final String COPY_LABEL2 = Localizer.getField("COPY_LABEL2");

  private class PartCollectorPasteType extends PasteType
  {

    private PartGroup _pasteNode;

    public PartCollectorPasteType(PartGroup pasteNode)
    {
      _pasteNode = pasteNode;
    }

    public String getName()
    {
      return COPY_LABEL2;
    }

    public Transferable paste() throws IOException
    {
      if (getSimulation() != _pasteNode.getSimulation())
        throw new NeoException("Simulations must match");
      // Only the members of the dropped group are added, not the group itself.
      _collector.addParts(_pasteNode.getObjects());
      return null;
    }
  }

  /**
   * Flavor whose representation class is PartGroup; copy and cut offer it and createPasteTypes
   * looks for it.
   */
  public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(PartGroup.class, "Collector");

  /**
   * Runs once when the class loads, so the render window knows the flavor before any node is
   * copied.
   */
  static
  {
    DataFlavorRegistry.registerRenderWindowDataFlavor(COLLECTOR_FLAVOR);

    // Adds this dataflavors to the list of flavors that are supported when the ctrl key is depressed
    DataFlavorRegistry.registerRenderWindowMultiFlavor(COLLECTOR_FLAVOR);
  }

  /**
   * Inherited paste types are added first. Each flavor is checked on its own, so one transferable
   * can yield several entries. An object from another simulation, or one rejected by isValid, adds
   * nothing.
   */
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    super.createPasteTypes(t, l);
    try
    {
      if (t.isDataFlavorSupported(PartNode.PART_FLAVOR))
      {
        Part ds = (Part) t.getTransferData(PartNode.PART_FLAVOR);
        if (ds.getSimulation() == getSimulation())
          if (_collector.isValid(ds))
            l.add(new PartPasteType(ds));
      }
      if (t.isDataFlavorSupported(COLLECTOR_FLAVOR))
      {
        PartGroup dsg = (PartGroup) t.getTransferData(COLLECTOR_FLAVOR);
        if (dsg.getSimulation() == getSimulation())
          if (_collector.isValid(dsg.getObjects()))
            l.add(new PartCollectorPasteType(dsg));
      }
      if (t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR))
      {
        Boundary bnd = (Boundary) t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);
        if (bnd.getSimulation() == getSimulation())
          if (_collector.isValid(bnd))
            l.add(new PartPasteType(bnd));
      }
      if (t.isDataFlavorSupported(RegionNode.REGION_FLAVOR))
      {
        Region reg = (Region) t.getTransferData(RegionNode.REGION_FLAVOR);
        if (reg.getSimulation() == getSimulation())
          if (_collector.isValid(reg))
            l.add(new PartPasteType(reg));
      }
    }
    catch (Exception e)
    {
      // Any failure, such as a bad cast or unavailable data, is reported, not thrown; entries
      // added before the failure stay in the list.
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  public Transferable clipboardCut() throws IOException
  {
    // Wraps the inherited transferable and adds COLLECTOR_FLAVOR, so a drop on another collector
    // node offers PartCollectorPasteType.
    ExTransferable et = ExTransferable.create(super.clipboardCut());
    et.put(new ExTransferable.Single(COLLECTOR_FLAVOR)
    {

      // Evaluated only when a consumer asks for this flavor.
      protected Object getData()
      {
        return getPartGroup();
      }
    });
    return et;
  }

  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();
    // Same wrapping as clipboardCut, so copy and cut expose the group in the same way.
    ExTransferable et = ExTransferable.create(deflt);
    et.put(new ExTransferable.Single(COLLECTOR_FLAVOR)
    {

      protected Object getData()
      {
        return getPartGroup();
      }
    });
    return et;
  }

  /**
   * Returns a customizer object for a node. The Object should be either a Component or a Dialog.
   * @return A Dialog or Component for a Customizer Dialog
   * @see #hasCustomizer
   */
  public Component getCustomizer()
  {
    // A fresh selector is built from the current group each time, so no earlier selection carries
    // over.
    _objectSelector = new ObjectSelector(
      new SelectorDescriptor.Builder(_collector).build());
    return _objectSelector;
  }

  /**
   * Returns true.. Indicates if a corresponding node has a customizer. The Customizer is then
   * show via CustomizeNodeAction.
   * @return whether there is a customizer.
   * @see #getCustomizer
   */
  public boolean hasCustomizer()
  {
    // Always true, so the customize action is always enabled for this node.
    return true;
  }

  /**
   * gets the customizer listener
   * @return the listener
   */
  public CustomizerListener getCustomizerListener()
  {
    // One listener instance serves every customizer opened from this node.
    return _listener;
  }

  /**
   * Handles event received when the OK button is clicked on the Customizer
   */
  private class CustomListener implements CustomizerListener
  {

    /**
     * Does nothing before getCustomizer has created a selector. Only an event whose source equals
     * BasicDialog.LBL_OK applies the selection.
     */
    public void actionPerformed(ActionEvent evt)
    {
      if (_objectSelector != null)
      {
        Object source = evt.getSource();

        if (BasicDialog.LBL_OK.equals(source))
        {
          // setObjects runs in doInBackground, off the Swing event thread, so the dialog does not
          // block while the group is updated.
          SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>()
          {
            public Object doInBackground()
            {
              try
              {
                // The group's objects are set to the selector's current choice after SelectorUtils
                // turns it into simulation objects.
                getPartGroup().setObjects(SelectorUtils.createObjects(getSimulation(), 
                  _objectSelector.getSelected()));
              }
              catch (Exception e)
              {
                // Errors are reported, and the worker still returns TRUE.
                NeoErrorManager.getSingleton().notify(e);
              }
              return Boolean.TRUE;
            }

            public void done()
            {
            }
          };
          worker.execute();
        }
      }
    }

    /**
     * Closing the editor without OK leaves the group unchanged.
     */
    public void editorClosed(WindowEvent evt)
    {
    }
  }
}
