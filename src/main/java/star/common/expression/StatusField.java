package star.common.expression;

import javax.swing.JTextField;

/**
 * Defines a single line of text used to display various status messages
 * -- non-error messages and error messages.
 */  
class StatusField extends JTextField
{
    /**
     * Any plain setText clears this, so only the latest message decides whether an error is shown.
     */
    private boolean isError = false;

    /**
     * Constructor. Creates a new StatusField.
     */
    public StatusField()
    {
    }

    /**
     * Set if the text represents an error.
     * @param isError whether the text represents an error or not.
     */
    private void setError(boolean isError)
    {
        this.isError = isError;
    }

    /**
     * Returns whether the text represents an error or not.
     * @return Whether the text represents an error
     */
    public boolean isError()
    {
        return this.isError;
    }

    /**
     * Sets an error message.
     * @param msg Error message
     */
    public void setErrorMessage(String msg)
    {
        this.setError(true);
        // Calls super.setText so the override below does not reset the flag back to false.
        super.setText(msg);
    }

    @Override
    public void setText(String msg)
    {
        // A plain message always marks the field as non-error.
        this.setError(false);
        super.setText(msg);
    }
}
