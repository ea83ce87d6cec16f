package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A dialog with a row of standard buttons under its content. The buttons are chosen by the sum of
 * {@link #OK_BUTTON} and {@link #CANCEL_BUTTON}; OK calls {@link #onOK}, Cancel and closing the
 * window call {@link #onCancel}, and both close the dialog unless a subclass decides otherwise.
 */
public class NeoDialog extends JDialog {

    public static final int OK_BUTTON = 1;
    public static final int CANCEL_BUTTON = 4;

    @StarField("OK")
    private static final String OK = Localizer.getField("OK");

    @StarField("Cancel")
    private static final String CANCEL = Localizer.getField("CANCEL");

    private final JButton _okButton = new JButton(OK);
    private final JButton _cancelButton = new JButton(CANCEL);

    public NeoDialog(String title, boolean modal, int buttons) {
        this(null, title, modal, buttons);
    }

    public NeoDialog(Frame parent, String title, boolean modal, int buttons) {
        super(parent, title, modal);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if ((buttons & OK_BUTTON) != 0) {
            _okButton.addActionListener(e -> onOK());
            buttonPanel.add(_okButton);
            getRootPane().setDefaultButton(_okButton);
        }
        if ((buttons & CANCEL_BUTTON) != 0) {
            _cancelButton.addActionListener(e -> onCancel());
            buttonPanel.add(_cancelButton);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
    }

    /**
     * Puts the content in the dialog's main area, above the buttons.
     */
    @Override
    public void setContentPane(Container content) {
        getContentPane().add(content, BorderLayout.CENTER);
    }

    public void setCancelLabel(String label) {
        _cancelButton.setText(label);
    }

    /**
     * Sizes the dialog to its content and buttons.
     */
    public void defaultPack() {
        pack();
    }

    protected void onOK() {
        dispose();
    }

    protected void onCancel() {
        dispose();
    }
}
