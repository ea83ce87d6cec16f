package star.vis;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.openide.util.HelpCtx;

import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.HelpAction;
import star.coremodule.ui.ButtonModeAndAuxiliaryPosition;
import star.coremodule.ui.EditorMultiviewDesc;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A SceneWidgetControl controls the creation of Scene widget panels and any Scene
 * window-related GUI elements.
 *
 */
public class SceneWidgetControl implements ButtonModeAndAuxiliaryPosition
{

    /**
     * The following go to Localizer for translation
     */
    @StarField("OK") public static final String OK =
            Localizer.getField("OK");
    @StarField("Cancel") public static final String CANCEL =
            Localizer.getField("CANCEL");
    @StarField("Apply") public static final String APPLY =
            Localizer.getField("APPLY");
    @StarField("Close") public static final String CLOSE =
            Localizer.getField("CLOSE");
    @StarField("Return") private static final String RETURN =
            Localizer.getField("RETURN");
    @StarField("Help") public static final String HELP =
            Localizer.getField("HELP");
    
    private Scene scene;
    private SourceEditorPanel widgetPanel;
    /**
     * When true, which is the default, closing the last stacked panel clears its message and drops
     * the reference. When false, the closed panel remains as widgetPanel.
     */
    private boolean nullifyWidgetPanelOnClose = true;
    /**
     * The status bar is created inside the EdtUtils.invoke runnable in initialize().
     * getWidgetStatusBar, showWidgetPanel and setVerticalScrollBarEnabled use it without a null
     * check.
     */
    private MyStatusBar statusBar;

    /**
     * This is the stack of nested widget panels, with the head being the one shown.
     * showWidgetPanel pushes onto it, and applyWidgetClose pops and re-shows the next panel below.
     * For example, opening A and then B gives [B, A], and closing B returns to A.
     */
    private Deque<SourceEditorPanel> widgetPanels = new ArrayDeque<SourceEditorPanel>();

    /**
     * Creates a new instance of SceneWidgetControl
     *
     * @param scene The scene object.
     *
     */
    public SceneWidgetControl(Scene scene)
    {
        this.scene = scene;
        initialize();
    }

    /**
     * Initialize the Scene widget GUI components.
     */
    private void initialize()
    {
        // make sure we are on the EDT
        EdtUtils.invoke(new Runnable()
        {
            @Override
            public void run()
            {
                // The Swing component is created inside a runnable handed to EdtUtils.invoke
                // rather than directly in the constructor.
                SceneWidgetControl.this.statusBar = new MyStatusBar();

                // content pane of task pane container can only have one child
                SceneWidgetControl.this.statusBar.setLayout(new VerticalLayout(0));
                SceneWidgetControl.this.statusBar.setBackground(UIManager.getColor("JPanel.backgroundColor"));
                // The zero empty border and zero-gap vertical layout leave no spacing around the
                // single content child.
                SceneWidgetControl.this.statusBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            }
        });
    }

    //
    // Begin functions that have been deprecated and exist only for backwards compatibility
    // These should not be used by new code. They can be platform-only as well.
    //

    /**
     * Show or hide the busy label of the widget panel.
     *
     * @param busy True enabling the busy mode.
     */
    @Deprecated
    public void showBusyLabel(boolean busy)
    {
        // This and the other deprecated forwarders do nothing while no widget panel is set. The
        // getters return null, or false in the case of validateInput.
        if (this.widgetPanel != null)
        {
            this.widgetPanel.showBusyLabel(busy);
        }
    }

    /**
     * Set the text for the Apply/OK button.
     *
     * @param string The text string to set.
     */
    @Deprecated
    public void setAcceptText(String string)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setAcceptText(string);
        }
    }

    /**
     * Set the leftmost button to "Apply" and the rightmost button to "Close".
     */
    @Deprecated
    public void setModeToApplyClose()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setMode(Mode.ApplyClose);
        }
    }

    /**
     * Set the leftmost button to "Cancel" and the rightmost button to "Ok".
     *
     */
    @Deprecated
    public void setModeToOkCancel()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setMode(Mode.OkCancel);
        }
    }

    /**
     * Set the mode to only "OK" button.
     */
    @Deprecated
    public void setModeToOk()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setMode(Mode.Ok);
        }
    }

    /**
     * Set the mode to close with no apply/OK or cancel buttons.
     *
     */
    @Deprecated
    public void setModeToClose()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setMode(Mode.Close);
        }
    }

    /**
     * Set the leftmost button to "Apply" and the rightmost button to "Return".
     */
    @Deprecated
    public void setModeToApplyReturn()
    {
        if (this.widgetPanel != null)
        {
            // Apply/Return reuses the ApplyClose mode and only relabels the close button.
            this.widgetPanel.setMode(Mode.ApplyClose);
            this.widgetPanel.setCloseText(RETURN);
        }
    }

    /**
     * Get the button panel to add to the bottom of the Scene widget panel
     *
     * @return The button panel.
     */
    @Deprecated
    public JComponent getButtonPanel()
    {
        if (this.widgetPanel != null)
        {
            return this.widgetPanel.getButtonPanel();
        }
        return null;
    }


    //
    // End backwards compatibility methods
    //

    /**
     * Set the widget panel in the SCW.
     *
     * Clients using Task Dialogs will not need to call this method, as the
     * SourceEditorPanel is created automatically.
     *
     */
    public void setWidgetPanel(SourceEditorPanel widgetPanel)
    {
        if (widgetPanel != null)
        {
            this.widgetPanel = widgetPanel;
            // A null argument is ignored and the current panel is kept. A new panel gets its
            // button panel rebuilt right away.
            this.widgetPanel.rebuildButtonPanel();
        }
    }

    /**
     * Get the widget panel in the SCW.
     *
     * @return The widget panel.
     */
    public SourceEditorPanel getWidgetPanel()
    {
        return this.widgetPanel;
    }

    /**
     * Position an optional panel to the left of the button panel.
     *
     * @param panel Contains a checkbox.
     * @deprecated No longer supported - grouped with yes/no on OptionsPanel.
     *
     */
    @Deprecated
    public void setAuxPanel(JPanel panel)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setAuxPanel(panel);
        }
    }

    /**
     * Get the auxiliary panel to the left of the button panel.
     *
     * @deprecated No longer supported - grouped with yes/no on OptionsPanel.
     *
     */
    @Deprecated
    public JPanel getAuxPanel()
    {
        if (this.widgetPanel != null)
        {
            return this.widgetPanel.getAuxPanel();
        }
        return null;
    }

    /**
     * Position an optional panel in either the position before or after the optional panel.
     *
     * @param panel Contains a checkbox.
     * @param position The AuxiliaryPosition specifying how to position.
     *
     */
    @Deprecated
    public void setAuxPanel(JPanel panel, AuxiliaryPosition position)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setAuxPanel(panel, position);
        }
    }

    /**
     * Get the optional panel in the button panel.
     *
     * @param position The AuxiliaryPosition specifying the location.
     *
     */
    @Deprecated
    public JPanel getAuxPanel(AuxiliaryPosition position)
    {
        if (this.widgetPanel != null)
        {
            return this.widgetPanel.getAuxPanel(position);
        }
        return null;
    }

    /**
     * Get the widget status bar to add to the bottom of the Scene panels.
     *
     * @return The status bar.
     */
    public JComponent getWidgetStatusBar()
    {
        // The status bar is revalidated before it is handed out, so its layout reflects content
        // swapped in by showWidgetPanel.
        statusBar.revalidate();
        return this.statusBar;
    }

    /**
     * Launch the help for the widget panel.
     *
     * @deprecated No longer supported - Call HelpCtx.getHelpID()
     *
     */
    @Deprecated
    public void launchHelp()
    {
        // Falls back to the default help topic when no widget panel is set.
        HelpCtx helpCtx = HelpCtx.DEFAULT_HELP;

        if (widgetPanel != null)
        {
            helpCtx = widgetPanel.getHelpContext();
        }

        HelpAction.displayHelpTopic(helpCtx.getHelpID());
    }

    /**
     * Show or hide the Editor View as we enter or exit a Scene widget panel.
     *
     *
     * @param show True to show the Editor View, otherwise hide it.
     */
    public void showEditorView(boolean show)
    {
        SimulationProcessObject spo = this.getSimulationProcessObject();

        // Both a simulation process object and a widget panel are required. Otherwise neither the
        // editor view nor onOpen is touched.
        if (spo != null && widgetPanel != null)
        {
            EditorMultiviewDesc desc = new EditorMultiviewDesc(spo, this.scene);
            if (show)
                desc.notifyOpen();
            else
                desc.notifyClosed();

            // Do work after desc.notifyOpen so it happens after file is opened
            EdtUtils.invokeLater(new Runnable()
            {
                // onOpen is deferred to a later event-thread pass, so it follows the work started
                // by notifyOpen or notifyClosed. It runs after hiding as well as after showing.
                // The panel is re-checked because it may have been set to null by the time the
                // runnable runs.
                @Override
                public void run()
                {
                    if (SceneWidgetControl.this.widgetPanel != null)
                        SceneWidgetControl.this.widgetPanel.onOpen();
                }
            });

        }
    }

    /**
     * Finalize creation of a Scene widget panel and show it to the user.
     *
     */
    public void showWidgetPanel()
    {
        // The defaults are a zero-gap VerticalLayout with vertical scrolling enabled.
        if (widgetPanel != null)
            showWidgetPanel(new VerticalLayout(0), true);
    }

    /**
     * Finalize creation of a Scene widget panel and show it to the user.
     *
     * Allows customization of the status bar layout and vertical scroll bar
     * visibility. If the vertical scroll bar is enabled, the height of the
     * widget panel is bounded and the status bar scrollable. Otherwise the
     * height of the widget panel is unbounded and the status bar not scrollable.
     * The scrollbar is only shown if required to display all of the
     * widget panel.
     *
     * @param layoutManager The status bar layout.
     * @param verticalScrollBarEnabled Use a vertical scroll bar.
     */
    public void showWidgetPanel(LayoutManager layoutManager, boolean verticalScrollBarEnabled)
    {
        if (widgetPanel != null)
        {
            // Existing content is cleared first, so the status bar only ever holds the current
            // panel's content.
            statusBar.removeAll();
            statusBar.setLayout(layoutManager);
            statusBar.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
            statusBar.add(this.widgetPanel.getContent());

            // The contains check stops a re-shown panel from being pushed twice. This happens when
            // applyWidgetClose re-shows the panel that is already at the head.
            if (!widgetPanels.contains(widgetPanel))
                widgetPanels.push(widgetPanel);

            // if more than one widget panel is on the stack, set close text to Return
            if (widgetPanels.size() > 1)
                widgetPanel.setCloseText(RETURN);

            // The scene is marked as editing before the editor view is opened.
            this.scene.setEditingPart(true);
            this.showEditorView(true);
        }
    }

    /**
     * Hide a Scene widget panel from the user.
     *
     */
    public void hideWidgetPanel()
    {
        // Hiding leaves the panel stack untouched. Only applyWidgetClose pops.
        this.scene.setEditingPart(false);
        this.showEditorView(false);
    }

    /**
     * Apply the current panel status to the Scene widget control (renderer),
     * setting the accept button enablement and any status.
     *
     * @deprecated No longer supported - Use SourceEditorPanel.onApply/preApply instead
     *
     */
    @Deprecated
    public void applyStatus()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.onApply();

            // In Ok or OkCancel mode, applying also closes the panel, deferred to a later
            // event-thread pass. ApplyClose and the other modes stay open.
            if (this.widgetPanel.getButtonMode() == Mode.Ok || this.widgetPanel.getButtonMode() == Mode.OkCancel)
                EdtUtils.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SceneWidgetControl.this.applyWidgetClose();
                    }
                });
        }
    }

    /**
     * Apply the pre-status to the source editor panel.
     *
     * @deprecated No longer supported - Use SourceEditorPanel.preApply instead
     *
     */
    @Deprecated
    public void applyPreStatus()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.preApply();
        }
    }

    /**
     * Called for an accept event from the widget.
     *
     * @see applyWidgetCancel
     *
     */
    public void applyWidgetClose()
    {
        if (this.widgetPanel != null)
        {
            // The order is hide, then onClose, then pop. The closing panel is assumed to be the
            // stack head that showWidgetPanel pushed.
            this.hideWidgetPanel();
            this.widgetPanel.onClose();

            widgetPanels.poll();

            if (!widgetPanels.isEmpty())
            {
                // The previous panel becomes current and is shown again. Because it is already on
                // the stack, showWidgetPanel does not push it again.
                this.widgetPanel = widgetPanels.peek();
                showWidgetPanel();
            }
            else if (this.nullifyWidgetPanelOnClose)
            {
                // The message is cleared before the reference is dropped, so the panel does not
                // keep a stale message if it is reused.
                this.widgetPanel.setMessage(null, null);
                this.widgetPanel = null;
            }
        }
    }

    /**
     * Called for a cancel event from the widget.
     *
     * @see applyWidgetClose
     *
     * @deprecated No longer needed.
     *
     */
    @Deprecated
    public void applyWidgetCancel()
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.onCancel();
        }
    }

    /**
     * Validate the widget inputs via the widget panel.
     *
     * @return True if the inputs are valid.
     *
     * @deprecated No longer required.
     *
     */
    @Deprecated
    public boolean validateInput()
    {
        if (this.widgetPanel != null)
        {
            return this.widgetPanel.validateInput();
        }
        return false;
    }

    /**
     * Retrieve the simulation process object for this scene.
     *
     * @return The simulation process object or null if not found.
     */
    private SimulationProcessObject getSimulationProcessObject()
    {
        // Returns null when the node manager has no node for the scene's simulation.
        SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(Simulation.getInstance(this.scene));
        if (node != null)
        {
            return node.getSimulationProcessObject();
        }
        return null;
    }

    /**
     * Set this property to true, if the Scene Interaction Widget panel
     * should be nullified on close.
     *
     * This method should be used to indicate if the SCW should reset the
     * widget panel to null on close.
     *
     * The default behavior is to do the nullification.
     *
     */
    public void setNullifyWidgetPanelOnClose(boolean nullifyWidgetPanelOnClose)
    {
        this.nullifyWidgetPanelOnClose = nullifyWidgetPanelOnClose;
    }

    /**
     * Enable/disable the apply or OK button.
     *
     * @param value True to enable this button.
     * @deprecated No longer supported - Use SourceEditorPanel.setAcceptEnabled() instead.
     *
     */
    @Deprecated
    public void setAcceptEnabled(boolean value)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setAcceptEnabled(value);
        }
    }
    /**
     * Enable/disable the accept close button.
     *
     * @param value True to enable this button.
     * @deprecated No longer supported - Use SourceEditorPanel.setAcceptCloseEnabled() instead
     *
     */
    @Deprecated
    public void setAcceptCloseEnabled(boolean value)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setAcceptCloseEnabled(value);
        }
    }
    /**
     * Enable/disable the Cancel or Close button.
     *
     * @param value True to enable this button.
     * @deprecated No longer supported - Use SourceEditorPanel.setCloseEnabled() instead
     *
     */
    @Deprecated
    public void setCloseEnabled(boolean value)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setCloseEnabled(value);
        }
    }
    /**
     * Set the message for statusing.
     *
     * @param message The message string.
     * @param messageType The type of logging level.
     * @deprecated No longer supported - Use SourceEditorPanel.setMessage() instead
     *
     */
    @Deprecated
    public void setMessage(String message, Level messageType)
    {
        if (this.widgetPanel != null)
        {
            this.widgetPanel.setMessage(message, messageType);
        }
    }

    /**
     * Defines behavior when the source editor window is closed.
     *
     * Detaches the widget panel from the scene and finishes it.
     *
     */
    public void finish()
    {
        if (this.widgetPanel != null)
        {
            // The scene is detached from the panel before finish() is called on it.
            this.widgetPanel.setScene(null);
            this.widgetPanel.finish();
        }
    }

    /**
     * Set the visibility of the vertical scroll bar.
     *
     * Setting this property to true will put upper limit on the status bar height and enable the vertical scroll bar.
     *
     * Setting this property to false will allow the status bar to expand vertically as far as is necessary to display its children and disable the vertical scroll bar.
     *
     * The default behavior is to enable the vertical scroll bar.
     *
     */
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled)
    {
        // showWidgetPanel(LayoutManager, boolean) overwrites this setting each time a panel is
        // shown.
        this.statusBar.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    /**
     * Override the default JXTaskPaneContainer to handle the vertical
     * scrollable modes and the block increment.
     *
     */
    private class MyStatusBar extends JXTaskPaneContainer
    {
        // The vertical scrollable mode.
        boolean _verticalScrollEnabled = true;
        /**
         * The getScrollableBlockIncrement() defines the amount of scrolling
         * when a page up or page down is executed on the scrollbar, which is
         * the visible height or width depending on the orientation.
         *
         * @param visibleRect The visible rectangle.
         * @param orientation The orientation of the slider.
         * @param direction The direction of the scrolling.
         * @return The block increment.
         */
        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation,
            int direction)
        {

            // -------------------------------------------------
            // Use one standard panel range as the increment.
            // -------------------------------------------------
            if ( orientation == SwingConstants.VERTICAL )
                return visibleRect.height;

            // Paging moves by one full visible extent. For example, with a visible height of 300
            // pixels, one page-down scrolls 300 pixels vertically.
            return visibleRect.width;
        }


        /**
         * Set whether the vertical scroll bars are enabled.
         *
         * @param verticalScrollEnabled True to enable; False to disable.
         */
        public void setVerticalScrollBarEnabled(boolean verticalScrollEnabled)
        {
                _verticalScrollEnabled = verticalScrollEnabled;
        }

        /**
         * Specifies whether the viewport should track the height
         * or set to scrollable.
         *
         * @return Whether the viewport should track the height or set to scrollable.
         */
        @Override
        public boolean getScrollableTracksViewportHeight()
        {
            // The result is inverted. With scrolling enabled, the height is not tracked, so the
            // content can exceed the viewport and scroll. With scrolling disabled, the content is
            // sized to the viewport height.
            return !_verticalScrollEnabled;
        }
    }

}
