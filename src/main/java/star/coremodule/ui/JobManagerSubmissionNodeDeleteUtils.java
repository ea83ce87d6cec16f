/*
 * Decides which selected submissions may be deleted and asks the user to confirm, with every
 * session lookup and dialog routed through an interaction interface. collectNodes asks for a
 * resource manager session per server key. With a session, all that server's nodes are kept;
 * without one, the user chooses between deleting them anyway and keeping them. confirmDelete then
 * shows a yes/no dialog, naming a single item or giving the count of several. The default
 * interaction delegates to JobManagerUtilities, JOptionPane and NeoGui.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.HeadlessException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.resourceclient.ResourceManagerSession;

class JobManagerSubmissionNodeDeleteUtils {
    @StarField("Delete Jobs")
    static final String DELETE_ALL_OPTION = Localizer.getField("DELETE_ALL_OPTION");
    @StarField("Keep Jobs")
    static final String DELETE_NONE_OPTION = Localizer.getField("DELETE_NONE_OPTION");
    @StarField("Password required to permanently delete files from ${Branding.RT_JOB_MANAGER}")
    static final String REQUIRED = Localizer.getField("REQUIRED");
    @StarField("No connection established to server\n\n%1$s\n\nDo you want to delete the %2$d selected Job(s) for this server anyway?\nYou will not be able to access deleted Jobs without doing Sync.")
    static final String NO_CONNECTION = Localizer.getField("NO_CONNECTION");
    @StarField("No Connection")
    static final String TITLE = Localizer.getField("TITLE");
    @StarField("Confirm Object Deletion")
    static final String SINGLE_DELETE_TITLE = Localizer.getField("SINGLE_DELETE_TITLE");
    @StarField("Are you sure you want to delete %1$s")
    static final String SINGLE_DELETE_MESSAGE = Localizer.getField("SINGLE_DELETE_MESSAGE");
    @StarField("Confirm Multiple Object Deletion")
    static final String MULTIPLE_DELETE_TITLE = Localizer.getField("MULTIPLE_DELETE_TITLE");
    @StarField("Are you sure you want to delete these %1$d items")
    static final String MULTIPLE_DELETE_MESSAGE = Localizer.getField("MULTIPLE_DELETE_MESSAGE");

    private final JobManagerSubmissionNodeDeleteInteraction interaction;

    public JobManagerSubmissionNodeDeleteUtils() {
        this(new JobManagerSubmissionNodeDeleteInteractionImpl());
    }

    JobManagerSubmissionNodeDeleteUtils(JobManagerSubmissionNodeDeleteInteraction interaction) {
        this.interaction = interaction;
    }

    /**
     * Appends to the caller's list rather than returning one, so results from successive server
     * keys accumulate in the same list.
     */
    public void collectNodes(List<JobManagerSubmissionNode> nodesToDelete, String key, List<JobManagerSubmissionNode> nodes) {
        // REQUIRED is passed as the message for the session lookup. A null result is taken to mean
        // no connection to the server.
        final ResourceManagerSession session = interaction.getResourceManagerSession(key, REQUIRED);

        if(session == null) {
            final Object[] options = {DELETE_ALL_OPTION, DELETE_NONE_OPTION};
            final Object defaultSelection = DELETE_NONE_OPTION;
            // The options are given explicitly, so the returned index points into the options
            // array, with Keep Jobs as the default. For example, choosing Delete Jobs returns 0
            // and all of this server's nodes are appended.
            final int answer = interaction.showOptionDialog(null, String.format(NO_CONNECTION, key, nodes.size()),
                    TITLE, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, defaultSelection);
            // Closing the dialog returns CLOSED_OPTION, which is -1 and not a valid index into
            // options, so it is checked first and treated as keeping the jobs.
            if (answer != JOptionPane.CLOSED_OPTION) {
                if (DELETE_ALL_OPTION.equals(options[answer])) {
                    nodesToDelete.addAll(nodes);
                }
            }
        }
        else {
            nodesToDelete.addAll(nodes);
        }
    }

    public boolean confirmDelete(JobManagerSubmissionNode[] nodesToDelete) {
        // An array of length 1 is named by its display name; any other length uses the count form.
        // delete calls this only with a non-empty array.
        if (nodesToDelete.length == 1) {
            final String name = nodesToDelete[0].getDisplayName();
            boolean continueDelete = interaction.showYesNoDialog(SINGLE_DELETE_TITLE, String.format(SINGLE_DELETE_MESSAGE, name), null);
            if (!continueDelete) {
                return false;
            }
        }
        else {
            boolean continueDelete = interaction.showYesNoDialog(MULTIPLE_DELETE_TITLE, String.format(MULTIPLE_DELETE_MESSAGE, nodesToDelete.length), null);
            if (!continueDelete) {
                return false;
            }
        }

        return true;
    }

    /**
     * Abstraction over the session lookup and the two dialog kinds; the package-private
     * constructor accepts any implementation.
     */
    interface JobManagerSubmissionNodeDeleteInteraction {
        ResourceManagerSession getResourceManagerSession(String key, String message);
        int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException;
        boolean showYesNoDialog(final String title, final String message, final Component parent);
    }

    private static class JobManagerSubmissionNodeDeleteInteractionImpl implements JobManagerSubmissionNodeDeleteInteraction {
        @Override
        public ResourceManagerSession getResourceManagerSession(String key, String message) {
            return JobManagerUtilities.getResourceManagerSession(key, message);
        }

        @Override
        public int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException {
            // A null parent component, as collectNodes passes, makes JOptionPane use its default
            // frame.
            return JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue);
        }

        @Override
        public boolean showYesNoDialog(String title, String message, Component parent) {
            return NeoGui.showYesNoDialog(title, message, parent);
        }
    }
}
