/*
 * Shows the objects supplied by DefaultListViewModel as a flat Swing list. Each row has a toggle
 * button whose state comes from a SelectionManager, kept apart from the list's own row highlight.
 * setData must run before the view is used: it wires in the model data, the renderer, a selection
 * listener, a click listener and the optional popup menu, and finish unhooks and clears them.
 * Clicks on a row's button become SelectorViewMouseEvents sent to the registered listeners.
 * Right-clicks open a Select/Deselect menu that acts on the highlighted rows, and selection
 * changes repaint only the rows they touch.
 */
package star.coremodule.ui.treeselector;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.renderer.JRendererCheckBox;
import org.openide.util.ImageUtilities;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Provides a minimal JList interface that also meets the SelectorListView interface
 *
 */
class DefaultListView extends JXList implements SelectorListView<DefaultListViewModel> 
{
    /**
     * Localized view name, returned by getViewName.
     */
    @StarField("List View")
    private static final String TITLE = Localizer.getField("TITLE");
    
    /**
     * Loaded once when the class loads and shared by every instance through getViewIcon.
     */
    private static final ImageIcon _listModeIcon = new ImageIcon(ImageUtilities.loadImage("star/coremodule/ui/treeselector/resources/ListModeIcon.gif")); 
    
    /**
     * popupMenuAction matches incoming action commands against this string and STR_DESELECT, and
     * showPopupMenu offers both as the menu choices.
     */
    @StarField("Select")
    private static final String STR_SELECT = Localizer.getField("STR_SELECT"); 
    @StarField("Deselect")
    private static final String STR_DESELECT = Localizer.getField("STR_DESELECT");
    
    /**
     * The three fields below are null until setData and again after finish.
     */
    private Selector.StyleDescriptor _styleDescriptor;
    private SelectionManager _selectionManager;
    private FilterPipeline _filterPipeline;
    
    /**
     * Created in setData because the button type depends on the selection strategy.
     */
    private Renderer _renderer;
    /**
     * Left inset of the renderer's empty border, in pixels.
     */
    private static final int RENDERER_LEFT_GAP = 5;
    
    // history of the highlighted rows, so that a button click can be applied
    // to the rows that were highlighted before the click changed the highlight
    private int[] _previousPreviousHilightedRows = new int[0];
    private	int[] _previousHilightedRows = new int[0];
    /**
     * Each list selection event shifts the history one step: previous-previous takes previous,
     * previous takes current, and current takes the new highlighted indices.
     */
    private	int[] _currentHilightedRows = new int[0];
    
    /**
     * Kept so that finish can remove exactly this listener from the manager.
     */
    private SelectListener _selectListener;
    
    /**
     * Stays null unless the style descriptor allows popups, and showPopupMenu does nothing while
     * it is null.
     */
    private SelectorViewPopupMenu _popupMenu;
    
    public DefaultListView()
    {
        // The model stays empty until setData supplies a provider and refreshObjects fills it.
        super(new DefaultListViewModel());
        
        addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Example: with current {2,3}, clicking row 5 makes previous {2,3} and current
                // {5}, and previous-previous takes whatever previous held before.
                if(_previousHilightedRows != null)
                    _previousPreviousHilightedRows = Arrays.copyOf(_previousHilightedRows, _previousHilightedRows.length);
                if(_currentHilightedRows != null)
                    _previousHilightedRows = Arrays.copyOf(_currentHilightedRows, _currentHilightedRows.length);
                _currentHilightedRows = getSelectedIndices();
            }
        });
    }
    
    @Override
    public DefaultListViewModel getViewModel()
    {
        // The constructor installs a DefaultListViewModel, so this cast relies on no other model
        // type being set.
        return (DefaultListViewModel)super.getModel();
    }
    
    @Override
    public Component getAWTComponent()
    {
        return this;
    }
    
    /**
     * Maps each object to its showing index (-1 when hidden), groups the indices into runs of
     * [low, high], and repaints each run at once. Example: indices 4, 5, 7 give runs {7,7} and
     * {4,5}, which are two repaints.
     */
    private void notifyObjectsChanged(Collection<Object> objs)
    {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        for(Object o : objs)
            ints.add(getViewModel().getShowingIndex(o));
        List<Integer[]> ranges = DefaultListViewModel.calculateRangesFromIndexList(ints);
        
        for(Integer[] range : ranges)
        {
            if(range[0] < 0 ||
               range[1] < 0)
                continue;
            
            paintImmediately(getCellBounds(range[0], range[1]));
        }
    }
    
    @Override
    public String getViewName()
    {
        return TITLE;
    }
    @Override
    public Icon getViewIcon()
    {
        return _listModeIcon;
    }
    @Override
    public Selector.StyleDescriptor getStyleDescriptor()
    {
        return _styleDescriptor;
    }
    
    @Override
    public SelectionManager getSelectionManager()
    {
        return _selectionManager;
    }
    @Override
    public FilterPipeline getFilterPipeline()
    {
        return _filterPipeline;
    }
    
    /**
     * These are the highlighted list rows, not the objects the SelectionManager marks as selected.
     */
    private Collection<Object> getSelectedItems()
    {
        return Arrays.asList(getSelectedValues());
    }
    
    @Override
    public void setData(SelectorModel.Provider tsmp, FilterPipeline fp, SelectionManager sm, Selector.StyleDescriptor sd)
    {
        _filterPipeline = fp;
        _selectionManager = sm;
        _styleDescriptor = sd;
        getViewModel().setData(tsmp);
        
        // A check box is used for MultiSelection and a radio button for any other strategy. Rows
        // take the default font of a JXTree.
        _renderer = new Renderer(_selectionManager.getStrategy() instanceof SelectionManager.MultiSelection ? (JToggleButton)new JRendererCheckBox() : (JToggleButton)new JRadioButton(), new JXTree().getFont());
        setCellRenderer(_renderer);
        
        // Ask model to refresh objects
        getViewModel().refreshObjects(fp);
        
        // The assignment keeps the reference so that finish can unregister it.
        sm.addSelectionChangeListener(_selectListener = new SelectListener());
        
        addMouseListener(new ClickListener());
        
        if(sd.isPopupMenuAllowed())
            _popupMenu = new SelectorViewPopupMenu();
    }
    
    /**
     * changedParent is not used; the whole list is reloaded in the background and then filtered
     * again.
     */
    @Override
    public void notifySelectorStructureChange(SelectorModel sm, Object changedParent)
    {
        // Repopulate the list model in response (in the case of a list this just means trashing everything and readding)
        getViewModel().refreshObjects(_filterPipeline);
    }
    
    @Override
    public void popupMenuAction(String actionCommand)
    {
        // Acts on the highlighted rows, so the menu changes the manager's selection for exactly
        // what the user highlighted.
        Collection<Object> chosen = getSelectedItems();
        
        if(actionCommand.equals(STR_SELECT))
        {
            // Repeated objects are dropped so that each object is passed to setObjectsSelected
            // only once.
            ArrayList<Object> toSelect = new ArrayList<Object>();
            for(Object o : chosen)
            {
                if(!toSelect.contains(o))
                    toSelect.add(o);
            }
            _selectionManager.setObjectsSelected(toSelect, true);
        }
        else if(actionCommand.equals(STR_DESELECT))
        {
            ArrayList<Object> toDeselect = new ArrayList<Object>();
            for(Object o : chosen)
            {
                if(!toDeselect.contains(o))
                    toDeselect.add(o);
            }
            _selectionManager.setObjectsSelected(toDeselect, false);
        }
    }
    
    @Override
    public void finish()
    {
        // The null check lets finish run before setData, or a second time, without failing.
        if(_selectionManager != null)
        {
            _selectionManager.removeSelectionChangeListener(_selectListener);
            _selectionManager = null;
        }
        _styleDescriptor = null;
        _filterPipeline = null;
        _renderer = null;
        _popupMenu = null;
        _renderer = null;
        
        // Marks the model finished and empties its lists, so later filter notifications are
        // ignored.
        getViewModel().finish();
    }
    
    private void showPopupMenu(Point p)
    {
        // show popup menu only (and always) if we have a popup menu (_popupMenu != null)
        if(_popupMenu != null)
        {
            // Under single selection, the menu appears only when exactly one row is highlighted.
            boolean multiSelect = _selectionManager.getStrategy() instanceof SelectionManager.MultiSelection;
            int chosenNodeCt = getSelectedItems().size();
            ArrayList<String> choices = new ArrayList<String>();
            HashMap<String, Boolean> enabledFlags = new HashMap<String, Boolean>();
            boolean anySelected = false;
            boolean anyDeselected = false;
            
            {
                Collection<Object> objs = getSelectedItems();
                
                // Stops scanning once both a selected and an unselected row have been seen.
                for(Object obj : objs)
                {
                    if(anyDeselected && anySelected)
                        break;
                    if(_selectionManager.isObjectSelected(obj))
                        anySelected = true;
                    else
                        anyDeselected = true;
                }
            }
            
            // Select is enabled if any highlighted row is unselected, and Deselect if any is
            // selected. Example: highlighted A (checked) and B (unchecked) enable both. When
            // neither branch applies, choices is still empty, so the method returns without a
            // menu.
            if(multiSelect || (!multiSelect && chosenNodeCt == 1))
            {
                choices.add(STR_SELECT);
                choices.add(STR_DESELECT);
                
                enabledFlags.put(STR_SELECT, anyDeselected);
                enabledFlags.put(STR_DESELECT, anySelected);
            }
            else if(choices.isEmpty())
                return;
            
            String[] choice_arr = new String[choices.size()];
            choice_arr = choices.toArray(choice_arr);
            
            // Parallel to choice_arr: entry i enables or disables choice i.
            Boolean[] enabled_arr = new Boolean[choices.size()];
            for(int i = 0; i < choices.size(); i++)
            {
                String choice = choice_arr[i];
                if(choice != null)
                    enabled_arr[i] = enabledFlags.get(choice_arr[i]);
                else
                    enabled_arr[i] = null;
            }
            
            JPopupMenu menu = _popupMenu.generate(this, choice_arr, enabled_arr);
            
            // p is in this list's coordinates, matching the component the menu is shown on.
            menu.show(getAWTComponent(), p.x, p.y);
        }
    }
    
    
    private class ClickListener implements MouseListener
    {
        /**
         * If the clicked row was among the rows highlighted two selection events earlier, the
         * click is applied to every one of those rows whose managed state matches the clicked
         * row's. Otherwise only the clicked row is applied. Example: with history {1,2,3}, rows 1
         * and 2 checked, 3 unchecked, and a click on row 2, events fire for rows 1 and 2.
         */
        private void doButtonPush(MouseEvent e, int row)
        {
            // this button has been clicked! but first, is the button clicked one of the previous highlighted nodes? 
            boolean isClickInsideHilight = false;
            for(int this_row : _previousPreviousHilightedRows)
            {
                if(row == this_row)
                {
                    isClickInsideHilight = true;
                    break;
                }
            }
            
            Object rawComponentAtClick = getElementAt(row);
            
            if(!isClickInsideHilight)
            {
                fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultListView.this, e, rawComponentAtClick));
            }
            else
            {
                // apply the click to every previously highlighted row in the same state as the clicked one
                final boolean nodeAtClickIsSelected = getSelectionManager().isObjectSelected(rawComponentAtClick);
                
                for(int this_row : _previousPreviousHilightedRows)
                {
                    Object thisRawComponent = getElementAt(this_row);
                    
                    final boolean thisRowIsSelected = getSelectionManager().isObjectSelected(thisRawComponent);
                    
                    if(nodeAtClickIsSelected == thisRowIsSelected)
                    {
                        fireSelectorViewMouseEvent(new SelectorView.SelectorViewMouseEvent(DefaultListView.this, e, thisRawComponent));
                    }
                }
            }
        }
        
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // An index of -1 clears the highlight and ends handling.
            final int row = locationToIndex(e.getPoint());
            
            if(row == -1)
            {
                clearSelection();
                return;
            }
            
            // The point is made relative to the cell because isPointInsideButton tests against the
            // renderer's own layout.
            Point converted = e.getPoint();
            final Rectangle bounds = getCellBounds(row, row);
            converted.x -= bounds.getLocation().x;
            converted.y -= bounds.getLocation().y;
            // With a modifier key held, or outside the button, the click is left to normal list
            // highlighting.
            if(!e.isShiftDown() &&
               !e.isAltDown() && 
               !e.isControlDown() && 
               _renderer.isPointInsideButton(converted))
            {
                doButtonPush(e, row);
            }
            else if(e.getButton() == MouseEvent.BUTTON3)
            {
                // is this click one we will apply to?
                if((e.getButton() == MouseEvent.BUTTON3) &&
                   (getSelectedItems().isEmpty() ||
                   !isSelectedIndex(row)))
                {
                    clearSelection();
                    setSelectionInterval(row, row);
                }
                
                // button3?
                if(e.getButton() == MouseEvent.BUTTON3)
                    showPopupMenu(e.getPoint());
            }
        }
        
        @Override
        public void mousePressed(MouseEvent e)
        {
        }
        @Override
        public void mouseReleased(MouseEvent e)
        {
        }
        @Override
        public void mouseEntered(MouseEvent e)
        {
        }
        @Override
        public void mouseExited(MouseEvent e)
        {
        }
    }
    
    /**
     * Repaints the visible rows of every object that was selected or deselected.
     */
    private class SelectListener implements SelectionChangeListener
    {
        @Override
        public void notifySelectionChange(Collection<?> selected, Collection<?> deselected)
        {
            List<Object> changed = new ArrayList<Object>(selected);
            changed.addAll(deselected);
            notifyObjectsChanged(changed);
        }
    }
    
    private class Renderer extends SelectorRenderer
    {
        public Renderer(JToggleButton tb, Font f)
        {
            super(tb, DefaultListView.this, f);
            
            setBorder(BorderFactory.createEmptyBorder(0, RENDERER_LEFT_GAP, 0, 0));
        }
        
        @Override
        protected String getDisplayName(SelectorModel model, Object obj, SelectorNode ttn)
        {
            // The model and node arguments are ignored; the text is the raw path built from the
            // model's provider.
            return SelectorUtils.makeRawTextPath(obj, DefaultListView.this.getViewModel().getTreeSelectorModelProvider(), DefaultListView.this.getViewModel().getTreeSelectorModelProvider());
        }
        
        @Override
        protected boolean isSelected(Object obj)
        {
            return _selectionManager.isObjectSelected(obj);
        }
        
        
        /**
         * The button shows the manager's state; the isSelected parameter (the list highlight) is
         * not used.
         */
        @Override
        protected void updateButton(JToggleButton b, SelectorNode ftn, Object value, boolean isSelected)
        {
            b.setSelected(isSelected(value));
        }
        /**
         * Left empty, so the label keeps whatever the base renderer set.
         */
        @Override
        protected void updateLabel(JLabel lbl, SelectorNode ftn, Object value, boolean isSelected)
        {
        }
    }
    
    /**
     * Held apart from JComponent's own listenerList and used only for SelectorViewMouseListeners.
     */
    private EventListenerList _listenerList = new EventListenerList();
    @Override
    public void addSelectorViewMouseListener(SelectorView.SelectorViewMouseListener l)
    {
        _listenerList.add(SelectorView.SelectorViewMouseListener.class, l);
    }
    @Override
    public void removeSelectorViewMouseListener(SelectorView.SelectorViewMouseListener l)
    {
        _listenerList.remove(SelectorView.SelectorViewMouseListener.class, l);
    }
    private void fireSelectorViewMouseEvent(SelectorView.SelectorViewMouseEvent e)
    {
        // getListeners returns a new array, so listeners added or removed inside process do not
        // change this pass.
        SelectorView.SelectorViewMouseListener[] listeners = _listenerList.getListeners(SelectorView.SelectorViewMouseListener.class);
        for(SelectorView.SelectorViewMouseListener ml : listeners)
        {
            ml.process(e);
        }
    }
}
