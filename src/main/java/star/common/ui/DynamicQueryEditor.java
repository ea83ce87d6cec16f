package star.common.ui;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Objects;
import java.util.function.IntSupplier;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import star.base.neo.CsoKeyProvider;
import star.base.neo.EmbeddedMessagePanel;
import star.base.query.FromQuerySelectorDescriptor;
import star.base.query.PreviewType;
import star.base.query.Query;
import star.base.query.QueryEditor;
import star.base.query.QueryEditorContext;
import star.common.DynamicQuerySelectorInput;
import star.common.SettingSerializationPrefix;
import star.common.ViewModeSetting;
import star.coremodule.objectselector.FilterModelDomainProvider;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ReadOnlyObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The dynamic selector editor panel.
 * Use the overloaded constructors to manually create the panel, or use this
 * in the property editor for the dynamic object selector.
 */
public class DynamicQueryEditor extends JComponent implements ViewModeSetting, SettingSerializationPrefix{

    /** Warning for filter property editing */
    @StarField("Clicking 'OK' button will replace filter with a static list.")
    private static final String REPLACE_FILTER_WARNING =
        Localizer.getField("REPLACE_FILTER_WARNING");
    /** Warning for edit query property queries */
    @StarField("%1$s requires a single selection. Take care to edit a query that will always return a single result.")
    private static final String SINGLE_RESULT_WARNING_FMT =
        Localizer.getField("SINGLE_RESULT_WARNING_FMT");

    /** Key for serializing this object's settings */
    public static final String SETTINGS_PREFIX = "DynamicQueryEditor";

    private ObjectSelector selector;
    private ModelDescriptor modelDescriptor;
    private DynamicQuerySelectorInput initialInput;
    private QueryEditor queryEditor;
    private boolean showQueryEditor;
    private boolean isEditable = true;
    private IntSupplier matchCountSupplier = () -> 0 ;
    private String singleResultsWarning = null;

    /**
     * Creates an instance that displays the ObjectSelector or QueryEditor with the value specified.
     *
     * @param input the data for this editor to show.
     * @param showQueryEditor flag indicating if this editor is for showing filter views.
     */
    public DynamicQueryEditor(final DynamicQuerySelectorInput input, final boolean showQueryEditor) {
        this(input, showQueryEditor, true, "");
    }

    /**
     * Creates an instance that displays the ObjectSelector or QueryEditor with the value specified.
     *
     * @param input the data for this editor to show.
     * @param showQueryEditor flag indicating if this editor is for showing filter views.
     * @param isEditable Is the selector editable.
     * @param context Context help string.
     */
    public DynamicQueryEditor(final DynamicQuerySelectorInput input,
                              final boolean showQueryEditor,
                              final boolean isEditable,
                              final String context) {
        // Assigned first because getQuery(), called while building the query editor below, reads
        // this flag.
        this.showQueryEditor = showQueryEditor;
        // Set before anything else reads the input: it rejects a null input with a clear message,
        // and getQuery() falls back to the initial query until the query editor exists.
        setInitialInput(input);
        ModelDescriptor descriptor = input.getModelDescriptor();
        this.isEditable = isEditable;
        // With the default text, a context of "Region" gives "Region requires a single selection.
        // …". The one-argument-pair constructor passes an empty context.
        singleResultsWarning = String.format(SINGLE_RESULT_WARNING_FMT, context);

        if (showQueryEditor) {
            // Only the query view gets the manager as exclusion list provider; the selector view
            // keeps the input's descriptor unchanged.
            descriptor = new SelectorDescriptor.Builder(descriptor)
                .exclusionListProvider(input.getManager())
                .build();
        }
        // Must be set before installComponents(), because setErrorPanel() reads its multi-select
        // flag. A null descriptor is rejected here.
        setModelDescriptor(descriptor);
        if (showQueryEditor) {
            // The query editor is built eagerly because setEditor() adds it without a null check.
            // getQuery() still returns the initial query here, since queryEditor is null.
            setQueryEditor(getQuery(), descriptor, context);
        }
        installComponents();
        ComponentNames.setNameAndHelpContext(this, SETTINGS_PREFIX);
    }

    @Deprecated
    public DynamicQueryEditor(final ModelDescriptor modelDescriptor,
                              final Query query,
                              final boolean showQueryEditor) {
        this(DynamicQuerySelectorInput.builder(modelDescriptor, query, null).build(), showQueryEditor);
    }

    /**
     * During a dialog cancel, this method will disconnect any Preview objects from their source objects.
     * This will prevent infinite loops from occurring during the dispose process.
     */
    public void disconnectPreview() {
        // Null in selector view, where there is no preview to disconnect.
        if (queryEditor != null) {
            queryEditor.disconnectPreview();
        }
    }

    /**
     * Actually place all of the components on the panel.
     */
    private void installComponents() {
        // Order matters: the layout must be BorderLayout before constrained adds, and setEditor()
        // calls removeAll(), so the warning panel has to be added after it.
        layoutComponent();
        setEditor();
        setErrorPanel();
    }

    /**
     * Sets the editor (selector or query) in the center of the dialog.
     */
    private void setEditor() {
        removeAll();
        if (!showQueryEditor) {
            // The selector is created once and kept, so a later call to this method reuses it.
            if (selector == null) {
                setSelector(modelDescriptor);
            }
            add(selector, BorderLayout.CENTER);
        } else {
            add(queryEditor, BorderLayout.CENTER);
        }
    }

    /**
     * Sets the layout for the component.
     */
    private void layoutComponent() {
        setLayout(new BorderLayout(6, 6));
    }

    /**
     * Sets the error panel to warn user that static object selector will be replaced
     * or that they need to select objects carefully if editing the query.
     */
    private void setErrorPanel() {
        String warning = null;
        // Selector view over an input that had a query: confirming turns the filter into a static
        // list.
        if (getInitialQuery() != null && !showQueryEditor) {
            warning = REPLACE_FILTER_WARNING;
        } else if (showQueryEditor && !modelDescriptor.isMultiSelect()) {
            warning = singleResultsWarning;
        }

        if (warning != null) {
            final EmbeddedMessagePanel warningPanel = new EmbeddedMessagePanel.Builder()
                .level(Level.WARNING)
                .text(warning).build();
            add(warningPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * Sets the selector editor.
     *
     * @param descriptor The model descriptor used to show the same options as the query editor
     */
    private void setSelector(final ModelDescriptor descriptor) {
        if (!isEditable) {
            // Read-only views skip createObjectSelector(), so overrides of that hook only apply to
            // editable panels.
            selector = new ReadOnlyObjectSelector(descriptor);
        } else {
            selector = createObjectSelector(descriptor);
        }
        ComponentNames.setNameAndHelpContext(selector, "ObjectSelector");
    }

    /**
     * Creates an instance of the Object Selector for DynamicQueryEditor.
     *
     * @param descriptor the descriptor
     * @return the instance
     */
    protected ObjectSelector createObjectSelector(final ModelDescriptor descriptor) {
        return new ObjectSelector(descriptor);
    }

    /**
     * The ObjectSelector use to pick objects.
     *
     * @return selector used to pick dynamic objects.
     */
    public ObjectSelector getSelector() {
        return selector;
    }

    /**
     * Sets the Query Editor as the filter editor.
     *
     * @param query the query for the editor
     * @param descriptor the descriptor this query represents
     * @param context Context name for help
     */
    private void setQueryEditor(final Query query, final ModelDescriptor descriptor, final String context) {

        final FilterModelDomainProvider domainProvider = new FilterModelDomainProvider(descriptor);
        domainProvider.setContext(context);
        final QueryEditorContext editorContext =
            new QueryEditorContext.Builder(domainProvider).previewType(PreviewType.Static).build();
        queryEditor = createQueryEditor(query, editorContext);
        ComponentNames.setNameAndHelpContext(queryEditor, "QueryEditor");
    }

    /**
     * Creates an instance of the QueryEditor for DynamicQueryEditor.
     * 
     * @param query the query
     * @param editorContext the preview type for the queryEditor.
     * @return the instance
     */
    protected QueryEditor createQueryEditor(final Query query, final QueryEditorContext editorContext) {
        // The query editor stores its own settings under "QueryEditor", apart from this panel's
        // prefix.
        return new QueryEditor(query, editorContext, QueryEditor.PreviewLocation.RIGHT) {
            /** {@inheritDoc} */
            @Override
            public String getSettingSerializationPrefix() {
                return "QueryEditor";
            }
        };
    }

    /**
     * Returns the Model Descriptor stored on this panel. The panel may not contain this descriptor
     * if the dynamic object editor is not showing. The descriptor can be used to call the getModel method.
     *
     * @return the model descriptor stored on the panel
     */
    public final ModelDescriptor getModelDescriptor() {
        // In selector view, the selector's descriptor already holds the user's picks.
        if (selector != null) {
            return selector.getModelDescriptor();
        }
        // Each call re-runs the query, overwrites the stored descriptor's selection and refreshes
        // the match count.
        return updateModelDescriptor(modelDescriptor);
    }

    /**
     * Sets the Model Descriptor for this editor. Will be used to create the {@link #getModelDescriptor}
     * .
     *
     * @param modelDescriptor the model descriptor used to create the editor. Must not be null.
     */
    private void setModelDescriptor(final ModelDescriptor modelDescriptor) {
        this.modelDescriptor = Objects.requireNonNull(modelDescriptor, "modelDescriptor may not be null");
    }

    /**
     * Used to update the model descriptor with model results. Also sets the count information
     * if there is a query.
     *
     * @param descriptor the model descriptor to update.
     * @return the updated model descriptor.
     */
    private ModelDescriptor updateModelDescriptor(final ModelDescriptor descriptor) {
        // getQuery() is null in selector view, so the descriptor comes back untouched.
        if (getQuery() != null) {
            final FilterModelDomainProvider domainProvider = new FilterModelDomainProvider(descriptor);
            final ModelDescriptor fromQueryDescriptor =
                new FromQuerySelectorDescriptor.Builder(domainProvider.getRootObject(), getQuery())
                .domainProvider(domainProvider).build();
            List<? extends CsoKeyProvider> selected = FilterModelSupport.getAvailableForModel(fromQueryDescriptor)
                .getAvailable();
            // The count is taken before trimming. A query matching 3 objects on a single-select
            // descriptor keeps 1 selected but still reports 3.
            final int matchCount = selected.size();
            // Copied to a final local so the supplier returns this snapshot, not a recount.
            matchCountSupplier = () -> matchCount;
            // limit(1) leaves an empty result empty, so zero matches stay zero selected.
            if (!descriptor.isMultiSelect() && selected.size() != 1) {
                selected = selected.stream()
                    .limit(1)
                    .collect(Collectors.toList());
            }
            // This mutates the passed descriptor, which is the stored field.
            descriptor.setSelected(selected);
        }
        return descriptor;
    }

    /**
     * Gets the query.
     *
     * @return the query, or null if the query editor is not shown
     */
    public final Query getQuery() {
        // Null in selector view, even when the initial input carried a query.
        if (showQueryEditor) {
            if (queryEditor != null) {
                return queryEditor.getQuery();
            }
            // Reached only before the query editor is built, during construction.
            return getInitialQuery();
        }
        return null;
    }

    /**
     * Returns the input data that this editor was initialized with.
     * 
     * @return the initial input
     */
    private DynamicQuerySelectorInput getInitialInput() {
        return initialInput;
    }

    /**
     * Sets the initial input associated with this editor.
     * 
     * @param input the initial input
     */
    private void setInitialInput(final DynamicQuerySelectorInput input) {
        initialInput = Objects.requireNonNull(input, "input may not be null");
    }

    /**
     * Returns the initial query that this editor was initialized with.
     *
     * @return the initial query
     */
    private Query getInitialQuery() {
        return getInitialInput().getQuery();
    }

    /**
     * Returns a dynamic query selector input that represents the state of this editor.
     *
     * @return the value as a dynamic query selector input
     */
    public DynamicQuerySelectorInput getValueAsDynamicSelectorInput() {
        // getModelDescriptor() runs first and refreshes matchCountSupplier, so the supplier
        // attached below matches this descriptor. Other fields are copied from the initial input.
        final DynamicQuerySelectorInput input = DynamicQuerySelectorInput.builder(getInitialInput())
            .descriptor(getModelDescriptor())
            .query(getQuery())
            .build();
        input.setQueryMatchCountSupplier(matchCountSupplier);
        return input;
    }

    /** {@inheritDoc} */
    @Override
    public String getSelectedView() {
        // This panel has no view modes; the setter ignores its argument.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setSelectedView(final String viewModeName) {
        // empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSettingSerializationPrefix() {
        return SETTINGS_PREFIX;
    }

}
