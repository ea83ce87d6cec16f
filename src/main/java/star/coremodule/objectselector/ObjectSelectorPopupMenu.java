package star.coremodule.objectselector;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import star.annotation.Internal;

/**
 * Implements a popup menu holding an object selector list.
 *
 */
@Internal
public class ObjectSelectorPopupMenu extends JPopupMenu {
    private ObjectSelectorJListInplaceEditorPanel inplaceEditorPopupPanel = null;
    private boolean canceled = false;

    /**
     * Constructor.
     *
     * @param pInitialValue initial object selector value
     */
    public ObjectSelectorPopupMenu(ObjectSelectorInput pInitialValue) {
        inplaceEditorPopupPanel = new ObjectSelectorJListInplaceEditorPanel( pInitialValue );
        this.add( inplaceEditorPopupPanel );
    }

    public void calculatePreferredSize( int pEditorWidth ) {
        inplaceEditorPopupPanel.calculatePreferredSize( pEditorWidth );
    }

    /**
     * Returns the selected values list.
     *
     * @return this fields selected values
     */
    public List<SelectorItem> getSelectedValuesList() {
        return inplaceEditorPopupPanel.getSelectedValuesList();
    }

    /**
      * Shows the popup menu.
      *
      * @param pInvoker the component instance which will be the invoker of the
      *        popup menu
      * @param pField   the object selector field which holds this menu
      *
      * @exception NullPointerException if pInvoker or pField is null
      */
    public void show(final JComponent pInvoker, final ObjectSelectorField pField) {
        // Checked before showing, so a null argument fails before any popup appears.
        if (pInvoker == null)
            throw new NullPointerException("invoker may not be null.");
        if (pField == null)
            throw new NullPointerException("field may not be null");

        requestFocus();
        // Width is the invoker width minus its left inset, so the list is at least that wide.
        calculatePreferredSize(pInvoker.getWidth() - pInvoker.getInsets().left);
        show(pInvoker, pInvoker.getX(), pInvoker.getY() + pInvoker.getHeight());

        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent pE) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent pE) {
                // Any close except Escape writes the list selection into the field.
                if (!canceled)
                    pField.setSelected(getSelectedValuesList());
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent pE) {
                canceled = false;
            }
        });
    }

    @Override
    public void processKeyEvent(KeyEvent pEvent, MenuElement[] pPath,
            MenuSelectionManager pManager) {

        switch (pEvent.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                // Falls through to Enter: both hide the popup, but only Escape skips writing the
                // selection.
                canceled = true;
            case KeyEvent.VK_ENTER:
                setVisible(false);
                break;
            default:
                super.processKeyEvent(pEvent, pPath, pManager);
        }
    }
}
