/*
 * Creates a source object for the simulation of the selected node, either interactively through an
 * editor panel shown in the current scene or directly through manualCreate on a background worker.
 * Subclasses supply manualCreate and createEditorPanel, and may override shouldExpandNode to
 * choose how the new node is revealed in the simulation tree. The scene path is taken only when
 * getCurrentScene finds a connected scene bound to the same simulation that is not already editing
 * a part.
 */
package star.coremodule.actions;

import java.util.Vector;

import javax.swing.SwingWorker;

import org.openide.util.HelpCtx;

import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;
import star.vis.VisRegistry;

public abstract class CreateSourceAction
   extends SimulationAction
{
   protected static Vector emptySources = new Vector();

   @Override
   public void initialize()
   {
     // Set before super.initialize() so the property is already in place while the superclass
     // initializes.
     putValue("noIconInMenu", Boolean.TRUE);
     super.initialize();
   }

   protected abstract Object manualCreate(Simulation sim);
   protected abstract SourceEditorPanel createEditorPanel(Simulation sim);

   /**
    * Hook for subclasses: when true the created node is selected and expanded, otherwise it is
    * only selected.
    */
   protected boolean shouldExpandNode()
   {
     return false;
   }

   @Override
   public void performAction()
   {
     StarBeanNode node = lookupObject(StarBeanNode.class);
     Simulation sim = null;
     if (node != null)
       sim = node.getSimulation();

     if (sim != null) {
       Scene scene = getCurrentScene();
       // A scene that is already editing a part falls through to the direct creation path below.
       if (scene != null && !scene.isEditingPart()) {
         SourceEditorPanel sep = createEditorPanel(sim);
         // The panel gets the simulation and the scene before it is installed, then it is switched
         // to create mode and shown.
         sep.update(sim);
         sep.setScene(scene);
         scene.setWidgetPanel(sep);
         scene.setWidgetPanelToCreateMode();
         scene.showWidgetPanel();
       } else {
         SwingWorker<Object, Void> worker = new SwingWorker<Object,Void>() {
           private Object ds = null;
           public Object doInBackground() {
             // The simulation is read again from the node on the worker thread; if it is gone,
             // nothing is created and ds stays null.
             Simulation s = node.getSimulation();
             if (s != null)
               ds = manualCreate(s);
             return Boolean.TRUE;
           }
           public void done() {
             // Runs on the event thread after doInBackground; selection happens only when a child
             // node for the new object is found.
             StarBeanNode n = node.getChildrenNodes().getNode(ds);
             if (n != null)
             {
               if (shouldExpandNode()) {
                 node.getSimulationView().selectAndExpandNode(n);
               } else {
                 node.getSimulationView().selectNode(n);
               }
             }
           }
         };
         worker.execute();
       }
     }
   }

   /**
    * Returns the selected scene only when it is connected and holds the same simulation, compared
    * by reference, as the selected node; otherwise null.
    */
   protected Scene getCurrentScene()
   {
     StarBeanNode sbn = lookupObject(StarBeanNode.class);
     Scene s = VisRegistry.getDefault().getSelectedScene();
     if (s != null && sbn != null && s.isConnected() && s.getSimulation() == sbn.getSimulation())
       return s;
     else
       return null;
   }

   @Override
   public HelpCtx getHelpCtx()
   {
     return HelpCtx.DEFAULT_HELP;
   }
}
