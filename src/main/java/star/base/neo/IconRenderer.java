/*
 * Renders each combo box entry as its presentation name together with an icon from a supplied
 * function; a null entry gets no name lookup and no icon.
 */
package star.base.neo;

import java.awt.Component;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A combo box renderer displaying the presentation name of each value
 * together with an icon from a supplied mapping function.
 */
class IconRenderer extends BasicComboBoxRenderer {
	
	private final transient Function<Object, Icon> iconProvider;

    /**
     * A null provider fails here at construction rather than later, when a cell is drawn.
     */
    public IconRenderer(final Function<Object, Icon> iconProvider) {
        this.iconProvider = Objects.requireNonNull(iconProvider);
    }

	@Override
	public Component getListCellRendererComponent(final JList<? extends Object> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// The cast requires each non-null entry to implement Localizable.
		String displayValue = value == null ? null : ((Localizable) value).getPresentationName();
		
		// The superclass sets up the label's text and its selection colors. It returns the
		// renderer itself, which is a JLabel, so the cast on the next line holds.
		final Component comp = super.getListCellRendererComponent	(list, displayValue, index, isSelected, cellHasFocus);
		((JLabel)comp).setIcon(value == null ? null : iconProvider.apply(value));	
	
		return comp;
	}
}
