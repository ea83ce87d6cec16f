/*
 * Dialog-based property editor for choosing the data sets of a group. The constructor builds a
 * multi-selector from the group's filter, fills it from the simulation, preselects the group's
 * current members and centers the window on the main window. From then on an observer copies each
 * selection change straight back into the group.
 */
package star.common;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComponent;

import org.openide.windows.WindowManager;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ui.DataSetMultiSelector;
import star.vis.PropertyWindow;

public class DataSetsCustomEditor extends PropertyWindow {
   
   private DataSetMultiSelector selector = null;
   private DataSetGroup _collector;
   private Simulation _simulation;
   
   private SelectorObserver selectorObserver = new SelectorObserver();
   
   public Component getContent() {
      return selector;
   }
   
   public JComponent getSelector() {
      return selector;
   }

   public Object getPropertyValue() throws IllegalStateException {
      // Reads the selector's live selection, not the group's stored members.
      return selector.getSelectedDataSets();
   }

   public DataSetsCustomEditor(DataSetGroup collector, Simulation simulation) {
      super(WindowManager.getDefault().getMainWindow());
      _collector = collector;
      _simulation = simulation;
      initComponents();
   }

   private void initComponents() {
      selectorObserver.finish();
      selector = new DataSetMultiSelector(_collector.getFilter());
      selector.initialize();
      selector.update(_simulation);
      selector.addObserver(new SelectorObserver());
      setContent(selector);

      Collection sources = _collector.getObjects();
      // Preselecting the group's current members makes the dialog open showing the existing
      // choice.
      selector.replaceSelectedItemsWith(sources);

      pack();
      setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
   }

   private class SelectorObserver extends NeoObserver {
      public void update(NeoSubject o, Object arg) {
         Collection sources = selector.getSelectedDataSets();
         // Each notification replaces the group's whole membership with the current selection.
         _collector.setObjects(sources);
      }
   }
}
