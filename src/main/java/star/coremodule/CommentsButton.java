package star.coremodule;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.HtmlUtils;
import star.base.neo.NeoGui;
import star.common.AccessControlPolicy;
import star.common.Comment;
import star.common.CommentManager;
import star.common.RootObject;
import star.coremodule.ui.outlineeditor.ProxyPropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A button for managing adding and editing Comments. It shows a popup for editing.
 */
class CommentsButton extends JButton {

    @StarField("Add Comment")
    private static final String ADD_COMMENT =
        Localizer.getField("ADD_COMMENT");
    
    private static final String NO_COMMENT_TEXT = "";

    private static final String NEW_LINE = "\n";

    private static final String HTML_FMT = "<html>%1$s</html>";

    private static final ImageIcon DEFAULT_ICON =
        new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/CommentsDefaultIcon.png"));
    private static final ImageIcon COMMENTS_EMPTY_ICON =
        new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/CommentsEmptyIcon.png"));
    private static final ImageIcon NODE_ROLLOVER_ICON =
        new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/CommentsNodeRolloverIcon.png"));
    private static final ImageIcon BUTTON_ROLLOVER_ICON =
        new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/CommentsButtonRolloverIcon.png"));

    private CommentsVisualizer visualizer;
    private TreePath path;
    private Optional<Comment> comment;
    
    public CommentsButton(CommentsVisualizer visualizer, TreePath path, Comment comment, boolean applyKeyStroke) {
        this.visualizer = Objects.requireNonNull(visualizer, "visualizer may not be null");
        this.path = Objects.requireNonNull(path, "path may not be null");
        // The comment may be null, which means the node has no comment yet.
        this.comment = Optional.ofNullable(comment);
        setBorder(NeoGui.createSpacedBorder(1));
        setContentAreaFilled(false);
        setFocusPainted(false);
        // The button never takes focus, so the tree keeps it. useDefaultIcon depends on the tree
        // having focus.
        setFocusable(false);
        setOpaque(true);
        setBackground(getTree().getBackground());
        setMargin(new Insets(0,0,0,0));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        useDefaultIcon();
        setRolloverIcon(BUTTON_ROLLOVER_ICON);
        updateToolTipText();

        addActionListener(new EditCommentAction(applyKeyStroke));
    }
    
    public void updateToolTipText() {
        setHtmlToolTipTextFrom(getCommentText());
    }

    private CommentsVisualizer getVisualizer() {
        return visualizer;
    }

    private JTree getTree() {
        return getVisualizer().getTree();
    }

    private CommentsPopup getPopup() {
        return getVisualizer().getPopup();
    }

    private CommentManager getCommentManager() {
        return getVisualizer().getCommentManager();
    }

    void useDefaultIcon() {
        // The highlighted icons are shown only while the tree has focus and this row is selected
        // or is the lead path. The choice uses the comment passed in at construction.
        if (getTree().hasFocus() &&
                (getTree().isPathSelected(path) || Objects.equals(path, getTree().getLeadSelectionPath()))) {
            if (comment.isPresent()) {
                setIcon(NODE_ROLLOVER_ICON);
            }

            else {
                setIcon(COMMENTS_EMPTY_ICON);
            }
        }

        else {
            setIcon(DEFAULT_ICON);
        }
    }

    void useButtonRolloverIcon() {
        setIcon(BUTTON_ROLLOVER_ICON);
    }

    /**
     * Gets the text for the comment. This method differentiates between printing the value of
     * {@link ProxyPropertyEditorSupport#DIFFERENT_VALUES} and comment that exists but is blank so the user doesn't edit the text
     * accidentally when the empty text exists but is not visible.
     *
     * @return text for the comment. {@link CommentsButton#NO_COMMENT_TEXT} when there is no comment, the value of
     * {@link ProxyPropertyEditorSupport#DIFFERENT_VALUES} when there are multiple selected nodes with different comments
     */
    String getCommentText() {
        List<ClientServerObject> csos = getClientServerObjects().collect(Collectors.toList());
        // For a single object, the comment given at construction is used and the manager is not
        // asked.
        if (csos.size() == 1) {
            return comment
                .map(Comment::getText)
                .orElse(NO_COMMENT_TEXT);
        }

        List<Comment> comments = getCommentManager().getCommentsFor(csos).collect(Collectors.toList());
        if (comments.isEmpty()) {
            return NO_COMMENT_TEXT;
        }

        // Common text is returned only when every object has a comment. For example, with 3
        // objects where 2 have the comment "x", the result is DIFFERENT_VALUES.
        if (csos.size() == comments.size()) { // all selected nodes have comments
            // Take at most two distinct texts and reduce two to null, which gives an empty
            // Optional. So "a","a" yields "a", while "a","a","b" yields nothing and falls through
            // to DIFFERENT_VALUES.
            Optional<String> commonText = comments.stream()
                .map(Comment::getText)
                .distinct()
                .limit(2)
                .collect(Collectors.reducing((a, b) -> null)); // if only one value exists return it

            if (commonText.isPresent()) {
                return commonText.get();
            }
        }

        return ProxyPropertyEditorSupport.DIFFERENT_VALUES;
    }



    /**
     *
     * @return true if any of the CommentsButton's clientServerObjects are readOnly, false otherwise
     */
    boolean isReadOnly() {
        RootObject root = ApplicationManager.getSingleton().getRootObject(getCommentManager());
        AccessControlPolicy acp = root.getAccessControlPolicy();
        return getClientServerObjects().anyMatch(acp::isReadOnly);
    }
    /**
     *
     * @return true if any of the CommentsButton's clientServerObjects does not yet have a comment, false otherwise
     */
    boolean includesNewComments() {
        // An object for which the manager returns no comment counts as new.
        return getClientServerObjects().map(getCommentManager()::getCommentFor).anyMatch(Objects::isNull);
    }

    /**
     * Gets the CSOs associated with the selected paths if this path is in the current selection. Otherwise get the CSO
     * for this path.
     *
     * @return stream of CSOs associated with the selected paths, or the CSO associated with this one path
     * @see CommentsVisualizer#getCsoForPath(TreePath)
     */
    private Stream<ClientServerObject> getClientServerObjects() {
        Stream<TreePath> paths;

        // If this row is part of the selection, the button acts on the whole selection; otherwise
        // it acts only on its own row. Paths with no CSO are dropped, so there can be fewer
        // objects than paths.
        if (getTree().isPathSelected(path)) {
            paths = Arrays.stream(getTree().getSelectionPaths());
        }

        else {
            paths = Stream.of(path);
        }

        return paths
            .map(CommentsVisualizer::getCsoForPath)
            .filter(Objects::nonNull);
    }

    void setCommentText(String text) {
        // The same text is written to every object in scope.
        this.getCommentManager().setCommentsFor(getClientServerObjects().collect(Collectors.toList()), text);
    }

    private void setHtmlToolTipTextFrom(String text) {
        // With no comment, the tooltip invites the user to add one.
        String result = text.equals(NO_COMMENT_TEXT) ? ADD_COMMENT : text;

        // Only multi-line text is wrapped in HTML, encoded first so the comment's own characters
        // are not read as markup. Single-line text is shown as plain text.
        if (result.contains(NEW_LINE)) {
            result = String.format(HTML_FMT, HtmlUtils.htmlEncode(result));
        }

        setToolTipText(result);
    }

    private class EditCommentAction extends AbstractAction {

        public EditCommentAction(boolean applyKeyStroke) {
            if (applyKeyStroke) {
                // Shift+F2 is bound in the focused-window input map because the button is not
                // focusable and would otherwise never receive the key.
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.SHIFT_MASK));

                // Bind the accelerator in the focused-window input map so it works while the window has focus.
                CommentsButton.this.getActionMap().put(getClass(), this);
                CommentsButton.this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) getValue(ACCELERATOR_KEY),
                                                                    getClass());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A click while the popup is open does nothing. On each opening the maximum length is
            // refreshed from the manager, and the popup is placed just below the button.
            if (getPopup().isVisible() == false) {
                getPopup().setMaxCommentLength(CommentsButton.this.getCommentManager().getMaxCommentLength());
                getPopup().show(CommentsButton.this, 0, CommentsButton.this.getHeight());
                CommentsButton.this.useButtonRolloverIcon();
            }
        }
    }
}
