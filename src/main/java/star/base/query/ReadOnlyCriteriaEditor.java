/*
 * Shows a criteria value as fixed text instead of offering an editable control. The constructor
 * sets the descriptor's default value. Each setValue stores the value and relabels the JLabel with
 * the descriptor's presentation name for it.
 */
package star.base.query;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import star.annotation.Internal;
import star.base.neo.ObjectLocalizer;

/**
 * Default read-only editor for criteria.
 *
 * <p/>
 *   This editor displays a static label.
 */
@Internal
public class ReadOnlyCriteriaEditor<T> extends AbstractCriteriaEditor<T, LocalizableCriteriaDescriptor<T, ? extends ObjectLocalizer<? super T>>> {

    /**
     * A label with a one-pixel outline in the panel background colour plus one pixel of empty
     * padding, so the text sits two pixels inside each edge.
     */
    private static final class Displayer extends JLabel {
        public Displayer() {
            final Color borderColor = UIManager.getColor("Panel.background");
            final Border outline = BorderFactory.createLineBorder(borderColor, 1);
            final Border padding = BorderFactory.createEmptyBorder(1, 1, 1, 1);
            setBorder(BorderFactory.createCompoundBorder(outline, padding));
        }
    }

    private T value;
    /**
     * A field initializer runs before the constructor body, so the label exists when the
     * constructor calls setValue.
     */
    private JLabel label = new Displayer();

    /**
     *
     * @param descriptor
     *            Criteria definition for the field being edited.
     */
    public ReadOnlyCriteriaEditor(
            LocalizableCriteriaDescriptor<T, ? extends ObjectLocalizer<T>> descriptor) {
        super(descriptor);

        // Showing the default at once means the label never appears blank.
        setValue(getCriteriaDescriptor().getDefaultValue());
    }

    @Override
    public boolean hasValue() {
        // A read-only value always counts as present, even when it is null.
        return true;
    }

    @Override
    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setValue(Object value) {
        this.value = (T) value;
        label.setText(getCriteriaDescriptor().getPresentationName(this.value));
    }

    @Override
    public JLabel getComponent() {
        return label;
    }
}
