package star.coremodule.ui.treeselector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import star.base.neo.NeoErrorManager;
import star.common.GeometryFilterManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.vis.EdtUtils;

/**
 * The TreeSelectorPanel is not thread safe; use it on the EDT only.
 */
@Deprecated
@SuppressWarnings("serial")
public abstract class TreeSelectorPanel extends SimpleSimulationPanel
{
   private TreeSelector _selector;
   protected SimulationProcessObject _simDataObj = null;

   /**
    * Result holds x first, then list, in their original order. x must not be null.
    */
   protected static SelectorFilter[] addToArray(
      SelectorFilter[] x, SelectorFilter ... list)
   {
      List<SelectorFilter> result =
         new ArrayList<SelectorFilter>(list.length + 1);
      result.addAll(Arrays.asList(x));
      result.addAll(Arrays.asList(list));
      return result.toArray(new SelectorFilter[x.length + list.length]);
   }

   private JPanel _accessorySouth;
   {
      // The instance initializer runs before either constructor body, so the panel exists when
      // commonConstructor adds it.
      _accessorySouth = new JPanel();
   }


   /**
    * @param models The initial models
    * @param filterMan The filter manager; not passed on to the selector
    * @param options The options
    * @param filters An array of optional filter variables to utilize
    */
   protected
   TreeSelectorPanel(
      List<SelectorModel> models,
      GeometryFilterManager filterMan,
      int options,
      SelectorFilter... filters)
   {
      // Both branches build the same selector with no filter provider. filterMan only selects the
      // branch.
      _selector = filterMan != null ?
         new TreeSelector(null, models, options, filters) :
         new TreeSelector(null, models, options, filters);
      commonConstructor();
   }

   /**
    * @param model The initial model
    * @param filterMan The filter manager; not passed on to the selector
    * @param options The options
    * @param filters An array of optional filter variables to utilize
    */
   protected
   TreeSelectorPanel(SelectorModel model, GeometryFilterManager filterMan,
                     int options, SelectorFilter... filters) {
      _selector = filterMan != null ?
         new TreeSelector(
            null, Arrays.asList(model), options, filters) :
         new TreeSelector(
            null, Arrays.asList(model), options, filters);
      commonConstructor();
   }

   /**
    * Lays out the selector and the accessory panel.
    */
   private void commonConstructor() {
      setLayout(new BorderLayout());
      add(_selector, BorderLayout.CENTER);
      add(_accessorySouth, BorderLayout.SOUTH);
      // Each selection change calls updateOptions so dependent controls stay in step.
      _selector.addSelectionChangeListener(new SelectorContentsChanged());
   }

   /**
    * #{inheritDoc}
    */
   public TreeSelectorPanel getContent() {
      return this;
   }

   /**
    * #{inheritDoc}
    */
   public void update(SimulationProcessObject simDataObj) {
      _simDataObj = simDataObj;
   }

   /**
    * @return The tree selector
    */
   public TreeSelector getTreeSelector() {
      return _selector;
   }

   public void setSelectedItems(Collection<? extends Object> items) {
      _selector.setSelectedObjects(items);
   }

   /**
    * Call apply
    *
    * @param entities a <code>Collection</code> value
    */
   protected void apply( Collection<? extends Object> entities ) {}

   /**
    * Override this function to update UI elements that are correlated with the
    * tree selector selection.
    */
   public void updateOptions() {}


   /**
    * Runs the given task on the EDT and waits for it.
    *
    */
   private static void invokeAndWait(Runnable runner) {
      // On the EDT the task runs inline, because waiting on the EDT for the EDT would block.
      if (SwingUtilities.isEventDispatchThread()) {
         runner.run();
      }
      else {
         try {
            EdtUtils.invokeAndWait(runner);
         }
         catch (Throwable e) {
            // Failures are not rethrown. The interrupt flag is restored only after an interruption,
            // the error is reported, and onApply returns normally.
            if (e instanceof InterruptedException) {
               Thread.currentThread().interrupt();
            }
            NeoErrorManager.getSingleton().notify(e);
         }
      }
   }

   /**
    * Calls updateOptions whenever the selection changes.
    *
    */
   private class SelectorContentsChanged
      implements SelectionChangeListener {
      public void notifySelectionChange(Collection<?> selected,
         Collection<?> deselected) {
         updateOptions();
      }
   }

   /**
    * Applies the selected objects, then runs postApply on the EDT.
    */
   public void onApply() {
      // apply runs on the calling thread. Only postApply is moved to the EDT.
      Collection<? extends Object> entities = _selector.getSelectedObjects();

      apply( entities );
      invokeAndWait(new PostApplyOperation());
   }

   /**
    * This will be called after a successful apply and is executed
    * on the EDT
    *
    */
   private class PostApplyOperation implements Runnable {
      public void run() {
         postApply();
      }
   }

   /**
    * This should be optimized for subclasses if the update takes any significant
    * amount of CPU.
    *
    */
   protected void postApply() {
      // Re-runs update with the last object passed to update, which may be null.
      update( _simDataObj );
   }

   /**
    * Releases the selector.
    */
   public void onClose() {
      _selector.finish();
   }

   /**
    * @return The simulation associated with this panel
    */
   protected Simulation getSimulation() {
      // Throws NullPointerException if update has not yet been called with a non-null object.
      return _simDataObj.getSimulation();
   }

   /**
    * @return The simulation process object associated with this class
    */
   protected SimulationProcessObject getSimulationProcessObject() {
      return _simDataObj;
   }

   /**
    * Add a component to the bottom accessory panel.
    *
    * @param comp The component to add
    */
   public Component addToBottomAccessoryPanel(Component comp)
   {
      // Returns the added component, as Container.add does.
      return _accessorySouth.add(comp);
   }
}
