/*
 * Edits a job manager key string property: the combo options are the keys held by
 * ResourceManagerConnectionManager, and a modal custom dialog lets the user edit the saved set of
 * keys. Setting a key as text looks up its connection, authenticates or connects it against the
 * root object, and only then stores the key. The dialog wraps a panel whose list is seeded from
 * the editor's tags; Enter or leaving the URL or user name field turns them into a "user@url" key
 * in the list. OK writes the list back to the manager and may switch the selected connection,
 * while Cancel restores the key set captured when the dialog was built.
 */
package star.resourceclient.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.nodes.Node;

import star.base.neo.NeoDialog;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.common.StarSettings;
import star.coremodule.beaninfo.NodeComboPropertyEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ResourceManagerConnection;
import star.resourceclient.ResourceManagerConnectionManager;

/**
 * A node property editor that presents a select list of job manager keys,
 * and additionally offers a custom editor to allow users to create and edit
 * job manager connections.
 */
public class JobManagerKeyEditor extends NodeComboPropertyEditor<String> {

    @StarField("${Branding.RT_JOB_MANAGER} Keys")
    private final String TITLE = Localizer.getField("TITLE");

    @StarField("Delete")
    private static final String DELETE = Localizer.getField("DELETE");
    @StarField("Delete the selected ${Branding.RT_JOB_MANAGER} Key")
    private static final String DELETE_HINT = Localizer.getField("DELETE_HINT");
    private static final String DELETE_ICON_PATH = "resources/Delete.png";

    @StarField("Add")
    private static final String ADD = Localizer.getField("ADD");
    @StarField("Add a new ${Branding.RT_JOB_MANAGER} Key")
    private static final String ADD_HINT = Localizer.getField("ADD_HINT");
    private static final String ADD_ICON_PATH = "resources/Delete.png";

    /**
     * Format string filled with one key at a time by AddUsedKeysToSettings, once for each key in
     * use that was missing from the saved settings.
     */
    @StarField("Adding URL to ${Branding.RT_JOB_MANAGER} key: \"%1$s\" \n")
    private static final String IN_USE_KEYS_MSG = Localizer.getField("IN_USE_KEYS_MSG");

    @Override
    public Collection<String> getOptions(Node field) {
        // Read from the manager on every call, so keys written by the dialog's onOK appear once
        // the options are refreshed.
        return ResourceManagerConnectionManager.getInstance().getConnectionKeys();
    }

    /**
     * A null key is ignored. Otherwise the key's connection goes through setConnection, which
     * stores the key only if a connection comes back from that step.
     */
    @Override
    public void setAsText(String key) throws IllegalArgumentException {
        // Authenticate the user to the designated server.
        if (key != null) setConnection(getConnectionForKey(key));
    }

    @Override
    public void setValue(Object value) {
        // Null is dropped so the editor keeps its previous value rather than clearing it.
        if (value != null) super.setValue(value);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    protected Comparator<String> getComboComparator() {
        return null;
    }

    @Override
    public Component getCustomEditor() {
        // A new dialog and panel are built on every call, so the list is rebuilt from the current
        // tags each time it opens.
        return new JobManagerCustomDialog(new CustomJobManagerKeyEditor());
    }

    private class JobManagerCustomDialog extends NeoDialog {

        CustomJobManagerKeyEditor editor;
        /**
         * Snapshot of the manager's keys for onCancel. The panel argument is constructed before
         * this dialog, so keys that AddUsedKeysToSettings added are already in the snapshot and
         * survive a cancel.
         */
        Collection<String> originalKeys;

        public JobManagerCustomDialog(CustomJobManagerKeyEditor customEditor) {
            super(JobManagerKeyEditor.this.TITLE, true, 5);
            editor = customEditor;
            originalKeys = ResourceManagerConnectionManager.getInstance().getConnectionKeys();
            customEditor.setDialog(this);
            getContentPane().add(customEditor, BorderLayout.CENTER);
            pack();

            // focusOnOpen runs from windowOpened because focus requests only take effect once the
            // window is showing.
            addWindowListener(new WindowOpenedClosedListener());
        }

        /**
         * When the panel is valid, the whole list is written to the manager, the options are
         * refreshed, and the connection is switched only if the selected key differs from the
         * current value and the list is not empty; the dialog then closes. When invalid, the
         * manager is reset to the editor's tags and the dialog stays open, because super.onOK is
         * not called. Example: value "a@x", list {a@x, b@y} with b@y selected stores both keys and
         * switches to b@y.
         */
        @Override
        protected void onOK() {
            String[] tagArray = JobManagerKeyEditor.this.getTags();
            // Arrays.asList would throw on a null array, so a null tag array becomes an empty one.
            if(tagArray == null) tagArray = new String[0]; 
            List<String> tags = Arrays.asList(tagArray);
            ResourceManagerConnectionManager manager = ResourceManagerConnectionManager.getInstance();
            if (editor.connectionIsValid()) {
                String currentValue = JobManagerKeyEditor.this.getAsText();
                String newValue = editor.getKey();
                Collection<String> keys = editor.getElements();
                manager.setConnections(keys);
                JobManagerKeyEditor.this.updateOptions();
                // newValue is null when nothing is selected; Objects.equals handles that without
                // throwing.
                if (!Objects.equals(newValue, currentValue)  && !keys.isEmpty()) {
                    JobManagerKeyEditor.this.setConnection(editor.getConnection());
                }
                super.onOK();
            } else {
                manager.setConnections(tags);
            }
        }

        @Override
        protected void onCancel() {
            // Undoes any setConnections calls made while the dialog was open.
            ResourceManagerConnectionManager.getInstance().setConnections(originalKeys);
            super.onCancel();
        }

        /**
         * A window listener used to setup the custom editor when opening.
         */
        private class WindowOpenedClosedListener extends WindowAdapter {

            @Override
            public void windowOpened(WindowEvent e) {
                editor.focusOnOpen();
            }
        }
    }

    /**
     * A panel used to edit saved resource manager connections.
     */
    private class CustomJobManagerKeyEditor extends JobManagerConnectionPanel implements ActionListener,
                                                                                         ListSelectionListener,
                                                                                         FocusListener {

        // Components.
        private JList<String> list = null;
        /**
         * These components stay null until layoutPanel, which the constructor calls, builds them.
         */
        private DefaultListModel<String> model = null;
        private AddAction addAction = null;
        private DeleteAction deleteAction = null;

        /**
         * Creates the key editor panel.
         */
        public CustomJobManagerKeyEditor() {
            // The superclass starts from the connection for the default key, which is the empty
            // key when there are no options.
            super(getConnectionForKey(getDefaultKey()), JobManagerKeyEditor.this.getRootObject());
            layoutPanel();
        }
        
        public String getKey() {
            // Null when no row is selected.
            return list.getSelectedValue();
        }

        public Collection<String> getElements() {
            // A set, so duplicate rows collapse into one and list order is lost; the size is only
            // the initial capacity.
            HashSet<String> elements = new HashSet(model.getSize());
            for (int i = 0; i < model.getSize(); ++i) elements.add(model.getElementAt(i));
            return elements;
        }

        @Override
        public boolean connectionIsValid() {
            // With an empty list the fields are not validated, so OK can save an empty key set.
            if (!model.isEmpty()) {
                return super.connectionIsValid();
            } else {
                return true; // prevents error when connection list is empty
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Interface Action
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Adds the currently edited entry into the connection key list.
         */
        public void actionPerformed(ActionEvent e) {
            // The event is never read, because focusLost calls this with null. Example: URL "
            // host:8080 " and user "bob" give the key "bob@host:8080". A new key replaces the
            // selected row in place, or is appended and selected when nothing is selected; an
            // existing key is just selected. If either field is blank, nothing happens.
            String url = getUrlField().getText().trim();
            String username = getUsernameField().getText().trim();
            if (!url.isEmpty() && !username.isEmpty()) {
                int idx = list.getSelectedIndex();
                String key = username + "@" + url;
                if (!model.contains(key)) {
                    if (!list.isSelectionEmpty()) {
                        model.set(idx, key);
                    } else {
                        model.addElement(key);
                        list.setSelectedValue(key, true);
                    }
                } else {
                    list.setSelectedValue(key, true);
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Interface ListSelectionListener
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Every selection change reloads the text fields from the newly selected key.
            updateFields();
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Interface FocusListener
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        @Override
        public void focusGained(FocusEvent e) {
        }

        /**
         * Leaving the URL or user name field commits it the same way Enter does.
         */
        @Override
        public void focusLost(FocusEvent e) {
            // Save any changes to the field.
            actionPerformed(null);
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Focus Handling
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Sets the initial focus when the editor is opened.
         */
        public void focusOnOpen() {
            // With no selection the add action prepares the fields for a new entry. Otherwise the
            // password gets focus only when a root object exists and both URL and user name are
            // filled in.
            if (list.isSelectionEmpty()) {
                addAction.actionPerformed(null);
            } else {
                if (JobManagerKeyEditor.this.getRootObject() != null
                     && !getUrlField().getText().isEmpty()
                    && !getUsernameField().getText().isEmpty()) {
                    getPasswordField().requestFocus();
                } else {
                    list.requestFocus();
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Helper Methods
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        private void removeListSelectionListener() {
            // Paired with addListSelectionListener around programmatic selection changes, so those
            // changes do not re-enter updateFields through valueChanged.
            list.removeListSelectionListener(this);
        }

        private void addListSelectionListener() {
            list.addListSelectionListener(this);
        }
        
        /**
         * Updates the editable fields of the dialog based on the currently
         * selected item in the list. If none is selected, the edit fields
         * are reset for the entry of a new connection.
         */
        private void updateFields() {

            // Hide the warning overlay in case it's still visible.
            getErrorPanel().setMessage(null);

            // If there is no selection return empty fields.
            String key = (list.isSelectionEmpty()) ? "" : getKey();

            // Set the selection with no updates.
            removeListSelectionListener();
            // Done with the listener detached, so re-applying the selection here does not call
            // updateFields again.
            list.setSelectedValue(key, true);
            addListSelectionListener();

            // Update the text fields.
            if (ResourceManagerConnection.keyFormattedCorrectly(key)) {
                // The part before "@" is the user name and the part after is the URL, e.g.
                // "bob@host" gives user "bob" and URL "host". The password is only set when a root
                // object exists.
                String[] keyInfo = key.split("@");
                getUrlField().setText(keyInfo[1]);
                getUsernameField().setText(keyInfo[0]);
                if(JobManagerKeyEditor.this.getRootObject() != null) {
                    ResourceManagerConnection connection = JobManagerKeyEditor.this.getConnectionForKey(key);
                    if(connection != null)
                    {
                            getPasswordField().setText(connection.getPassword());  
                    }
                    else
                    {
                            getPasswordField().setText("");
                    }
                }
            } else {
                // The URL field is left unchanged here, so a URL already typed stays while the
                // user name and password are cleared.
                getUsernameField().setText("");
                getPasswordField().setText("");
            }

            // Prioritize the focus accordingly.
            if (list.isSelectionEmpty()) {
                // Focus is only steered in new-entry mode, where nothing is selected: empty URL
                // goes first, then the password (or the list if the password is disabled) once the
                // list has entries and a user name is present, otherwise the user name.
                if (getUrlField().getText().isEmpty()) {
                    getUrlField().requestFocus();
                } else if (!model.isEmpty()
                         && !getUsernameField().getText().isEmpty()) {
                    if (getPasswordField().isEnabled()) {
                        getPasswordField().requestFocus();
                    } else {
                        list.requestFocus();
                    }
                } else {
                    getUsernameField().requestFocus();
                }
            }

            // Update the actions.
            addAction.setEnabled(!model.isEmpty() && !list.isSelectionEmpty());
            // Add is enabled only while a row is selected, since adding clears the selection;
            // Delete also needs a selection.
            deleteAction.setEnabled(!list.isSelectionEmpty());
        }

        /**
         * Layout the components of the panel.
         */
        private void layoutPanel() {
            
            // Layout the panel.
            removeAll();
            // removeAll drops any children the superclass added; the superclass's group layout and
            // error panels are re-added below in the south panel.
            setLayout(new BorderLayout(0, 12));

            // Create the list of keys.
            model = new DefaultListModel();
            String[] tags = JobManagerKeyEditor.this.getTags();
            // In-use keys are merged into the saved settings before the list model is filled.
            AddUsedKeysToSettings(tags);
            if(tags!= null) Arrays.stream(tags).forEach((key) -> { model.addElement(key); });
            list = new JList(model);
            final JScrollPane scrollPane = new JScrollPane(list);
            Dimension size = list.getPreferredSize();
            // The list's preferred width is widened by the scroll bar width so the vertical bar
            // does not cover entries.
            size.width += scrollPane.getVerticalScrollBar().getPreferredSize().width;
            list.setPreferredSize(size);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setVisibleRowCount(16);
            // The listener is attached later, so this initial selection does not trigger
            // updateFields.
            list.setSelectedValue(JobManagerKeyEditor.this.getDefaultKey(), true);

            // Add some actions for the list.
            addAction = new AddAction();
            deleteAction = new DeleteAction();

            // Setup the context menu.
            JPopupMenu contextMenu = new JPopupMenu();
            contextMenu.add(addAction);
            contextMenu.add(deleteAction);
            list.setComponentPopupMenu(contextMenu);

            // Add tool buttons to the south panel for the list.
            JPanel actionPanel = new JPanel(new GridLayout(1, 2, 2, 0));
            actionPanel.add(new JButton(addAction));
            actionPanel.add(new JButton(deleteAction));
            actionPanel.setMaximumSize(actionPanel.getPreferredSize());

            // Add vertical and horizontal spacing.
            final JPanel southPanel = NeoGui.createVerticalPanel();
            southPanel.add(NeoGui.createCenteredHorizontalBoxPanel(actionPanel));
            southPanel.add(NeoGui.unrelatedVerticalStrut());
            southPanel.add(getGroupLayoutPanel());
            southPanel.add(getErrorPanel());

            // Setup the listeners.
            addListSelectionListener();
            // Allow updating of the line edits.
            getUrlLabel().setEnabled(true);
            getUrlField().setEnabled(true);
            // Both Enter and focus loss on the URL and user name fields route to actionPerformed.
            getUrlField().addActionListener(this);
            getUrlField().addFocusListener(this);
            getUsernameField().addActionListener(this);
            getUsernameField().addFocusListener(this);
            // Allow password editing.
            getPasswordLabel().setEnabled(true);
            getPasswordField().setEnabled(true);

            // Add the list and menu bar to the dialog.
            add(scrollPane, BorderLayout.CENTER);
            add(southPanel, BorderLayout.SOUTH);

            // Prepare the fields for a new entry when nothing is selected.
            if (list.isSelectionEmpty()) {
                // If the default key is not in the list, the panel opens ready for a new entry.
                addAction.actionPerformed(null);
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Inner Classes
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * An abstract action class for actions in the form editor.
         */
        private abstract class EditorAction extends AbstractAction {
            /**
             * The keystroke is bound in the enclosing panel's input and action maps under the
             * action's runtime class, so AddAction and DeleteAction get separate entries and
             * Insert or Delete works while any child component has focus.
             */
            public EditorAction(String name, String hint, String iconPath, KeyStroke keyStroke) {
                super(name);
                putValue(Action.ACCELERATOR_KEY, keyStroke);
                putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(hint, keyStroke));
                // Add the key bindings to the associated component so they work when it has focus too.
                getActionMap().put(getClass(), this);
                getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, getClass());
            }
        }

        /**
         * The action used to add an entry to the list of connection keys.
         */
        private class AddAction extends EditorAction {
            public AddAction() {
                super(JobManagerKeyEditor.ADD,
                        JobManagerKeyEditor.ADD_HINT,
                        JobManagerKeyEditor.ADD_ICON_PATH,
                        KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                // List selection is removed from the model to insert a new entry.
                CustomJobManagerKeyEditor.this.removeListSelectionListener();
                CustomJobManagerKeyEditor.this.list.clearSelection();
                CustomJobManagerKeyEditor.this.addListSelectionListener();
                CustomJobManagerKeyEditor.this.updateFields();
            }
        }

        /**
         * The action used to delete the selected entry from the connection key list.
         */
        private class DeleteAction extends EditorAction {

            public DeleteAction() {
                super(JobManagerKeyEditor.DELETE,
                        JobManagerKeyEditor.DELETE_HINT,
                        JobManagerKeyEditor.DELETE_ICON_PATH,
                        KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                // Removal happens with the listener detached; the new selection then fires
                // updateFields itself, and the explicit call below also covers an emptied list.
                // Example: with three rows, deleting index 2 selects min(2, 1) = 1, the new last
                // row, and deleting index 0 selects the row that moved up into index 0.
                if (!CustomJobManagerKeyEditor.this.list.isSelectionEmpty()) {
                    int index = CustomJobManagerKeyEditor.this.list.getSelectedIndex();
                    CustomJobManagerKeyEditor.this.removeListSelectionListener();
                    CustomJobManagerKeyEditor.this.model.remove(index);
                    CustomJobManagerKeyEditor.this.addListSelectionListener();

                    // Select the item below previous selection if available
                    // or the item above it otherwise.
                    if (!CustomJobManagerKeyEditor.this.model.isEmpty()) {
                        index = Math.min(index, CustomJobManagerKeyEditor.this.model.size() - 1);
                        CustomJobManagerKeyEditor.this.list.setSelectedIndex(index);
                    }

                    CustomJobManagerKeyEditor.this.updateFields();
                    if (!CustomJobManagerKeyEditor.this.model.isEmpty()) {
                        CustomJobManagerKeyEditor.this.list.requestFocus();
                    }
                }
            }
        }

        /**
         * Check the JobManager Connection Settings and make sure all String[] tags are saved to key.
         * @param tags String[] of URLs
         */
        private void AddUsedKeysToSettings(String[] tags) {
            // Runs only when tags, a root object and saved URLs all exist. Tags missing from the
            // saved list are reported through the root object, then the saved list with them
            // appended is written back. Example: saved [a] and tags [a, b] print a message for b
            // and store [a, b].
            if(tags != null)
            {
                RootObject rootObject = JobManagerKeyEditor.this.getRootObject();
                if(rootObject != null)
                {
                    String[] savedStrings = ResourceManagerConnectionManager.getJobManagerConnectionURLsFromSettings();
                    if(savedStrings != null)
                    {
                        Collection<String> savedkeys = new ArrayList<>(Arrays.asList(savedStrings));
                        Collection<String> keys = new ArrayList<>(Arrays.asList(tags));
                        keys.removeAll(savedkeys);
                        if(!keys.isEmpty())
                        {
                            for (String key:keys) {
                                rootObject.print(String.format(IN_USE_KEYS_MSG,key));
                            }
                            savedkeys.addAll(keys);
                            ResourceManagerConnectionManager.getInstance().setConnections(savedkeys);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the connection for the given key.
     * @param key the connection key
     * @return the connection that has the given key
     */
    private star.resourceclient.ResourceManagerConnection getConnectionForKey(String key) {
        // May return null for an unknown key; setConnection and updateFields both check for that.
        return ResourceManagerConnectionManager.getInstance().getConnection(key);
    }

    /**
     * @return The default key to show in the list.
     */
    private String getDefaultKey() {
        // Uses the current text, falling back to the StarSettings default key when it is empty, or
        // "" when there are no options at all.
        if (optionsAvailable()) {
            String value = this.getAsText();
            if (value.isEmpty()) {
                return StarSettings.getSingleton().getDefaultJobManagerKey();
            }
            return value;
        } else {
            return "";
        }
    }

    /**
     * Sets the selected job manager connection and tries to log in.
     */
    private void setConnection(ResourceManagerConnection conn) {
        // With a root object, a connection with a non-empty key is authenticated and any other is
        // connected, and the result replaces conn. Without a root object, conn is used as given.
        RootObject root = getRootObject();
        if (root != null) {
            if (conn != null && conn.getKey() != null && !conn.getKey().isEmpty()) {
                conn = ResourceManagerConnectionManager.getInstance().authenticate(conn, root);
            }
            else {
                conn = ResourceManagerConnectionManager.getInstance().connect(conn, root);
            }
        }
        if (conn != null) {
            // Calls the superclass setAsText directly, because this class's override would loop
            // back into setConnection.
            super.setAsText(conn.getKey());
        }
    }
}
