/*
 * Provides an editor panel that shows a scene's widget status bar in a scroll pane, with the
 * scene's button panel below it. When there is no scene, or the scene belongs to a different
 * simulation, it shows a blank panel instead. The panel borrows its lookup from the simulation
 * view when one is reachable. Activation is forwarded through the multiview callback once one is
 * set. Showing the panel closes the default property sheet, and closing the panel reopens that
 * sheet if it was only closed temporarily.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.util.Lookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SceneWidgetControl;

public class EditorView extends TopComponent implements MultiViewElement {
    private MultiViewElementCallback _callback = null;
    private SimulationProcessObject _spo = null;
    private JScrollPane jsp = null;
    /**
     * One blank panel is used both as the empty viewport content and as the toolbar.
     */
    private JPanel blank = new JPanel();

    public EditorView(SimulationProcessObject spo, Scene s) {
        _spo = spo;
        initComponents();
        setViewportView(s);
    }

    @Override
    public Lookup getLookup() {
        // Follows the chain from process object to node to simulation view, so this panel shares
        // the simulation view's lookup; if any link is null it falls back to the TopComponent's
        // own lookup.
        if (_spo != null) {
            SimulationProcessNode spn = _spo.getSimulationProcessNode();
            if (spn != null) {
                SimulationView sv = spn.getSimulationView();
                if (sv != null)
                    return sv.getLookup();
            }
        }
        return super.getLookup();
    }

    @Override
    protected String preferredID() {
        return "eView";
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBackground(UIManager.getColor("JPanel.backgroundColor"));
        // The scroll pane is created once here and reused by every setViewportView call.
        setSize(500, 500);
        add(jsp = new JScrollPane(), BorderLayout.CENTER);
        jsp.setBackground(UIManager.getColor("JPanel.backgroundColor"));
    }

    public void setMultiViewCallback(MultiViewElementCallback cb) {
        this._callback = cb;
    }

    public JComponent getVisualRepresentation() {
        return this;
    }

    public JComponent getToolbarRepresentation() {
        return blank;
    }

    public CloseOperationState canCloseElement() {
        // Reports the element as not safely closable, with no-op actions for both proceed and
        // discard.
        return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING", MultiViewFactory.NOOP_CLOSE_ACTION, MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    public void setViewportView(Scene s) {
        // Clearing and re-adding the scroll pane removes any button panel that an earlier scene
        // added to the south edge.
        removeAll();
        add(jsp, BorderLayout.CENTER);

        // A scene is shown only when its simulation is the same instance as this view's simulation
        // and it has a widget control; a null scene or any other scene leaves the blank panel in
        // the viewport.
        if (s == null)
            jsp.setViewportView(blank);
        else if (s.getSimulation() == _spo.getSimulationProcessNode().getSimulation() && s.getSceneWidgetControl() != null) {
            SceneWidgetControl swc = s.getSceneWidgetControl();
            jsp.setViewportView(swc.getWidgetStatusBar());
            add(swc.getButtonPanel(), BorderLayout.SOUTH);
        } else
            jsp.setViewportView(blank);
        revalidate();
    }

    public void requestElementActive() {
        if (_callback != null)
            _callback.requestActive();
    }

    @Override
    public void requestActive() {
        // When a multiview callback is present, the superclass is never called: the callback's
        // TopComponent is activated only if the "explorer" mode exists and does not already have
        // it selected, and nothing happens if that mode is missing.
        if (_callback != null) {
            TopComponent tc = _callback.getTopComponent();
            Mode m = WindowManager.getDefault().findMode("explorer");
            if (m != null) {
                TopComponent stc = m.getSelectedTopComponent();
                if (stc != tc)
                    tc.requestActive();
            }
        } else {
            super.requestActive();
        }
    }

    @Override
    public void componentActivated() {
        super.componentActivated();
    }

    @Override
    public void componentDeactivated() {
        super.componentDeactivated();
    }

    @Override
    public void componentHidden() {
        super.componentHidden();
    }

    @Override
    public void componentShowing() {
        super.componentShowing();

        // Close the property sheet once this view is showing.
        EdtUtils.invokeLater(EditorView.this::closePropertySheet);
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
    }

    @Override
    public void componentClosed() {
        super.componentClosed();
        StarSheet propSheet = StarSheet.findDefault();
        // Reopens the sheet only when it reports a temporary close, the counterpart of
        // closePropertySheet.
        if (propSheet != null && propSheet.isTemporaryClose())
            propSheet.open();
    }

    private void closePropertySheet() {
        StarSheet propSheet = StarSheet.findDefault();
        if (propSheet != null && propSheet.isOpened())
            propSheet.close(true);
    }
}
