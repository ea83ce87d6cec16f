package star.base.neo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.awt.NeoToggleButton;

/**
 * SplitButton extends NeoToggleButton to split the button into two areas: the main button area
 * and a split area that shows an arrow (or icon) and opens a popup menu.
 */
public class SplitButton extends NeoToggleButton implements ActionListener, Serializable {

    // The space around the separator
    private int separatorSpacing = 4;
    
    // vertical/horizontal size of split area
    private int splitSize = 16;

    // The size of arrow drawn when no split icon is set
    private int arrowSize = 8;
    
    // State variable that keeps track of whether the mouse is over the split area
    private boolean onSplit = false;
    
    // State variables to control vertical/horizontal orientation
    private boolean vertical = false;
    
    // Variable to hold the split area rectangle
    private Rectangle splitRectangle = new Rectangle();

    // Instance variable to store this PopupMenu
    private JPopupMenu popupMenu = null;

    // State variable that indicates whether this button always has a popup menu
    private boolean alwaysPopup = false;

    // State variable that indicates whether the popup is visible
    private boolean popUpVisible = true;

    // State variable that indicates whether the arrow is up
    private boolean arrowUp = false;

    // State variable that indicates whether this button is togglable
    private boolean togglable = false;

    // Optional Icon to use instead of the arrow
    private Icon splitIcon = null; 
    /**
     * Despite its name, this icon is painted in place of splitIcon while the arrow points up, not
     * when the button is disabled. When it is null, the look and feel's disabled rendering of
     * splitIcon is used instead.
     */
    private Icon splitDisabledIcon = null; 

    // List of JMenuItem to build the JPopupMenu from
    private List<JMenuItem> items = new ArrayList<JMenuItem>();
    
    // Static variables for storing color values
    private static Color ENABLED_COLOR = UIManager.getColor("Button.foreground");
    /**
     * These colors are read from the UIManager once, when the class loads. A later look-and-feel
     * switch does not refresh them.
     */
    private static Color DISABLED_COLOR = UIManager.getColor("Button.disabledIcon");
    private static Color OFF_SPLIT_COLOR = UIManager.getColor("Button.toolBarBorderBackground");
    private static Color LIGHT_COLOR = UIManager.getColor("Button.light");
    private static Color ARROW_UP_COLOR = UIManager.getColor("Button.focus");

    /**
     * Creates initial button.
     * @param text  the text of the button
     * @param icon  the Icon image to display on the button
     */
    public SplitButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Creates an initial button with no image, and the specified text.
     * @param text  the text of the button
     */
    public SplitButton(String text) {
        this(text, null);
    }

    /**
     * Creates an initial button that has an image but no text.
     * @param icon  the Icon image to display on the button
     */
    public SplitButton(Icon icon) {
        this(null, icon);
    }

    /**
     * Creates an initial button
     */
    public SplitButton() {
        // The casts select the (String, Icon) constructor. A bare this(null, null) would be
        // ambiguous with (Action, JPopupMenu).
        this((String)null, (Icon)null);
    }

    /**
     * Create a button with an associated JPopupMenu. The button does not toggle.
     * If the Action is non-null, the Action's properties are used to set the button's
     * properties. Any properties that are not in the Action are set to default values.
     * @param splitAction The action for the Button
     * @param popupMenu Popup Menu to associate with this button
     */
    public SplitButton(Action splitAction, JPopupMenu popupMenu) {
        this();
        // The action is applied before the menu, and the menu may be null. In that case the button
        // has no popup until setPopupMenu is called.
        setAction(splitAction);
        setPopupMenu(popupMenu);
    }
    
    /**
     * Create an Action button with no associated JPopupMenu.
     * If the Action is non-null, the Action's properties are used to set the button's
     * properties. Any properties that are not in the Action are set to default values.
     * @param splitAction The action for the Button
     */
    public SplitButton(Action splitAction) {
        this(splitAction, null);
    }   
    
    /**
     * Create a button with an associated JPopupMenu; the button does not toggle.
     * @param popupMenu Popup Menu to associate with this button
     */
    public SplitButton(JPopupMenu popupMenu) {
        this();
        setPopupMenu(popupMenu);
    }  
    
    /**
     * Create a button with an associated list of Actions; the button does not toggle.
     * @param actions List of Actions to associate with this SplitButton
     */
    public SplitButton(List<Action> actions) {
        this();
        // Create a list of JMenuItems from the Actions
        for (Action action : actions) {
            // Each item reports back to this button, so choosing one swaps it in as the button's
            // action.
            JMenuItem item = new JMenuItem(action);
            // This button's actionPerformed swaps in the selected action
            item.addActionListener(this);
            items.add(item);        
        }
       // Create the initial popupmenu from the list of actions
        if (!actions.isEmpty()) {
            // The first action becomes the button's action and is left out of the popup. An empty
            // list leaves the button with no action and no popup menu.
            buildMenu(actions.get(0));
        }
    }

    /**
     * Get the current popup menu
     * @return the current PopupMenu
     */
    public JPopupMenu getPopupMenu() {
        return this.popupMenu;
    }

    /**
     * Set the popup menu for this Button
     * @param popupMenu the JPopupMenu to use for this button
     */
    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
        SplitButtonPopupMenuListener listener = new SplitButtonPopupMenuListener();
        // A null menu clears the popup, and no listener is registered in that case.
        if (this.popupMenu != null) {
            this.popupMenu.addPopupMenuListener(listener);
        }
    }
    
    /**
     * Get whether to always launch the popup menu when clicked,
     * or reserve the center section of the button for launching a normal action.
     * To set a Listener for the case when the button itself is clicked use:
     * JButton.addActionListener()
     * To set a Listener for the case when the popup menu is clicked use:
     * PopupMenu.addActionListener()
     * @return true if this button always has a popup menu
     */
    public boolean getAlwaysPopup() {
        return alwaysPopup;
    }

    /**
     * Set whether to always launch the popup menu when clicked,
     * or reserve the center section of the button for launching a normal action.
     * The default for this {@code false}.
     * To set a Listener for the case when the button itself is clicked use:
     * JButton.addActionListener()
     * To set a Listener for the case when the popup menu is clicked use:
     * PopupMenu.addActionListener()
     * @param alwaysPopup true is the popup menu should always be presented
     */
    public void setAlwaysPopup(boolean alwaysPopup) {
        this.alwaysPopup = alwaysPopup;
    }

    /**
     * Set the layout of the popup Split to vertical.
     * The minimum split size is recomputed.
     */
    public void setVertical() {
        this.vertical = true;
        // This can only enlarge splitSize, to fit splitIcon along the new orientation.
        calculateMinSplitSize();
    }

    /**
     * Set the layout of the popup split to horizontal.
     * The minimum split size is recomputed.
     */
    public void setHorizontal() {
        this.vertical = false;
        calculateMinSplitSize();
    }

    /**
     * Return whether the popup split has vertical orientation
     * @return {@code true} if the popup split has vertical orientation
     * {@code false} if the popup split has horizontal orientation
     */
    public boolean isVertical() {
        return this.vertical;
    }
    
    /**
     * Set the Arrow to Point-Up
     */
    public void setArrowUp() {
        this.arrowUp = true;
        // Make sure to schedule the painting of the up direction
        this.repaint();
    }

    /**
     * Set the Arrow to Point-Down
     */
    public void setArrowDown() {
        this.arrowUp = false;
        this.repaint();
    }

    /**
     * Get whether this button is togglable
     * @return true if the button is togglable
     */
    public boolean getTogglable() {
        return this.togglable;
    }

    /**
     * Set whether this button is togglable.
     * The default for this {@code false}.
     * If this button is not togglable then setSelected always deselects it.
     * @param togglable true is the button is togglable
     */
    public void setTogglable(boolean togglable) {
        this.togglable = togglable;
    }

    
    /**
     * Get the area in pixels reserved for the split (in both orientations)
     * @return the size in pixels reserved for the split
     */
    public int getSplitSize() {
        return splitSize;
    }

    /**
     * Sets the area in pixels reserved for the split (in both orientations).
     * Note: When the popup split orientation is set to vertical, the split area spans the
     * bottom of the button; when the orientation is set to horizontal,
     * the split area spans the right side of the button.
     * @param splitSize the size in pixels reserved for the popup split
     */
    public void setSplitSize(int splitSize) {
        this.splitSize = splitSize;
        // A value smaller than the split icon plus 4 pixels is raised at once. For example, a
        // 16-pixel-wide icon in horizontal layout forces at least 20.
        calculateMinSplitSize();
    }

    /**
     * Gets the size of the arrow (in both orientations)
     * @return the size of the arrow
     */
    public int getArrowSize() {
        return arrowSize;
    }

    /**
     * Sets the size of the arrow (both orientations).
     * @param arrowSize the size of the arrow
     */
    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    /**
     * This method gets the spacing around the popup split separator.
     * @return the spacing around the popup split separator
     */
    public int getSeparatorSpacing() {
        return separatorSpacing;
    }

    /**
     * This method sets the spacing around the popup split separator.
     * @param spacing around the popup split separator
     */
    public void setSeparatorSpacing(int spacing) {
        this.separatorSpacing = spacing;
    }

    /**
     * Sets the Icon for the popup split, drawn instead of the arrow
     * and centered in the split area.
     * @param splitIcon the icon for the popup split
     */
    public void setSplitIcon(Icon splitIcon) {
        this.splitIcon = splitIcon;
        // A new icon may enlarge splitSize. Clearing the icon does not shrink it back.
        calculateMinSplitSize();
    }

    /**
     * Sets the Icon used for the popup split while the arrow points up.
     * @param splitDisabledIcon the alternate icon for the popup split
     */
    public void setSplitDisabledIcon(Icon splitDisabledIcon) {
        this.splitDisabledIcon = splitDisabledIcon;
    }

    /**
     * Get the Icon for the pop-split.
     * @return the pop-split Icon
     */
    public Icon getSplitIcon() {
        return this.splitIcon;
    }

    /**
     * Get the disabled Icon for the pop-split.
     * @return the pop-split disabled Icon
     */
    public Icon getSplitDisabledIcon() {
        return this.splitDisabledIcon;
    }

    /**
     * Returns whether the mouse is over the popup split area.
     * @return {@code true} if the mouse is over the popup split area
     *         or {@code false} otherwise
     */
    protected boolean getOnSplit() {
        return this.onSplit;
    }

    /**
     * Calculate the minimum size of the split. If the splitSize is too small, then there is no 
     * signal to the user that it is a popup. 
     */
    private void calculateMinSplitSize() {
        // This only grows splitSize and never shrinks it. With no icon, any value is kept,
        // including 0. A 16x16 icon in vertical layout yields at least 20, which leaves 2 pixels
        // on each side.
        if (this.splitIcon != null) {
            if (this.vertical) {
                if (this.splitSize < this.splitIcon.getIconHeight() + 4) {
                    this.splitSize = this.splitIcon.getIconHeight() + 4;
                }
            } else {
                if (this.splitSize < this.splitIcon.getIconWidth() + 4) {
                    this.splitSize = this.splitIcon.getIconWidth() + 4;
                }
            }
        }
    }

    /**
     * Paint the content area of the button, as well as the correct segment using
     * getOnSplit().
     * @param g the graphics object to paint to
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Check that we have sufficient margin right/bottom for the split
        Insets margin = this.getMargin();
        margin.left = margin.top;
        if (this.vertical) {
            // The margin on the split side is grown to at least splitSize so the text and icon do
            // not run under the split area. It is only pushed back when it must grow.
            if (margin.bottom < this.splitSize) {
                margin.bottom = this.splitSize;
                this.setMargin(margin);
            }
        } else {
            if (margin.right < this.splitSize) {
                margin.right = this.splitSize;
                this.setMargin(margin);
            }
        }

        // Paint the content area for the button
        super.paintComponent(g);

        Color oldColor = g.getColor();

        // Calculate split rectangle
        // Vertical orientation
        if (vertical) {
            // The split rectangle is recomputed on every paint, and processMouseMotionEvent
            // hit-tests against the last painted value. For a 100x30 horizontal button with
            // splitSize 16, this gives (84, 0, 16, 30).
            this.splitRectangle = new Rectangle(0, getHeight() - splitSize, getWidth(), splitSize);
        // Horizontal orientation
        } else {
            this.splitRectangle = new Rectangle(getWidth() - splitSize, 0, splitSize, getHeight());
        }

        // Paint the split area
        if (this.splitSize > 0) {
            // Set origin to drawing area
            g.translate(this.splitRectangle.x, this.splitRectangle.y);

            // Locate the center of the split area
            int mh = this.vertical ? this.splitSize / 2 : this.getHeight() / 2;
            // mw and mh are the center of the split area, measured after the translate above.
            int mw = this.vertical ? this.getWidth() / 2 : this.splitSize / 2;

            // Paint the drop-down/split button icon specified by splitIcon
            if (this.splitIcon != null) {
                Icon icon = null;
                // The icon is offset by half its size so that it is centered. For a 12x12 icon in
                // a 16-wide, 30-high horizontal split: mw = 8 - 6 = 2 and mh = 15 - 6 = 9.
                mh -= this.splitIcon.getIconHeight() / 2;
                mw -= this.splitIcon.getIconWidth() / 2;
                // While the arrow points down, the normal icon is used, or its disabled rendering
                // when the button is disabled. While it points up (popup showing),
                // splitDisabledIcon is used if it is set.
                if (!this.arrowUp) {
                    icon = this.isEnabled() ? this.getSplitIcon() : UIManager.getLookAndFeel().getDisabledIcon(this, this.getSplitIcon());
                } else if (this.getSplitDisabledIcon() != null) {
                    icon = this.getSplitDisabledIcon();
                } else {
                    icon = UIManager.getLookAndFeel().getDisabledIcon(this, this.getSplitIcon()); 
                }
                icon.paintIcon(this,g, mw, mh);

            // Else paint the drop-down arrow.
            } else {
                // The triangle is arrowSize wide and arrowSize/2 high, so these offsets center it.
                // With arrowSize 8 and center (8,15), the down arrow spans x 4..12 at y 13 with
                // its tip at (8,17).
                mh -= this.arrowSize / 4;
                mw -= this.arrowSize / 2;

                // Paint the drop-down arrow
                if (this.arrowUp) {

                    // Select the color for the drop down arrow
                    g.setColor(this.isEnabled() ? SplitButton.ARROW_UP_COLOR : SplitButton.DISABLED_COLOR);

                    // Draw the up-arrow
                    g.fillPolygon(
                            new int[]{mw - 1, mw + this.arrowSize, mw + this.arrowSize / 2},
                            new int[]{mh + this.arrowSize / 2, mh  + this.arrowSize / 2, mh - 1}, 3);

                } else {
                    // Select the color for the drop down arrow
                    g.setColor(this.isEnabled() ? SplitButton.ENABLED_COLOR : SplitButton.DISABLED_COLOR);

                    // Draw the down-arrow
                    g.fillPolygon(
                            new int[]{mw, mw + this.arrowSize, mw + this.arrowSize / 2},
                            new int[]{mh, mh, mh + this.arrowSize / 2}, 3);
                }
            }

            // Draw a separator unless the button always pops up; select the color based on getOnSplit()
            if (!this.alwaysPopup) {
                // When the mouse is off the split and the button is enabled, a two-tone groove is
                // drawn: a dark line plus a LIGHT_COLOR line. Hovering the split, or a disabled
                // button, gives a single line. Both ends are inset by separatorSpacing + 2; for a
                // height of 30 with spacing 4, the line runs from 6 to 24.
                Color separatorColor = SplitButton.OFF_SPLIT_COLOR;
                boolean drawBoth = true;
                if (this.onSplit || !this.isEnabled()) {
                    separatorColor = this.isEnabled() ? SplitButton.ENABLED_COLOR : SplitButton.DISABLED_COLOR;
                    drawBoth = false;
                }

                if (this.vertical) {
                    // Draw the vertical orientation separator
                    g.setColor(separatorColor);
                    g.drawLine(this.separatorSpacing + 2, 0, this.getWidth() - this.separatorSpacing - 2, 0);
                    if (drawBoth) {
                        g.setColor(SplitButton.LIGHT_COLOR);
                        g.drawLine(this.separatorSpacing + 2, 1, this.getWidth() - this.separatorSpacing - 2, 1);
                    }
                } else {
                    // Draw the horizontal orientation separator
                    if (drawBoth) {
                        g.setColor(SplitButton.LIGHT_COLOR);
                        g.drawLine(0, this.separatorSpacing + 2, 0, this.getHeight() - this.separatorSpacing - 2);
                    }
                    g.setColor(separatorColor);
                    g.drawLine(1, this.separatorSpacing + 2, 1, this.getHeight() - this.separatorSpacing - 2);
                }
            }
            // Clean up graphics context
            g.setColor(oldColor);
            // This undoes the translate above, so later border and child painting with this
            // Graphics is not offset.
            g.translate(-this.splitRectangle.x, -this.splitRectangle.y);
        }
    }

    /**
     * Set the state of the Togglebutton. Buttons that are not togglable are always
     * deselected.
     */
    @Override
    public void setSelected(boolean b) {
        // A non-togglable button is forced deselected whatever b is, including when the model's
        // own click handling selects it.
        super.setSelected(this.togglable ? b : false);
    }

    /**
     * Process MouseEvent for the button
     */
    @Override
    protected void processMouseEvent(MouseEvent evt) {
        // The selection is captured before super handles the event and restored afterwards. This
        // keeps clicks on the split, and every click on a non-togglable button, from changing the
        // toggle state.
        final boolean selected = this.togglable ? this.isSelected() : false;

        // Every event routed here other than MOUSE_MOVED clears rollover. processMouseMotionEvent
        // sets it again on the next motion.
        this.getModel().setRollover(evt.getID() == MouseEvent.MOUSE_MOVED);

        // Override mouse released to ensure secondary behavior gets properly consumed
        if (this.isEnabled() && evt.getID() == MouseEvent.MOUSE_RELEASED) {
            final ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.getActionCommand(), evt.getWhen(), evt.getModifiers());

            // Check first whether the release is on the split area.
            // Note, alwaysPopup means every click opens the popup so this should be
            // run first.
            if (this.alwaysPopup || (this.onSplit)) {
                // Disarming the model means the release handled by super does not fire the
                // button's ActionListeners for a split click.
                this.getModel().setArmed(false);
                evt.consume();
                if (this.popupMenu != null) {
                    this.arrowUp = false;
                    // Popup the menu below the button, right-aligned when horizontal and narrower than the button
                    int x = 0;
                    // A horizontal button wider than the menu right-aligns the two. For a width of
                    // 100 and a menu of 60, x = 40. Otherwise the menu starts at the left edge.
                    if (!this.vertical && (this.getWidth() > (int)this.popupMenu.getPreferredSize().getWidth())) {
                        x = this.getWidth() - (int)this.popupMenu.getPreferredSize().getWidth();
                    }
                    this.popupMenu.show(this, x, this.getHeight());
                    // popUpVisible is false only when the click that led here cancelled an open
                    // popup while over the split. The menu is then shown and immediately hidden,
                    // so that click closes the popup rather than reopening it.
                    this.popupMenu.setVisible(this.popUpVisible);
                }
            }
            // popUpVisible is reset on every release so the next split click opens the menu again.
            this.popUpVisible = true;
            // Listeners get splitButtonClicked only for a release over the split. With
            // alwaysPopup, a release on the main area opens the menu but still fires
            // buttonClicked.
            if (this.onSplit) {
                this.fireSplitbuttonClicked(e);
            } else {
                this.fireButtonClicked(e);
            }
        }

        // Reset popup visibility & split state on mouse exit
        if (evt.getID() == MouseEvent.MOUSE_EXITED) {
            this.popUpVisible = true;
            // Leaving the button forgets the split hover and any pending close-on-click state.
            this.onSplit = false;
        }

        // Signal the button to update the image on screen.
        this.repaint(this.splitRectangle);

        // super runs after the consume and disarm above, so the base handling already sees them.
        super.processMouseEvent(evt);

        // Reset the selection toggle if needed.
        if (!this.togglable || this.onSplit) {
            this.setSelected(selected);
        }

        // Set the arrow to point up. This is used by paintComponent to set the icon to point up.
        if (this.popupMenu != null && this.popupMenu.isVisible()) {
            // The arrow stays up while the menu shows. popupMenuWillBecomeInvisible turns it down
            // again.
            this.arrowUp = true;
        }
    }

    /**
     * Process MouseMotionEvent for the Rollover & Popup.
     * Works with the method paintComponent to show/hide the popup button.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent evt) {
        super.processMouseMotionEvent(evt);

        this.getModel().setRollover(true);

        // determine which part of the button is under the cursor
        if (this.splitSize > 0 && this.splitRectangle.contains(evt.getPoint())) {
            // With splitSize 0 the split never counts as hovered. Before the first paint,
            // splitRectangle is empty and contains no point.
            this.onSplit = true;
        } else {
            this.onSplit = false;
        }
        // Update the on screen image to reflect the part of the button under the cursor
        this.repaint(this.splitRectangle);
    }

    /**
     * Replaces the current action of the button with the selected menu item.
     * @param actionEvent An ActionEvent object describing the event source
     *      and the type of action triggered by the button.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Only menu items built by the List<Action> constructor have this listener, and items is
        // empty for every other constructor.
        if (actionEvent.getID() == ActionEvent.ACTION_PERFORMED
                && actionEvent.getSource() instanceof JMenuItem
                && !this.items.isEmpty()) {
            JMenuItem item = (JMenuItem) actionEvent.getSource();
            if (item != null) {
                // The chosen action becomes the button's action, and the previous one returns to
                // the menu.
                buildMenu(item.getAction());
            }
        }
    }

    /**
     * Sets currentAction as the button's action and builds a new popup menu from the
     * remaining items; currentAction is not added to the popup menu.
     * @param currentAction the action this button will record, this should not appear in the popup menu
     */
    private void buildMenu(Action currentAction) {
        this.setAction(currentAction);
        JPopupMenu pm = new JPopupMenu();
        for (JMenuItem item : items) {
            // Every item whose action equals the current one is left out. Adding an item to the
            // new menu detaches it from the old one, because a Swing component has only one
            // parent.
            if (!item.getAction().equals(currentAction)) {
                pm.add(item);
            }
        }
        // A fresh menu is built on every selection and gets its own popup listener.
        this.setPopupMenu(pm);
    }

    /**
     * Add the user's ActionListener to listenerList
     * @param listener
     */
    public void addSplitButtonActionListener(SplitButtonActionListener listener) {
        this.listenerList.add(SplitButtonActionListener.class, listener);
    }    

    /**
     * Remove the user's ActionListener from listenerList
     * @param listener
     */
    public void removeSplitButtonActionListener(SplitButtonActionListener listener) {
        this.listenerList.remove(SplitButtonActionListener.class, listener);
    }

    /**
     * Inform the user's ActionListener the normal action of this button has been
     * triggered
     * @param event An ActionEvent object describing the event source
     *      and the type of action triggered by the button.
     */
    private void fireButtonClicked(ActionEvent event) {
        final ActionEvent e = this.createEvent(event);

        for (SplitButtonActionListener listener : this.listenerList.getListeners(SplitButtonActionListener.class)) {
            listener.buttonClicked(e);
        }
    }

    /**
     * Inform the user's ActionListener the popup action of this button has been
     * triggered
     * @param event An ActionEvent object describing the event source
     *      and the type of action triggered by the button.
     */
    private void fireSplitbuttonClicked(ActionEvent event) {
        final ActionEvent e = this.createEvent(event);

        for (SplitButtonActionListener listener : this.listenerList.getListeners(SplitButtonActionListener.class)) {
            listener.splitButtonClicked(e);
        }
    }

    /**
     *  Create an the SplitButton ActionEvent from the base ActionEvent 
     * @param event An ActionEvent object describing the event source
     *      and the type of action triggered by the button.
     *  @return an ActionEvent to indicate the event source is this button
     */
    private ActionEvent createEvent(ActionEvent event) {
        ActionEvent e = null;
        // A null event gives a null result. A null action command falls back to the button's own
        // command.
        if (event != null) {
            String actionCommand = event.getActionCommand();
            if (actionCommand == null) {
                actionCommand = this.getActionCommand();
            }
            e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    actionCommand, event.getWhen(), event.getModifiers());
        }
        return e;        
    }

    /**
     * Listener for the Split Button popup menu.
     */
    private class SplitButtonPopupMenuListener implements PopupMenuListener {

        /**
         * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
         */
        @Override
        public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
            // Cancelling while the mouse is over the split marks the popup to be closed by the
            // release of that same click. Cancelling elsewhere leaves it to reopen normally.
            SplitButton.this.popUpVisible = !SplitButton.this.onSplit;
        }

        /**
         * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
         */
        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
            // This runs on every close, whether the popup was cancelled or an item was chosen.
            SplitButton.this.setArrowDown();
        }

        /**
         * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
         */
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
        }
    }
    
}
