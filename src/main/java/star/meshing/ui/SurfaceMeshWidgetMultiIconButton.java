/*
 * A toolbar button that stands in for a set of icon buttons. It shows the icon, tooltip and
 * enabled state of whichever one is current, and forwards execute to it. Buttons are registered
 * with addButton, and the first one registered becomes current. The options popup lists every
 * registered button, and picking an item makes that button current. Selection and display
 * notifications go to every registered button, and then the current one's enabled state is copied
 * here.
 */
package star.meshing.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * 
 * Button in the SurfaceMeshWidgetPanel that stands for one of several icon buttons,
 * chosen from its options menu.
 * 
 * 
 */
public class SurfaceMeshWidgetMultiIconButton extends SurfaceMeshWidgetButton {

    /**
     * All registered options in the order they were added, which is also their order in the
     * options menu.
     */
    private Vector<SurfaceMeshWidgetIconButton> _buttons = new Vector<SurfaceMeshWidgetIconButton>();

    /**
     * Null until the first addButton. execute dereferences it, so at least one button must be
     * registered before execute is called.
     */
    private SurfaceMeshWidgetIconButton _currentButton = null;

    /** Constructor - Takes a panel. */
    public SurfaceMeshWidgetMultiIconButton( SurfaceMeshWidgetPanel panel ) {
        super(panel);
        setMargin(new Insets(0,0,0,0));
    }

    /** Returns true. */
    @Override
    public boolean hasOptionsMenu() {
        return true;
    }

    /** Creates the options menu listing all the buttons of this button. */
    @Override
    public JPopupMenu createOptionsMenu() {
        JPopupMenu menu = new JPopupMenu();
        for (SurfaceMeshWidgetIconButton b : _buttons)
        {
          menu.add( new MenuItem( b ));
          // A separator follows each item, including the last one.
          menu.addSeparator();
        }
        return menu;
    }

    /** Execute default operation. */
    @Override
    public void execute() {
        _currentButton.execute();
    }

    public void addButton(SurfaceMeshWidgetIconButton button ) {
        _buttons.add(button);

        // defaults to the first one
        if (_currentButton == null)
          setCurrentButton(button);
    }

    private void setCurrentButton( SurfaceMeshWidgetIconButton button ) {
        _currentButton = button;
        setIcon(button.getIcon());
        setToolTipText(button.getToolTipText());
        setEnabled(button.isEnabled());
    }
    
    /**
     * Reports the current option's own state instead of the flag stored by setEnabled. It returns
     * false while no option is registered.
     */
    @Override
    public boolean isEnabled() {
        if(_currentButton == null)
            return false;
        else
            return _currentButton.isEnabled();
    }
    
    public SurfaceMeshWidgetIconButton currentButton() {
        return _currentButton;
    }

    private class MenuItem extends JMenuItem {

        private SurfaceMeshWidgetIconButton _b = null;

        public MenuItem( SurfaceMeshWidgetIconButton b ) {
            _b = b;
            setIcon( b.getIcon() );
            setText( b.getToolTipText() );
            addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                  // Choosing a menu item only switches the current option and refreshes icon,
                  // tooltip and enabled state. It does not execute the option.
                  setCurrentButton(_b);
                }
            });
        }
    }

    @Override
    public void updateAfterSelectionChange(int numSelectedFaces,
                                           int numSelectedEdges,
                                           int numSelectedVertices) {
        // With no option registered, notifications are ignored, since there is no current state to
        // copy.
        if(_currentButton != null) {
            // Every option is notified. The current option's resulting enabled state is then copied
            // here.
            for (SurfaceMeshWidgetIconButton b : _buttons)
                b.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
            setEnabled(_currentButton.isEnabled());
        }
    }
    
    @Override
    public void updateAfterDisplayChange( int numDisplayedFaces,
                                          int numDisplayedEdges,
                                          int numDisplayedVertices ) {
       if(_currentButton != null) {
           for (SurfaceMeshWidgetIconButton b : _buttons)
               b.updateAfterDisplayChange(numDisplayedFaces, numDisplayedEdges, numDisplayedVertices);
           setEnabled(_currentButton.isEnabled()); 
       }
    }    

} // end class SurfaceMeshWidgetMultiIconButton
