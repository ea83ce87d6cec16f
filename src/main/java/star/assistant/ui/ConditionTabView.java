package star.assistant.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.BeanInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.icon.EmptyIcon;
import org.openide.util.ImageUtilities;

import star.assistant.Condition;
import star.assistant.Task;
import star.base.neo.ClientServerObject;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.PartialLineHorizontalSeparator;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Shows one set of conditions: an optional description, then one ConditionPanel per condition,
 * with partial line separators between the parts.
 */
public class ConditionTabView extends JPanel {
    @StarField("Satisfied by:")
    private static final String ASSOCIATED_OBJECTS_TITLE = Localizer.getField("ASSOCIATED_OBJECTS_TITLE");

    @StarField("...and %1$s more.")
    public static final String ADDITIONAL_ASSOCIATED_OBJECTS = Localizer.getField("ADDITIONAL_ASSOCIATED_OBJECTS");

    @StarField("Set selected tree node as the context.")
    private static final String SWITCH_BUTTON_TOOLTIP = Localizer.getField("SWITCH_BUTTON_TOOLTIP");

    @StarField("A class of type: %1$s")
    public static final String DEFAULT_CONDITION_DESCRIPTION = Localizer.getField("DEFAULT_CONDITION_DESCRIPTION");
    @StarField("The condition data must not be null or an empty set.")
    private static final String ILLEGAL_CONDITION_MSG = Localizer.getField("ILLEGAL_CONDITION_MSG");

    public static final Color ENABLED_BACKGROUND_COLOR = TaskView.CONTENT_ENABLED_BCK_COLOR;
    public static final Color DISABLED_BACKGROUND_COLOR = TaskView.CONTENT_DISABLED_BCK_COLOR;
    /**
     * Read from UIManager once when the class is loaded; a later look-and-feel change is not
     * picked up.
     */
    private static final Color ENABLED_FOREGROUND_COLOR = UIManager.getColor("TabbedPane.foreground");
    private static final Color DISABLED_FOREGROUND_COLOR = UIManager.getColor("TabbedPane.darkShadow");

    /** The list of condition panels */
    List<ConditionPanel<?>> conditions;

    /** The description of the conditions */
    ScaleTextArea titleField;
    GroupLayout layout;

    /** The simulation that this condition tab view is associated with. */
    private Simulation simulation;

    /**
     * Constructor...
     * @param data The condition data
     *  @param sim The simulation that this condition tab view is associated with.
     */
    public ConditionTabView(ConditionTabbedPane.ConditionSetData data, Simulation sim) {

        simulation = sim;
        layout = new GroupLayout(this);
        setLayout(layout);
        setOpaque(true);

        Border mainBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        this.setBorder(mainBorder);

        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup();


        // The title is created only for a non-empty description; titleField stays null otherwise,
        // and every later use checks for that.
        if(data.conditionDescription != null && !data.conditionDescription.isEmpty()) {
            titleField = new ScaleTextArea(data.conditionDescription);
            Border borderSpace = BorderFactory.createEmptyBorder(0, 0, 5, 0);
            titleField.setBorder(borderSpace);
            verticalGroup.addComponent(titleField, GroupLayout.DEFAULT_SIZE,
                                       GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
            horizontalGroup.addComponent(titleField, GroupLayout.DEFAULT_SIZE,
                                         GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
        } else {
            titleField = null;
        }

        // conditionList must not be null here.
        conditions = new ArrayList<>(data.conditionList.size());
        Border borderSpace = BorderFactory.createEmptyBorder(0, 0, 5, 0);
        int i = 0;
        // With a title, a separator precedes every condition; without one, only the second and
        // later conditions. Three conditions give three separators with a title and two without.
        boolean addSeparator = (titleField != null);

        for (Condition<?> condData : data.conditionList) {
            ConditionPanel<?> c = new ConditionPanel<>(condData, data.task);
            conditions.add(c);
            // Only conditions before the last get the 5 pixel bottom gap, so no space is left
            // below the final one.
            if (data.conditionList.size() - 1 > i) {
                c.setBorder(borderSpace);
            }
            // adds a partial line separator between the title field and the conditions, and between two conditions
            if (addSeparator) {
                PartialLineHorizontalSeparator separator =new PartialLineHorizontalSeparator(
                    UIManager.getColor("TabbedPane.shadow"), 0.5f, 1);
                verticalGroup.addComponent(separator, GroupLayout.DEFAULT_SIZE,
                                           GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
                horizontalGroup.addComponent(separator, GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
            }
            verticalGroup.addComponent(c, GroupLayout.DEFAULT_SIZE,
                                       GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
            horizontalGroup.addComponent(c, GroupLayout.DEFAULT_SIZE,
                                         GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE);
            i++;
            addSeparator = true;    // every following condition is preceded with a separator
        }

        layout.setHorizontalGroup(horizontalGroup);
        layout.setVerticalGroup(verticalGroup);
    }

    /**
    * Updates the condition text so that it will be current with the given step data.
    *
    * @param data The ConditionSetData that an update be based on
    * @throws java.lang.IllegalArgumentException if the given data is an empty set
    *
    * @return True iff the ConditionTabView was changed to reflect the new conditions.
    */
    public boolean updateConditionPane(ConditionTabbedPane.ConditionSetData data) {
        boolean changeFound = false;

        // The title is never created after construction, so a view built without a description
        // ignores later descriptions.
        if (titleField != null) {
            String tfTxt = titleField.getText();
            if (tfTxt == null) {
                changeFound = data.conditionDescription == tfTxt;
                titleField.setText(data.conditionDescription);
            }
            else if (!tfTxt.equals(data.conditionDescription)) {
                changeFound = true;
                titleField.setText(data.conditionDescription);
            }
        }
        if (conditions != null) {
            int idx = 0;
            for (ConditionPanel<?> c : conditions) {
                // The update call comes first so it runs for every panel; with changeFound first,
                // the || would short-circuit and skip the remaining panels once a change was seen.
                changeFound = c.updateConditionPanel(data, idx) || changeFound;
                idx++;
            }
        }
        return changeFound;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The title's column count is set before the new bounds are applied, so its preferred size
        // already matches the new width when the layout is recomputed.
        if (titleField != null) {
            titleField.adjustWidth(width);
        }
        super.setBounds(x, y, width, height);
        // This needs to be called to invalidate the Dimension used in the JScrollPane
        layout.invalidateLayout(this);
    }

    /**
     * Adds the given MouseAdapter to the ConditionTabView and to all of its children.
     * @param ma The MouseAdapter to be added
     */
    public void addMouseListeners(MouseAdapter ma) {
        // A child that receives mouse events keeps them from this panel, so the adapter is added
        // to each child as well.
        this.addMouseListener(ma);
        this.addMouseMotionListener(ma);
        this.addMouseWheelListener(ma);

        if (titleField != null) {
            JTextArea realTitleField = titleField.getTextArea();
            if (realTitleField != null) {
                realTitleField.addMouseListener(ma);
                realTitleField.addMouseMotionListener(ma);
                realTitleField.addMouseWheelListener(ma);
            }
        }

        for (ConditionPanel<?> c : conditions) {
            c.addMouseListeners(ma);
        }
    }

    /**
     * Add the ActionListener to all the buttons in this ConditionTabView.
     * @param listener The listener to be added
     */
    public void addButtonController(ActionListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            for (ConditionPanel<?> c : conditions) {
                c.addButtonController(listener);
            }
        }
    }

    /**
     * Sets the look of this ConditionTabView to the enabled color scheme when
     * the enabled flag is true and to the disabled color scheme when the
     * enabled flag is false.
     *
     * @param enabled Sets the look to the enabled mode if true and to the
     *     disabled mode if false.
     */
    public void setLookEnabled(boolean enabled) {
        // Only this panel paints a background; the condition panels, context flows and text areas
        // are non-opaque, so the new color shows through them.
        if (enabled) {
            this.setBackground(ConditionTabView.ENABLED_BACKGROUND_COLOR);
            this.setForeground(ConditionTabView.ENABLED_FOREGROUND_COLOR);
        } else {
            this.setBackground(ConditionTabView.DISABLED_BACKGROUND_COLOR);
            this.setForeground(ConditionTabView.DISABLED_FOREGROUND_COLOR);
        }
    }

    /**
     * One condition: a status icon beside its description, and below them the objects that satisfy
     * it with a context button.
     */
    public class ConditionPanel<T> extends JPanel {
        private GroupLayout layout;

        /** The icon that tells if the condition has been satisfied or not */
        private Icon checkIcon;
        private Icon blankIcon;
        private JLabel picLabel;

        /** The title of the condition */
        private ScaleTextArea conditionTitle;
        private String conditionDescription;

        /** The "solving objects" title field. */
        private JTextArea cgTitle;

        /** Adds/Switch the current context with the associated objects */
        private ContextButton<T> addButton;
        /** Shows the associated objects. */
        private ContextFlow<T> contextFlow;

        /** The condition that this condition panel is associated with. */
        private Condition<T> condition;
        /**
         * Creates a panel for the given condition.
         */
        public ConditionPanel( Condition<T> data,  Task task) {

            condition = data;

            layout = new GroupLayout(this);
            setLayout(layout);
            this.setOpaque(false);

            // Find the check mark
            final String CHECKMARK_IMAGE_PATH = "star/assistant/ui/resources/checkmark.png";
            checkIcon = ImageUtilities.loadImageIcon(CHECKMARK_IMAGE_PATH, true);

            // Create the "incomplete" icon
            int iconWidth = checkIcon.getIconWidth();
            int iconHeight = checkIcon.getIconHeight();
            // The blank icon has the check mark's size so switching between complete and
            // incomplete does not shift the title.
            blankIcon = new EmptyIcon(iconWidth, iconHeight);

            // Setup the JLabel that shows the check/blank icons
            picLabel = new JLabel(blankIcon);
            picLabel.setBackground(null);
            picLabel.setOpaque(false);
            picLabel.setVerticalAlignment(SwingConstants.TOP);
            picLabel.setBorder(null);

            // Get description of condition
            conditionDescription = getConditionDescription(data);

            conditionTitle =  new ScaleTextArea(conditionDescription);
            conditionTitle.setBorder(null);

            // Zero rows and columns let the area size itself from its text.
            cgTitle = new JTextArea(ConditionTabView.ASSOCIATED_OBJECTS_TITLE, 0, 0);
            cgTitle.setOpaque(false);

            // Add the switch button
            final String ADD_BUTTON_ICON_PATH = "star/assistant/ui/resources/AddToContextIcon.png";
            ImageIcon addButtonIcon = ImageUtilities.loadImageIcon(ADD_BUTTON_ICON_PATH, true);
            addButton = new ContextButton<>(data, addButtonIcon);
            // No margin, so the button is just its icon.
            addButton.setMargin(new Insets(0, 0, 0, 0));
            addButton.setToolTipText(ConditionTabView.SWITCH_BUTTON_TOOLTIP);

            contextFlow = new ContextFlow<>(condition.getSatisfyingObject());

            // The rigid area copies the icon label's size and fills the icon column of the second
            // row, so the "Satisfied by:" row lines up under the title. Its size is fixed at
            // construction.
            Component rigidArea = Box.createRigidArea(picLabel.getPreferredSize());

            layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(picLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rigidArea)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(conditionTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cgTitle, GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(contextFlow, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
                        .addComponent(addButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                )
            );
            layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(picLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(conditionTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
                )
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rigidArea)
                    .addComponent(cgTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
                    .addComponent(contextFlow, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE)
                    .addComponent(addButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
            );
            // Hidden components keep their space, so the columns stay aligned if any child is
            // hidden.
            layout.setHonorsVisibility(false);

            // Sets the initial icon from the condition state; until here picLabel shows blankIcon.
            setConditionComplete(
                data.getState() == Condition.ConditionState.SATISFIED);
        }
        /**
        * Override setBounds so that we can adjust the JScrollPane
        * and other Swing objects to match the new size, which will
        * in turn cause a relayout in the Swing object.
        */
        @Override
        public void setBounds(int x, int y, int w, int h) {
            if (conditionTitle != null) {
                // The title gets the width left after the icon column. Before the first layout
                // picLabel's width is 0, so the full width is used.
                conditionTitle.adjustWidth(w - picLabel.getWidth());
            }
            super.setBounds(x, y, w, h);
            // This needs to be called to invalidate the Dimension used in the JScrollPane
            layout.invalidateLayout(this);
        }

        /**
        * Updates the condition text so that it will be current with the given condition data
        * and the condition icon will be reflect if the condition has been completed or
        * not.
        * @param data    - The ConditionSetData that an update be based on
        * @param idx    - Index of the element to update from the ConditionSetData
        * @return    true - If a change was detected between the state prior and after
        *                   this method was called.
         */
        public boolean updateConditionPanel(ConditionTabbedPane.ConditionSetData data,int idx) {
            // Sanity check the data object
            if (data.conditionList == null || data.conditionList.isEmpty()) {
                // A null or empty list is rejected before anything is compared. The outer
                // updateConditionPane only reaches this when at least one panel exists.
                throw new IllegalArgumentException(ConditionTabView.ILLEGAL_CONDITION_MSG);
            }

            boolean change = false;
            Condition<?> currentCondition = null;

            // Matching is by identity, so a panel only follows the same Condition instance it was
            // built with; an equal but different instance counts as removed.
            for(Condition<?> c : data.conditionList) {
                if (c == condition) {
                    currentCondition = c;
                }
            }

            // A panel whose condition is no longer in the set reports a change and keeps its old
            // contents.
            if (currentCondition == null) {
                // This condition data has been removed.
                return true;
            }

            String conditionDesc = getConditionDescription(currentCondition);
            if (conditionTitle != null) {
                if (conditionDesc == null) {
                    change = (conditionTitle.getText() != null);
                    conditionTitle.setText(conditionDesc);
                }
                else if (!conditionDesc.equals(conditionTitle.getText())) {
                    change = true;
                    conditionTitle.setText(conditionDesc);
                }
            }
            // Set context objects
            contextFlow.setContextObjects(condition.getSatisfyingObject());

            // Update the state of the condition completeness
            boolean isCompleteNew = (currentCondition.getState() == Condition.ConditionState.SATISFIED);
            if (isConditionComplete() != isCompleteNew) {
                change = true;
                setConditionComplete(isCompleteNew);
            }

            return change;
        }

        /**
         * Sets the state of this condition to bo "complete" or "incomplete"
         * and updates the visual feedback accordingly.
         * @param isComplete - True if this condition will be set to complete.
         * False if it will be set to incomplete.
         */
        public void setConditionComplete(boolean isComplete) {
            if (isComplete) {
                picLabel.setIcon(checkIcon);
            }
            else {
                picLabel.setIcon(blankIcon);
            }
        }

        /**
         * Returns true if this condition is complete, false otherwise.
         * @return True if this condition is complete, false otherwise.
         */
        public boolean isConditionComplete() {
            // Completeness is read back from the icon, which relies on picLabel always holding
            // either checkIcon or blankIcon; setConditionComplete is the only place that sets it
            // after construction.
            return picLabel.getIcon().equals(checkIcon);
        }

        /**
         * Add the ActionListener to all the buttons in this condition panel.
         * @param listener The listener to be added
         */
        public void addButtonController(ActionListener listener) {
            if (addButton != null && listener != null) {
                addButton.addActionListener(listener);
            }
        }

        /**
         * Returns the condition description of the given condition data.
         *
         * @param data The condition data that the description should be taken from.
         * @return The condition description
         */
        public String getConditionDescription(Condition<?> data) {
            String description = "";

            if (data != null) {
                // An absent or empty description falls back to the satisfying class's simple name;
                // with the default text a class named Foo gives "A class of type: Foo". A null
                // condition gives an empty string.
                description = data.getDesc();

                if (description == null || description.isEmpty()) {
                    description = String.format(ConditionTabView.DEFAULT_CONDITION_DESCRIPTION,
                                                data.getSatisfyingClassParam().getSimpleName());
                }
            }

            return description;
        }

        /**
         * Adds the given MouseAdapter to the ConditionPanel and to all of its children.
         * @param ma The MouseAdapter to be added
         */
        public void addMouseListeners(MouseAdapter ma) {
            picLabel.addMouseListener(ma);
            picLabel.addMouseMotionListener(ma);
            picLabel.addMouseWheelListener(ma);
            conditionTitle.addMouseListener(ma);
            conditionTitle.addMouseMotionListener(ma);
            conditionTitle.addMouseWheelListener(ma);
            cgTitle.addMouseListener(ma);
            cgTitle.addMouseMotionListener(ma);
            cgTitle.addMouseWheelListener(ma);
            addButton.addMouseListener(ma);
            addButton.addMouseMotionListener(ma);
            addButton.addMouseWheelListener(ma);
            contextFlow.addMouseListeners(ma);
        }
    } // End ConditionPanel Class


    /**
     * A vertical list of up to four objects, followed by a summary label whose tool tip names
     * more.
     */
    public class ContextFlow<T> extends Box {

        public ContextFlow(T object){
            super(BoxLayout.Y_AXIS);
            setOpaque(false);
            setBorder(new EmptyBorder(0, 4, 0, 4));

            setContextObjects(object);

        }

        private JLabel generateObjectLabel(Object object)
        {
            JLabel retVal = new JLabel(object.toString());
            retVal.setBorder(null);

            return retVal;
        }
        private JLabel generateCSOLabel(ClientServerObject cso)
        {
            // Find the appropriate icon for the label
            ImageIcon icon = getCSOIcon(cso);

            // Create the label
            JLabel label = new JLabel(cso.getPresentationName(), icon, SwingConstants.LEFT);
            // Set the label's appropriate visualization
            label.setToolTipText(getCSOPath(cso));
            label.setBorder(null);

            return label;
        }

        /**
         * Returns a string representation of the full path of the
         * given ClientServerObject.
         *
         * @param cso The ClientServerObject to get the path of
         * @return A string representation of the full path of the
         * given ClientServerObject.
         */
        private String getCSOPath(ClientServerObject cso)
        {
            StringBuilder pathString = new StringBuilder(cso.getPresentationName());

            ClientServerObject parent = cso.getParent();
            // The walk stops at the Simulation or at a missing parent, so the simulation itself is
            // never part of the path. For C under B under A under the simulation the result is
            // "A\B\C".
            while(parent != null && !(parent instanceof Simulation)) {
                pathString.insert(0, parent.getPresentationName() + "\\");
                parent = parent.getParent();
            }

            return pathString.toString();
        }

        /**
         * Gets the proper Icon for the given ClientServerObject.
         *
         * @param cso The ClientServerObject to get the icon of
         * @return The icon of the given ClientServerObject, or a default
         * icon if it has no node.
         */
        private ImageIcon getCSOIcon(ClientServerObject cso)
        {
            ImageIcon icon;

            // Build the icon via the cso's info
            SimulationProcessNode spn = SimulationProcessNodeManager.getSingleton().getSimulationNode(simulation);
            // The icon comes from the node tree of this view's simulation; an object with no node
            // there gets the default icon.
            StarBeanNode node = SimulationProcessNode.getNode(spn, cso);
            if (node != null) {
                icon = new ImageIcon(node.getIcon(BeanInfo.ICON_COLOR_16x16));
            } else {
                // Default fall back icon
                final String DEFAULT_ICON_PATH = "star/coremodule/icons/default.png";
                icon = ImageUtilities.loadImageIcon(DEFAULT_ICON_PATH, true);
            }

            return icon;
        }

        /**
         * Sets the contextObject to the be the context for this condition panel.
         * @param contextObject The new context objects
         */
        public void setContextObjects(T contextObject) {
            // Called from the constructor and from every panel update, so the old labels are
            // cleared first; otherwise each update would append another copy.
            removeAll();

            final int MAX_LABELS = 5;

            Collection<?> objects;

            // A Collection is shown element by element. Any other value, including null, becomes a
            // single entry. An empty collection yields no labels, only the trailing glue.
            if (Collection.class.isInstance(contextObject)) {
                objects = (Collection<?>)contextObject;
            } else {
                objects = Collections.singleton(contextObject);
            }

            // Show a maximum number of context objects.
            int i=0;

            JLabel additionalLabel = null;
            for (Object object : objects) {

                JLabel csoLabel;
                if(object != null)
                {
                    if(object instanceof ClientServerObject)
                        csoLabel = generateCSOLabel((ClientServerObject) object);
                    else
                        csoLabel = generateObjectLabel(object);
                }
                else
                {
                    // A null entry still takes a slot and counts toward the limits, shown as a
                    // label with no text.
                    csoLabel = new JLabel((String) null);
                }

                // Indices 0 to 3 get their own label. Index 4 creates the summary label instead,
                // indices 5 to 33 only extend its tool tip, and index 34 ends the loop. With 50
                // objects the tool tip lists objects 4 to 33 (30 names) and then "...and 16 more."
                if (i < MAX_LABELS-1) {
                    //If we still have room, add it to the list
                    add(csoLabel);
                } else if (i == MAX_LABELS-1) {
                    // Create the additional label
                    final int CURRENT_LABEL_INDEX = (i - 1) + 1;
                    // The count in "...and %1$s more." is the size minus the four labels already
                    // shown, so the object at this index is counted among the rest. With 10
                    // objects, labels show objects 0 to 3 and the text reads "...and 6 more."
                    additionalLabel =  new JLabel(
                        String.format(ConditionTabView.ADDITIONAL_ASSOCIATED_OBJECTS, objects.size() - CURRENT_LABEL_INDEX),SwingConstants.LEFT);
                    additionalLabel.setBorder(null);
                    // The tool tip starts as HTML so the later "<br>" separators break lines; the
                    // tag is closed once after the loop. Each entry is the label text, which for a
                    // ClientServerObject is its presentation name, not its path.
                    additionalLabel.setToolTipText("<html>" + csoLabel.getText());

                    // Add the additional label
                   add(additionalLabel);

                } else if (i < (MAX_LABELS - 1) + 30) {
                    // If the amount is still reasonable add them to the tool tip
                    additionalLabel.setToolTipText(additionalLabel.getToolTipText() + "<br>" + csoLabel.getText());
                }  else {
                    // Too many additional labels! Move on.
                    // Add the additional number of labels to the tool tip
                    additionalLabel.setToolTipText(additionalLabel.getToolTipText() + "<br>" +
                        String.format(ConditionTabView.ADDITIONAL_ASSOCIATED_OBJECTS, objects.size() - i));
                    // Stops reading the remaining objects; the size-based count just appended
                    // already accounts for them.
                    break;
                }
                i++;
            }

            // Finish the formatting of the tool tip
            if (additionalLabel != null) {
                // Only a summary label has an open HTML tool tip; with four or fewer objects
                // nothing is appended.
                additionalLabel.setToolTipText(additionalLabel.getToolTipText() + "</html>" );
            }

            // Glue takes up extra vertical space so the labels stay packed at the top.
            add(Box.createGlue());
        }

        /**
         * Adds the given MouseAdapter to this context flow.
         * @param ma The MouseAdapter to be added
         */
        public void addMouseListeners(MouseAdapter ma) {
            this.addMouseListener(ma);
            this.addMouseMotionListener(ma);
            this.addMouseWheelListener(ma);
        }
    } // End ContextFlow Class

    /** The scale text area class. This is used by the condition description
    * label. This uses a JTextArea rather than a JLabel because it word wraps.
    * The width of this scale text area object can be adjusted but not it height.
    * If a JScrollPane is used its increased size will not be permanent. From this
    * reason it was better to build this object. */
    private class ScaleTextArea extends JScrollPane {
        private JTextArea textArea;
        /**
         * Default Constructor
         *
         * @param text    - The text for this ScaleTextArea object.
         */
        public ScaleTextArea(String text) {
            // Both scroll bars are off so the text wraps to the given width instead of scrolling.
            super(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            textArea = new JTextArea(text);

            this.setViewportView(textArea);
            this.setViewportBorder(null);
            // The scroll pane, its viewport and the text area are all non-opaque so the tab's
            // enabled or disabled background shows through.
            this.setOpaque(false);
            textArea.setOpaque(false);
            this.getViewport().setOpaque(false);

            // Lines wrap at word boundaries, not mid-word.
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setEditable(false);    // You cannot edit Condition Panel descriptions

            // Turn off border to match the rest of the UI
            textArea.setBorder(null);
        }
        /**
         * Returns the text of this ScaleTextArea.
         * @return The text of this ScaleTextArea.
         */
        public String getText() {
            return textArea.getText();
        }
        /**
         * Sets the text of this ScaleTextArea.
         *
         * @param text    - The text that this ScaleTextArea will be changed to.
         */
        public void setText(String text) {
            textArea.setText(text);
        }
        /**
         * Returns the number of characters per row given the pixel width of
         * the area the text will be placed in the current font of this
         * object and the text being displayed
         *
         * @param text           - The text that the row length is calculated for.
         * @param textAreaWidth  - The pixel width of the text area.
         * @return The number of characters per row for the text given the
         * pixel width of the text area, or 0 if it cannot be measured.
         */
        private int getCharsPerRow(String text,int textAreaWidth) {
            // This number is used as a fudge factor for getting the user visual area
            final int FUDGE_FACTOR = 3;

            // Get the current font of this object
            Font f = this.getFont();

            // Get a font meters so we can take a real measurement
            FontMetrics fm = this.getFontMetrics(f);

            // A result of 0 leaves the column count unset, so the JTextArea sizes itself from its
            // text.
            if ((fm == null) || (text == null)) {
                return 0;
            }

            int columnWidth = fm.stringWidth("m"); // NOI18N
            if (columnWidth <= 0)
                return 0;

            // Columns are counted in widths of "m", less a margin of three. With a width of 300
            // pixels and an "m" 10 pixels wide this gives 27.
            int maxColumns = Math.max(0, (textAreaWidth / columnWidth) - FUDGE_FACTOR);

            // Shorter text keeps its own length, so a 20 character text gives 20 rather than 27
            // and the area is not widened beyond the text.
            if (text.length() < maxColumns) {
                return text.length();
            }

            return maxColumns;
        }
        /**
         * Adjust the width of this ScaleTextArea object
         * @param width The new width
         */
        public void adjustWidth(int width) {
            // Calculate the number of characters per row
            // and set the JTextArea setting to it.
            int charsPerRow = getCharsPerRow(textArea.getText(), width);
            // Only the column count changes; the number of rows follows from word wrapping, which
            // is why only the width can be adjusted.
            textArea.setColumns(charsPerRow);
        }

        /**
         * Returns the JTextArea, which provides the desired viewing
         * area, of this scroll text area.
         *
         * @return The JTextArea viewing area of this object.
         */
        public JTextArea getTextArea() {
            return textArea;
        }
    } // End ScaleTextArea

    /**
     * A JButton that holds a condition.
     */
    public class ContextButton<T> extends JButton {
        /** The condition the button is linked to/ */
        private Condition<T> condition;

        /**
         * A constructor for the ContextButton class.
         *
         * @param condition The condition the button is for.
         * @param icon The button's icon
         */
        public ContextButton(Condition<T> condition, ImageIcon icon) {
            super(icon);
            this.condition = condition;
        }
        /**
         * Returns the condition the ContextButton has.
         *
         * @return The condition the ContextButton has.
         */
        public Condition<T> getCondition() {
            return condition;
        }

    }
}
