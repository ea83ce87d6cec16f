/*
 * Abstract base for update policy objects, carrying only a key and reporting its journal symbol as
 * inline.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Policy", hint = "Active update policy")
public abstract class UpdateFrequency extends ClientServerObject {

    public UpdateFrequency(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean inlineJournalSymbol() {
        return true;
    }
}
