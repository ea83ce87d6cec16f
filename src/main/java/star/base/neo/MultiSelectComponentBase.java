package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * MultiSelectComponent allows two lists side-by-side, with buttons between
 * them which allow the user to select items from one list and move them
 * into another. This is designed so that some external class can watch
 * for items that have been added or removed from the Selected List, and
 * modify the Source List accordingly.
 *
 */
public abstract class MultiSelectComponentBase extends JPanel
{
    /*
      Because sub-classes must call addAll and setSelected in their
      initialize method, a setupComponents method is called from a
      public initialize method that can be called at any time to set
      things up.
      All methods should be called only after initialize
      has been called first.
    */

    @StarField("Select Objects")
    public static final String SELECT_OBJECTS = Localizer.getField("SELECT_OBJECTS");

    @StarField("Add selected")
    public static final String ADD_SELECTED = Localizer.getField("ADD_SELECTED");

    @StarField("Add all")
    public static final String ADD_ALL = Localizer.getField("ADD_ALL");


    @StarField("Remove selected")
    public static final String REMOVE_SELECTED = Localizer.getField("REMOVE_SELECTED");

    @StarField("Remove all")
    public static final String REMOVE_ALL = Localizer.getField("REMOVE_ALL");

    @StarField("Selected:")
    public static final String SELECTED = Localizer.getField("SELECTED");

    @StarField("Select From:")
    public static final String SELECT_FROM = Localizer.getField("SELECT_FROM");


    /**
     * The icons are fetched once, when the class loads, and shared by every instance.
     */
    protected static final Icon SELECT_ITEM = NeoResource.getSingleton().getForwardIcon();
    protected static final Icon SELECT_ALL = NeoResource.getSingleton().getFastForwardIcon();
    protected static final Icon DESELECT_ITEM = NeoResource.getSingleton().getBackwardIcon();
    protected static final Icon DESELECT_ALL = NeoResource.getSingleton().getRewindIcon();

    protected JScrollPane sourcePane = null;
    protected JScrollPane selectionPane = null;

    protected SelectionButton selectItemButton = null;
    protected SelectionButton selectAllButton = null;
    protected SelectionButton deselectItemButton = null;
    protected SelectionButton deselectAllButton = null;
    protected JPanel buttonPanel = null;
    protected JPanel transferPanel = null;

    /**
     * One handler serves all four buttons. It tells them apart by comparing the event source with
     * the button fields.
     */
    protected EventHandler eventHandler = new EventHandler();
    protected Dimension defaultListSize = new Dimension(250,130);
    /**
     * Membership is tested with contains, so an item is matched by equals, not by identity.
     */
    protected Vector _nonDeselectableItems = new Vector();

    /*
      Flag indicating whether the components have been set up,
      so that initialize() sets them up only once.
    */
    private boolean _componentsSetUp = false;

    //***********************************************
    //      methods to be implemented by sub-class
    //***********************************************

    public abstract void setSelected(java.util.Collection selectedItems);

    public abstract Object[] getSelectedValues();

    public abstract Object getSelectedValue();

    protected abstract JComponent getSourceComponent();

    protected abstract boolean sourceComponentHasSelection();

    protected abstract boolean sourceComponentHasItems();

    protected abstract JComponent getSelectionComponent();

    protected abstract Collection getSelectionComponentItems();

    protected abstract Collection getSelectionComponentSelectedItems();

    protected abstract void selectItem();

    protected abstract void selectAll();

    protected abstract void deselectItem();

    protected abstract void deselectAll();

    //**********************************************

    protected void setupComponents()
    {
        this.transferPanel = NeoGui.createHorizontalBoxPanel();
        this.setBorder(NeoGui.createTitledBorder(SELECT_OBJECTS));
        // initButton adds to buttonPanel, so the panel must exist before the buttons are created.
        // The order of the four calls below is their top-to-bottom order between the two glues.
        this.buttonPanel = NeoGui.createVerticalBoxPanel();
        // This glue centers the buttons in the panel. The first one creates
        //  space before the buttons, the subsequent ones create equal space
        //  between the buttons:
        this.buttonPanel.add(Box.createVerticalGlue());
        this.selectAllButton = this.initButton(new SelectionButton(SELECT_ALL), ADD_ALL);
        this.selectItemButton = this.initButton(new SelectionButton(SELECT_ITEM), ADD_SELECTED);
        this.deselectItemButton = this.initButton(new SelectionButton(DESELECT_ITEM), REMOVE_SELECTED);
        this.deselectAllButton = this.initButton(new SelectionButton(DESELECT_ALL), REMOVE_ALL);
        // This glue centers the buttons in the panel.
        this.buttonPanel.add(Box.createVerticalGlue());
        // The subclass components are requested here, so they must be ready when initialize runs,
        // typically from the subclass constructor.
        this.sourcePane = new JScrollPane(this.getSourceComponent());
        this.sourcePane.setPreferredSize(this.defaultListSize);
        this.sourcePane.setColumnHeaderView(new JLabel(SELECT_FROM));
        this.selectionPane = new JScrollPane(this.getSelectionComponent());
        this.selectionPane.setColumnHeaderView(new JLabel(SELECTED));
        this.selectionPane.setPreferredSize(this.defaultListSize);
        this.transferPanel.add(this.sourcePane);
        this.transferPanel.add(this.buttonPanel);
        this.transferPanel.add(this.selectionPane);
        this.setLayout(new BorderLayout());
        this.add(this.transferPanel, BorderLayout.CENTER);

        // The updateUI method overriden in this sub-class does not work
        //  *unless* we do this!! We don't know why.
        this.setUI(new MultiSelectListUI());
        // Set only after every step completes, so a later initialize() does nothing. If setup
        // throws, the flag stays false.
        _componentsSetUp = true;
    }

    /*
      Initialize must be called before addAll or setSelected. It is called
      in sub-class constructors where it can be.
    */
    public void initialize()
    {
        // sub-classes that call this in their constructors may do so
        //  when the components have already been set up but they don't yet
        //  know it, so check for that:
        if ( ! _componentsSetUp ) {
            setupComponents();
        }
    }

    public void clearAll()
    {
        getModel().clear();
    }


    public void addAll(java.util.Collection objects)
    {
        getModel().addAll(objects);
    }

    public int indexOf(Object object)
    {
        return getModel().indexOf(object);
    }

    /**
     Define a group of items that cannot be de-selected in the selected
     list.

     Calling this method overrides previous settings of the non-deselectable
     items.

     @param v a group of items (expected to be a sub-set of the first list
     of selected components given in the initializer or the call to
     setSelected) that cannot be de-selected in the selected items list
     */
    public void setNonDeselectableItems(java.util.Collection v)
    {
        // Replaces rather than merges: an empty collection unlocks every item.
        _nonDeselectableItems.clear();
        _nonDeselectableItems.addAll(v);
    }


    /**
     * Test to see if 'item' may not be de-selected from the Selected
     * list. This is used to check selected items before enabling the
     * de-select buttons.
     *
     * @param o the object to test
     * @return 'true' if specified item may not be de-selected
     *
     */
    protected boolean isNonDeselectableItem(Object o)
    {
        return _nonDeselectableItems.contains(o);
    }

    //**********************************************************
    //  ui delegate handling
    //**********************************************************
    public void updateUI()
    {
        // A new delegate is created directly each time instead of being looked up from the look
        // and feel, so uiClassID is never used to find one.
        setUI(new MultiSelectListUI());
    }
    protected class MultiSelectListUI extends ComponentUI
    {
        public MultiSelectListUI() { }
    }

    private static final String uiClassID = "MultiSelectListUI";
    public String getUIClassID() {
        return uiClassID;
    }

    /*
      Called immediately after processing on a SelectionButton
      is complete so that any updating that must be done by an object
      can be done. Does nothing by default.
     */
    protected void notifyActionPerformed()
    {
    }

    //************************************************************************
    //   Model management
    //************************************************************************

    public abstract NeoListModel getModel();

    public void addListSelectionListener(ListSelectionListener listener)
    {
        listenerList.add(ListSelectionListener.class, listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener)
    {
        listenerList.remove(ListSelectionListener.class, listener);
    }

    protected void fireSelectionValueChanged(int firstIndex,
                                             int lastIndex,
                                             boolean isAdjusting)
    {
        // The array holds pairs of listener class and listener. Walking back from the end in steps
        // of 2 notifies the most recently added listener first.
        Object[] listeners = listenerList.getListenerList();
        ListSelectionEvent e=null;
        for(int i=listeners.length-2;i>=0;i-=2){
            if(listeners[i]==ListSelectionListener.class){
                // The event is created only if there is a listener, and one instance is shared by
                // all of them.
                if (e==null)
                    e= new ListSelectionEvent(this, firstIndex,lastIndex,isAdjusting);
                ((ListSelectionListener)listeners[i+1]).valueChanged(e);
            }
        }
    }

    //**************************************************************************
    //    EventHandler, listener management, lists of items that can be removed
    //               lists for source and selection, transfer methods
    //**************************************************************************

    /*
      adds a selection button to the button panel, wires it to the
      event handler and sets its tool tip
     */
    protected SelectionButton initButton(SelectionButton button,
                                         String toolTipText)
    {
        // A null button is returned unchanged and added nowhere.
        if (button != null)
        {
            this.buttonPanel.add(button);
            button.addActionListener(this.eventHandler);
            button.setToolTipText(toolTipText);
        }
        return button;
    }

    // constrain the size of the buttons
    public static final Dimension getButtonSize()
    {
        // A new Dimension is returned on every call, so a caller that changes it affects no other
        // button.
        return new Dimension(32, 32);
    }

    protected class SelectionButton extends JButton
            implements Serializable
    {
        SelectionButton(Icon icon)
        {
            super(icon);
            // Buttons start disabled until updateButtons runs.
            this.setEnabled(false);
            this.setMargin(new Insets(2, 2, 2, 2));
        }
        public Dimension getPreferredSize()
        {
            return MultiSelectComponentBase.getButtonSize();
        }

        /**
         * Minimum, maximum and preferred sizes are all 32 by 32, so box layouts never stretch or
         * shrink the buttons.
         */
        public Dimension getMinimumSize()  { return this.getPreferredSize(); }

        public Dimension getMaximumSize()  { return this.getPreferredSize(); }
    }

    private class EventHandler
            implements ActionListener, ListSelectionListener, Serializable
    {
        public void actionPerformed(ActionEvent event)
        {
            if (event.getSource() instanceof SelectionButton)
            {
                SelectionButton btn = (SelectionButton)event.getSource();
                if (btn.equals(MultiSelectComponentBase.this.selectItemButton))
                {
                    MultiSelectComponentBase.this.selectItem();
                }
                else if (btn.equals(MultiSelectComponentBase.this.selectAllButton))
                {
                    MultiSelectComponentBase.this.selectAll();
                }
                else if (btn.equals(MultiSelectComponentBase.this.deselectItemButton))
                {
                    MultiSelectComponentBase.this.deselectItem();
                }
                else if (btn.equals(MultiSelectComponentBase.this.deselectAllButton))
                {
                    MultiSelectComponentBase.this.deselectAll();
                }
                // Runs after any SelectionButton event, including one from a button that is not
                // one of the four fields.
                notifyActionPerformed();
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Only changes in the selection list are re-fired to this component's listeners. Every
            // change, from either list, refreshes the buttons.
            if (e.getSource() == MultiSelectComponentBase.this.getSelectionComponent())
            {
                MultiSelectComponentBase.this.fireSelectionValueChanged(e.getFirstIndex(),
                        e.getLastIndex(),
                        e.getValueIsAdjusting());
            }
            MultiSelectComponentBase.this.updateButtons();
        }
    }

    //************************************************************************
    //   selection and enabling of buttons
    //************************************************************************

    public void updateButtons()
    {
        // Needs setupComponents to have run, otherwise the button fields are still null.
        this.selectItemButton.setEnabled(this.sourceComponentHasSelection());
        this.selectAllButton.setEnabled(this.sourceComponentHasItems());

        // determine if anything in the selection component is selected:
        boolean hasSelectedItem = false;
        // Remove selected is enabled only if at least one selected item is not locked. If every
        // selected item is locked, it stays disabled.
        for (Object object : this.getSelectionComponentSelectedItems()) {
            if (this.isNonDeselectableItem(object))
                continue;

            hasSelectedItem = true;
            break;
        }
        this.deselectItemButton.setEnabled(hasSelectedItem);

        // is there anything in the selection component?
        boolean hasRemovableItems = false;
        // Remove all follows the same rule over all items, so a list that holds only locked items
        // disables it.
        for (Object item : this.getSelectionComponentItems())
        {
            if (this.isNonDeselectableItem(item))
                continue;

            hasRemovableItems = true;
            break;
        }
        this.deselectAllButton.setEnabled(hasRemovableItems);
    }

    protected void disableButtons()
    {
        this.selectItemButton.setEnabled(false);
        this.selectAllButton.setEnabled(false);
        this.deselectItemButton.setEnabled(false);
        this.deselectAllButton.setEnabled(false);
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        this.getSourceComponent().setEnabled(b);
        this.getSelectionComponent().setEnabled(b);
        // Enabling recomputes each button from the list state instead of enabling all four.
        // Disabling turns all four off.
        if (b)
            this.updateButtons();
        else
            disableButtons();
    }
}
