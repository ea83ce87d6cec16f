package star.base.neo;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Event listener to handle actions on the SplitButton event listener similar to ActionListener.
 * If you wish to add a secondary action to the SplitButton then
 * your class must implement the splitButtonClicked method,
 * otherwise you only need to implement the buttonClicked method.
 */
public interface SplitButtonActionListener extends EventListener {
    
    /**
     * This method is triggered when the primary action of the SplitButton
     * is performed. 
     * @param event  An ActionEvent describing the event source
     *      and the type of action triggered by the button.
     */
    public void buttonClicked(ActionEvent event);
    
    /** 
     * This method is triggered when the user clicks the split area
     * of the SplitButton.
     * @param event  An ActionEvent describing the event source
     *      and the type of action triggered by the button.
     */
    public void splitButtonClicked(ActionEvent event);

}
