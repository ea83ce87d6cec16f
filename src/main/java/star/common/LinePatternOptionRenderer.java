package star.common;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * {@link BasicComboBoxRenderer} for visualizing rendering LinePatternOption.Type values as lines.
 */
public class LinePatternOptionRenderer extends BasicComboBoxRenderer
{
    private static final int LINE_MARGIN = 3;
    /**
     * NONE has no entry, so it is drawn as its text name. Dash arrays alternate drawn and gap
     * lengths: DASH is 10 on and 10 off, and DASH_DOT is 10 on, 10 off, 2 on, 10 off.
     */
    private static final Map<LinePatternOption.Type,Stroke> STROKES =
            new EnumMap<>(Map.of(LinePatternOption.Type.SOLID, new BasicStroke(2, 0, 0),
                                 LinePatternOption.Type.DASH, createDashedStroke(10,10),
                                 LinePatternOption.Type.DOT, createDashedStroke(2,10),
                                 LinePatternOption.Type.DASH_DOT, createDashedStroke(10,10, 2,10),
                                 LinePatternOption.Type.DASH_DOT_DOT, createDashedStroke(10,10, 10,10, 2,10)));

    private static Stroke createDashedStroke(float... dashes)
    {
        // Width 2, cap 0 (butt) and join 0 (miter) match the solid stroke. Miter limit 10 and dash
        // phase 0 mean every line starts with a full dash.
        return new BasicStroke(2, 0, 0, 10, dashes, 0);
    }

    /**
     * Set on every render call and read by paintComponent, so painting uses the most recently
     * rendered value.
     */
    private LinePatternOption.Type value;

    @SuppressWarnings("PMD.ConfusingTernary")
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object v, int index, boolean selected, boolean hasFocus)
    {
        value = (LinePatternOption.Type) v;
        if (!STROKES.containsKey(v))
        {
            // For things which are not a strip pattern shape, just return the default renderer, using the
            // value's name as the presentation.
            v = value.getPresentationName();
        }
        // For the smart display of a strip pattern shape, check if the preferred size has already been set, and if not,
        // we do a one-time render pass to determine a reasonable preferred size for the renderer. The super show needs
        // the dimensions defined by a shape before it can render it.
        else if (isPreferredSizeSet())
        {
            // The preferred size has been set. Pass off null because we will paint it in our paintComponent() method.
            // Furthermore, by passing null, it allows you to render nothing when in combo box editor mode that is not
            // in the drop down list.
            v = null;
        }
        else
        {
            // The one-time sizing pass uses NONE's text so the cell gets a text-row height. Fixing
            // that size sends all later stroke values down the null branch.
            super.getListCellRendererComponent(list, LinePatternOption.Type.NONE.getPresentationName(), index, selected, hasFocus);
            setPreferredSize(getPreferredSize());

            // Now pass off null again so we can render over top of it.
            v = null;
        }

        return super.getListCellRendererComponent(list, v, index, selected, hasFocus);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Stroke stroke = STROKES.get(this.value);

        if (stroke == null)
        {
            return;
        }

        // The stroke is set on a copy of the Graphics so it does not carry over into the caller's
        // painting. dispose releases the copy.
        Graphics2D g2d = (Graphics2D) g.create();
        try
        {
            g2d.setStroke(stroke);
            // The line sits one pixel below the vertical centre, inset 3 pixels on each side. For
            // example, a 100 by 20 cell gets a line at y 11 from x 3 to x 97.
            int y = 1 + getHeight()/2;
            g2d.drawLine(LINE_MARGIN, y, getWidth()-LINE_MARGIN, y);
        }
        finally
        {
            g2d.dispose();
        }
    }
}
