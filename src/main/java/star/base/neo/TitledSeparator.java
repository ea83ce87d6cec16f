package star.base.neo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/*
 * A component that displays a titled separator line.
 * It also has the following properties:
 * 1. It lays out its separators and label using GroupLayout.
 * 2. Text can be positioned to be left aligned, center aligned,
 *    or right aligned with respect to the TitledSeparator.
 * 3. If the text is an empty String, then only the separator line is shown.
 * 4. The text will be centered vertically equal to the separator line.
 * 5. The label has the option of setting a background color, which is
 *    also used for the separators.
 */
public class TitledSeparator extends JPanel 
{
    private JLabel      label      = new JLabel();
    JPanel              separator1 = new JPanel(); //Left side separator
    JPanel              separator2 = new JPanel(); //Right side separator
    /**
     * This is negative so the TitledBorder is drawn 12 pixels past the left, right and bottom
     * edges, which leaves only its top line visible.
     */
    private final int   inset      = -12;
    private int         alignment  = SwingConstants.LEFT;
    private int         hGap       = 0;           //A gap used in GroupLayout
   

    /**
     * Create a TitledSeperator showing only the separator line with no text showing
     */     
    public TitledSeparator()
    {
    	// Null text shows only the separator line.
    	this(null, SwingConstants.LEFT);
    }

    /**
     * Create a TitledSeperator with the specified left aligned text.
     * Text can be added or changed later using the setText method.
     *
     * @param text          the text of the label
     */
    public TitledSeparator(String text)
    {
        this(text, SwingConstants.LEFT);
    }

    /**
     * Create a TitledSeperator with the specified text and alignment.
     *
     * @param text          the text of the label
     * @param alignment     the horizontal alignement of the text. Valid types
     *                      are SwingConstant.LEFT, SwingConstant.CENTER,
     *                      SwingConstant.RIGHT
     */
    public TitledSeparator(String text, int alignment)
    {
        label.setText(text);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        //Create a gap equal to the width of a space.
        hGap = label.getFontMetrics(label.getFont()).charWidth(' ');
        this.alignment = alignment;
        buildLayout();
    }

    /**
     * Get the text attribute of the label
     *
     * @return The text attribute of the label; may be null
     */
    public String getText()
    {
        return label.getText();
    }


    /**
     * Set the text attribute of the label
     *
     * @param text The new text to be set
     */
    public void setText(String text)
    {
        // Unlike the constructor, this trims the text, and null text throws a
        // NullPointerException.
        label.setText(text.trim());
        buildLayout();
    }

    /**
     * Get the text alignment
     *
     * @return The text alignment
     */
    public int getAlignment()
    {
        return alignment;
    }


    /**
     * Set the alignment of the text. Valid types
     * are SwingConstant.LEFT, SwingConstant.CENTER,
     * SwingConstant.RIGHT
     *
     * @param alignment The desired text alignment
     */
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
        buildLayout();
    }

    /**
     * Set the background color for the text display area.
     *
     * @param color The desired background color
     */
    public void setLabelBackground(Color color)
    {
        label.setBackground(color);
        buildLayout();
    }

    /**
     * Create the layout of the separators and the label containing the text
     */
    private void buildLayout()
    {
        // Every setter calls this, so the previous components are removed before the layout is
        // rebuilt.
        this.removeAll();
        updateSeparator(separator1);
        updateSeparator(separator2);

        // With null or empty text, only the left separator is added, using a vertical layout.
        if (this.getText() != null && !this.getText().isEmpty())
        {
            // Column indices 0, 1 and 2 mean separator1, label and separator2. The columns listed
            // here set the alignment.
            List<Integer> fixedColumns = new ArrayList<Integer>();
            switch (alignment)
            {
                case SwingConstants.CENTER:
                    fixedColumns.add(1);
                    break;

                case SwingConstants.RIGHT:
                    fixedColumns.add(1);
                    fixedColumns.add(2);
                    break;

                case SwingConstants.LEFT:
                // Any alignment value other than CENTER or RIGHT is laid out as LEFT.
                default:
                    fixedColumns.add(0);
                    fixedColumns.add(1);
                    break;
            }
            
            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(new JComponent[] {separator1, label, separator2}));
            NeoGui.applyGroupLayoutTo(this,components,hGap,0,fixedColumns);
        }
        else
        {
            NeoGui.setVerticalLayout(this);
            this.add(separator1);
        }
        this.revalidate();
    }
    
    /*
     * Create separators that appear as a line
     */
    private void updateSeparator(JPanel separator)
    {
        // The height is at least 12, or the label's height if taller. The top inset of half that
        // height puts the line level with the middle of the text; a 16-pixel label gives an inset
        // of 8.
        int height = 12;
        if(label.getPreferredSize().height > 12)
        {
            height = label.getPreferredSize().height;
        }
                
        //Create an inset border to center the title text
        Border emptyBorder = new EmptyBorder(height / 2,inset,inset,inset);
        
        //Create the separator border by combining a TitledBorder (with no title)
        //with the inset border.
        separator.setBorder(BorderFactory.createCompoundBorder(emptyBorder, new TitledBorder("")));
        // Separators take the label's background, so setLabelBackground recolors them when the
        // layout is rebuilt.
        separator.setBackground(label.getBackground());
        separator.setPreferredSize(new Dimension(hGap,height));
        // The minimum size equals the preferred size, so a separator is never narrower than hGap
        // or shorter than the computed height.
        separator.setMinimumSize(separator.getPreferredSize());
    }
}
