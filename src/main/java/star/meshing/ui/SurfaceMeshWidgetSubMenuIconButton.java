package star.meshing.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.Utilities;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This is an abstract class that extends SurfaceMeshWidgetButton. Allows derived classes to create icon buttons
 * with a submenu option.
 */
public abstract class SurfaceMeshWidgetSubMenuIconButton extends
                                                         SurfaceMeshWidgetButton {

    /**
     * Localized label for the options button.
     */
    @StarField("Options...")
    private static final String OPTIONS_LABEL =
    Localizer.getField("OPTIONS_LABEL");

    /**
     * Constructor for SurfaceMeshWidgetSubMenuIconButton. Takes iconName a string that holds the name of the icon to
     * be used and toolTip a string for the tool tip of the button.
     *
     * @param iconName Name of icon in directory
     * @param toolTip  Button text string
     * @param panel    Parent panel for this button
     */
    public SurfaceMeshWidgetSubMenuIconButton(String iconName, String toolTip,
                                           SurfaceMeshWidgetPanel panel) {
        super(panel);

        // The icon is looked up under star/coremodule/icons/, so iconName is a file name relative
        // to that folder.
        setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/" + "icons/" +
                                                  iconName)));

        setToolTipText(toolTip);

        // Zero margins leave no padding around the icon.
        setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     * A constructor for an icon button which acts in a sub menu.
     *
     * @param panel Parent panel for this button
     */
    public SurfaceMeshWidgetSubMenuIconButton(SurfaceMeshWidgetPanel panel) {
        // This sets no icon or tooltip. Menu items and SurfaceMeshWidgetSubMenuMultiIconButton
        // copy both from the button, so they show none unless they are set later.
        super(panel);
    }

    /**
     * Returns a boolean value, true if the button has an options menu, false otherwise. Calls
     * the {@code hasOptionsDialog} and returns a boolean value.
     *
     * @return true if has options menu
     */
    public boolean hasOptionsMenu() {
        // Overriding hasOptionsDialog alone is enough for a subclass to report an options menu.
        return this.hasOptionsDialog();
    }

    /**
     * Build the JPopupMenu containing button related options and returns it. Creates a
     * drop down menu with an item that when clicked executes {@code showOptionsDialog}.
     *
     * @return A JPopupMenu object bound to the button.
     */
    public JPopupMenu createOptionsMenu() {
        // A new menu is built on each call. Its single item runs showOptionsDialog, which does
        // nothing unless a subclass overrides it.
        JPopupMenu menu = new JPopupMenu();

        final JMenuItem options = new JMenuItem(OPTIONS_LABEL);

        options.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showOptionsDialog();
                }
            });

        menu.add(options);

        return menu;
    }

    /**
     * This boolean method is used by some derived classes to indicate that the current button has an options
     * dialog. By default there is no options dialog.
     *
     * @return True if there is an options dialog for the derived class.
     */
    public boolean hasOptionsDialog() {
        return (false);
    }

    /**
     * This method displays the options dialog for the widget button object. By default it does nothing.
     */
     public void showOptionsDialog() {
    }
    
    /**
     * Returns whether this button is shown in the sub menu for the current selection.
     *
     * @return true if the button belongs in the sub menu
     */
    public abstract boolean isInSubMenuBasedOnSelection();
     
     
     /**
      * Returns whether this button is the set as the default button.
      * @return true if this is the default button
      */
     public boolean isDefaultButton(){
         // SurfaceMeshWidgetSubMenuMultiIconButton makes the first added button that returns true
         // here its current button.
         return false;
     }

}
