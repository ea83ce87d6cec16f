/*
 * Vertical, text-free button that shows one repair action and offers the others in a popup.
 * buildMenu makes the given action current and fills the popup with every other action in
 * _actions. Choosing a menu item calls actionPerformed, which rebuilds around the chosen action,
 * so the current action is always the one left out of the menu.
 */
package star.meshing.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SurfaceMeshWidgetMultiButton extends SurfaceMeshWidgetButton 
{
  protected SurfaceMeshWidgetPanel _panel = null; 
  /**
   * Must be filled before buildMenu runs, or the popup is empty.
   */
  protected List<RepairAction> _actions = new ArrayList<RepairAction>(); 
  
  public SurfaceMeshWidgetMultiButton(final SurfaceMeshWidgetPanel panel)
  {
    super(panel);
    _panel = panel; 
    setVertical();
    setMargin(new Insets(1,1,1,1));
    setEnabled(true);
  }
  
  @Override
  public boolean hasOptionsMenu()
  {
    return true; 
  }
  
  @Override
  public boolean isEnabled()
  {
    return true; 
  }

  @Override
  public void execute() 
  {
  }
  
  @Override
  public void setAction(Action a)
  {
    super.setAction(a);
    // Swing's setAction copies the action's name into the button text, so it is cleared
    // afterwards.
    setText(""); 
  }
  
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    if(actionEvent.getID()==ActionEvent.ACTION_PERFORMED) {      
      // Only the popup's menu items register this listener, so the event source is always a
      // JMenuItem.
      final JMenuItem item = (JMenuItem)actionEvent.getSource(); 
      if(item!=null) {
        buildMenu(item.getAction()); 
      }
    }    
  }
  
  public void buildMenu(Action currentAction)
  {    
    this.setAction(currentAction);
    this.setText(""); 
    
    JPopupMenu menu = new JPopupMenu();
    for(Action action : _actions) {
      // Comparison uses equals, so an action equal to the current one is never listed, and
      // duplicates in _actions appear once per entry.
      if(!action.equals(currentAction)) {
        final JMenuItem item = new JMenuItem(action); 
        item.addActionListener(this);
        menu.add(item);        
      }
    }
    setPopupMenu(menu); 
  }
  

}
