/*
 * Stand-in for org.openide.awt.NeoToggleButton of the patched NetBeans Platform the code was
 * written against (absent from the served RELEASE230): the toggle button that SplitButton, the
 * surface-repair buttons and the plot/volume preview buttons build on. Only the members the
 * callers use.
 */
package org.openide.awt;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button: a click flips its selected state, which it keeps until the next click or
 * {@link #setSelected(boolean)}.
 */
public class NeoToggleButton extends JToggleButton {

    public NeoToggleButton(String text) {
        super(text);
    }

    public NeoToggleButton(String text, boolean selected) {
        super(text, selected);
    }

    public NeoToggleButton(String text, Icon icon) {
        super(text, icon);
    }
}
