/*
 * Shows a wizard content panel in a scroll pane above a button bar, and serves both as a multiview
 * element and as a window that can stand on its own. Close and Detach share one bar and Attach has
 * another, and only one of the two bars is visible at a time. Detach docks this view into the
 * processflow mode, tells the descriptor it closed, and opens the view as its own window. Attach
 * closes that window and tells the descriptor to open it again. While the view shows, the default
 * property sheet is closed temporarily, and componentClosed reopens it.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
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

import star.base.neo.NeoGui;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class WizardEditorView extends TopComponent implements MultiViewElement {
    private MultiViewElementCallback _callback = null;
    private SimulationProcessObject _spo = null;

    private JScrollPane _jsp = null;
    private JPanel blank = new JPanel();
    private JPanel _contentPnl = null;
    private JPanel _attachBtnPnl = null;
    private JPanel _closeDetachBtnPnl = null;
    private JButton _attachBtn = null;
    private JButton _closeBtn = null;
    private JButton _detachBtn = null;

    private WizardMultiviewDesc _wmd = null;
    /**
     * Appended to the process object's name to form the window title.
     */
    private String _titleSuffix = "";
    /**
     * Window-system ID, also used as the name of the mode that Detach docks into.
     */
    private static final String PREFERRED_ID = "processflow";

    
    /**
     * Localized button labels; the DETAC constant also selects the bar type in makeBtnPnl.
     */
    @StarField("Close") public static final String CLOSE = Localizer.getField("CLOSE"); 
    @StarField("Detach")  public static final String DETAC = Localizer.getField("DETAC"); 
    @StarField("Attach")  public static final String ATTAC = Localizer.getField("ATTAC"); 

    
    public WizardEditorView(SimulationProcessObject spo, JPanel pnl, WizardMultiviewDesc wmd, String titleSuffix) {
        _spo = spo;
        _wmd = wmd;
        _contentPnl = pnl;
        _titleSuffix = titleSuffix;
        initComponents();
        updateName();
    }

    /**
     * The title is the process name plus the suffix, so name Run with suffix " (Setup)" gives "Run
     * (Setup)". The node manager is then asked to refresh the title and IO tab for the process.
     */
    public void updateName() {
        String nameTitleTag = _spo.getName();
        nameTitleTag = nameTitleTag + _titleSuffix;
        setName(nameTitleTag);
        SimulationProcessNodeManager.getSingleton().updateTitleAndIOTab(_spo);
    }

    public SimulationProcessObject getSimulationProcessObject() {
        return _spo;
    }

    /**
     * Uses the simulation view's lookup when the process, its node and its view all exist;
     * otherwise it falls back to the default lookup.
     */
    @Override
    public Lookup getLookup() {
        if (_spo != null) {
            SimulationProcessNode spn = _spo.getSimulationProcessNode();
            if (spn != null) {
                SimulationView sv = spn.getSimulationView();
                if (sv != null) {
                    return sv.getLookup();
                }
            }
        }
        return super.getLookup();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * PERSISTENCE_NEVER stops the window system from saving this component between sessions.
     */
    @Override
    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    /**
     * Both bars are built up front, and the Attach bar starts hidden, so the view first shows
     * Close and Detach.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBackground(UIManager.getColor("JPanel.backgroundColor"));
        JPanel baseMainPnl = NeoGui.createVerticalBoxPanel();
        JPanel topBigPnl = NeoGui.createVerticalBoxPanel();
        topBigPnl.add(_contentPnl);
        _jsp = new JScrollPane(topBigPnl);
        _jsp.setBackground(UIManager.getColor("JPanel.backgroundColor"));
        baseMainPnl.add(_jsp);
        _closeDetachBtnPnl = makeBtnPnl(DETAC);
        _attachBtnPnl = makeBtnPnl(ATTAC);
        baseMainPnl.add(_closeDetachBtnPnl);
        baseMainPnl.add(_attachBtnPnl);
        _attachBtnPnl.setVisible(false);
        add(baseMainPnl, BorderLayout.CENTER);
    }

    /**
     * type is compared by reference, so only the DETAC constant itself gives the two-button
     * Close/Detach grid; any other string gives the single Attach button. The height cap of 25
     * keeps the bar from growing in the vertical box.
     */
    private JPanel makeBtnPnl(String type) {
        JPanel pnl = NeoGui.createHorizontalBoxPanel();
        pnl.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
        if (type == DETAC) {
            pnl.setLayout(new GridLayout(1, 2, 0, 0));
            _closeBtn = new JButton(CLOSE);
            _closeBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    _wmd.notifyClosed();
                }
            });
            _detachBtn = new JButton(DETAC);
            _detachBtn.setSize(new Dimension(100, 25));
            _detachBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    detaching();
                }
            });
            pnl.add(_closeBtn);
            pnl.add(_detachBtn);
        }
        else {
            pnl.setLayout(new GridLayout(1, 1, 0, 0));
            _attachBtn = new JButton(ATTAC);
            _attachBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    attaching();
                }
            });
            pnl.add(_attachBtn);
        }

        return pnl;
    }

    private void setCloseDetachBtnPnlVisible(boolean visible) {
        _closeDetachBtnPnl.setVisible(visible);
        _attachBtnPnl.setVisible(!visible);
    }

    /**
     * Does nothing if the processflow mode is not found. Otherwise it docks the view, closes the
     * multiview copy, opens the view on its own, sets the title, shows Attach, and then runs
     * componentClosed to reopen a property sheet that was closed temporarily.
     */
    private void detaching() {
        Mode m = WindowManager.getDefault().findMode(preferredID());
        if (m != null) {
            m.dockInto(this);
            _wmd.notifyClosed();
            super.open();
            updateName();
            setCloseDetachBtnPnlVisible(false);
            componentClosed();
        }
    }

    /**
     * Reverses detaching: it closes the standalone window, closes the property sheet again through
     * componentShowing, reopens the multiview copy and shows Close/Detach.
     */
    private void attaching() {
        super.close();
        componentShowing();
        _wmd.notifyOpen();
        setCloseDetachBtnPnlVisible(true);
    }

    // *** for MultiViewElement ***
    @Override
    public void setMultiViewCallback(MultiViewElementCallback cb) {
        _callback = cb;
    }

    @Override
    public JComponent getVisualRepresentation() {
        return this;
    }

    @Override
    public JComponent getToolbarRepresentation() {
        return blank;
    }

    /**
     * Reports an unsafe close state whose proceed and discard actions both do nothing.
     */
    @Override
    public CloseOperationState canCloseElement() {
        return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING", MultiViewFactory.NOOP_CLOSE_ACTION,
                MultiViewFactory.NOOP_CLOSE_ACTION);
    }

    @Override
    public void componentShowing() {
        super.componentShowing();
        StarSheet propSheet = StarSheet.findDefault();
        if (propSheet != null && propSheet.isOpened()) {
            propSheet.close(true);  // temporary close; reopened in componentClosed
        }
    }

    /**
     * When opened as its own component it shows the Attach bar; otherwise it shows Close/Detach.
     */
    @Override
    public void componentOpened() {
        super.componentOpened();
        if (isOpened()) {
            setCloseDetachBtnPnlVisible(false);
        }
        else {
            setCloseDetachBtnPnlVisible(true);
        }
    }

    public void requestElementActive() {
        if (_callback != null) {
            _callback.requestActive();
        }
    }

    /**
     * Inside a multiview, the hosting top component is activated only when it differs from the
     * component selected in the explorer mode, and nothing happens if that mode is missing.
     * Outside a multiview, the standard activation runs.
     */
    @Override
    public void requestActive() {
        if (_callback != null) {
            TopComponent tc = _callback.getTopComponent();
            Mode m = WindowManager.getDefault().findMode("explorer");
            if (m != null) {
                TopComponent stc = m.getSelectedTopComponent();
                if (stc != tc) {
                    tc.requestActive();
                }
            }
        }
        else {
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

    /**
     * Reopens the property sheet only if it was marked as a temporary close.
     */
    @Override
    public void componentClosed() {
        super.componentClosed();
        StarSheet propSheet = StarSheet.findDefault();
        if (propSheet != null && propSheet.isTemporaryClose()) {
            propSheet.open();
        }
    }
}
