package star.coremodule.objectselector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Implements a panel to be used as an inplace edit popup.
 *
 */
class ObjectSelectorJListInplaceEditorPanel extends JPanel {
    private ObjectSelectorJList list;
    private int scrollBarWidth = 0;

    /**
     * Constructor.
     *
     * @param initialValue initial object selector value
     */
    public ObjectSelectorJListInplaceEditorPanel( ObjectSelectorInput initialValue ) {
        setLayout( new BorderLayout( 0, 0 ) );

        list = new ObjectSelectorJList( initialValue );
        JScrollPane scrollPane = new JScrollPane( list );
        scrollPane.setRowHeader( null );
        scrollPane.setColumnHeader( null );
        scrollPane.setBorder( null );
        // Remembered so the width can grow by it when the list needs scrolling.
        scrollBarWidth = scrollPane.getVerticalScrollBar().getPreferredSize().width;
        add( scrollPane );
    }

    /**
     * Sets value to the object selector
     *
     * @param pValue object to be set to object selector
     */
    public void setValue(Object pValue) {
        list.setValue(pValue);
    }

    /**
     * Returns the value with the current selection applied.
     *
     * @return this fields value
     */
    public Object getValue() {
        return list.getValue();
    }

    /**
     * Sets the ModelDescriptor which provides the available and selected values.
     *
     * @param pModelDescriptor model descriptor providing the available and selected values
     */
    public void setModelDescriptor( ModelDescriptor pModelDescriptor ) {
        list.setModelDescriptor(pModelDescriptor);
    }

    /**
     * Returns the currently selected items.
     *
     * @return the selected items
     */
    public List<SelectorItem> getSelectedValuesList() {
        return list.getSelectedValuesList();
    }

    /**
     * Selects the given items in the list.
     *
     * @param pSelectedValues the items to select
     */
    public void setSelectedValuesList( List<SelectorItem> pSelectedValues ) {
        list.setSelection(pSelectedValues);
    }

    @Override
    public void setVisible( boolean pIsVisible ) {
        // An empty list keeps the panel hidden, whatever the caller asks.
        pIsVisible = list.getModel().getSize() > 0 ? pIsVisible : false;
        super.setVisible(pIsVisible);
    }

    /**
     * Close observers are not used by this panel; the observer is ignored.
     *
     * @param pObserver observer for close events
     */
    public void addCloseObserver( Observer pObserver ) {
    }

    public void calculatePreferredSize( int pEditorWidth ) {
        Dimension prefSize = list.getPreferredSize();
        // Adds four icon-text gaps to the width. With a 120 px list and JLabel's default gap of 4,
        // this gives 136.
        int listWidth = prefSize.width + ((JLabel)list.getCellRenderer()).getIconTextGap() * 4;
        // The viewport height follows the visible row count, which is set to the item count.
        prefSize.height = list.getPreferredScrollableViewportSize().height;

        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // Capped at the screen height. A scroll bar then appears, so its width is added.
        if( prefSize.height > screenHeight ) {
            prefSize.height = screenHeight;
            listWidth += scrollBarWidth;
        }
        // Never narrower than the editor. A width of 0 means the list width is used.
        prefSize.width = pEditorWidth > listWidth ? pEditorWidth : listWidth;
        setPreferredSize( prefSize );
    }

    /**
     * Has the selection also changed
     */
    public boolean selectionHasChanged() {
        return list.selectionHasChanged();
    }

    /**
     * Is this item a CellEditor in a Popup or a CellRenderer in a Menu
     * Necessary to set the popup menu background and border right.
     */
    public void setIsMenuItem(boolean value) {
        list.setIsMenuItem(value);
    }

    protected void setSelectionStateVisible(boolean pVisible) {
        list.setSelectionStateVisible(pVisible);
    }
}
