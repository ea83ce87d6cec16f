/*
 * Check box for an existing displayer that keeps a three-value selection state and shows the
 * partial state with a half-transparent checked icon drawn over the unchecked one. Displayers
 * whose input parts use a query are disabled and get an explanatory tooltip. The two icons are
 * static and built by the first constructor; each paint pushes the state into the Swing icon and
 * selected flag.
 */
package star.vis.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.plaf.basic.BasicRadioButtonUI;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;

class ExistingDisplayerCheckBox extends DisplayerCheckBox
{

    /**
     * Shared by all instances and built lazily by the first constructor that finds either icon
     * missing.
     */
    static Icon defaultIcon;
    static Icon mixedIcon;

    @StarField("%1$s")
    private static final String LABEL_FORMAT = Localizer.getField("LABEL_FORMAT");
    @StarField("This displayer's part group is defined by a query and therefore cannot be edited here.")
    private static final String QUERY_MESSAGE = Localizer.getField("QUERY_MESSAGE");
    private final Displayer displayer;
    private SelectionState state;


    ExistingDisplayerCheckBox(Displayer displayer, SelectionState state)
    {
        super(displayer.getPresentationName());
        this.state = SelectionState.None;
        this.displayer = displayer;
        this.state = state;
        // A query-defined part group disables the box so its selection cannot be changed here.
        if (this.displayer.getInputParts().hasQuery())
        {
            this.setEnabled(false);
            this.setToolTipText(QUERY_MESSAGE);
        }
        if (defaultIcon == null || mixedIcon == null)
        {
            initializeIcons();
        }
    }

    /**
     * Requires the look and feel's check box UI to be a BasicRadioButtonUI, or the cast fails; the
     * unchecked icon is painted first, then the checked icon over it at half opacity.
     */
    private static void initializeIcons()
    {
        JCheckBox checkBox = new JCheckBox();
        defaultIcon = ((BasicRadioButtonUI) checkBox.getUI()).getDefaultIcon();

        int width = defaultIcon.getIconWidth();
        int height = defaultIcon.getIconHeight();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = img.createGraphics();
        defaultIcon.paintIcon(checkBox, g2d, 0, 0);
        checkBox.setSelected(true);
        g2d.setComposite((AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f)));
        defaultIcon.paintIcon(checkBox, g2d, 0, 0);
        g2d.dispose();
        mixedIcon = new ImageIcon(img);
    }

    /**
     * Any non-empty name typed in the box is copied onto the displayer before it is returned; null
     * or empty keeps its current name.
     */
    Displayer getDisplayer()
    {
        String displayerName = getDisplayerName();
        if (displayerName != null && !displayerName.isEmpty())
        {
            displayer.setPresentationName(displayerName);
        }
        return this.displayer;
    }


    @Override
    public void paint(Graphics g)
    {
        // Some shows the mixed icon unselected, All shows the default icon selected, and None
        // shows the default icon unselected.
        this.setIcon(this.state == SelectionState.Some ? mixedIcon : defaultIcon);
        this.setSelected(this.state == SelectionState.All);
        super.paint(g);
    }

    @Override
    protected String getLabelFormat()
    {
        return LABEL_FORMAT;
    }

    @Override
    public void toggleSelectionState()
    {
        // Both Some and None move to All; only All moves to None.
        if (this.state == SelectionState.All)
        {
            this.state = SelectionState.None;
        }
        else
        {
            this.state = SelectionState.All;
        }
    }

    @Override
    public SelectionState getSelectionState()
    {
        return this.state;
    }

    @Override
    public void setSelectionState(SelectionState state)
    {
        this.state = state;
    }
}
