/*
 * A small square button fixed at 32 by 32 pixels. It starts disabled and, when built from an
 * Action or an icon, shows no action text.
 */
package star.coremodule.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A pre-configured small button of fixed size.
 */
public class Button
    extends JButton
    implements Serializable {
    public Button(Action action) {
        super(action);
        // Every constructor starts the button disabled, so callers must enable it.
        setEnabled(false);
        setHideActionText(true);
        setMargin(new Insets(2, 2, 2, 2));
    }

    public Button(Icon icon) {
        super(icon);
        setEnabled(false);
        setHideActionText(true);
        setMargin(new Insets(2, 2, 2, 2));
    }

    public Button(String text) {
        super(text);
        setEnabled(false);
        // Text buttons keep their text visible, unlike the Action and icon variants.
        setHideActionText(false);
        setMargin(new Insets(2, 2, 2, 2));
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(32, 32);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
