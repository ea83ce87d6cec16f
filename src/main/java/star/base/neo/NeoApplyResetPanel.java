package star.base.neo;

import javax.swing.JPanel;

/**
 * A base panel with empty apply/reset actions and a presentation name.
 */
public class NeoApplyResetPanel extends JPanel implements NeoApplyReset
{
    /**
     * A simple string which represents the name of this panel
     * This may be shown in a GUI list of panels/forms
     */
    private String _name;

    /**
     * The constructor for this class initialises its 'presentation
     * name' as a string of size 0.
     */
    public NeoApplyResetPanel()
    {
        super();

        // Starts empty so toString has a string before setPresentationName is called.
        _name = "";
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void applyActionPerformed()
    {
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void resetActionPerformed()
    {
    }

    /**
     * Set the 'presentation name' of this form.
     */
    public void setPresentationName(String name)
    {
        // No check is made, so a null name makes toString return null.
        _name = name;
    }

    /**
     * Return the 'presentation name' of this form.
     */
    @Override
    public String toString()
    {
        // The presentation name is the text a list of panels shows for this panel.
        return _name;
    }
}
