/*
 * Asks the user what to do when a summary for an object already exists in a target: add another
 * entry, replace the existing one, or cancel. A single lazily created instance is reused by every
 * call to showPolicySelect. Each call loads the base element, target and existing summaries into
 * it, resets the choice, builds a fresh descriptor, shows the dialog and returns the policy left
 * selected. Each button wraps a PolicyAction; pressing one sets the shared selected policy, and
 * updateActions then marks only that policy's action as selected.
 */
package star.summary.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;

import star.base.neo.ClientServerObject;
import star.base.neo.HtmlUtils;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.summary.ObjectSummary;
import star.summary.SummaryElement;

class DuplicatesPolicyDialog {
    @StarField("Duplicate Entry:  '%s'")
    private static final String DIALOG_TITLE_FORMAT = Localizer.getField("DIALOG_TITLE_FORMAT");
    @StarField("A summary for this object already exists in the target.  what would you like to do?")
    private static final String DEFAULT_ALERT_MESSAGE = Localizer.getField("DEFAULT_ALERT_MESSAGE");
    @StarField("An entry for '%s' already exists in '%s'.")
    private static final String ALERT_MESSAGE_SINGLE = Localizer.getField("ALERT_MESSAGE_SINGLE");
    @StarField("%d entries for '%s' already exist in '%s'.")
    private static final String ALERT_MESSAGE_MULTIPLE = Localizer.getField("ALERT_MESSAGE_MULTIPLE");
    @StarField("What would you like to do with the new entry?")
    private static final String ALERT_MESSAGE_QUERY = Localizer.getField("ALERT_MESSAGE_QUERY");
    @StarField("Add")
    private static final String DUPLICATE_RETAIN_CAPTION = Localizer.getField("DUPLICATE_RETAIN_CAPTION");
    @StarField("Replace")
    private static final String DUPLICATE_REPLACE_CAPTION = Localizer.getField("DUPLICATE_REPLACE_CAPTION");
    @StarField("Cancel")
    private static final String DUPLICATE_CANCEL_CAPTION = Localizer.getField("DUPLICATE_CANCEL_CAPTION");

    /**
     * Choices offered to the user. The declaration order Retain, Replace, Cancel sets the order of
     * the buttons, and toString yields the localized caption that becomes each button's text.
     */
    enum DuplicatesPolicy {

        Retain(DUPLICATE_RETAIN_CAPTION), Replace(DUPLICATE_REPLACE_CAPTION), Cancel(DUPLICATE_CANCEL_CAPTION);

        private final String _caption;

        private DuplicatesPolicy(String caption) {
            _caption = caption;
        }

        @Override
        public String toString() {
            return _caption;
        }
    };

    /**
     * Created on first use and kept for later calls, so the fields below hold whatever the latest
     * call set.
     */
    private static DuplicatesPolicyDialog _instance = null;

    private SummaryElement _baseElement;
    private List<ObjectSummary> _existingSummaries;
    private String _title;
    private ClientServerObject _target;
    private final JComponent _panContent;
    private final JLabel _lblMessage;
    private final Object[] _options;
    /**
     * Starts as Retain, which updateActions in the constructor marks as selected; each
     * showPolicySelect call then sets it to Cancel before the dialog opens.
     */
    private DuplicatesPolicy _selectedPolicy = DuplicatesPolicy.Retain;
    /**
     * Holds one action per policy and is filled for every enum value in the constructor, so the
     * lookups in updateActions always find an action.
     */
    private final EnumMap<DuplicatesPolicy, PolicyAction> _mapPolicyActions = new EnumMap<>(DuplicatesPolicy.class);

    public static DuplicatesPolicy showPolicySelect(ClientServerObject cso, List<ObjectSummary> summaries, SummaryElement baseElement) {
        if (_instance == null) {
            _instance = new DuplicatesPolicyDialog();
        }

        // The three setters must run before getDescriptor, because getDescriptor reads the target
        // name and buildAlertMessage reads the base element and the summary list.
        _instance.setBaseElement(baseElement);
        _instance.setTargetObject(cso);
        _instance.setExistingSummaries(summaries);
        // This resets the stale choice from an earlier call, so Cancel is the starting value
        // rather than the field's initial Retain.
        _instance.setSelectedPolicy(DuplicatesPolicy.Cancel);
        // The descriptor is built as modal. The value read afterwards is Cancel unless a policy
        // button's action changed it while the dialog was open.
        NeoGui.createDialog(_instance.getDescriptor(), false, null).setVisible(true);

        return _instance.getSelectedPolicy();
    }

    /**
     * Creates a new instance of DuplicatesPolicyDialog
     */
    private DuplicatesPolicyDialog() {
        final ArrayList<JButton> lstButtons = new ArrayList<>();
        for (DuplicatesPolicy policy : DuplicatesPolicy.values()) {
            final PolicyAction action = new PolicyAction(policy);
            _mapPolicyActions.put(policy, action);
            lstButtons.add(new JButton(action));
        }
        // The buttons themselves are passed as the dialog options, so each one fires its
        // PolicyAction rather than returning a plain option value.
        _options = lstButtons.toArray();
        _lblMessage = new JLabel(DEFAULT_ALERT_MESSAGE);

        _panContent = new JPanel(new BorderLayout(6, 6));
        _panContent.add(_lblMessage, BorderLayout.CENTER);

        // Marks the initial Retain policy as selected on its action.
        updateActions();
    }

    private DialogDescriptor getDescriptor() {
        // The title and message are rebuilt on every call so they reflect the target just set; for
        // example, a target named Region 1 gives DIALOG_TITLE_FORMAT with Region 1 substituted for
        // %s.
        final String displayName = _target.getPresentationName();
        _title = String.format(DIALOG_TITLE_FORMAT, displayName);

        String message = buildAlertMessage();

        _lblMessage.setText(message);

        return new DialogDescriptor(_panContent, _title, true, _options, null, DialogDescriptor.DEFAULT_ALIGN, null, null);
    }

    private void setBaseElement(SummaryElement element) {
        _baseElement = element;
    }

    private void setTargetObject(ClientServerObject cso) {
        _target = cso;
    }

    private void setExistingSummaries(List<ObjectSummary> existing) {
        _existingSummaries = existing;
    }

    private DuplicatesPolicy getSelectedPolicy() {
        return _selectedPolicy;
    }

    private void setSelectedPolicy(DuplicatesPolicy option) {
        // Skips the refresh when the choice is unchanged, so pressing an already selected button
        // does nothing further.
        if (_selectedPolicy != option) {
            _selectedPolicy = option;
            updateActions();
        }
    }

    /**
     * Wraps the text in HTML so the label can break it onto two lines, and HTML-encodes both names
     * so characters such as < show literally. With three existing summaries, the multiple-entry
     * format receives the count 3. With one or zero, the single-entry format is used without a
     * count.
     */
    private String buildAlertMessage() {
        final StringBuilder sb = new StringBuilder();

        int numExisting = _existingSummaries.size();
        String targetDisplayName = HtmlUtils.htmlEncode(_target.getPresentationName());
        String baseDisplayName = HtmlUtils.htmlEncode(_baseElement.getPresentationName());

        sb.append("<HTML><BODY><P>");
        if (numExisting > 1) {
            sb.append(String.format(ALERT_MESSAGE_MULTIPLE, numExisting, targetDisplayName, baseDisplayName));
        } else {
            sb.append(String.format(ALERT_MESSAGE_SINGLE, targetDisplayName, baseDisplayName));
        }
        sb.append("<BR/>");
        sb.append(ALERT_MESSAGE_QUERY);
        sb.append("</P></BODY></HTML>");

        return sb.toString();
    }

    private void updateActions() {
        for (DuplicatesPolicy option : DuplicatesPolicy.values()) {
            final PolicyAction action = _mapPolicyActions.get(option);
            // Exactly one action ends up selected: the one whose policy equals the current choice.
            action.setSelected(_selectedPolicy == option);
        }
    }

    /**
     * Swing action behind one button. Its name comes from the policy caption, and SELECTED_KEY
     * mirrors whether that policy is the current choice.
     */
    private final class PolicyAction extends AbstractAction {
        private final DuplicatesPolicy _policy;

        private PolicyAction(DuplicatesPolicy option) {
            super(option.toString());
            _policy = option;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Runs on a button press and updates the enclosing dialog's shared choice, which
            // showPolicySelect returns.
            setSelectedPolicy(_policy);
        }

        private void setSelected(boolean selected) {
            putValue(SELECTED_KEY, selected);
        }
    }

}
