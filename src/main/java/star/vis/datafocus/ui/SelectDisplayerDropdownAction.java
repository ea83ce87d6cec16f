/*
 * Dropdown action that lists each displayer of the current scene as a checkbox and lets the user
 * attach the current data focus to any of them. setScene enables the action only for a non-null
 * scene, and setFilter chooses the focus. Each click rebuilds the popup from the scene and shows
 * it below the clicked component. Checkboxes are cached per displayer across clicks. Ticking one
 * assigns the current focus; unticking restores the focus the displayer had when its checkbox was
 * made, or clears it.
 */
package star.vis.datafocus.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;

import star.vis.Displayer;
import star.vis.Scene;
import star.vis.datafocus.DataFocus;

public class SelectDisplayerDropdownAction extends AbstractAction {

   public SelectDisplayerDropdownAction() {

      // The action stays disabled until setScene supplies a non-null scene.
      setEnabled(false);

      this.putValue(SMALL_ICON, ImageUtilities.loadImageIcon("star/coremodule/icons/DisplayerScalarNodeIcon.png", false));

   }

   public void setScene(Scene scene) {

      currentScene = scene;
      setEnabled(scene != null);
   }

   public void setFilter(DataFocus dataFocus) {

      currentFocus = dataFocus;
   }

   private void initComponents() {

      // Without both a scene and a focus no new menu is built, and menu keeps whatever value it
      // had before.
      if (currentScene != null && currentFocus != null) {
         menu = new JPopupMenu();

         for (Displayer currentDisplayer : currentScene.getDisplayerManager().getObjects()) {
            // Create checkbox if it hasn't already been created
            if (!checkBoxMap.containsKey(currentDisplayer)) {
               checkBoxMap.put(currentDisplayer, new DisplayerCheckBox(currentDisplayer));
            }

            DisplayerCheckBox currentCheckBox = checkBoxMap.get(currentDisplayer);
            // The tick state is reset from each displayer's actual focus on every rebuild. When
            // setSelected changes the state it fires the item listener, so this reset can also
            // reassign the displayer's focus.
            if (currentDisplayer.getDataFocus() == currentFocus) {
               currentCheckBox.setSelected(true);
            } else {
               currentCheckBox.setSelected(false);
            }
            menu.add(currentCheckBox);
         }
         menu.pack();
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {

      initComponents();

      Object source = e.getSource();
      if (source instanceof Component && menu != null) {
         Component comp = (Component) source;
         menu.show(comp, 0, comp.getHeight());
      }
   }

   public void revertDisplayerReferences() {

      // Each box that goes from ticked to unticked runs its listener, so its displayer gets back
      // its original focus or null.
      for (DisplayerCheckBox cb : checkBoxMap.values()) {
         cb.setSelected(false);
      }
   }

   private class DisplayerCheckBox extends JCheckBox {

      public DisplayerCheckBox(Displayer displayer) {

         super(displayer.getPresentationName());
         final Displayer finalDisplayer = displayer;

         // Captured once when the box is created. Because boxes are cached, this stays the focus
         // restored on every later untick.
         final DataFocus originalFocus = finalDisplayer.getDataFocus();

         addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
               if (DisplayerCheckBox.this.isSelected()) {
                  if (currentFocus != null) {
                     finalDisplayer.setDataFocus(currentFocus);
                  }
               } else {
                  // Example: for a displayer created with focus A and a current focus of B,
                  // unticking restores A. If the current focus is A itself, unticking sets the
                  // displayer's focus to null instead.
                  if (currentFocus != originalFocus) {
                     finalDisplayer.setDataFocus(originalFocus);
                  } else {
                     finalDisplayer.setDataFocus(null);
                  }
               }
            }
         });
      }

   }

   private JPopupMenu menu;
   private Scene currentScene;
   private DataFocus currentFocus;
   /**
    * Holds one checkbox per displayer, reused across menu rebuilds so each keeps its captured
    * original focus.
    */
   private HashMap<Displayer, DisplayerCheckBox> checkBoxMap = new HashMap<Displayer, DisplayerCheckBox>();
}
