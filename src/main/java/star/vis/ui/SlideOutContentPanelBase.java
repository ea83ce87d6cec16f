/*
 * Serves as the base for slide-out content panels. It offers three observables, for the manage,
 * close and summary buttons, and leaves to subclasses the running state, open and close handling,
 * display mode, per-mode size, close cleanup and reset. Summary mode is reported as accessible for
 * every mode unless overridden.
 */
package star.vis.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

import star.base.neo.NeoSubject;

public abstract class SlideOutContentPanelBase extends JPanel {
    private NeoSubject _manageButtonObservable = null;
    private NeoSubject _closeButtonObservable = null;
    private NeoSubject _summaryButtonObservable = null;

    /**
     * Each observable is created on first request and then returned unchanged, so observers added
     * earlier keep receiving notifications.
     */
    public NeoSubject getManageButtonObservable() {
        if (_manageButtonObservable == null)
            _manageButtonObservable = new NeoSubject();
        return _manageButtonObservable;
    }

    public NeoSubject getCloseButtonObservable() {
        if (_closeButtonObservable == null)
            _closeButtonObservable = new NeoSubject();
        return _closeButtonObservable;
    }

    public NeoSubject getSummaryButtonObservable() {
        if (_summaryButtonObservable == null)
            _summaryButtonObservable = new NeoSubject();
        return _summaryButtonObservable;
    }

    public abstract boolean isProcessRunning();

    public abstract void openButtonPressed();

    public abstract void closeButtonPressed();

    public boolean isSummaryModeAccessible(SceneLayerBase.DispMode mode) {
        return true;
    }

    public abstract void setDisplayMode(SceneLayerBase.DispMode mode);

    public abstract Dimension getPanelSize(SceneLayerBase.DispMode dispMode);

    public abstract void onClose();

    public abstract void reset();
}
