package star.meshing.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class controls a series of related SurfaceMeshWidgetSubMenuIconButton's, grouped into sub menus.
 * Buttons must be added with method {@code addSubMenuButton}.
 */
public class SurfaceMeshWidgetSubMenuMultiIconButton extends SurfaceMeshWidgetButton {

    /**
     * One entry per added button, in insertion order; the options menu is built in this order.
     */
    private List<SubMenuButton> _buttonAndSubMenu;

    /** The current icon button being operated on from the series.*/
    private SurfaceMeshWidgetSubMenuIconButton _currentButton = null;
    /**
     * Static so the static nested SubMenuButton can pass a panel to its superclass constructor. It
     * holds the panel of the most recently constructed instance and is shared by all instances.
     */
    private static SurfaceMeshWidgetPanel _panel = null;

    /**
     * The constructor method for a SurfaceMeshWidgetSubMenuMultiIconButton takes
     * a panel as a variable and sets the margin to 0,0,0,0 which is top,left,bottom,right margin.
     *
     * @param panel Parent panel for this button
     */
    public SurfaceMeshWidgetSubMenuMultiIconButton(SurfaceMeshWidgetPanel panel) {
        super(panel);

        _buttonAndSubMenu = new ArrayList<SubMenuButton>();
        setMargin(new Insets(0, 0, 0, 0));
        _panel = panel;
    }

    /**
     * Returns false since this class has no options menu.
     *
     * @return true if options menu is present
     */
    public boolean hasOptionsMenu() {
        return false;
    }

    /**
     * The {@code addSubMenuButton} must be called after the {@code SurfaceMeshWidgetSubMenuMultiIconButton} constructor in order to instantiate the series correctly.
     *
     * This method adds a button to the button series.
     * @param b button object associated with this set
     * @param subMenu name of the sub menu the button is placed in
     */
    public void addSubMenuButton(SurfaceMeshWidgetSubMenuIconButton b, String subMenu) {
        _buttonAndSubMenu.add(new SubMenuButton(b, subMenu));
        // Only the first default button becomes current, and later defaults are ignored. If no
        // button is a default, there is no current button until a menu item is chosen.
        if(_currentButton == null && b.isDefaultButton())//Currently there is no button in the menu and this button is meant to be the default
            setCurrentButton(b);
    }

    /**
     * Returns a JPopupMenu object with one sub menu per sub menu name, each holding the buttons that are
     * in the sub menu for the current selection. Sub menus without items are not shown.
     *
     * @return a JPopupMenu object which displays the sub menus of buttons.
     */
    public JPopupMenu createOptionsMenu() {
        // The menu is built afresh on every call, so isInSubMenuBasedOnSelection reflects the
        // selection at the moment the menu opens.
        JPopupMenu menu = new JPopupMenu();

        
        JMenu subMenu = null;
        List<String> subMenuNames = new ArrayList<String>();
        List<JMenu> subMenus = new ArrayList<JMenu>();
        for (SubMenuButton b : _buttonAndSubMenu) {
            if(subMenuNames==null || !subMenuNames.contains(b.getSubMenuName())){
                subMenu = new JMenu(b.getSubMenuName());
                subMenuNames.add(b.getSubMenuName());
                subMenus.add(subMenu);
            } else {
                subMenu = subMenus.get(subMenuNames.indexOf(b.getSubMenuName()));
            }
            if (b.isInSubMenuBasedOnSelection()) {
                subMenu.add(new MenuItem(b.getSubMenuButton()));
                // A separator follows every item, including the last one in a sub menu.
                subMenu.addSeparator();
            }         
            if(subMenu.getItemCount()>0 && subMenu.getParent()==null)
                menu.add(subMenu);
        }

        return menu;
    }

    /**
     * Simply executes the current button by calling its execute method.
     */
    public void execute() {
        // This needs a current button. None exists until a default button is added or a menu item
        // is chosen.
        _currentButton.execute();
    }

    /**
     * Initializes the control button by providing it a current button to operated
     * on.
     *
     * @param b the current button to operate on.
     */
    private void setCurrentButton(
        SurfaceMeshWidgetSubMenuIconButton b) {
        // Icon, tooltip and enabled state are copied once here; later changes reach this button
        // only through the update methods.
        _currentButton = b;
        setIcon(b.getIcon());
        setToolTipText(b.getToolTipText());
        setEnabled(b.isEnabled());
    }

    /**
     * Returns a boolean value, true is the widget button is enabled and false otherwise.
     *
     * @return true if the widget button is enabled
     */
    public boolean isEnabled() {
        // The enabled state follows the current button rather than the flag set by setEnabled.
        // With no current button it always reports disabled.
        if (_currentButton == null)
            return false;
        return _currentButton.isEnabled();
    }

    /**
     * Returns the current {@code SurfaceMeshWidgetSubMenuIconButton} object.
     * @return the current button, or null if none is set
     */
    public SurfaceMeshWidgetSubMenuIconButton currentButton() {
        return _currentButton;
    }

    /**
     * Indicates when the selection changes and triggers an event. The method enables or disables the widget button
     * depending on the number of faces, edges, and vertices that are selected.
     *
     * @param numSelectedFaces    The number of faces selected by the user
     * @param numSelectedEdges    The number of edges selected by the user
     * @param numSelectedVertices The number of vertices selected by the user
     */
    public void updateAfterSelectionChange(int numSelectedFaces,
                                           int numSelectedEdges,
                                           int numSelectedVertices) {
        // Every button in the series gets the counts, so a button chosen later shows a current
        // enabled state.
        if (_currentButton != null) {
            for (SubMenuButton b : _buttonAndSubMenu)
                b.getSubMenuButton().updateAfterSelectionChange(numSelectedFaces,
                                                                numSelectedEdges,
                                                                numSelectedVertices);

            setEnabled(_currentButton.isEnabled());
        }
    }

    /**
     * Enables or disables the widget button depending on the number of faces, edges, and vertices that are displayed.
     * @param numDisplayedFaces The number of faces currently being displayed
     * @param numDisplayedEdges The number of edges currently being displayed
     * @param numDisplayedVertices The number of vertices currently being displayed
     */
    public void updateAfterDisplayChange(int numDisplayedFaces,
                                         int numDisplayedEdges,
                                         int numDisplayedVertices) {
        if (_currentButton != null) {
            for (SubMenuButton b : _buttonAndSubMenu)
                b.getSubMenuButton().updateAfterDisplayChange(numDisplayedFaces,
                                                              numDisplayedEdges,
                                                              numDisplayedVertices);

            setEnabled(_currentButton.isEnabled());
        }
    }

    /**
     * Menu item that makes its button the current button when clicked.
     */
    private class MenuItem extends JMenuItem {
        private SurfaceMeshWidgetSubMenuIconButton _b = null;

        public MenuItem(SurfaceMeshWidgetSubMenuIconButton b){
            super();
            
            // The button is kept for the listener. Clicking only makes it current and does not
            // execute it.
            _b = b;
            setIcon(b.getIcon());
            // The button's tooltip doubles as the item's label.
            setText(b.getToolTipText());

            this.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                setCurrentButton(_b);
                            }
                        });
        }
    }
    
    /**
     * Pairs a button with its sub menu name. It sets no icon or tooltip of its own and forwards
     * execute and the sub menu check to the wrapped button.
     */
    private static class SubMenuButton extends SurfaceMeshWidgetSubMenuIconButton{
        private String _subMenuName;
        private SurfaceMeshWidgetSubMenuIconButton _button;
        public SubMenuButton(SurfaceMeshWidgetSubMenuIconButton button, String subMenu){
            // Takes its panel from the static _panel, that is, the one given to the most recently
            // constructed SurfaceMeshWidgetSubMenuMultiIconButton.
            super(_panel);
            _subMenuName = subMenu;
            _button = button;
        }

        public boolean isInSubMenuBasedOnSelection(){
            return _button.isInSubMenuBasedOnSelection();
        }
        

        public void execute(){
            _button.execute();
        }
        
        public String getSubMenuName(){
            return _subMenuName;
        }
        /**
         * Menu items are built from this wrapped button, so they show its icon and tooltip and
         * make it, not the wrapper, current.
         */
        public SurfaceMeshWidgetSubMenuIconButton getSubMenuButton(){
            return _button;
        }
        
    }
}
