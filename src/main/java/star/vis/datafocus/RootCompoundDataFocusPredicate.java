/*
 * The compound criterion that a DataFocus fetches by tag as its root. It differs from its parent
 * class only in its display text.
 */
package star.vis.datafocus;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Criteria", hint = "Criteria to define data to be considered inside the Data Focus.")
public class RootCompoundDataFocusPredicate extends CompoundDataFocusPredicate {

    public RootCompoundDataFocusPredicate(ClientServerObjectKey key) {
        super(key);
    }
}
