/*
 * A scalar physical quantity used to define a single value, whose journalChild returns whatever
 * the superclass produces for the child.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.locale.annotation.StarBean;

@StarBean(display="Single Value", hint="Used to define single value")
public class SingleValue2D extends ScalarPhysicalQuantity {
    public SingleValue2D(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol()+ ".";

        j = super.journalChild(child);

        return j;
    }
}
