package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.ActionMap;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.common.DynamicComponentSettings;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.SettingSerializationPrefix;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.CustomizerAdapter;
import star.coremodule.StarBeanNode;
import star.vis.EdtUtils;

/**
 * A simple class that represents a modeless customizer view.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessEditorContainer
        extends ModelessNodeContainer {

    static final String DEFAULT_MODE_NAME = "properties.editor";

    /**
     * A separate preference key lets editors remember their window mode apart from other modeless
     * views.
     */
    private static final String MODE_ID_KEY = "ModelessEditorContainer_modeId_ModelessEditor";

    /**
     * Deliberately has no initializer. The superclass constructor calls reset, which sets this
     * field, and an initializer would run afterwards and clear it.
     */
    private CustomizerAdapter<?> adapter;

    private DynamicComponentSettings dialogSettings;

    /**
     * Constructor (protected).
     */
    protected ModelessEditorContainer(StarBeanNode node, String preferredId) {
        this(node, preferredId, null);
    }

    /**
     * Constructor (protected).
     */
    protected ModelessEditorContainer(StarBeanNode node, String preferredId, Lookup lookup) {
        this(node, preferredId, lookup, EdtUtils::invoke);
    }

    /**
     * Constructor (package-protected).
     */
    ModelessEditorContainer(StarBeanNode node, String preferredId, Lookup lookup, Consumer<Runnable> edtInvoker) {
        super(node, preferredId, lookup, edtInvoker);
    }

    @Override
    protected void setNode(StarBeanNode node) {
        // Captured before super.setNode replaces the node.
        final StarBeanNode oldNode = getNode();

        super.setNode(node);

        // The adapter is connected only while opened. During construction this is false, so the
        // adapter is not touched before reset sets it.
        if (isOpened()) {
            getAdapter().disconnect(oldNode);
            getAdapter().connect(node);
        }
    }

    /**
     * Returns the customizer adapter.
     * @return the customizer adapter.
     */
    protected CustomizerAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Private setter.
     * @param adapter the adapter.
     */
    private void setAdapter(CustomizerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void reset(StarBeanNode node) {
        super.reset(node);

        // The node must provide a customizer adapter. getInstance checks this.
        setAdapter(node.getCustomizerAdapter());

        // super.reset has already removed all children, so the customizer becomes the only
        // content.
        add(getAdapter().getCustomizer(), BorderLayout.CENTER);
    }

    /**
     * Returns an instance (possibly a new one) of the {@link ModelessEditorContainer} that corresponds to
     * the specified {@link StarBeanNode}.
     *
     * @param node the node for which an editor is needed.
     *
     * @return an instance of {@link ModelessEditorContainer} that corresponds to the specified {@link StarBeanNode}.
     */
    public static ModelessEditorContainer getInstance(StarBeanNode node) {
        Objects.requireNonNull(node, "node may not be null");

        if (!node.hasCustomizerAdapter()) {
            throw new IllegalArgumentException("Only nodes that can provide a customizer adapter can be edited modelessly.");
        }

        // No counter is added here, so each object maps to one editor id and an existing editor is
        // reused.
        final String id = getPreferredIdFor(node.getObject());

        final TopComponent instance = WindowManager.getDefault().findTopComponent(id);

        if (instance instanceof ModelessEditorContainer) {
            final ModelessEditorContainer container = (ModelessEditorContainer) instance;

            // An open editor keeps its current node. Only a closed one is reset to the given node.
            if (!container.isOpened()) {
                container.reset(node);
            }

            return container;
        }

        // The root object view's lookup is used when one exists, without the view's action map: the
        // editor's own map would delegate to it, and it searches the focused editor's maps again.
        final RootObjectView rootObjectView = node.getRootObjectView();
        if (rootObjectView != null) {
            return new ModelessEditorContainer(node, id, Lookups.exclude(rootObjectView.getLookup(), ActionMap.class));
        }

        return new ModelessEditorContainer(node, id);
    }

    @Override
    protected String getModeIdKey() {
        return MODE_ID_KEY;
    }

    /**
     * Creates the dialog settings used to serialize the state of the <tt>ModelessEditor</tt>
     * dialog.
     *
     * @param component the parent dialog component
     * @param childComponent the child (main) dialog component
     *
     * @return the created dialog settings
     */
    DynamicComponentSettings createDialogSettings(Container component, Container childComponent) {
        return new DynamicComponentSettings(component, childComponent);
    }

    @Override
    protected void componentOpened() {
        super.componentOpened();

        // Connected on every open and closed again in componentClosed.
        getAdapter().connect(getNode());

        // New settings are created on each open and uninstalled on close.
        dialogSettings = createDialogSettings(this, (Container) getAdapter().getCustomizer());

        if (getAdapter().getCustomizer() instanceof ViewModeSetting) {
            dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
        }
        // The prefix must be set before install.
        if (getAdapter().getCustomizer() instanceof SettingSerializationPrefix) {
            dialogSettings.setPrefix(((SettingSerializationPrefix) getAdapter().getCustomizer()).getSettingSerializationPrefix());
        }

        dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
        dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
        dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));

        // Installed only after every serializer is registered.
        dialogSettings.install();
    }

    @Override
    protected void componentClosed() {
        super.componentClosed();

        // Guards a close that had no prior open, when no settings exist yet.
        if (dialogSettings != null) {
            dialogSettings.uninstall();
        }
        getAdapter().close();
    }

    @Override
    public void requestActive() {
        // Focus moves to the customizer only when it is not already inside it, so focus within the
        // editor does not jump.
        super.requestActive();
        Optional.ofNullable(adapter)
                .map(CustomizerAdapter::getCustomizer)
                .filter(c -> !containsFocus(c))
                .ifPresent(Component::requestFocusInWindow);
    }

    /**
     * True when the focus owner is c itself or lies inside c.
     */
    private static boolean containsFocus(Component c) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, c);
    }
}
