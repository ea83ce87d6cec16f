/*
 * Describes a submenu as a count of indexed entries, each with its own label, enabled state, help
 * context and action, together with change listeners and a thresholding index range. The default
 * getPresenter builds the menu item for one index and wires it through a listener to the model at
 * that same index.
 */
package star.coremodule.actions;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;

/**
 * Simple model to present a popup menu.
 */

public interface StarSubMenuModel
{

  /*
   * Methods that need to be implemented
   */
  public boolean isEnabled (int index);

  public int getCount ();

  public default JMenuItem getPresenter (int index)
  {
    String label = getLabel (index);
    // A null label means no item is built and null is returned for that index.
    if (label != null)
    {
      JMenuItem menuItem = new UpdatingMenu.MenuItemHelpContext (index, this);
      Mnemonics.setLocalizedText(menuItem, label);
      // The enabled state is read once here, when the item is built.
      boolean enabled = isEnabled (index);
      menuItem.addActionListener(new UpdatingMenu.ISubActionListener (index, this));
      menuItem.setEnabled (enabled);


      return menuItem;
    }

    return null;
  }

  public String getLabel (int index);

  public HelpCtx getHelpCtx (int index);

  public void performActionAt (int index);

  public void addChangeListener(ChangeListener l);

  public void 	removeChangeListener(ChangeListener l);

  public int getFirstThresholdingIndex ();

  public int getLastThresholdingIndex ();

}
