package star.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.netbeans.swing.outline.Outline;

import star.base.neo.NeoActionListener;
import star.vis.EdtUtils;

public class ScrollingMenu extends JWindow implements ActionListener, MouseListener, MouseMotionListener, MouseWheelListener {

    // String constants
    public static String GO_TO_LETTER = "GotoLetter";
    public static String DOWN = "Down";
    public static String UP = "Up";
    public static String CLOSE = "Close";
    public static String SELECT = "Select";
    public static String LEFT = "Left";
    public static String RIGHT = "Right";

    /** Offset to add to dialog X location if it is at or beyond the right edge of the display */
    private static int OFFSET = 30;


    /**
     * Interface for objects that can create menu items.
     */
    public interface MenuCreator {
        /**
         * Number of menu items.
         * 
         * @return Number of menu items.
         */
        int getNumMenuItems();

        /**
         * Get the specified menu item.
         * 
         * @param row Position of menu item in menu.
         * @return Specified menu item.
         */
        JMenuItem getMenuItem(int row);

        /**
         * Get all menu items.
         * 
         * @return All menu items.
         */
        Collection<JMenuItem> getMenuItems();

        /** Refresh the creator so that it can properly provide menu items. */
        void refresh();
    }

    /** Default menu creator class. */
    public static class DefaultMenuCreator implements MenuCreator {
        /** Holds all of the menu items this creator maintains. */
        private Vector<JMenuItem> _options;

        /**
         * Creates a default menu creator containing the given strings as its
         * options. The order is preserved in the menu.
         * 
         * @param options Store all of the string objects supplied as a list
         *            which can be used to create the menu selections.
         */
        @SuppressWarnings("rawtypes")
        public DefaultMenuCreator(Collection options) {
            setOptions(options);
        }

        /**
         * Set the available menu options, one menu item per object, labelled with
         * the object's string form.
         * 
         * @param options Collection of objects to be supplied as options to the
         *            menu item chooser.
         */
        @SuppressWarnings("rawtypes")
        public void setOptions(Collection options) {
            _options = new Vector<JMenuItem>();
            for (Object o : options) {
                _options.add(new JMenuItem(o.toString()) {
                    public String toString() {
                        return getText();
                    }
                });
            }
        }

        /** Number of menu items. */
        public int getNumMenuItems() {
            return _options.size();
        }

        /** Get specified menu item. */
        public JMenuItem getMenuItem(int i) {
            // Any index out of range, including -1 for no selection, returns null, so
            // getSelectedItem is null when nothing is selected.
            if (i < 0 || i >= _options.size())
                return null;
            return _options.elementAt(i);
        }

        /** Get all menu items. */
        public Collection<JMenuItem> getMenuItems() {
            // A copy is returned, so changes to it do not reach _options.
            return new Vector<JMenuItem>(_options);
        }

        /* Refresh is a no-op. Strings never change. */
        public void refresh() {
            /* Intentional no-op. */
        }
    }

    /** Table of menu options. */
    class MenuTable extends JTable implements KeyAcceptor {
        private MenuCreator _menuCreator;

        /**
         * Model for the menu table.
         */
        private class MenuTableModel extends AbstractTableModel {
            /**
             * There are exactly 2 columns.
             */
            @Override
            public int getColumnCount() {
                return 2;
            }

            /**
             * Return number of rows from the menu-creator.
             */
            @Override
            public int getRowCount() {
                return MenuTable.this.getNumMenuItems();
            }

            /**
             * Retrieve the object at the given location.
             * 
             * @param row Row to access.
             * @param col Column to access.
             * @return Value at row and col.
             */
            @Override
            public Object getValueAt(int row, int col) {
                if (col == 1) {
                    if (MenuTable.this.getMenuItem(row) instanceof JMenu) {
                        // Column 1 shows a right-pointing marker only for items that open a
                        // sub-menu.
                        return "\u25BA";
                    } else {
                        return "";
                    }
                } else {
                    return MenuTable.this.getMenuItem(row).getText();
                }
            }
        }

        /**
         * Create a menu table for use in the scrolling menu.
         * 
         * @param menuCreator Creator object to get menu items from.
         */
        public MenuTable(MenuCreator menuCreator) {
            _menuCreator = menuCreator;
            setModel(new MenuTableModel());
            setShowGrid(false);
            setTableHeader(null);
        }

        /**
         * Get the number of menu items available.
         * 
         * @return Number of menu items available.
         */
        protected int getNumMenuItems() {
            return _menuCreator.getNumMenuItems();
        }

        /**
         * Get the indicated menu item.
         * 
         * @param i Menu item to get.
         * @return Indicated menu item.
         */
        protected JMenuItem getMenuItem(int i) {
            return _menuCreator.getMenuItem(i);
        }

        /**
         * The presently selected menu item in this menu.
         * 
         * @return The presently selected menu item in this menu.
         */
        public JMenuItem getSelectedItem() {
            return getMenuItem(getSelectedRow());
        }

        /**
         * Get the point at which sub-menus should be anchored.
         * 
         * @return Where sub-menus should be anchored.
         */
        public Point getCellAnchorPoint() {
            return new Point(getWidth(), getCellRect(getSelectedRow(), 0, true).y - getRowMargin());
        }

        /**
         * Returns the width required to show all columns at once.
         */
        public int getMaxColumnWidth() {
            // Each row's width is the sum of its rendered cells' preferred widths, and the widest
            // row wins. Every row is rendered once per call.
            int maxWidth = 0;
            // Iterate over all rows.
            for (int row = 0; row < getNumMenuItems(); row++) {
                int thisWidth = 0;
                // Iterate over all columns and add their width.
                for (int col = 0; col < getColumnCount(); col++) {
                    TableCellRenderer renderer = ScrollingMenu.this.getTable().getCellRenderer(row, col);
                    Component comp = renderer.getTableCellRendererComponent(ScrollingMenu.this.getTable(),
                            ScrollingMenu.this.getTable().getValueAt(row, col), false, false, row, col);
                    thisWidth += comp.getPreferredSize().width;
                }
                maxWidth = Math.max(maxWidth, thisWidth);
            }
            return maxWidth;
        }

        /** Update the list of menu items. Refresh the menu-creator. */
        public void refresh() {
            _menuCreator.refresh();
        }

        /** Select the previous row. */
        public void upOneRow() {
            if (getSelectedRow() > 0) {
                keySelectRow(getSelectedRow() - 1);
            }
        }

        /** Select the next row. */
        public void downOneRow() {
            // There is no wrap-around. With no selection (row -1), DOWN selects row 0 and UP does
            // nothing.
            if (getSelectedRow() < getNumMenuItems() - 1) {
                keySelectRow(getSelectedRow() + 1);
            }
        }

        /**
         * Count the leading characters the two strings have in common.
         * 
         * @param s1 First string.
         * @param s2 Second string.
         * @return Number of matching leading characters.
         */
        private int countCharacterMatches(String s1, String s2) {
            int matches = 0;
            // The shared prefix is counted case-sensitively; for example, "Grid" and "Group" give
            // 2.
            for (int i = 0; i < s1.length() && i < s2.length() && s1.charAt(i) == s2.charAt(i); i++) {
                matches++;
            }
            return matches;
        }

        /**
         * Selects the item whose label best matches the name, counting matching
         * characters from the beginning of the name and the label.
         * 
         * @param name Name to match up.
         */
        public void gotoName(String name) {
            // An exact, case-sensitive match wins at once. Otherwise the first row with the
            // longest common prefix wins, since ties do not replace it. For example, "Scal"
            // against Scalar and Scale picks Scalar.
            String label;
            int matchLen;
            int bestMatchRow = -1;
            int highestMatchLen = -1;
            for (int row = 0; row < getNumMenuItems(); row++) {
                label = getMenuItem(row).getText();
                if (label.equals(name)) {
                    bestMatchRow = row;
                    break;
                } else if ((matchLen = countCharacterMatches(name, label)) > highestMatchLen) {
                    bestMatchRow = row;
                    highestMatchLen = matchLen;
                }
            }

            // Because highestMatchLen starts at -1, the first row always becomes a match, so -1
            // remains only when there are no rows.
            if (bestMatchRow > -1) {
                selectAndViewRow(bestMatchRow);
            } else {
                gotoLetter(name);
            }
        }

        /**
         * Find the closest letter to the one given.
         * 
         * @param c Letter to go to.
         */
        private void findClosestLetter(char c) {
            // The search tries c, then each earlier letter down to 'a', and takes the first row in
            // table order whose lowercased text starts with it. If nothing matches, row 0 is used.
            // For example, 'c' with Beta and Delta selects Beta.
            for (; c >= 'a'; c--) {
                for (int row = 0; row < getRowCount(); row++) {
                    if (getValueAt(row, 0).toString().toLowerCase().charAt(0) == c) {
                        selectAndViewRow(row);
                        return;
                    }
                }
            }

            selectAndViewRow(0);
        }

        /**
         * Goto an item whose text starts with the letter given.
         * 
         * @param s String whose 1st letter to go to.
         */
        public void gotoLetter(String s) {
            char c = s.toLowerCase().charAt(0);
            // Repeating a letter cycles through the items that start with it. If the next item
            // differs, the selection jumps back to the first such item. Nothing happens when the
            // selected row is the last.
            if (getSelectedItem() != null && getSelectedItem().getText().toLowerCase().charAt(0) == c) {
                int nextItem = getSelectedRow() + 1;
                if (nextItem < getNumMenuItems()) {
                    if (getMenuItem(nextItem).getText().toLowerCase().charAt(0) != c) {
                        findClosestLetter(c);
                    } else {
                        downOneRow();
                    }
                }
            } else {
                findClosestLetter(c);
            }
        }

        @Override
        public void doProcessKeyBinding(KeyStroke keyStroke, KeyEvent event) {
            // The same _when condition that setupKeyActions registered the map under is passed
            // here, so forwarded strokes find their bindings. The value true means the binding is
            // processed as a key press.
            processKeyBinding(keyStroke, event, _when, true);
        }

        @Override
        public String getName() {
            return "MenuTable";
        }
    }

    /**
     * This is true if any element is an instance of s, subclasses included.
     */
    public static <T> boolean hasInstanceOf(T[] elements, Class<?> s) {
        for (T element : elements) {
            if (s.isInstance(element))
                return true;
        }
        return false;
    }

    /** Table holding menu options. */
    private MenuTable _menuTable = null;
    /** Sub-menu popup menu. */
    private SubMenu _popup = null;
    /** Creator object to produce menu items. */
    private MenuCreator _menuCreator = null;
    /** List of action-listeners that get notified of menu item selection. */
    private Vector<ActionListener> _actionListeners = new Vector<ActionListener>();

    /** Pane that holds the menu. */
    private JScrollPane _scrollPane = null;

    /** Close manager watches for closing events. */
    private CloseManager _closeManager = new CloseManager(this);

    /** Name of item to select when menu is shown. */
    private String _selectedName = null;

    /**
     * Constructor.
     * 
     * @param parent Parent window.
     * @param creator Menu creator to get list of menu items from.
     */
    public ScrollingMenu(Window parent, MenuCreator creator) {
        super(parent);

        _menuCreator = creator;
        // The creator is refreshed before the table is built, so the model's first row count is
        // current.
        _menuCreator.refresh();
        _menuTable = new MenuTable(_menuCreator);
        // The table never takes focus. Keys reach it through _keyForwarder, which is attached to
        // the focus holder, and are resolved against the input map registered under _when.
        _menuTable.setFocusable(false);

        // The glass pane is made visible so it receives every mouse event over the window. The
        // handlers below then reroute each event to the table or the vertical scrollbar in that
        // component's own coordinates.
        this.getGlassPane().addMouseMotionListener(this);
        this.getGlassPane().addMouseListener(this);
        this.getGlassPane().addMouseWheelListener(this);
        this.getGlassPane().setVisible(true);

        _scrollPane = new JScrollPane(_menuTable);
        _scrollPane.setRowHeader(null);
        _scrollPane.setColumnHeader(null);
        _scrollPane.setWheelScrollingEnabled(true);
        setLayout(new BorderLayout());
        add(_scrollPane);
        // This menu goes into its own listener list. That is how setMenuItemActionListeners hooks
        // actionPerformed, which hides the menu, onto every leaf item.
        addActionListener(this);

        setupKeyActions();
        _keyForwarder.setAcceptor(_menuTable);
    }

    /**
     * Constructor.
     * 
     * @param creator Menu creator to get list of menu items from.
     */
    public ScrollingMenu(MenuCreator creator) {
        this(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), creator);
    }

    /**
     * Select the item with the given name.
     * 
     * @param name Name to select. If null, the first item is selected.
     */
    public void selectItemByName(String name) {
        // Any pending name is dropped first, so only the latest request is remembered. A null name
        // selects row 0 at once, even while the menu is hidden.
        _selectedName = null;
        if (name == null) {
            selectAndViewRow(0);
            return;
        }

        // While the menu is hidden, the name is stored and applied by setVisible(true, width)
        // after the refresh and geometry update. That call passes _selectedName back here, which
        // consumes it.
        if (isVisible()) {
            _menuTable.gotoName(name);
            createSubMenuPopupForTableCell();
        } else {
            _selectedName = name;
        }
    }

    /** Forwards key events to the acceptor. */
    KeyForwarder _keyForwarder = new KeyForwarder();

    public void resetKeyForwarder() {
        _keyForwarder.setAcceptor(_menuTable);
    }

    /**
     * This should be called by all clients that are done using the menu object.
     * Cleans up the window, focus holder and key forwarder.
     */
    public void cleanUp() {
        clearSubMenuPopup();
        setVisible(false);
        clearFocusHolder();
        clearActionListeners();
        _keyForwarder.setAcceptor(null);
    }

    private int _when = JComponent.WHEN_FOCUSED;

    /**
     * Keystroke processor needs this to distinguish between events where this
     * component is actually the focus acceptor, and ones where it needs to pass
     * the event to its parent handler.
     * 
     * @param when One of the JComponent input map conditions.
     */
    public void setFocusCondition(int when) {
        _when = when;
        setupKeyActions();
    }

    /** Component whose key events are forwarded to the menu. */
    private Component _focusHolder = null;

    /**
     * Clear the focus holder and stop forwarding its key events.
     */
    public void clearFocusHolder() {
        if (_focusHolder != null) {
            _focusHolder.removeKeyListener(_keyForwarder);
        }
        _focusHolder = null;
    }

    protected void setFocusHolder(Component focusHolder) {
        if (_focusHolder != null) {
            _focusHolder.removeKeyListener(_keyForwarder);
        }
        _focusHolder = focusHolder;
        if (_focusHolder != null) {
            _focusHolder.addKeyListener(_keyForwarder);
        }
    }

    /**
     * Get the menu creator.
     * 
     * @return The menu creator.
     */
    public MenuCreator getMenuCreator() {
        return _menuCreator;
    }

    private MenuTable getTable() {
        return _menuTable;
    }

    /**
     * Get the close manager so that menu options and the table can notify it.
     * 
     * @return The close mananger.
     */
    CloseManager getCloseManager() {
        return _closeManager;
    }

    /**
     * Get the key forwarder so that the SubMenu items can access it.
     */
    KeyForwarder getKeyForwarder() {
        return _keyForwarder;
    }

    /**
     * Add an action event listener. This is used to notify the action listeners
     * when a selection has been made. If making the selection requires
     * traversing the menu, the listeners are added to the list of action
     * listeners for the endpoint menu item.
     * 
     * @param al Listener to add.
     */
    public void addActionListener(ActionListener al) {
        _actionListeners.add(al);
    }

    /**
     * Remove the given action listener.
     * 
     * @param al Listener to remove.
     */
    public void removeActionListener(ActionListener al) {
        _actionListeners.remove(al);
    }

    /**
     * Clear the list of action listeners.
     */
    public void clearActionListeners() {
        _actionListeners.clear();
    }

    /**
     * This is the only listener that applies to the actual total menu. When
     * called, it means that a non-submenu item was selected. It hides all menus
     * and clears the selection.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Deactivating first means exit events raised while the window hides cannot restart the
        // close timer. A restart would later call closeWithoutSelection and report "NoSelection"
        // after a real selection.
        getCloseManager().deactivate();
        hideMenu();
        clearMenu();
    }

    /**
     * Set the appropriate action listeners for a menu item.
     * 
     * @param item Menu item to set the listeners for.
     */
    private void setMenuItemActionListeners(MenuElement item) {
        setMenuItemActionListeners(new MenuElement[] {item});
    }

    /**
     * Set the action listeners for the top-level elements in the given sub-menu
     * element.
     * 
     * @param elements Element to set the action listeners for.
     */
    private void setMenuItemActionListeners(MenuElement[] elements) {
        // When the list is empty, as after cleanUp, selectItem or closeWithoutSelection have
        // cleared it, the items are left untouched. That includes not adding this menu's own
        // listener.
        if (_actionListeners.isEmpty())
            return;

        for (MenuElement element : elements) {
            // A JMenu's only sub-element is its JPopupMenu, whose sub-elements are the items. The
            // recursion therefore puts listeners only on leaf items; no JMenu gets any.
            if (Array.getLength(element.getSubElements()) > 0) {
                setMenuItemActionListeners(element.getSubElements());
            }

            else if (element instanceof JMenuItem) {
                JMenuItem subElement = (JMenuItem) element;

                for (ActionListener al : _actionListeners) {
                    // Duplicates are detected by class, not identity. A listener is skipped if the
                    // item already has any listener of the same class, including one added on an
                    // earlier show.
                    if (!hasInstanceOf(subElement.getActionListeners(), al.getClass())) {
                        subElement.addActionListener(al);
                    }
                }

                if (!hasInstanceOf(subElement.getActionListeners(), this.getClass())) {
                    subElement.addActionListener(this);
                }

                // Every leaf item's command is overwritten with "Selected". Listeners tell a
                // selection apart from closeWithoutSelection's "NoSelection" by this command.
                subElement.setActionCommand("Selected");
            }
        }
    }

    /**
     * Update the action listeners for the menu creator's menu items. This method
     * must be called before the menu shows to ensure that the listeners are up
     * to date.
     */
    private void updateMenuItemActionListeners() {
        for (JMenuItem item : getMenuCreator().getMenuItems()) {
            setMenuItemActionListeners(item);
        }
    }

    /** Update the geometry of the menu. */
    protected void updateGeometry(int width) {
        Point location = this.getLocation();
        Rectangle scrBounds = getScreenBounds(this.getLocation());
        // When the location is within OFFSET of the right edge, the screen is looked up at a point
        // shifted 30 px right, so a monitor to the right is used. For example, on a screen
        // spanning 0 to 1920, x = 1900 is checked at 1930.
        if (location.x + OFFSET >= scrBounds.getMaxX()) {
            location.x += OFFSET;
            scrBounds = getScreenBounds(location);
        }

        // The visible height is capped at 13 rows of 17 px, which is 221 px. The width is the
        // widest row plus the scrollbar width, the 15 px arrow column and a 30 px buffer.
        int COL_HEIGHT = 17;
        int VISIBLE_COLUMNS = 13;
        int MAX_TABLE_HEIGHT = COL_HEIGHT * VISIBLE_COLUMNS;
        int ARROW_COLUMN_WIDTH = 15;
        int BUFFER = 30;
        int tableWidth = (getTable().getMaxColumnWidth() + _scrollPane.getVerticalScrollBar().getWidth() + ARROW_COLUMN_WIDTH
                + BUFFER);
        int tableHeight = (getTable().getHeight() > MAX_TABLE_HEIGHT ? MAX_TABLE_HEIGHT : (getTable().getHeight()));

        // Do a quick check to see if the popup is even going
        // to fit on the screen.
        long popupRightX = getLocation().x + tableWidth;
        long popupBottomY = getLocation().y + tableHeight;
        int scrWidth = scrBounds.width;
        int scrHeight = scrBounds.height;
        int scrRightX = scrBounds.x + scrWidth;
        int scrBottomY = scrBounds.y + scrHeight;

        // Set up arrow column and row height
        getTable().setRowHeight(COL_HEIGHT);
        getTable().getColumnModel().getColumn(1).setMaxWidth(ARROW_COLUMN_WIDTH);
        getTable().getColumnModel().getColumn(1).setMinWidth(ARROW_COLUMN_WIDTH);
        getTable().getColumnModel().setColumnMargin(0);

        // Set the location
        if (popupRightX > scrRightX) {
            location.x = scrRightX - tableWidth;
        }
        if (popupBottomY > scrBottomY) {
            location.y = scrBottomY - tableHeight;
        }
        if (getLocation().x < scrBounds.x) {
            location.x = scrBounds.x;
        }
        if (getLocation().y < scrBounds.y) {
            location.y = scrBounds.y;
        }
        // This final pass uses the adjusted location, so the window's right and bottom edges end
        // on the screen edge whenever it would otherwise overflow.
        if (location.x + tableWidth > scrBounds.getMaxX()) {
            location.x = (int) (location.x - ((location.x + tableWidth) - scrBounds.getMaxX()));
        }
        if (location.y + tableHeight > scrBounds.getMaxY()) {
            location.y = (int) (location.y - ((location.y + tableHeight) - scrBounds.getMaxY()));
        }
        this.setLocation(location);

        this.setSize(tableWidth, tableHeight + 4);
    }

    /**
     * When no raster screen contains the point, the default toolkit's screen size is used, with
     * the origin at 0,0.
     */
    private Rectangle getScreenBounds(Point location) {
        GraphicsConfiguration gc = getCurrentGraphicsConfiguration(location);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Rectangle scrBounds = null;
        if (gc != null) {
            scrBounds = gc.getBounds();
        }
        else {
            scrBounds = new Rectangle(toolkit.getScreenSize());
        }
        return (scrBounds);
    }

    /**
     * get the GraphicsConfiguration corresponding to the screen the popup menu
     * will display
     * on
     *
     * @param popupLocation menu location
     * @return the GraphicsConfiguration, or null if no screen contains the
     *         menu location
     */
    private GraphicsConfiguration getCurrentGraphicsConfiguration(Point popupLocation) {
        GraphicsConfiguration gc = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd[] = ge.getScreenDevices();
        for (int i = 0; i < gd.length; i++) {
            // Only raster screens are considered, and the first one whose default bounds contain
            // the point is used.
            if (gd[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                GraphicsConfiguration dgc = gd[i].getDefaultConfiguration();
                if (dgc.getBounds().contains(popupLocation)) {
                    gc = dgc;
                    break;
                }
            }
        }

        return gc;
    }

    /**
     * Shows the popup at a position given by rootComponent and location. The
     * rootComponent is
     * use to store the focus.
     *
     * @param rootComponent origin for the location
     * @param location The location
     */
    public void showAt(Component rootComponent, Point location, int width) {
        setLocation(location);
        pack();
        setVisible(true, width);

        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

        // Mark up the component to transfer the focus back to.
        if (focusOwner != this) {
            if (focusOwner != rootComponent) {
                focusOwner = rootComponent.getFocusCycleRootAncestor();

                // Inside an Outline, focus may not have been set correctly.
                if (focusOwner instanceof Outline) {
                    focusOwner.requestFocusInWindow();
                }
            }

            setFocusHolder(focusOwner);
        }
    }

    public void showAt(Component rootComponent, Point location) {
        showAt(rootComponent, location, 250);
    }

    public void setVisible(boolean s, int width) {
        // With no items, this returns before either branch, so the call neither shows nor hides
        // the window.
        if (getTable().getNumMenuItems() <= 0)
            return;

        if (s == true) {
            getCloseManager().activate();
            // The order matters. The creator is refreshed before listeners are attached so new
            // items get them. Layout is validated before updateGeometry reads the table's height.
            _menuTable.refresh();
            updateMenuItemActionListeners();
            validate();
            updateGeometry(width);
            setAlwaysOnTop(true);
            super.setVisible(true);
            requestFocusInWindow();
            selectItemByName(_selectedName);
            _keyForwarder.setAcceptor(_menuTable);
            getCloseManager().activate();
        } else {
            super.setVisible(false);
        }
    }

    /**
     * Hides this menu.
     */
    public void hideMenu() {
        clearSubMenuPopup();
        setVisible(false);
        clearFocusHolder();
        _keyForwarder.setAcceptor(null);
        getCloseManager().deactivate();
    }

    /**
     * Called to close menu when no selection is made.
     */
    private void closeWithoutSelection() {
        // Notify the listeners that no selection was made.
        hideMenu();

        // Listeners are called on a copy because a listener may call clearActionListeners or
        // removeActionListener. The Vector's iterator is fail-fast and would throw
        // ConcurrentModificationException if the list changed mid-loop.
        Vector<ActionListener> listeners = new Vector<ActionListener>();
        listeners.addAll(_actionListeners);

        for (ActionListener al : listeners) {
            // This menu is itself in the list (see the constructor), so its actionPerformed also
            // runs with "NoSelection". That deactivates the close manager and clears the
            // selection.
            al.actionPerformed(new ActionEvent(this, 0, "NoSelection"));
        }

        clearActionListeners();
    }

    /**
     * Called when the 'enter' key was pressed; clicks the selected item.
     */
    private void selectItem() {
        JMenuItem selected = getTable().getSelectedItem();
        if (selected == null)
            return;
        selected.doClick();

        hideMenu();
        clearActionListeners();
    }

    /** Clear any selections from the menu and its sub-menu. */
    private void clearMenu() {
        getTable().clearSelection();
        clearSubMenuPopup();
    }

    /** Hide and clear-out any visible sub-menu popup. */
    private void clearSubMenuPopup() {
        // Nulling the field matters because mouseExited treats a null _popup as having no sub-menu
        // open.
        if (_popup != null) {
            _popup.hide();
            _popup = null;
        }
    }

    /**
     * Assuming that the presently selected table cell represents a menu with a
     * pop-up sub-menu, compute all information necessary to show the sub-menu
     * and show it.
     */
    private void createSubMenuPopupForTableCell() {
        JMenuItem item = getTable().getSelectedItem();
        if (item == null)
            return;

        // Iterate over sub-elements looking for JPopupMenu. Only required for
        // JMenus, but otherwise holds no overhead.
        for (MenuElement element : item.getSubElements())
            if (element instanceof JPopupMenu) {
                _popup = new SubMenu((JPopupMenu) element, this, _menuTable);
                break;
            }

        if (_popup != null) {
            // Showing is queued through EdtUtils.invokeLater, so the anchor point is read from the
            // table's selection when the runnable runs, not now. Any failure leaves _popup set but
            // not shown.
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    try {
                        _popup.show(getTable());
                    } catch (Throwable e) {
                        // Failures to show the sub-menu are ignored.
                    }
                }
            });
        }
    }

    /**
     * Select the item at the given row in the table and set the viewable portion
     * of the window so it can be seen. This also
     * clears out any presently visible sub-menus.
     * 
     * @param row The row to select.
     */
    void selectAndViewRow(int row) {
        clearSubMenuPopup();
        getTable().changeSelection(row, 0, false, false);
        // The view position's y is the selected row's top minus the row margin, which puts that
        // row at the top of the visible area.
        _scrollPane.getViewport().setViewPosition(_menuTable.getCellAnchorPoint());
        _scrollPane.revalidate();
    }

    /**
     * Keyboard moves neither scroll nor open a sub-menu; the RIGHT key opens one.
     */
    void keySelectRow(int row) {
        clearSubMenuPopup();
        getTable().changeSelection(row, 0, false, false);
    }

    /**
     * Mouse hover opens the selected row's sub-menu straight away, but only while the window is
     * visible.
     */
    void mouseSelectRow(int row) {
        clearSubMenuPopup();
        getTable().changeSelection(row, 0, false, false);
        if (this.isVisible()) {
            createSubMenuPopupForTableCell();
        }
    }

    /**
     * Determine which component the mouse event should be forwarded to.
     * 
     * @param mousePoint Point we are forwarding
     * @return The component to forward to.
     */
    private JComponent getTargetComponent(Point mousePoint) {
        // Without a scrollbar, everything goes to the table. Otherwise any point at or right of
        // the scrollbar's left edge goes to the scrollbar.
        if (!_scrollPane.getVerticalScrollBar().isVisible())
            return getTable();

        Point scrollBarPoint = SwingUtilities.convertPoint(this.getGlassPane(), mousePoint, _scrollPane.getVerticalScrollBar());
        JComponent comp = getTable();
        if (scrollBarPoint.getX() >= 0)
            comp = _scrollPane.getVerticalScrollBar();
        return comp;
    }

    /**
     * Forward the event to the given component.
     * 
     * @param me Event to forward.
     * @param dest Destination component.
     */
    private void forwardEvent(MouseEvent me, JComponent dest) {
        Point destPoint = SwingUtilities.convertPoint(this.getGlassPane(), me.getPoint(), dest);
        // The copy keeps the original source and the remaining event data; only the coordinates
        // are changed to dest's space.
        dest.dispatchEvent(new MouseEvent((JComponent) me.getSource(), me.getID(), me.getWhen(), me.getModifiers(), destPoint.x,
                destPoint.y, me.getClickCount(), me.isPopupTrigger()));
    }

    /**
     * Forward the event to the given component.
     * 
     * @param me Event to forward.
     * @param dest Destination component.
     */
    private void forwardEvent(MouseWheelEvent me, JComponent dest) {
        Point destPoint = SwingUtilities.convertPoint(this.getGlassPane(), me.getPoint(), dest);
        dest.dispatchEvent(new MouseWheelEvent((JComponent) me.getSource(), me.getID(), me.getWhen(), me.getModifiers(),
                destPoint.x, destPoint.y, me.getClickCount(), me.isPopupTrigger(), me.getScrollType(), me.getScrollAmount(),
                me.getWheelRotation()));
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        getCloseManager().mouseEnteredMenu();
        forwardEvent(me, getTargetComponent(me.getPoint()));
    }

    @Override
    public void mouseExited(MouseEvent me) {
        // Exits during a button-1 drag are ignored, so dragging the scrollbar thumb outside the
        // window does not start closing. mouseReleased covers that case once the button is let go.
        if ((me.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
            return;
        }
        int xExit = (int) (me.getPoint().getX());
        int yExit = (int) (me.getPoint().getY());

        // If there is no SubMenu, don't do all those selected, level tests.
        if (_popup == null) {
            getCloseManager().exitedMenu();
        }
        // See if we are exiting from a selected cell on this menu.
        else if (xExit > 0 && yExit > 0 && (yExit < getHeight())) {
            Rectangle selectedCell = getTable().getCellRect(getTable().getSelectedRow(), 0, true);
            Point tablePoint = SwingUtilities.convertPoint(this.getGlassPane(), me.getPoint(), getTable());
            if (tablePoint.getY() <= selectedCell.y || tablePoint.getY() >= (selectedCell.y + selectedCell.height)) {
                getCloseManager().exitedMenu();
            }
        } else {
            getCloseManager().exitedMenu();
        }
    }

    /**
     * This records where the button press began, so drags and the release go to the same target
     * even after the pointer moves.
     */
    private enum ButtonPressOwner {
        NONE, SCROLLBAR, MENU
    };

    interface KeyAcceptor {
        /**
         * Process the given keystroke.
         * 
         * @param keyStroke Key-stroke to process.
         * @param event Event associated with key stroke.
         */
        public void doProcessKeyBinding(KeyStroke keyStroke, KeyEvent event);

        /**
         * Get name of system. This is used to help find key focus in the correct
         * location.
         * 
         * @return Name of the key acceptor.
         */
        public String getName();
    }

    private ButtonPressOwner _buttonPressOwner = ButtonPressOwner.NONE;

    @Override
    public void mousePressed(MouseEvent me) {
        // A press on the scrollbar is forwarded at once. A press on the menu does nothing until
        // release, which clicks the row under the pointer.
        if (this.getTargetComponent(me.getPoint()) == this._scrollPane.getVerticalScrollBar()) {
            _buttonPressOwner = ButtonPressOwner.SCROLLBAR;
            forwardEvent(me, getTargetComponent(me.getPoint()));
        } else {
            _buttonPressOwner = ButtonPressOwner.MENU;
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        if (_buttonPressOwner == ButtonPressOwner.SCROLLBAR) {
            forwardEvent(me, _scrollPane.getVerticalScrollBar());
            // mouseExited is ignored while button 1 is held (see mouseExited). A scrollbar drag
            // that ends past the left or right edge therefore starts the close timer here instead.
            if (me.getPoint().x >= getWidth() || me.getPoint().x <= 0) {
                getCloseManager().exitedMenu();
            }
        } else {
            Point destPoint = SwingUtilities.convertPoint(this.getGlassPane(), me.getPoint(), getTable());
            int row = getTable().rowAtPoint(destPoint);
            // A release below the last row gives row -1 and is ignored. doClick runs the item's
            // listeners, including this menu's actionPerformed, which hides the menu.
            if (row >= 0 && row < getTable().getRowCount()) {
                JMenuItem clicked = getTable().getMenuItem(row);
                clicked.doClick();
            }
        }
        _buttonPressOwner = ButtonPressOwner.NONE;
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        // No-op
    }

    /**
     * The wheel always scrolls the vertical scrollbar, whatever is under the pointer.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Forward the event to the scroll pane.
        forwardEvent(e, _scrollPane.getVerticalScrollBar());
    }

    @Override
    public void mouseMoved(MouseEvent me) {
        if (getTargetComponent(me.getPoint()) == getTable()) {
            Point destPoint = SwingUtilities.convertPoint(this.getGlassPane(), me.getPoint(), getTable());
            int row = getTable().rowAtPoint(destPoint);
            if (row < 0 || row > getTable().getRowCount()) {
                clearSubMenuPopup();
            } else if (row != getTable().getSelectedRow()) {
                mouseSelectRow(row);
            }
        } else {
            forwardEvent(me, _scrollPane.getVerticalScrollBar());
        }
    }

    @Override
    public void mouseDragged(MouseEvent me) {
        // A drag that began on the menu tracks rows like hovering does. Any other drag is
        // forwarded to the scrollbar.
        if (_buttonPressOwner == ButtonPressOwner.MENU) {
            // Clear old selections as mouseMoved won't delete them.
            getTable().clearSelection();
            mouseMoved(me);
        } else {
            forwardEvent(me, _scrollPane.getVerticalScrollBar());
        }
    }

    /**
     * Set up actions associated with key-strokes. Note that this object supports
     * key-strokes separately from table focus.
     */
    private void setupKeyActions() {
        // A ComponentInputMap bound to the table is used because JComponent.setInputMap rejects
        // any other map type when the condition is WHEN_IN_FOCUSED_WINDOW. A plain InputMap would
        // only work for the other two conditions, and _when can be any of the three.
        ComponentInputMap map = new ComponentInputMap(_menuTable);
        for (char c = 'a'; c <= 'z'; c++) {
            // KeyStroke.getKeyStroke(char) produces a KEY_TYPED stroke. The action is built from a
            // name only, with no ACTION_COMMAND_KEY, so Swing passes the typed character as the
            // action command; gotoLetter depends on that.
            map.put(KeyStroke.getKeyStroke(c), GO_TO_LETTER);
        }

        for (char c = 'A'; c <= 'Z'; c++) {
            map.put(KeyStroke.getKeyStroke(c), GO_TO_LETTER);
        }

        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), DOWN);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), UP);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), SELECT);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), RIGHT);

        _menuTable.setInputMap(_when, map);

        _menuTable.getActionMap().put(GO_TO_LETTER, new AbstractAction(GO_TO_LETTER) {
            @Override
            public void actionPerformed(ActionEvent event) {
                _menuTable.gotoLetter(event.getActionCommand());
            }
        });
        _menuTable.getActionMap().put(DOWN, new AbstractAction(DOWN) {
            @Override
            public void actionPerformed(ActionEvent event) {
                _menuTable.downOneRow();
            }
        });
        _menuTable.getActionMap().put(UP, new AbstractAction(UP) {
            @Override
            public void actionPerformed(ActionEvent event) {
                _menuTable.upOneRow();
            }
        });
        _menuTable.getActionMap().put(CLOSE, new AbstractAction(CLOSE) {
            @Override
            public void actionPerformed(ActionEvent event) {
                closeWithoutSelection();
            }
        });
        _menuTable.getActionMap().put(RIGHT, new AbstractAction(RIGHT) {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (isVisible()) {
                    createSubMenuPopupForTableCell();
                }
            }
        });
        _menuTable.getActionMap().put(SELECT, new AbstractAction(SELECT) {
            @Override
            public void actionPerformed(ActionEvent event) {
                selectItem();
            }
        });
    }

    /**
     * This class keeps track of menu-openings and implements the time delay
     * between leaving and closing menus based on mouse moves.
     */
    static class CloseManager {
        /**
         * All three flags start false and _active starts true. close() is the only place that sets
         * the flags, and entering a part clears its flag.
         */
        private boolean _mouseOutsideMenu = false;
        private boolean _mouseOutsideSubMenu = false;
        private boolean _mouseOutsideSubMenuItem = false;
        private boolean _active = true;
        private ScrollingMenu _menu;
        /** Sub-menu that the mouse has left. */
        private JPopupMenu _exitedSubMenu;
        private PopupMenuMouseWatcher.PopupItemMouseWatcher _itemMouseWatcher;

        /** Source event types that initiate closing. */
        enum Source {
            MENU, SUBMENU, ITEM
        };

        /**
         * The closer that closes the menu in the after-delay notification callback.
         */
        private NeoActionListener _closer = new NeoActionListener() {
            // This runs once the delay has expired. The source-specific branch hides only the part
            // that was left, and only if the mouse is still outside it. The whole menu then closes
            // only if no part has been re-entered.
            @Override
            public void executeSpecific(ActionEvent evt) {
                switch (_curSource) {
                case ITEM:
                    if (getMouseOutsideSubMenuItem()) {
                        // This hides the item's popup directly rather than through SubMenu.hide,
                        // so the key forwarder's acceptor is not changed here.
                        _itemMouseWatcher.getItem().getParent().setVisible(false);
                    }
                    break;
                case SUBMENU:
                    if (getMouseOutsideSubMenuItem() && getMouseOutsideSubMenu()) {
                        _exitedSubMenu.setVisible(false);
                        // Keys go back to the top-level table even when the exited sub-menu was
                        // nested below another sub-menu.
                        _menu.resetKeyForwarder();
                    }
                    break;
                default:
                    break;
                }

                // Close the whole menu only when the mouse is outside all of its parts.
                if (getMouseOutsideMenu() && getMouseOutsideSubMenu() && getMouseOutsideSubMenuItem())
                    _menu.closeWithoutSelection();
            }
        };

        private static final int CLOSE_DELAY = 950; // ms

        /**
         * This is a single-shot timer, and close() restarts it, so each new exit within the delay
         * resets the countdown. For example, an exit at 0 ms followed by another at 500 ms closes
         * at 1450 ms, not at 950 ms.
         */
        private Timer _timer = new Timer(CLOSE_DELAY, _closer);

        /**
         * Constructor.
         * 
         * @param menu Menu to close when necessary.
         */
        public CloseManager(ScrollingMenu menu) {
            _menu = menu;
            _timer.setRepeats(false);
        }

        /**
         * Called when a menu is exited.
         */
        public void exitedMenu() {
            close(Source.MENU);
        }

        /**
         * Called when a menu is exited via a menu item.
         */
        public void leftFromSubMenuItem(PopupMenuMouseWatcher.PopupItemMouseWatcher watcher) {
            _itemMouseWatcher = watcher;
            close(Source.ITEM);
        }

        /**
         * Called when a sub-menu is exited via the exterior.
         */
        public void leftFromSubMenu(JPopupMenu watcher) {
            _exitedSubMenu = watcher;
            close(Source.SUBMENU);
        }

        /**
         * Called when mouse enters the menu.
         */
        public synchronized void mouseEnteredMenu() {
            _mouseOutsideMenu = false;
        }

        /**
         * Called when mouse enters a sub-menu.
         */
        public synchronized void mouseEnteredSubMenu() {
            _mouseOutsideSubMenu = false;
        }

        /**
         * Called when mouse enters an item on a sub-menu.
         */
        public synchronized void mouseEnteredSubMenuItem() {
            _mouseOutsideSubMenuItem = false;
        }

        private synchronized boolean getMouseOutsideSubMenuItem() {
            return _mouseOutsideSubMenuItem;
        }

        private synchronized boolean getMouseOutsideMenu() {
            return _mouseOutsideMenu;
        }

        private synchronized boolean getMouseOutsideSubMenu() {
            return _mouseOutsideSubMenu;
        }

        /** Mark this as no longer active so closing edges don't occur. */
        public void deactivate() {
            _active = false;
        }

        /** Mark this as active so closing edges are allowed to occur. */
        public void activate() {
            _active = true;
        }

        /** Mark the mouse as outside every part of the menu. */
        public synchronized void resetFlags() {
            _mouseOutsideMenu = true;
            _mouseOutsideSubMenu = true;
            _mouseOutsideSubMenuItem = true;
        }

        /** Represents the source of a closing request. */
        private Source _curSource;

        /**
         * Called to close an item. When done, the time delay code kicks in and
         * closes the window from there.
         */
        private void close(Source source) {
            if (!_active)
                return;

            // Every close request marks the mouse as outside all three parts, whatever its source.
            // The pointer then has 950 ms to re-enter the menu, a sub-menu or a sub-menu item. If
            // it does not, the closer hides the whole menu.
            resetFlags();
            _curSource = source;
            _timer.restart();
        }
    }

    /**
     * This class watches the mouse entering and leaving a sub-menu and its items.
     */
    static class PopupMenuMouseWatcher implements MouseListener, MouseMotionListener {
        private JPopupMenu _subMenu;
        private CloseManager _closeManager;

        /**
         * This class watches the mouse entering and leaving one item of the
         * sub-menu.
         */
        class PopupItemMouseWatcher implements MouseListener {
            /**
             * Interior items ignore vertical exits, since those lead into a neighbouring item.
             * Only exits off the popup's outer edges start closing.
             */
            public static final int FIRST_ITEM = 0;
            public static final int LAST_ITEM = 1;
            public static final int INTERIOR_ITEM = 2;
            public static final int ONLY_ITEM = 3;

            private JMenuItem _menuItem;
            private int _position;

            /**
             * Create the item listener to watch for a particular menu-item.
             * 
             * @param parent Menu item to watch.
             * @param position Position of the item in its menu.
             */
            public PopupItemMouseWatcher(JMenuItem parent, int position) {
                _menuItem = parent;
                _position = position;
            }

            public JMenuItem getItem() {
                return _menuItem;
            }

            @Override
            public void mouseExited(MouseEvent me) {
                // Disregard exit off top and bottom of menu item.
                int exitX = (int) (me.getPoint().getX());
                int exitY = (int) (me.getPoint().getY());

                // Any exit to the right requires this change.
                if (exitX >= _menuItem.getWidth()) {
                    getCloseManager().leftFromSubMenuItem(this);
                    return;
                }

                // If there is an add'l parent menu to the left, we need to check
                // each of those as well.
                if (exitX <= 0) {
                    // If the invoker is a JMenu, we need to check for a parent.
                    // If not, then this is the parent.
                    if (((JPopupMenu) _menuItem.getParent()).getInvoker() instanceof JMenu) {
                        JMenu invokerMenu = (JMenu) ((JPopupMenu) _menuItem.getParent()).getInvoker();
                        Point pt = SwingUtilities.convertPoint(_menuItem, me.getPoint(), invokerMenu.getParent());
                        if (pt.x > invokerMenu.getParent().getWidth() || pt.y >= invokerMenu.getParent().getHeight()) {
                            getCloseManager().leftFromSubMenuItem(this);
                        }
                    }
                    return;
                }

                switch (_position) {
                case FIRST_ITEM:
                    if (exitY <= 0) {
                        getCloseManager().leftFromSubMenuItem(this);
                    }
                    break;
                case LAST_ITEM:
                    if (exitY >= _menuItem.getHeight()) {
                        getCloseManager().leftFromSubMenuItem(this);
                    }
                    break;
                case ONLY_ITEM:
                    getCloseManager().leftFromSubMenuItem(this);
                    break;
                default: // Middle item.
                    break;
                }
            }

            @Override
            public void mouseReleased(MouseEvent me) {
                // No-op
            }

            @Override
            public void mousePressed(MouseEvent me) {
                // No-op
            }

            @Override
            public void mouseClicked(MouseEvent me) {
                // No-op
            }

            @Override
            public void mouseEntered(MouseEvent me) {
                getCloseManager().mouseEnteredSubMenuItem();
            }
        }

        /**
         * The constructor added a listener to the given pop-up menu. This watcher
         * then uses the close manager to tell the manager when the menu item has
         * been exited, in which case it waits for the re-enter or finally times out.
         * 
         * @param menu Menu to watch.
         */
        public PopupMenuMouseWatcher(JPopupMenu menu, CloseManager closeManager) {
            // A popup that already has a watcher is not registered again, so recreating a SubMenu
            // for the same popup does not stack listeners. In that case this object stays
            // unattached with null fields.
            if (!hasInstanceOf(menu.getMouseListeners(), PopupMenuMouseWatcher.class)) {
                menu.addMouseListener(this);
                menu.addMouseMotionListener(this);
                addItemMouseListeners(menu.getSubElements());
                _subMenu = menu;
                _closeManager = closeManager;
            }
        }

        private CloseManager getCloseManager() {
            return _closeManager;
        }

        public JPopupMenu getSubMenu() {
            return _subMenu;
        }

        /**
         * Add a mouse listener to each menu item that belongs to this run. Note that
         * a sub-menu does not get an item listener.
         * 
         * @param elements Menu items to add listeners to.
         */
        void addItemMouseListeners(MenuElement[] elements) {
            int noElements, elementNo;

            // Do a check for the number of elements.
            noElements = Array.getLength(elements);
            elementNo = 0;
            for (MenuElement element : elements) {
                elementNo++;
                if (Array.getLength(element.getSubElements()) > 0) {
                    addItemMouseListeners(element.getSubElements());
                } else if (element instanceof JMenuItem && !(element instanceof JMenu)) {
                    JMenuItem subElement = (JMenuItem) element;
                    if (!hasInstanceOf(subElement.getMouseListeners(), PopupItemMouseWatcher.class)) {
                        int eleId;
                        // Positions are counted among all elements at this level, JMenus included.
                        // For example, with 4 elements the positions are FIRST, INTERIOR,
                        // INTERIOR, LAST; a single element is ONLY.
                        if (noElements == 1) {
                            eleId = PopupItemMouseWatcher.ONLY_ITEM;
                        } else if (elementNo == 1) {
                            eleId = PopupItemMouseWatcher.FIRST_ITEM;
                        } else if (elementNo == noElements) {
                            eleId = PopupItemMouseWatcher.LAST_ITEM;
                        } else {
                            eleId = PopupItemMouseWatcher.INTERIOR_ITEM;
                        }

                        subElement.addMouseListener(new PopupItemMouseWatcher(subElement, eleId));
                    }
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent me) {
            // If the mouse exit event is a real exit, then forward to the close
            // manager so that a timer is set to close the menu. Otherwise, do
            // nothing.
            if (me.getSource() == _subMenu) {
                if ((me.getPoint().x > 0 && me.getPoint().x < _subMenu.getWidth())
                        && (me.getPoint().y > 0 && me.getPoint().y < _subMenu.getHeight())) {
                    return;
                }
            }

            getCloseManager().leftFromSubMenu(_subMenu);
        }

        @Override
        public void mouseMoved(MouseEvent me) {
            // No-op
        }

        @Override
        public void mouseDragged(MouseEvent me) {
            // No-op
        }

        @Override
        public void mouseReleased(MouseEvent me) {
            // No-op
        }

        @Override
        public void mousePressed(MouseEvent me) {
            // No-op
        }

        @Override
        public void mouseClicked(MouseEvent me) {
            // No-op
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            getCloseManager().mouseEnteredSubMenu();
        }
    }

    /**
     * Forwards a key event to the presently active key acceptor.
     */
    static class KeyForwarder implements KeyListener {
        /**
         * Events are consumed even when no acceptor is set. While this forwarder is attached, the
         * focus holder's own key handling never sees the keys.
         */
        KeyAcceptor _acceptor = null;

        public void setAcceptor(KeyAcceptor acceptor) {
            _acceptor = acceptor;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (_acceptor != null) {
                // Pressed, released and typed events are all forwarded, and each binding matches
                // only its own stroke type. Letter bindings are typed strokes and fire on
                // keyTyped; arrow, Enter and Escape bindings are pressed strokes and fire on
                // keyPressed.
                _acceptor.doProcessKeyBinding(KeyStroke.getKeyStrokeForEvent(e), e);
            }

            // After determining what to do with the key events, always consume the
            // event.
            e.consume();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (_acceptor != null) {
                _acceptor.doProcessKeyBinding(KeyStroke.getKeyStrokeForEvent(e), e);
            }

            // After determining what to do with the key events, always consume the
            // event.
            e.consume();
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (_acceptor != null) {
                _acceptor.doProcessKeyBinding(KeyStroke.getKeyStrokeForEvent(e), e);
            }

            // After determining what to do with the key events, always consume the
            // event.
            e.consume();
        }
    }

    /**
     * This class represents a sub-menu. External objects use 'show' to show the
     * pop-up sub-menu and 'hide' to tell the sub-menu to hide itself.
     */
    class SubMenu implements KeyAcceptor {
        JPopupMenu _menu;
        CloseManager _closeManager;
        KeyAcceptor _parentAcceptor;
        KeyForwarder _keyForwarder;
        /**
         * Only the sub-menu opened from the table is marked first. When it hides, the current
         * focus owner becomes the focus holder again.
         */
        boolean _isFirstMenu = false;

        /**
         * Creates a new submenu class that interfaces to the given menu, notifying
         * the given menu when windows are closing and forwarding keys appropriately.
         * 
         * @param pm Menu to view as poped-up sub-menu.
         * @param menu Parent menu object.
         * @param parentAcceptor Parent key acceptor object.
         */
        public SubMenu(JPopupMenu pm, ScrollingMenu menu, KeyAcceptor parentAcceptor) {
            _menu = pm;
            _closeManager = menu.getCloseManager();
            _keyForwarder = menu.getKeyForwarder();
            _parentAcceptor = parentAcceptor;
            _isFirstMenu = true;
            setupKeyActions();
            new PopupMenuMouseWatcher(_menu, _closeManager);
            clearMenu();
        }

        /**
         * Create a sub-menu as a child of the given sub-menu. This gets all the key
         * forwarding done right and the keyboard action listeners.
         * 
         * @param pm Menu to hold as a pop-up.
         * @param menu Parent sub-menu.
         */
        public SubMenu(JPopupMenu pm, SubMenu menu, KeyAcceptor parentAcceptor) {
            _menu = pm;
            _closeManager = menu.getCloseManager();
            _keyForwarder = menu.getKeyForwarder();
            _parentAcceptor = parentAcceptor;
            setupKeyActions();
            new PopupMenuMouseWatcher(_menu, _closeManager);
            clearMenu();
        }

        /**
         * Called when using a sub-menu to get the close manager.
         * 
         * @return Close manager to use.
         */
        CloseManager getCloseManager() {
            return _closeManager;
        }

        /**
         * Called when using a sub-menu to get the key forwarder.
         * 
         * @return Key forwarder to use.
         */
        KeyForwarder getKeyForwarder() {
            return _keyForwarder;
        }

        /**
         * Deselect all elements, then activate the first element.
         */
        private void clearMenu() {
            // Every sub-element is cast to JMenuItem. After all are disarmed and deselected, the
            // first one is activated.
            MenuElement[] elements = _menu.getSubElements();
            if (elements.length == 0)
                return;

            for (MenuElement element : elements) {
                JMenuItem item = (JMenuItem) element;
                item.setArmed(false);
                item.setSelected(false);
            }

            activateItem((JMenuItem) _menu.getSubElements()[0]);
        }

        /**
         * Called to hide the sub-menu. This deactivates the menu, but does not mess
         * with any selections.
         */
        public void hide() {
            _menu.setVisible(false);
            // Keys go back to the parent acceptor, which is the table or the enclosing SubMenu.
            _keyForwarder.setAcceptor(_parentAcceptor);
            if (_isFirstMenu) {
                // Forward key events from the present focus owner.
                setFocusHolder(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            }
        }

        /**
         * Shows the sub-menu at the given location. Note that it does not ensure
         * that there is enough space available for the sub-menu.
         * 
         * @param table Table used to support the shown sub-menu.
         */
        public void show(MenuTable table) {
            int x = (int) table.getCellAnchorPoint().getX();
            // The top inset is subtracted so the first item lines up with the selected row instead
            // of the popup border.
            int y = (int) table.getCellAnchorPoint().getY() - _menu.getInsets().top;
            _menu.show(table, x, y);
            _keyForwarder.setAcceptor(this);
        }

        /**
         * Shows the menu on the JComponent supplied as an argument. This is used to
         * show sub-menus of sub-menus.
         * 
         * @param component Component to show the menu next to.
         */
        public void show(JComponent component) {
            // The popup opens to the right of the invoking component, top-aligned with it.
            _menu.show(component, component.getWidth(), -_menu.getInsets().top);
            activateItem((JMenuItem) _menu.getSubElements()[0]);
            _keyForwarder.setAcceptor(this);
        }

        /**
         * Set up actions associated with key-strokes. Note that this object supports
         * keystrokes separately from table focus.
         */
        private void setupKeyActions() {
            abstract class JMenuCheckAction extends AbstractAction {
                public JMenuCheckAction(String name) {
                    super(name);
                }

                /**
                 * Determine if either selected or armed.
                 * 
                 * @param item Item to check.
                 * @return true if a JMenu is selected or another item is armed.
                 */
                boolean isArmedOrSelected(JMenuItem item) {
                    boolean armedOrSelected = false;
                    if (item instanceof JMenu) {
                        if (((JMenu) item).isSelected()) {
                            armedOrSelected = true;
                        }
                    } else if (item.isArmed()) {
                        armedOrSelected = true;
                    }
                    return armedOrSelected;
                }
            }

            // The popup's existing map for _when is extended in place.
            InputMap map = _menu.getInputMap(_when);
            for (char c = 'a'; c <= 'z'; c++) {
                map.put(KeyStroke.getKeyStroke(c), GO_TO_LETTER);
            }
            for (char c = 'A'; c <= 'Z'; c++) {
                map.put(KeyStroke.getKeyStroke(c), GO_TO_LETTER);
            }
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), LEFT);
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), RIGHT);
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), DOWN);
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), UP);
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), SELECT);
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE);

            _menu.setInputMap(_when, map);

            _menu.getActionMap().put(LEFT, new AbstractAction(LEFT) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    hide();
                }
            });
            _menu.getActionMap().put(RIGHT, new AbstractAction(RIGHT) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    MenuElement[] elements = _menu.getSubElements();
                    for (MenuElement element : elements) {
                        if (element instanceof JMenu) {
                            JMenu item = (JMenu) element;
                            if (item.isSelected()) {
                                item.setPopupMenuVisible(true);
                                // The nested sub-menu takes this one as its parent acceptor, so
                                // LEFT or Escape there sends keys back here. JMenus before the
                                // selected one have their popups hidden; those after it are left
                                // as they are.
                                SubMenu subMenu = new SubMenu(item.getPopupMenu(), SubMenu.this, SubMenu.this);
                                subMenu.show(item);
                                _keyForwarder.setAcceptor(subMenu);
                                break;
                            } else {
                                item.setPopupMenuVisible(false);
                            }
                        }
                    }
                }
            });
            _menu.getActionMap().put(DOWN, new JMenuCheckAction(DOWN) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    MenuElement[] elements = _menu.getSubElements();
                    int ii = 0;
                    for (MenuElement element : elements) {
                        JMenuItem item = (JMenuItem) element;
                        // Only the first active item moves down. Nothing happens at the last item,
                        // or when no item is active.
                        if (isArmedOrSelected(item) && elements.length > ii + 1) {
                            if (item instanceof JMenu) {
                                ((JMenu) item).setPopupMenuVisible(false);
                            }
                            deactivateItem(item);
                            activateItem((JMenuItem) elements[ii + 1]);
                            break;
                        }
                        ii++;
                    }
                }
            });
            _menu.getActionMap().put(UP, new JMenuCheckAction(UP) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    MenuElement[] elements = _menu.getSubElements();
                    for (int i = elements.length - 1; i >= 0; i--) {
                        JMenuItem item = (JMenuItem) elements[i];
                        if (isArmedOrSelected(item) && i - 1 >= 0) {
                            deactivateItem(item);
                            activateItem((JMenuItem) elements[i - 1]);
                            break;
                        }
                    }
                }
            });
            _menu.getActionMap().put(GO_TO_LETTER, new JMenuCheckAction(GO_TO_LETTER) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // With no active item, the index stays 0 and the character stays 0, so the
                    // first item is deactivated and a search follows. If the active item and the
                    // next one share the letter, the selection steps down.
                    char c = event.getActionCommand().toLowerCase().charAt(0);
                    MenuElement[] elements = _menu.getSubElements();

                    int selectedIndex = 0;
                    char selectedC = 0;
                    for (int i = 0; i < elements.length; i++) {
                        if (isArmedOrSelected((JMenuItem) elements[i])) {
                            selectedIndex = i;
                            selectedC = ((JMenuItem) elements[i]).getText().toLowerCase().charAt(0);
                            break;
                        }
                    }

                    if (selectedC != c) {
                        deactivateItem((JMenuItem) elements[selectedIndex]);
                        findClosestLetter(c);
                    }

                    // Multiple items match starting letter.
                    else if (selectedIndex + 1 < elements.length
                            && ((JMenuItem) elements[selectedIndex + 1]).getText().toLowerCase().charAt(0) == c) {
                        deactivateItem((JMenuItem) elements[selectedIndex]);
                        activateItem((JMenuItem) elements[selectedIndex + 1]);
                    }

                    // Single selected item matches.
                    else {
                        // The active item is the last one with this letter, so the search returns
                        // to the first item starting with it. For example, in Apple, Avocado,
                        // Banana, pressing 'a' on Avocado returns to Apple.
                        deactivateItem((JMenuItem) elements[selectedIndex]);
                        findClosestLetter(c);
                    }
                }

                private void findClosestLetter(char c) {
                    char cin = c;
                    // The search tries c, then each earlier letter down to 'a'. For example, 'd'
                    // with items Apple and Cherry activates Cherry.
                    for (; c >= 'a'; c--) {
                        MenuElement[] element = _menu.getSubElements();
                        for (int i = 0; i < element.length; i++) {
                            if (((JMenuItem) element[i]).getText().toLowerCase().charAt(0) == c) {
                                activateItem((JMenuItem) element[i]);
                                return;
                            }
                        }
                    }

                    // If we got here then it means that the
                    // menu adapter only implements part of the
                    // alphabet, or perhaps none of it.
                    // We need to move up the alphabet to find
                    // an item.
                    c = cin;
                    while (c <= 'z') {
                        MenuElement[] element = _menu.getSubElements();
                        for (int i = 0; i < element.length; i++) {
                            if (((JMenuItem) element[i]).getText().toLowerCase().charAt(0) == c) {
                                activateItem((JMenuItem) element[i]);
                                return;
                            }
                        }
                        c++;
                    }
                    activateItem((JMenuItem) _menu.getSubElements()[0]);
                }
            });
            _menu.getActionMap().put(SELECT, new AbstractAction(SELECT) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Only an armed item is clicked. A JMenu is selected rather than armed, so
                    // Enter on one does nothing and RIGHT opens it.
                    for (MenuElement e : _menu.getSubElements()) {
                        JMenuItem item = (JMenuItem) e;
                        if (item.isArmed()) {
                            item.doClick();
                            break;
                        }
                    }
                }
            });

            _menu.getActionMap().put(CLOSE, new AbstractAction(CLOSE) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    hide();
                }
            });
        }

        @Override
        public void doProcessKeyBinding(KeyStroke keyStroke, KeyEvent event) {
            // The original event is handed to the popup, whose own key-binding processing resolves
            // it against the maps set up above.
            _menu.dispatchEvent(event);
        }

        /**
         * Activates an item: a JMenu is selected, any other item is armed.
         * 
         * @param item Item to activate.
         */
        private void activateItem(JMenuItem item) {
            // A JMenu is marked selected and other items armed; isArmedOrSelected tests for
            // exactly this state.
            if (item instanceof JMenu) {
                item.setSelected(true);
                item.setArmed(false);
            } else {
                item.setSelected(false);
                item.setArmed(true);
            }
        }

        /**
         * De-activates a selected item, if present.
         */
        private void deactivateItem(JMenuItem item) {
            item.setSelected(false);
            item.setArmed(false);
        }

        @Override
        public String getName() {
            // An unlabelled popup yields "SubMenu: null".
            return "SubMenu: " + _menu.getLabel();
        }
    }
}
