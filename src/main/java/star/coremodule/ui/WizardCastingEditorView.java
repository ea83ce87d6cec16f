package star.coremodule.ui;

import javax.swing.JPanel;

import star.coremodule.SimulationProcessObject;

public class WizardCastingEditorView extends WizardEditorView {

    /**
     * The panel is kept so that activation changes can be signalled as property changes on it.
     */
    JPanel _panel;

    WizardCastingEditorView(SimulationProcessObject spo,
                            JPanel pnl,
                            WizardMultiviewDesc wmd,
                            String title) {
        super(spo, pnl, wmd, title);
        _panel = pnl;
    }
    
    /**
     * The old and new values differ on purpose, because firePropertyChange sends nothing when they
     * are equal.
     */
    @Override
    public void componentActivated() {
        // notify the panel that the casting view became active
        _panel.firePropertyChange("CASTING_ACTIVATED", Boolean.FALSE, Boolean.TRUE);
    }
    
    @Override
    public void componentDeactivated() {
        // notify the panel that the casting view became inactive
        _panel.firePropertyChange("CASTING_DEACTIVATED", Boolean.TRUE, Boolean.FALSE);
    }
}
