/*
 * A selector panel holding one sorted vertical list of boundary patches, with each public method
 * handing its call to that list. Item replacement is queued on the Swing event thread through
 * EdtUtils, while the other calls act at once on the calling thread. The list's built-in selection
 * callback does nothing, so callers react to selection through addSelectionListener.
 */
package star.common.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.NeoNamedVerticalList;
import star.base.neo.NeoSelectorPanel;
import star.coremodule.ui.LocalizedVerticalList;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarList;
import star.vis.EdtUtils;

public class BoundaryPatchSelectorPanel extends NeoSelectorPanel {

    /**
     * Localized title, also passed by BoundaryPatchTransferSelector to its superclass as the title
     * for this panel.
     */
    @StarField("Boundary Patches") public static final String TITLE = Localizer.getField("TITLE"); 

    /**
     * The only component of the panel, created in the constructor and the target of every
     * delegating method.
     */
    private NeoNamedVerticalList _boundaryPatchSelector = null;

    
    public BoundaryPatchSelectorPanel() {

        // Built with a no-op selection callback and sorting turned on.
        _boundaryPatchSelector = new BoundaryPatchSelector(new NoAction(), true);

        add(_boundaryPatchSelector);

    }

    /**
     * The annotation supplies the localized list name and the P mnemonic; the subclass only
     * forwards its arguments.
     */
    @StarList(name = "Boundary Patches", mnemonic = KeyEvent.VK_P)
    private class BoundaryPatchSelector extends LocalizedVerticalList {
        BoundaryPatchSelector(ListSelectionListener itemSelectedAction, boolean sort) {
            super(itemSelectedAction, sort);
        }
    }

    
    public void setMultipleSelected(Collection selected) {
       // The collection is converted to an array for the list's array-based setSelected.
       _boundaryPatchSelector.setSelected(selected.toArray());
    }

    
    /**
     * The replacement runs later on the event dispatch thread, so the list may still show old
     * items when this returns, and changes made to v before the task runs are what it sees.
     */
    public void replaceItemsWith(final Collection v) {
        EdtUtils.invokeLater(new Runnable(){
            public void run() {
                _boundaryPatchSelector.replaceItemsWith(v);
            }
        });
    }

      
    public void clearSelection() {
        _boundaryPatchSelector.clearSelection();
    }
    
    
    public Vector getAllItems() {
        return _boundaryPatchSelector.getAllItems();
    }


    public void update() {
        _boundaryPatchSelector.update();
    }

    
    public Object getSelected() {
        return _boundaryPatchSelector.getSelected();
    }
    
    
    public void setSelected(Object anObject) {
        _boundaryPatchSelector.setSelected(anObject);
    }
    
    
    public Vector getMultipleSelected() {
        return _boundaryPatchSelector.getMultipleSelected();
    }

    
    public void clear() {
        _boundaryPatchSelector.clear();
    }
    
    
    public void refresh() {
        _boundaryPatchSelector.refresh();
    }

    
    public void removeItems(Collection oldItems) {
        _boundaryPatchSelector.removeItems(oldItems);
    }

    
    public void addItems(Collection newItems) {
        _boundaryPatchSelector.addItems(newItems);
    }

    
    public void addItem(Object newItem) {
        _boundaryPatchSelector.addItem(newItem);
    }

    
    public void removeItem(Object oldItem) {
        _boundaryPatchSelector.removeItem(oldItem);
    }

    
    public void addObserver(ListDataListener anObserver) {
        _boundaryPatchSelector.addObserver(anObserver);
    }
    
    
    public void removeObserver(ListDataListener anObserver) {
        _boundaryPatchSelector.removeObserver(anObserver);
    }
    
    
    public void addSelectionListener(ListSelectionListener anObserver) {
        _boundaryPatchSelector.addSelectionListener(anObserver);
    }
    
    
    public void removeSelectionListener(ListSelectionListener anObserver) {
        _boundaryPatchSelector.removeSelectionListener(anObserver);
    }


    public void addObserver(MouseAdapter anObserver) {
        _boundaryPatchSelector.addObserver(anObserver);
    }
    
    
    public void removeObserver(MouseAdapter anObserver) {
        _boundaryPatchSelector.removeObserver(anObserver);
    }
    
    /**
     * Empty listener given to the list's constructor, because selection handling is left to
     * listeners added later.
     */
    private class NoAction implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        }
    }

}
