/*
 * Object selector component that installs a read-only UI delegate and forwards the view-mode
 * getter and setter to it. It is built either from a model descriptor or from a root object and a
 * preselected collection under an identity filter model. updateUI stores the delegate in a field,
 * and the view-mode methods need that field to be set.
 */
package star.coremodule.objectselector;

import java.util.Collection;

import javax.swing.UIManager;

import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.ViewModeSetting;
import star.coremodule.objectselector.ui.ReadOnlyObjectSelectorUI;

public class ReadOnlyObjectSelector extends ObjectSelector implements ViewModeSetting {
   private ReadOnlyObjectSelectorUI readOnlyObjectSelectorUI;

   public ReadOnlyObjectSelector(ModelDescriptor modelDescriptor) {
      super(modelDescriptor);
   }

   public ReadOnlyObjectSelector(RootObject rootObject, Collection<? extends CsoKeyProvider> selected) {
      // The selection passes through SelectorDescriptor, so null items are dropped and a null
      // collection becomes an empty selection.
      super(new SelectorDescriptor.Builder(rootObject, FilterModel.IdentityFilterModel)
                                  .selected(selected)
                                  .build());
   }

   @Override
   public void updateUI() {
      if (UIManager.get(getUIClassID()) != null) {
         // The delegate registered for this class ID must be a ReadOnlyObjectSelectorUI, or this
         // cast throws ClassCastException.
         readOnlyObjectSelectorUI = (ReadOnlyObjectSelectorUI) UIManager.getUI(this);
      }
      else {
         readOnlyObjectSelectorUI = new ReadOnlyObjectSelectorUI();
      }
      setUI(readOnlyObjectSelectorUI);
   }

   @Override
   public void setModelDescriptor(ModelDescriptor modelDescriptor) {
      super.setModelDescriptor(modelDescriptor);
      // The name and help context are applied again after every descriptor change.
      ComponentNames.setNameAndHelpContext(this, "ReadOnlyObjectSelector");
   }

   @Override
   public String getSelectedView() {
      // Reads the delegate stored by updateUI and is null until updateUI has run.
      return readOnlyObjectSelectorUI.getSelectedView();
   }

   @Override
   public void setSelectedView(String viewModeName) {
      readOnlyObjectSelectorUI.setSelectedView(viewModeName);
   }
}
