/*
 * Base explorer view object that relays child changes to its observers and journals its children
 * through the superclass. Subclasses add their own named children and fall back on this class's
 * journalChild for the rest.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/** Class for storing and handling explorer view data
 */
@StarBean(display="Profile view", hint = "Used to define a profile view")
public class DerivedDataView extends ClientServerObject {
    public DerivedDataView(ClientServerObjectKey key) {
        super(key);
    }
                         
    public void notifyChildrenChanged() {
        getChangedObservable().notifyObservers();
    }   
       
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
       
        j = super.journalChild(child);
               
        return j;
    }     
}
