package star.base.query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.function.Function;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdesktop.swingx.JXSearchField;
import org.openide.util.ImageUtilities;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * An editor (and layout manager) panel for creating and viewing queries. The editor can be collapsed to a search
 * field that executes a query built from the search text when a search value is entered.
 * <p>
 * The class constructor requires a function that defines the Query that should be executed
 * using the user-provided search text.
 */
@Internal
public class SearchEditor extends QueryEditor {

    @StarField("Search by Query")
    private static final String SEARCH_BY_QUERY = Localizer.getField("SEARCH_BY_QUERY");
    private static final int SEARCH_DELAY_MS = 750;
    private static final String DOWNICON = "star/coremodule/icons/DoubleArrowsDownSmall.png";
    private static final String FILTERICON = "star/common/ui/resources/filterThumbBlack.png";
    public static final String SETTINGS_PREFIX = "SearchEditor";

    private boolean                   advancedView = false;
    private Runnable                  postLayoutAction;
    private Function<String, Query>   createQuery;

    /**
     * Class constructor.
     * @param queryFactory Factory used to generate a query with the provided String
     * @param context Query editor context.
     */
    public SearchEditor(Function<String, Query> queryFactory, QueryEditorContext context) {
        // The superclass gets the query that the factory builds for an empty string; createQuery
        // is stored only afterwards.
        super(queryFactory.apply(""), context);
        createQuery = queryFactory;

    }

    @Override
    protected Component getTopComponent() {
        // The advanced view uses the full query editor. The collapsed view shows a search field
        // plus a button that expands it.
        if (advancedView) {
            return super.getTopComponent();
        } else {
            // Set up the search field
            JXSearchField searchField = new JXSearchField();
            searchField.getFindButton().setIcon(new ImageIcon(ImageUtilities.loadImage(FILTERICON)));
            // Instant search fires after 750 ms without typing, and each time builds a new query
            // from the text.
            searchField.setInstantSearchDelay(SEARCH_DELAY_MS);
            // Focus is requested later on the event thread, after the field has been placed in the
            // panel.
            EdtUtils.invokeLater(() -> searchField.requestFocus());
            searchField.addActionListener(this::performActionOnTextField);

            // Set up the expand button
            JButton advancedViewButton = new JButton(new ImageIcon(ImageUtilities.loadImage(DOWNICON)));
            // Square button, as high as the search field.
            advancedViewButton.setPreferredSize(new Dimension(searchField.getPreferredSize().height, searchField.getPreferredSize().height));
            advancedViewButton.setToolTipText(SEARCH_BY_QUERY);
            advancedViewButton.addActionListener(this::switchViews);

            // Set up the panel
            JPanel panel = new JPanel(new BorderLayout(2, 0));
            panel.add(searchField, BorderLayout.CENTER);
            panel.add(advancedViewButton, BorderLayout.EAST);

            return panel;
        }
    }

    @Override
    protected void buildLayout() {
        // Clears the old children so that toggling views does not stack components.
        this.removeAll();

        // Display the layout
        if (advancedView) {
            // A new split pane is made on every rebuild, holding the current top and bottom
            // components.
            setSplitPane(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, getTopComponent(), getBottomComponent()));
            super.buildLayout();
            this.add(getSplitPane(), BorderLayout.CENTER);
        } else {
            // Make sure the control panel is visible
            addControlPanel();
            // Display the top panel
            this.add(getTopComponent(), BorderLayout.NORTH);
            this.add(getBottomComponent(), BorderLayout.CENTER);
            // Show the comment column by default
            this.showCommentColumn(true);
        }

        // The layout button is enabled only in the advanced view.
        setLayoutButtonEnabled(advancedView);

        this.revalidate();
        this.repaint();
    }

    @Override
    public String getSettingSerializationPrefix() {
        return SETTINGS_PREFIX;
    }

    /**
     * Toggles between advanced and normal mode.
     */
    private void switchViews(ActionEvent e) {
        // Toggles only for button events, then rebuilds and runs the post-layout action.
        // setPostLayoutAction must be called before the button is used.
        if (e.getSource() instanceof JButton) {
            advancedView = !advancedView;
            buildLayout();
            postLayoutAction.run();
        }
    }

    /**
     * Sets the runnable to run after a layout change.
     * @param action runnable to run after layout change.
     */
    public void setPostLayoutAction(Runnable action) {
        postLayoutAction = action;
    }

    @Override
    protected boolean allowHiddenPreview() {
        // No hidden preview in this editor.
        return false;
    }

    private void performActionOnTextField(ActionEvent e) {
        if (e.getSource() instanceof JXSearchField) {
            JXSearchField field = (JXSearchField)e.getSource();
            // Each search replaces the whole query with the factory's result for the current text.
            setQuery(createQuery.apply(field.getText()));
        }

    }

}
