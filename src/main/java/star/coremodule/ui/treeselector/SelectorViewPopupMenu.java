/*
 * Builds a Swing popup menu from parallel arrays of command strings and enabled flags, where a
 * null command becomes a separator. Each item, when chosen, sends its own command string to the
 * view's popupMenuAction.
 */
package star.coremodule.ui.treeselector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class SelectorViewPopupMenu
{
  /**
   * Generate a JPopupMenu given an array of action commands
   * NULL indicates a separator.
   */
  public JPopupMenu generate(SelectorView<?> view,
                             String[] actioncommands,
                             Boolean[] enabled)
  {
    JPopupMenu menu = new JPopupMenu();
    // enabled is read with the same index as actioncommands, so it must be at least as long, and
    // enabled[i] is unboxed, so it must be non-null wherever the command is non-null.
    for (int i = 0; i < actioncommands.length; i ++)
    {
      String cmd = actioncommands[i];
      if (cmd != null)
      {
        JMenuItem mi = menu.add(cmd);
        mi.setFont(view.getFont());
        mi.addActionListener(new MenuExecutor(view, cmd));
        mi.setEnabled(enabled[i]);
      }
      else
      {
        menu.addSeparator();
      }
    }
    return menu;
  }
  
  /**
   * Holds the view and one command string, so each menu item dispatches only the command it was
   * built with.
   */
  private class MenuExecutor implements ActionListener
  {
    private SelectorView<?> _view;
    private String _action;
    
    public MenuExecutor(SelectorView<?> view,
                        String action)
    {
      _view = view;
      _action = action;
    }
    
    public void actionPerformed(ActionEvent e)
    {
      _view.popupMenuAction(_action);
    }
    
  }

}
