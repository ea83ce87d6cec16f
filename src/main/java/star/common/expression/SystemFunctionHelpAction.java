package star.common.expression;

import java.awt.event.ActionEvent;

import org.jdesktop.swingx.JXTreeTable;

import star.coremodule.actions.HelpAction;
import star.locale.annotation.StarAction;

/**
 * Displays help for a selected system function.
 */
@StarAction(display = "Help")
class SystemFunctionHelpAction extends FunctionTableAction
{
    /**
     * Constructor
     * @param source source of action
     */
    public SystemFunctionHelpAction(JXTreeTable source)
    {
        super(source);
    }

    /**
     * Invoked when the action is to be performed.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The event is not used; the no-argument form lets callers show help without one.
        actionPerformed();
    }

    /**
     * Checks for a HelpIDProvider and if found display the help.
     */
    public void actionPerformed()
    {
        // Reads the name column of the selected row. Both functions and their containers implement
        // HelpIDProvider.
        Object value = getSelectedValue(SystemFunctionTreeTableModel.Column.SystemFunctionName.getValue());
        // instanceof is false for null, so no selection or another value type shows nothing.
        if ((value != null) && (value instanceof HelpIDProvider)) {
            HelpIDProvider function = (HelpIDProvider)value;
            showhelp(function.getHelpID());
        }
    }

    /**
     * Calls a routine to display a help topic in the help viewer.
     * @param helpID - help anchor for a help topic
     */
    private void showhelp(String helpID)
    {
        HelpAction.displayHelpTopic(helpID);
    }
}
