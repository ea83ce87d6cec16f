/*
 * Menu whose popup holds an object selector list drawn with menu colors. Opening the popup sizes
 * the panel and remembers the current selection; closing it without Escape and with a changed
 * selection stores the new selection and calls applySelection for subclasses. Escape sets a cancel
 * flag and, like Enter, closes the menu path; a cancel after Escape restores the remembered
 * selection.
 */
package star.coremodule.objectselector;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.awt.Mnemonics;

import star.annotation.Internal;
import star.common.RootObject;
import star.common.Simulation;

/**
 * A menu presenting an object selector list.
 */
@Internal
public class ObjectSelectorMenuPresenter extends JMenu {
    private ObjectSelectorJListInplaceEditorPanel inplaceEditorPopupPanel;

    /**
     * Static, so shared by all presenters; opening any of them resets it to false.
     */
    private static boolean canceled;

    private RootObject root;
    /**
     * Selection remembered at popup open, restored when Escape cancels.
     */
    private List<SelectorItem> selected = new ArrayList<SelectorItem>();

    public ObjectSelectorMenuPresenter(String pTitle, ObjectSelectorInput pValue) {
        super(pTitle);
        Mnemonics.setLocalizedText(this, pTitle);
        // The descriptor's root object is kept for subclasses.
        root = pValue.getModelDescriptor().getRootObject();
        inplaceEditorPopupPanel = new ObjectSelectorJListInplaceEditorPanel( pValue );
        inplaceEditorPopupPanel.setIsMenuItem( true );
        add( inplaceEditorPopupPanel );

        getPopupMenu().addPopupMenuListener( new PopupMenuListener() {

            public void popupMenuCanceled( PopupMenuEvent pE ) {
                    // A cancel not caused by Escape keeps the selection made in the list.
                    if( canceled ) {
                        inplaceEditorPopupPanel.setSelectedValuesList( selected );
                    }
            }

            public void popupMenuWillBecomeInvisible( PopupMenuEvent pE ) {
                // Escape or an unchanged selection skips applySelection.
                if( !canceled && inplaceEditorPopupPanel.selectionHasChanged() ) {
                selected = inplaceEditorPopupPanel.getSelectedValuesList();
                applySelection();
                }
            }

            public void popupMenuWillBecomeVisible( PopupMenuEvent pE ) {
                // A width of 0 lets the list's own preferred width decide.
                inplaceEditorPopupPanel.calculatePreferredSize( 0 );
                selected = inplaceEditorPopupPanel.getSelectedValuesList();
                canceled = false;
            }
        } );
    }

    public List<SelectorItem> getSelectedValuesList() {
        return inplaceEditorPopupPanel.getSelectedValuesList();
    }

    protected void setSelectionStateVisible(boolean pVisible) {
        inplaceEditorPopupPanel.setSelectionStateVisible(pVisible);
    }

    @Override
    public void processKeyEvent( KeyEvent pEvent, MenuElement[] pPath,
            MenuSelectionManager pManager ) {

        switch( pEvent.getKeyCode() ) {
        // Falls through to Enter: Escape marks the cancel, then closes like Enter.
        case KeyEvent.VK_ESCAPE:
            canceled = true;
        case KeyEvent.VK_ENTER:
            MenuSelectionManager.defaultManager().clearSelectedPath();
            break;
        default:
            super.processKeyEvent( pEvent, pPath, pManager );
        }
    }

    /**
      * Template method which is called when the menu closes with a changed selection.
      */
    protected void applySelection() {
    }

    /**
     * Getter for simulation from RootObject
     * @return current simulation
     */
    @Deprecated
    protected Simulation getSimulation() {
        // The cast fails with ClassCastException when the root object is not a Simulation.
        return (Simulation) root;
    }

    /**
    * Getter for RootObject
    * @return current root object
    */
    protected RootObject getRootObject() {
        return root;
    }
}
