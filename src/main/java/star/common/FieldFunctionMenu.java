package star.common;

import java.awt.Window;
import java.awt.event.ActionEvent;

@Deprecated
public abstract class FieldFunctionMenu extends FieldFunctionPresenterMenuBase
{

    public FieldFunctionMenu (FieldFunctionPresenterMenuCreator menuCreator)
    {
        super (menuCreator);
    }

    public FieldFunctionMenu (Window parent,
            FieldFunctionPresenterMenuCreator menuCreator)
    {
        super (parent, menuCreator);
    }

    /**
     * Called when the user selects a field function from the menu.
     */
    protected void fieldFunctionSelected (FieldFunction selectedFieldFunction)
    {
        // does nothing by default
    }

    
    /**
     * Called when the selected item does not provide a field function.
     */
    protected void fieldFunctionNotSelected ()
    {
        // does nothing by default
    }

    /**
     * Called when a delayed set is being carried out.
     */
    protected abstract void delayedFieldFunctionSelected (FieldFunction fieldFunction);

    
    @Override
    public void actionPerformed (ActionEvent event)
    {
        // Items that do not provide a field function trigger fieldFunctionNotSelected.
        if (event.getSource () instanceof FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem)
        {
            FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem sourceItem =
                    (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) event.getSource ();
            // A function that does not exist yet is set after the running iteration completes, and
            // delayedFieldFunctionSelected is then called through doDelayedSet.
            if (!sourceItem.functionExists () && delayChange ())
            {
                delaySetUntilIterationComplete (sourceItem);
            }
            else
            {
                fieldFunctionSelected (sourceItem.getFieldFunction ());
            }
        }
        else
        {
            fieldFunctionNotSelected ();
        }

        // The superclass handler runs in every case, after the selection callbacks.
        super.actionPerformed (event);

    }
    
    
    @Override
    protected void doDelayedSet(FieldFunction fieldFunction) {
        delayedFieldFunctionSelected (fieldFunction);
    }
}
