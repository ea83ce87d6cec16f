/*
 * Swing view of a ProgressPresenter: a panel with a progress bar, a close button and a message
 * label, fed by calls that may come from any thread. Each setter checks for the event dispatch
 * thread and otherwise re-posts itself through EdtUtils.invokeLater, so the update happens on that
 * thread. finished() shows a finished message and starts a one-shot timer; when it fires, a second
 * timer lowers the label's alpha step by step and then clears it. Any new title or message stops
 * both timers and restores full opacity, and the close button switches between a cancel action and
 * an invisible disabled one.
 */
package star.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

import star.base.neo.NeoActionListener;
import star.base.neo.NeoGui;
import star.base.neo.ProgressPresenter;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class StarProgressPresenter extends ProgressPresenter {

    private JPanel _progressPanel;
    private JLabel _progressLabel;
    private JProgressBar _progressBar;
    /**
     * One shared placeholder action, reused every time the task becomes non-interruptible.
     */
    private EmptyCancelAction empty = new EmptyCancelAction();
    private JButton closeButton;
    /**
     * Both delays are read only when the constructor builds the timers; changing these fields
     * later does not affect the timers already built.
     */
    public int REFRESH_DELAY = 8000;// the delay of message label disappearance (ms)
    public int FADE_DELAY = 50; // the delay in the rate of the progress message fade.
    private RefreshListener _refreshListener;
    private FadeListener _fadeListener;
    private Timer _timer;
    private Timer _fader;
    private MainWindowFocusListener focusListener;

    /**
     * Create a progress panel
     *
     */
    public StarProgressPresenter() {

        _progressPanel = new JPanel();
        _progressLabel = new JLabel();
        _progressBar = new JProgressBar();

        GridBagLayout gbl = new GridBagLayout();
        _progressPanel.setLayout(gbl);

        _refreshListener = new RefreshListener();
        _fadeListener = new FadeListener();
        _timer = new Timer(REFRESH_DELAY, _refreshListener);
        _fader = new Timer(FADE_DELAY, _fadeListener);
        focusListener = new MainWindowFocusListener();

        closeButton = new JButton();
        closeButton.setBorderPainted(false); 
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.setAction(empty);
        closeButton.setMaximumSize(new Dimension(14, 14));


        // Row 0 holds the progress bar, stretched by weight 2, with the close button to its east;
        // row 1 holds the label spanning both columns.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 2.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0);

        gbl.setConstraints(_progressBar, gbc);

        gbc = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);

        gbl.setConstraints(closeButton, gbc);

        gbc = new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 1), 0, 0);

        gbl.setConstraints(_progressLabel, gbc);

        _progressBar.setMinimumSize(new Dimension(80, 10));
        _progressBar.setPreferredSize(new Dimension(80, 12));

        _progressPanel.setBorder(NeoGui.createEtchedBorder());
        _progressPanel.add(_progressBar);
        _progressPanel.add(_progressLabel);
        _progressPanel.add(closeButton);

        // Repaints the panel whenever the main window regains focus.
        WindowManager.getDefault().getMainWindow().addWindowFocusListener(focusListener);

        // The refresh timer fires once per restart, while the fade timer repeats until
        // FadeListener stops it.
        _timer.setRepeats(false);
    }

    public Component getProgressPanel() {
        return this._progressPanel;
    }

    @StarField("%1$s %2$s")
    private static final String CLOSE_FORM =
            Localizer.getField("CLOSE_FORM");

    @StarField("Click to cancel")
    private static final String CLOSE_HINT =
            Localizer.getField("CLOSE_HINT");

    @Override
    public void setIsInterruptable(final boolean v) {

        if (SwingUtilities.isEventDispatchThread()) {

            if (v) {

                Action a = closeButton.getAction();

                // An existing CancelAction is kept, so repeated calls with true do not replace it;
                // one already disabled by a click stays disabled.
                if (a == null || !(a instanceof CancelAction)) {
                    closeButton.setAction(new CancelAction());
                }

                // Tooltip is the hint then the title; with the default format and title "Meshing"
                // it reads "Click to cancel Meshing".
                String msg = String.format(CLOSE_FORM, CLOSE_HINT, getTitle());
                closeButton.setToolTipText(msg);

            } else {

                // The zero-size disabled action leaves the button invisible and unclickable.
                closeButton.setAction(empty);


            }
            // Revalidation is needed because the new action's icon changes the button's size.
            _progressPanel.revalidate();
            _progressPanel.repaint();

        } else {

            // Off the dispatch thread the same call is re-posted with v captured, and it takes the
            // branch above when it runs.
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    setIsInterruptable(v);
                }
            };

            EdtUtils.invokeLater(r);
        }


    }

    @Override
    public void setTitle(final String v) {
        if (SwingUtilities.isEventDispatchThread()) {
            super.setTitle(v);
            // A new title cancels any pending fade and restores full opacity.
            resetTimer();
        } else {

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    setTitle(v);
                }
            };
            EdtUtils.invokeLater(r);

        }
    }

    /**
     * Stops both timers and resets the fade count to 1; if the label has faded, rebuilds its
     * colour from the same RGB components with alpha 1.
     */
    private void resetTimer() {
        _timer.stop();
        _fader.stop();

        _fadeListener.resetCount();

        if (_progressLabel.getForeground().getAlpha() < 255) {
            Color fg = _progressLabel.getForeground();

            float value[] = new float[]{1, 1, 1};// default is white
            fg.getRGBColorComponents(value);
            _progressLabel.setForeground(new Color(value[0], value[1], value[2], 1));

        }
    }

    @StarField("%1$s: %2$s")
    private static final String APPEND_MSG =
            Localizer.getField("APPEND_MSG");

    @Override
    public void setMessage(final String message) {
        if (SwingUtilities.isEventDispatchThread()) {

            // An empty message shows the title alone; otherwise the two are joined, so title
            // "Solving" and message "iteration 10" give "Solving: iteration 10".
            String t = message.equals("") ? getTitle() : String.format(APPEND_MSG, getTitle(), message);
            _progressLabel.setText(t);

            resetTimer();

            // The same text is mirrored as tooltip on the panel, the label and the bar.
            _progressPanel.setToolTipText(t);
            _progressLabel.setToolTipText(t);
            _progressBar.setToolTipText(t);

        } else {

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    setMessage(message);
                }
            };

            EdtUtils.invokeLater(r);
        }
    }

    @Override
    public void setIndeterminate(final boolean b) {

        if (SwingUtilities.isEventDispatchThread()) {
            _progressBar.setIndeterminate(b);
        } else {

            Runnable r = new Runnable() {
                @Override
                public void run() {_progressBar.setIndeterminate(b);}
            };
            EdtUtils.invokeLater(r);
        }
    }

    @Override
    public void setMaximum(final int m) {

        if (SwingUtilities.isEventDispatchThread()) {
            _progressBar.setMaximum(m);
        } else {

            Runnable r = new Runnable() {
                @Override
                public void run() {_progressBar.setMaximum(m);}
            };
            EdtUtils.invokeLater(r);
        }
    }

    @Override
    public int getValue() {
        // Reads the bar directly on the calling thread, so a setValue posted from another thread
        // shows here only after it has run.
        return _progressBar.getValue();
    }

    @Override
    public void setValue(final int v) {

        if (SwingUtilities.isEventDispatchThread()) {
            _progressBar.setValue(v);
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {_progressBar.setValue(v);}
            };
            EdtUtils.invokeLater(r);
        }
    }

    @StarField("Finished")
    private static final String FINISHED =
            Localizer.getField("FINISHED");

    @Override
    public void finished() {

        // Always deferred through EdtUtils.invokeLater, even when already on the event dispatch
        // thread.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                finishSpecific();
            }
        };

        EdtUtils.invokeLater(r);
    }

    /**
     * Runs on the dispatch thread, so each setter below takes its direct branch. setMessage calls
     * resetTimer, which stops _timer, so the restart must come last or the countdown to the fade
     * would be cancelled.
     */
    private void finishSpecific() {
        setMessage(FINISHED);
        setIndeterminate(false);
        _progressBar.setValue(0);
        setIsInterruptable(false);
        _timer.restart();
    }

    public void clearMessage() {
        if (SwingUtilities.isEventDispatchThread()) {

            String t = "";
            // Three spaces rather than empty text keep the label's row at text height in the
            // layout.
            _progressLabel.setText("   ");
            _progressPanel.setToolTipText(t);
            _progressLabel.setToolTipText(t);
            _progressBar.setToolTipText(t);

        } else {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    clearMessage();
                }
            };
            EdtUtils.invokeLater(r);
        }
    }

    /**
     * Shows an error icon; a click calls interrupt() and then disables the action, so a single
     * CancelAction interrupts at most once.
     */
    private class CancelAction extends AbstractAction {

        public CancelAction() {

            Image icon = Utilities.loadImage("star/coremodule/icons/error16x16.png");
            putValue(AbstractAction.SMALL_ICON, new ImageIcon(icon));
            setEnabled(true);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {

            interrupt();
            setEnabled(false);
        }
    }

    /**
     * Placeholder with a zero-size icon, an empty name and an empty actionPerformed, disabled so a
     * click does nothing.
     */
    private class EmptyCancelAction extends AbstractAction {

        public EmptyCancelAction() {

            setEnabled(false);
            Icon emptyIcon = new Icon() {

                @Override
                public int getIconHeight() {
                    return 0;
                }

                @Override
                public int getIconWidth() {
                    return 0;
                }

                @Override
                public void paintIcon(Component c, Graphics g, int x, int y) {
                }
            };

            putValue(AbstractAction.SMALL_ICON, emptyIcon);
            putValue(AbstractAction.NAME, "");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Fires REFRESH_DELAY after finishSpecific restarts _timer and starts the fade from full
     * opacity.
     */
    private class RefreshListener extends NeoActionListener {

        @Override
        protected void executeSpecific(ActionEvent evt) {
            _fadeListener.resetCount();
            _fader.restart();
        }
    }

    private class FadeListener extends NeoActionListener {

        private float _count = 1;

        public void resetCount() {
            _count = 1;
        }

        @Override
        protected void executeSpecific(ActionEvent evt) {
            // With FADE_DELAY of 50 ms, alpha falls by 0.05 per tick from 0.95 down to about 0
            // over some 20 ticks, roughly one second; the first tick below zero stops the fade and
            // clears the text.
            _count -= 0.05F;

            if (_count >= 0) {
                Color fg = _progressLabel.getForeground();
                float value[] = new float[]{1, 1, 1}; //default is white
                fg.getRGBColorComponents(value);
                // The float Color constructor rejects alpha outside 0 to 1, and the check above
                // keeps _count in range.
                _progressLabel.setForeground(new Color(value[0], value[1], value[2], _count));
            } else {
                _fader.stop();
                clearMessage();
            }
        }
    }

    /**
     * Repaints the progress panel when the main window gains focus.
     */
    private class MainWindowFocusListener extends WindowAdapter {

        @Override
        public void windowGainedFocus(WindowEvent e) {
            _progressPanel.repaint();
        }
    }
}
